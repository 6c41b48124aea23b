package com.beldano.sdk.callback;

/**
 * 获取用户游戏数据回调
 */
public interface GameUserDataCallback {
    /**
     * Receives the user game data as a raw string.
     */
    void onSuccessResult(String resultStr);
}
