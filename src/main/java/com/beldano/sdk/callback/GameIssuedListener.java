package com.beldano.sdk.callback;

/**
 * 游戏下发数据回调
 */
public interface GameIssuedListener {
    /**
     * Receives the pushed content as a raw string.
     */
    void issued(String data);
}
