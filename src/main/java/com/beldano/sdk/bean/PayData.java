/*
 * Order state for one purchase: public fields describe the goods, price and callback data, while
 * private fields with accessors track the SDK order number, pay type, coupon code, coin and H5
 * flags, a query count and a numeric amount. The constructor sets every string to "", so none
 * starts null, and leaves goodsNum, payStatus, queryNum and amountDouble at 0, both flags false
 * and coupon null.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class PayData implements Serializable {

    public String goodsType;
    /**
     * amount is text; its numeric form lives separately in amountDouble, and nothing here keeps
     * the two in step.
     */
    public String amount;
    public String original_amount;
    public String goodsName;
    public String goodsId;
    public int goodsNum;
    public String orderNum;
    public String amount_unit;
    public String ext;
    public String notify_url;
    public String site_uid;
    public String extras_params;
    public boolean isSubscriptionGood;
    private String sdkOrderNum;
    private String payType;
    private String couponCdkey;
    private boolean isCoin;
    private boolean isH5;

    private int payStatus;
    /**
     * queryNum changes only through setQueryNum; nothing in this class increments or limits it.
     */
    private int queryNum;


    private double amountDouble;

    private Coupon coupon;

    /**
     * couponCdkey : 卡券码
     */

    public PayData() {

        goodsType = "";
        amount = "";
        original_amount = "";
        goodsName = "";
        goodsId = "";
        orderNum = "";
        amount_unit = "";
        ext = "";
        notify_url = "";
        site_uid = "";
        extras_params = "";
        sdkOrderNum = "";
        payType = "";
        couponCdkey = "";
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCouponCdkey() {
        return couponCdkey;
    }

    public void setCouponCdkey(String couponCdkey) {
        this.couponCdkey = couponCdkey;
    }

    public boolean isCoin() {
        return isCoin;
    }

    /**
     * setCoin and setH5 pair with isCoin and isH5, following bean naming for boolean properties.
     */
    public void setCoin(boolean coin) {
        isCoin = coin;
    }

    public boolean isH5() {
        return isH5;
    }

    public void setH5(boolean h5) {
        isH5 = h5;
    }

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public static class Coupon implements Serializable {

        public String cdkey;

    }
}
