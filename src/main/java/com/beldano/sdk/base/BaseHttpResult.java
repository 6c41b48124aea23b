/*
 * Common response envelope in which each predicate compares code with one fixed value, so an unset
 * code of 0 matches none of them. msg, wx and err_data are returned as stored.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.bean.ErrDataBean;

import java.io.Serializable;

import http.ApiResult;

public class BaseHttpResult implements ApiResult, Serializable {
    public int code;
    public String msg;
    public String wx;
    public ErrDataBean err_data;

    @Override
    public boolean isSuccess() {
        // Only code 200 counts as success; any other value, including 0, is a failure.
        return code== 200;
    }

    @Override
    public boolean isLoginFail() {
        return code== 401;
    }

    @Override
    public boolean isCoinLack() {
        return code== 409;
    }

    @Override
    public boolean isBanEmulator() {
        return code== 405;
    }

    @Override
    public boolean isNeedBindPhone() {
        return code== 406;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public boolean isNeedAuth() {
        return code== 407;
    }

    @Override
    public boolean isAccountDisable() {
        // 410 and 411 are the same numbers BaseHttpListener.handleFail treats specially as
        // ApiError types.
        return code== 410;
    }

    @Override
    public boolean isPreventAddiction() {
        return code== 411;
    }

    @Override
    public ErrDataBean getErrData() {
        return err_data;
    }

    @Override
    public String getWX() {
        return wx;
    }
}
