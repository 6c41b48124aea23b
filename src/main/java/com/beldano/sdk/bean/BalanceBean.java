/*
 * Response model for the platform-coin balance: data holds the current balance and the coins
 * needed.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 平台币余额
 */
public class BalanceBean extends BaseHttpResult {

    /**
     * data : {"platform_balance":100,"need_coin":60}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        public int platform_balance;
        public int need_coin;
    }
}
