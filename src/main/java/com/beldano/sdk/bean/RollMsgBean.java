/*
 * Response model for roll messages; data wraps a list rather than being one, so the messages sit
 * at data.list, each with only a content string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 滚动消息
 */
public class RollMsgBean extends BaseHttpResult {

    /**
     * data : {"list":[{"content":""}]}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String content;
        }
    }
}
