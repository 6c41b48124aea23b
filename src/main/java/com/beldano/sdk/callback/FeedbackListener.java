/*
 * Single no-argument callback invoked when a feedback flow finishes.
 */
package com.beldano.sdk.callback;

public interface FeedbackListener {

    void onResult();
}
