package com.beldano.sdk.callback;

/**
 * 查询游戏订单回调
 */
public interface GameIndentListener {
    /**
     * @param result 0 失败或SDK未就绪，1 状态非0，2 其他
     */
    void onResult(int result);
}
