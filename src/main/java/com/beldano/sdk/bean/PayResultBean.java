/*
 * Server reply to an order request, holding amounts, currency, order and item identifiers, a RET
 * code and message, plus the fields a client pay step reads, such as prepayid, partnerid, appid,
 * noncestr, timestamp, package_str and sign.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class PayResultBean extends BaseHttpResult {


    /**
     * data : {"AMOUNT_USD":0.5942,"AMOUNT":8,"AMOUNT_UNIT":"CNY","ORDER_NO":"500146155109180002","APP_ID":"100025","ITEM_ID":"1","ITEM_NAME":"盟卡1","RET":1,"SITE_UID":"12345","MSG":"下单成功","UID":22,"CHANNEL":"ali","PACKAGE":"Sign=WXPay","NOTIFY_URL":"","PARTNERID":"<PARTNER_ID>","APPID":"<WEIXIN_APP_ID>","PREPAYID":"wx181653092337392c51da9c47500299290000","TIMESTAMP":"1566214389","sign":"","noncestr":"VfK5q7d17vr402085H649b6906d7e4ae"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * AMOUNT_USD : 0.5942
         * AMOUNT : 8
         * AMOUNT_UNIT : CNY
         * ORDER_NO : 500146155109180002
         * APP_ID : 100025
         * ITEM_ID : 1
         * ITEM_NAME : 盟卡1
         * RET : 1
         * SITE_UID : 12345
         * MSG : 下单成功
         * UID : 22
         * CHANNEL : ali
         * PACKAGE : Sign=WXPay
         * NOTIFY_URL :
         * PARTNERID : <PARTNER_ID>
         * APPID : <WEIXIN_APP_ID>
         * PREPAYID : wx181653092337392c51da9c47500299290000
         * TIMESTAMP : 1566214389
         * sign :
         * noncestr : VfK5q7d17vr402085H649b6906d7e4ae
         */

        public double AMOUNT_USD;
        /**
         * AMOUNT is text while AMOUNT_USD is a double, so deriving one from the other needs
         * parsing.
         */
        public String AMOUNT;
        public String AMOUNT_UNIT;
        public String ORDER_NO;
        public String APP_ID;
        public String ITEM_ID;
        public String ITEM_NAME;
        /**
         * RET is an integer code; the sample pairs 1 with a success message.
         */
        public int RET;
        public String SITE_UID;
        public String MSG;
        public int UID;
        public String CHANNEL;
        public String prepayid;
        public String partnerid;
        public String appid;
        public String noncestr;
        public String timestamp;
        public String package_str;
        public String sign;


        /**
         * QRCODE_IMG_URL and response are extra string fields that do not appear in the sample
         * reply.
         */
        public String QRCODE_IMG_URL;
        public String response;

        /**
         * -汇率计算
         */
        public String AMOUNT_RATE;
    }
}
