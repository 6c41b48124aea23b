package com.beldano.sdk.callback;

/**
 * 游戏内道具兑换码回调
 */
public interface ExchangeGamePropCallback {
    /**
     * Receives the exchange result as a raw string.
     */
    void onSuccessResult(String resultStr);
}
