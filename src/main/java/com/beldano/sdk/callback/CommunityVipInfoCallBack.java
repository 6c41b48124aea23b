package com.beldano.sdk.callback;

/**
 * @Notes 获取社区会员权益 回调
 */
public interface CommunityVipInfoCallBack {
    /**
     * Receives the community member benefits result as a raw string.
     */
    void onSuccessResult(String resultStr);
}
