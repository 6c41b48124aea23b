/*
 * Builds the report payload sent over the socket. At creation it captures the app id, login token,
 * foreground state, app and SDK versions joined by "&", and OS and device details. Both
 * constructors then call initOpenId to fill openid from the stored user info.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;

import java.io.Serializable;

import app.ui.ForegroundTracker;

public class SocketReportData implements Serializable {
    public String data = "";         //数据信息
    public String app_id = Constants.APP_ID;    //AppId
    public String ext = "";          //预留扩展字段   传“”
    public String openid = "";
    public String timing = ForegroundTracker.isForeground ? "1" : "0";
    public String token = MMKVUtils.getToken();
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
    public String os = "android";
    public String os_ver = Build.VERSION.RELEASE;
    // 运营商  手机厂商   手机型号  屏幕分辨率
    public String carrier = DeviceUtil.getProvidersName(), manufacturer = Build.MANUFACTURER, model = Build.MODEL, screen = DeviceUtil.getScreen(), package_name = DeviceUtil.getPackageName();

    public SocketReportData() {
        initOpenId();
    }

    /**
     * Leaves openid as an empty string when no user info is stored; otherwise it takes that info's
     * account value.
     */
    public void initOpenId() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            this.openid = userInfo.account;
        }
    }

    public SocketReportData(String data) {
        this.data = data;
        initOpenId();
    }


}
