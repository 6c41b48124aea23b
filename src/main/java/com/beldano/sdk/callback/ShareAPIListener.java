package com.beldano.sdk.callback;

/**
 * The result code is one of the share codes listed below.
 */
public interface ShareAPIListener {
    /**
     * 分享结果回调code
     *  0 //成功
     * -1  //错误
     * -2 //取消
     * -3  //发送失敗
     * -4  //授权被拒绝
     * -5  //不支持
     */
    void onResult(int resultCode);
}
