/*
 * Both fields are public and not final, so they can be reassigned after construction.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 被实名认证打断的支付：认证成功后用它继续支付
 */
public class PayHandData implements Serializable {
    public String payType;
    public PayData payData;

    public PayHandData(String payType, PayData payData) {
        this.payType = payType;
        this.payData = payData;
    }
}
