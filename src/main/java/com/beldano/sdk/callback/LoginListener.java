package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

/**
 * 登录结果回调
 */
public interface LoginListener {

    void onLoginSuccess(LoginResultBean.DataBean userInfo);

    /**
     * Logout, and also a failed login.
     *
     * @param type the logout or failure code
     */
    void onLogout(int type);
}
