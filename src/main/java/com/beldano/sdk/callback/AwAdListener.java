/*
 * Callbacks an ad flow reports through: the SDK init result, the ad load result per template code,
 * and video start, error, close and reward verification.
 */
package com.beldano.sdk.callback;

public interface AwAdListener {
    /**
     * 广告播放完成，可发放奖励
     */
    void onRewardVerify();

    /**
     * 视频开始播放
     */
    void onVideoStart(int type);

    /**
     * 视频播放关闭
     */
    void onVideoClosed(int adPlayEventCode);

    void loadSuccess(int adTemplateCode);

    void loadFailed(int adTemplateCode, String error);

    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 初始化失败
     */
    void initFailed(String msg);

    /**
     * 播放失败//播放出错
     */
    void onVideoError(String msg);


}
