package com.beldano.sdk.callback;

/**
 * Delivers the device OAID once it has been obtained.
 */
public interface DeviceCodeCallback {
    /**
     * @param value oaid
     */
    void onResultOAId(String value);
}
