package com.beldano.sdk.callback;

/**
 * 获取游戏配置数据回调
 */
public interface GameConfigDataCallback {
    /**
     * Receives the game config data as a raw string.
     */
    void onSuccessResult(String resultStr);
}
