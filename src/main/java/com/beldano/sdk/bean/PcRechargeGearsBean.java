/*
 * Server reply listing recharge tiers: platform gives charge_item amounts, rate, balance,
 * notify_url and coin switches, and coupon gives is_coupon and num.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class PcRechargeGearsBean extends BaseHttpResult {


    /**
     * data : {"platform":{"charge_item":[6,18,30],"rate":10,"is_platform_coin":1,"balance":100,"is_pay_platform_coin2":1},"coupon":{"is_coupon":1,"num":0}}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * platform : {"charge_item":[6,18,30],"rate":10,"is_platform_coin":1,"balance":100,"is_pay_platform_coin2":1}
         * coupon : {"is_coupon":1,"num":0}
         */

        public PlatformBean platform;
        public Coupon coupon;

        /**
         * These nested types match PayConfigBean's PlatformBean and Coupon in shape but are
         * separate classes, so a value of one cannot be assigned to the other.
         */
        public static class PlatformBean implements Serializable {
            /**
             * charge_item : [6,18,30]
             * rate : 10
             * is_platform_coin : 1
             * balance : 100
             * is_pay_platform_coin2 : 1
             */

            public int rate;
            public int is_platform_coin;
            public int balance;
            public int is_pay_platform_coin2;
            public String notify_url;
            /**
             * Tier amounts arrive as strings; parse them before arithmetic.
             */
            public List<String> charge_item;
        }

        public static class Coupon implements Serializable {
            /**
             * is_coupon : 外层用这个字段 1-开启 0-关闭
             * num : 可使用张数 当前用户/当前游戏/当前渠道
             */

            public int is_coupon;
            public int num;
        }
    }
}
