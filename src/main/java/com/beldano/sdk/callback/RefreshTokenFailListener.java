/*
 * Single no-argument callback for a failed token refresh.
 */
package com.beldano.sdk.callback;

/**
 * 刷新token失败回调
 */
public interface RefreshTokenFailListener {

    void onFail();
}
