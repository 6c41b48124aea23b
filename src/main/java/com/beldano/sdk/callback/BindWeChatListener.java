package com.beldano.sdk.callback;

/**
 * 绑定微信回调
 */
public interface BindWeChatListener {
    /**
     * @param weixinInfo the bound WeChat account info returned by the server
     */
    void bindSuccess(String weixinInfo);
}
