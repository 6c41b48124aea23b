/*
 * Server reply to a contract request; its data object carries a jump_url plus two order
 * identifiers, order_no and out_trade_no, all as strings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class ApplyContractBean extends BaseHttpResult {

    /**
     * data : {"jump_url":"","order_no":"","out_trade_no":""}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * jump_url :
         * order_no :
         * out_trade_no :
         */

        public String jump_url;
        public String order_no;
        public String out_trade_no;
    }
}
