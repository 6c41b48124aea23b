/*
 * Response model for binding WeChat; data.weixin_info carries the bound account details as text.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 绑定微信结果
 */
public class BindWXBean extends BaseHttpResult {

    /**
     * data : {"weixin_info":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_info;
    }
}
