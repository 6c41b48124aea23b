/*
 * Server reply on an order's state: integer is_report and status flags plus a float report_amount.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 订单状态实体类
 */

public class IndentStatusBean extends BaseHttpResult {

    /**
     * data : {"is_report":0,"status":0}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * is_report : 0
         * status : 0
         */

        public int is_report;
        public int status;
        /**
         * report_amount is absent from the sample and stays 0 when it is not filled.
         */
        public float report_amount;
    }
}
