/*
 * Receives the share extra-info string once it is successfully obtained.
 */
package com.beldano.sdk.callback;

/**
 * @Notes 分享额外信息回调
 */
public interface ShareExtraInfoCallBack {
    void onSuccessResult(String extraInfo);
}
