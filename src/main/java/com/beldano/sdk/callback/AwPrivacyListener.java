package com.beldano.sdk.callback;

/**
 * SDK隐私协议回调: the player agreed to or rejected the privacy agreement.
 */
public interface AwPrivacyListener {

    void onAgree();

    void onReject();
}
