/*
 * Reports web view loading: start, success with a string, or failure.
 */
package com.beldano.sdk.callback;

public interface WebViewListener {

    void onSuccess(String str);

    void onFail();

    void onStart();
}
