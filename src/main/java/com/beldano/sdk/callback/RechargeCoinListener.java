/*
 * AlipayH5Pay calls this after a non-H5 coin top-up is confirmed paid.
 */
package com.beldano.sdk.callback;

/**
 * 平台币充值成功回调
 */
public interface RechargeCoinListener {

    void onSuccess();
}
