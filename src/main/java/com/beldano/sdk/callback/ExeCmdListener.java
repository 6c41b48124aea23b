/*
 * Reports a command run's outcome: failure with a code and message, or console output.
 */
package com.beldano.sdk.callback;

public interface ExeCmdListener {
    void onFail(String command, int errorCode, String errorMsg);

    void onSuccess(String console, String result);
}
