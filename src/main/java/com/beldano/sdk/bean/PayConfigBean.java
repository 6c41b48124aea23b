/*
 * Server payment configuration: platform holds rate, notify_url, coin switches, balance and
 * charge_item amounts; pay_type lists pay type keys; coupon reports whether coupons are on and how
 * many can be used.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class PayConfigBean extends BaseHttpResult {

    /**
     * data : {"platform":{"charge_item":[2,60],"rate":10,"notify_url":"","is_platform_coin":1,"balance":0},"pay_type":["wx","ali"],"h5_pay":"alipay"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * platform : {"charge_item":[2,60],"rate":10,"notify_url":"","is_platform_coin":1,"balance":0}
         * pay_type : ["wx","ali"]
         * h5_pay : alipay
         */

        public PlatformBean platform;
        public List<String> pay_type;
        public String h5_pay;
        /**
         * pc_charge_menu is kept as a raw string rather than a nested object.
         */
        public String pc_charge_menu;
        public Coupon coupon;

        public static class PlatformBean implements Serializable {
            /**
             * charge_item : [2,60]
             * rate : 10
             * notify_url :
             * is_platform_coin : 1
             * balance : 0
             */

            public int rate;
            public String notify_url;
            public int is_platform_coin;
            public int balance;
            /**
             * charge_item holds strings although the sample sends numbers, so parse each entry
             * before any arithmetic.
             */
            public List<String> charge_item;
            //是否开启第三方平台2 1-开启 0-关闭
            public int is_pay_platform_coin2;
        }

        public static class Coupon implements Serializable {

            /**
             * is_coupon : 内层用这个字段 1-开启 0-关闭
             * num : 可使用张数 当前用户/当前游戏
             */

            public int is_coupon;
            public int num;

        }

    }
}
