/*
 * Server reply to a share call, holding one content string in data.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class ShareResultBean extends BaseHttpResult {

    /**
     * data : {"content":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * content :
         */

        public String content;
    }
}
