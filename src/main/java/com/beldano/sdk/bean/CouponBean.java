/*
 * Response model for the coupon list: each entry's id, code, reduce and full amounts, expiry and
 * type arrive as strings, plus an isSelect int that is set locally and absent from the server
 * data.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 代金券列表
 */
public class CouponBean extends BaseHttpResult {

    /**
     * data : [{"id":1,"cdkey":"","reduce":"5","full":"30","expire":"2021-05-10","is_enable":"1","type":"PLATFORM"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String cdkey;
        public String reduce;
        public String full;
        public String expire;
        /**
         * "0" 不可用
         */
        public String is_enable;
        public String type;
        /**
         * 本地选中状态，1 选中
         */
        public int isSelect;
    }
}
