/*
 * Server reply to a bind request, with the outcome in bind_result and any extra_info text, both
 * carried as strings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class BindInfoBean extends BaseHttpResult {

    /**
     * data : {"bind_result":"","extra_info":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public String bind_result;
        public String extra_info;
    }
}
