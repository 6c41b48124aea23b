/*
 * Socket-pushed notice with an id, its text and a close flag, all public and mutable.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * socket 推送的游戏公告（滚动消息）
 */
public class PushNoticeData implements Serializable {
    public int notice_id;
    public String content;
    /**
     * 0 展示，其他 已关闭
     */
    public int is_close;
}
