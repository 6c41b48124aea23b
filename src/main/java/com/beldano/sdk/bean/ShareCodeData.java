/*
 * Wraps one share code string, set by the constructor and left public.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 登录注册时透传的分享码
 */
public class ShareCodeData implements Serializable {
    public String share_code;

    public ShareCodeData(String share_code) {
        this.share_code = share_code;
    }
}
