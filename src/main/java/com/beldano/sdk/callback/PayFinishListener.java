/*
 * Single-method callback run when a payment finishes, with no result data.
 */
package com.beldano.sdk.callback;

/**
 * 支付完成回调
 */
public interface PayFinishListener {

    void onFinish();
}
