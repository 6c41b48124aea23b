/*
 * Receives a share outcome reduced to a single success flag.
 */
package com.beldano.sdk.callback;

public interface ShareResultListener {

    void onResult(boolean isSuccess);
}
