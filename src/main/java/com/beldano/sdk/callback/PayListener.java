/*
 * Success and fail get both order ids and the pay type; cancel gets only the game's order id.
 */
package com.beldano.sdk.callback;

/**
 * 支付结果回调
 */
public interface PayListener {

    void onSuccess(String cpOrderId, String awApiOrderId, String payType);

    void onFail(String cpOrderId, String awApiOrderId, String payType, String msg);

    void onCancel(String cpOrderId);
}
