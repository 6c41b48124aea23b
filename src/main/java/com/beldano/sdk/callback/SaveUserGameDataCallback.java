package com.beldano.sdk.callback;

/**
 * Outcome of saving user game data, either returned data or a reason.
 */
public interface SaveUserGameDataCallback {

    /**
     * 成功
     */
    void onSuccess(String data);

    /**
     * 失败
     *
     * @param error 失败原因
     */
    void onFailed(String error);
}
