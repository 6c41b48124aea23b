/*
 * Sends account login, registration and WeChat phone-binding requests and finishes a successful
 * reply through one shared success path. Each request builds its form with getParamsMap, which
 * merges the caller's fields with device and app details and adds an MD5 sign over the sorted
 * parameters plus the app key. Requests run on the IO scheduler and reply on the main thread
 * through BaseHttpListener subclasses; success goes to handleSuccess, which runs
 * LoginPresent.commonLoginHandle and then shows toasts, channel reports and the float ball. The
 * static isBindVisitor and extParams values go into every form that has a login type.
 */
package com.beldano.sdk.ui.present;

import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ShareCodeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;

import app.sdk.request.ApiClients;

import sdk.core.AwSdkBridge;

import http.ApiError;
import http.RxSchedulers;

public class LoginRegisterPresent {

    /**
     * When true, every form that has a login type carries bind_visitor=1.
     */
    public static boolean isBindVisitor = false;
    /**
     * Sent as the JSON of a ShareCodeData under ext, only when non-empty and a login type is
     * given.
     */
    private static String extParams = "";
    public static void bindPhoneLogin(String phone, String sessionId, String wxOpenId, final BaseHttpListener<LoginResultBean> listener) {


        // Repeated fast clicks are dropped before the progress dialog opens, so no dialog is left
        // without a request.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);


        // The WeChat open id goes in the password slot with an empty login type, so getParamsMap
        // sends it as wx; the session id then goes out as captcha, since an empty type is neither
        // LOGIN_WEIXIN nor LOGIN_ONEKEY.
        final HashMap<String, String> paramsMap = getParamsMap("", phone, wxOpenId, sessionId, "");

        ApiClients.getInstance()
                .WXLoginBindPhone(paramsMap)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<LoginResultBean>(){

                    @Override
                    public void onNext(LoginResultBean data) {
                        super.onNext(data);

                        // A null reply shows a toast and skips both the caller's listener and
                        // handleSuccess.
                        if (null == data) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }

                        // The caller's listener sees the reply before handleSuccess closes the
                        // login dialogs.
                        if (null != listener)
                            listener.onNext(data);

                        handleSuccess(data.data,true);
                    }
                });


    }

    /**
     * Empty fields are left out. password is sent as wx when loginType is empty and as password
     * otherwise; sessionId becomes session_id for LOGIN_WEIXIN and LOGIN_ONEKEY and captcha for
     * any other type, so loginType must be non-null whenever sessionId is non-empty.
     */
    private static HashMap<String,String> getParamsMap(final String username, final String phone, final String password, final String sessionId, final String loginType){
        HashMap<String,String> paramsMap = new HashMap<>();
            if (!Kits.Empty.check(username))
                paramsMap.put("account",username);

            if (!Kits.Empty.check(phone))
                paramsMap.put("phone", phone);

            if (!Kits.Empty.check(password))
            {
                if(TextUtils.isEmpty(loginType))
                    paramsMap.put("wx", password);
                else
                    paramsMap.put("password",password);
            }
            if (!Kits.Empty.check(loginType)) {
                paramsMap.put("login_type", loginType);
                if(!Kits.Empty.check(extParams))
                    paramsMap.put("ext",FastJsonUtils.toJson(new ShareCodeData(extParams)));

                if(isBindVisitor)
                    paramsMap.put("bind_visitor","1");

            }

            if (!Kits.Empty.check(sessionId)){
                if(loginType.equals("LOGIN_WEIXIN") || loginType.equals("LOGIN_ONEKEY"))
                    paramsMap.put("session_id",sessionId);
                else
                    paramsMap.put("captcha", sessionId);
            }

            // Device and app fields are always added; imei and imei2 are sent empty, and
            // channel_id falls back to "0" when no channel id is set.
            paramsMap.put("sdk_version", "3.6.0.2");
            paramsMap.put("app_version", Kits.Package.getVersionName());
            paramsMap.put("app_id", Constants.APP_ID);
            paramsMap.put("imei", "");
            paramsMap.put("imei2", "");
            paramsMap.put("oaid", Constants.OAID);
            paramsMap.put("android_id", DeviceUtil.getAndroidId());
            paramsMap.put("mac", DeviceUtil.getMac());
            paramsMap.put("isp", DeviceUtil.getProvidersName());
            paramsMap.put("machine_name", Build.MODEL);
            paramsMap.put("network", DeviceUtil.GetNetworkType());
            paramsMap.put("os", "android");
            paramsMap.put("package_name", DeviceUtil.getPackageName());
            // The time field is in milliseconds, unlike USER_LOGIN_TIME in LoginPresent.
            paramsMap.put("time",String.valueOf(System.currentTimeMillis()));
            paramsMap.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);
            paramsMap.put("is_simulator",""+ EmulatorDetectUtil.a(AwSDK.mActivity));

            // The sign is computed after every other field is in place: the map is sorted by key,
            // turned into a parameter string, the app key is appended and the result is
            // MD5-hashed. A field added after this line would not be covered by the sign.
            final String sign = MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(paramsMap)) + Constants.APP_KEY);

            paramsMap.put("sign",sign);
            return paramsMap;
    }



    public  static void handleSuccess(LoginResultBean.DataBean data,boolean isShowToast){
        // The one-key page is closed with true and the session is recorded before any report,
        // toast or dialog change.
        PhoneOneKeyLoginPresent.quitLoginPage(true);
        LoginPresent.commonLoginHandle(data);
        FloatBallHelper.get().webViewReLoad();
        // new_user 1 maps to type 0, a registration: it sends a channel registration report as
        // well as the login report and toasts the register text; any other value is treated as a
        // plain login.
        int type = data.new_user == 1 ? 0 : 1;
        if(type == 0)
            ChannelManage.registerChannelReport(data.type);
        ChannelManage.loginChannelReport(data.type);

        if (isShowToast) {
            String action = type == 0 ? ResourceUtil.getString("aw_reg") : ResourceUtil.getString("aw_login");
            ToastUtil.toast(new StringBuilder().append(action).append(ResourceUtil.getString("aw_success")).toString());
        }

        // Login dialogs close before the float ball shows and the anti-addiction check runs.
        DialogManage.closeLoginDialog();

        FloatBallHelper.get().showFloatBall();
        FloatBallHelper.get().setIsFirstLoad(true);
        AuthNamePresent.exeAntiAddiction();

    }


    public static void login(final String username, final String password, final String phone, final String loginHash, final String loginType) {
        // The progress dialog opens at once, while the form is built and sent in a task posted to
        // the main looper.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {

                final HashMap<String, String> paramsMap = getParamsMap(username, phone, password, loginHash, loginType);
                    ApiClients.getInstance()
                            .getLoginResult(paramsMap)
                            .compose(RxSchedulers.io())
                            .compose(RxSchedulers.mainThread())
                            .subscribe(new BaseHttpListener<LoginResultBean>(){
                                @Override
                                public void onNext(LoginResultBean data) {
                                    super.onNext(data);
                                    // For one-key login the one-key page is closed even when the
                                    // reply is null.
                                    if(loginType.equals("LOGIN_ONEKEY"))
                                    PhoneOneKeyLoginPresent.quitLoginPage(true);
                                    if (null == data) {
                                        ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                        return;
                                    }
                                    handleSuccess(data.data,true);
                                }

                                @Override
                                public void onFail(ApiError e) {

                                    // A 406 on WeChat login opens the bind-phone dialog with the
                                    // error's extra data and skips the default failure handling.
                                    // Other failures close a one-key page with false, show the ban
                                    // dialog for 410, pass the username to AwSdkBridge's listener
                                    // and then run the base onFail.
                                    if (e.getType() == 406 && loginType.equals("LOGIN_WEIXIN")) {
                                        new BindPhoneDialog().show(true, e.getExtra());
                                    }
                                    else {
                                        if(loginType.equals("LOGIN_ONEKEY"))
                                            PhoneOneKeyLoginPresent.quitLoginPage(false);
                                        if (e.getType() == 410) {
                                            AccountDisableDialog.show(e.getMessage(), e.getData().un_ban_time,
                                                    e.getData().account);
                                        }

                                        if (AwSdkBridge.listener != null)
                                            AwSdkBridge.listener.onResult(username);

                                        super.onFail(e);
                                    }
                                }

                            });

            }
        });
    }

    /**
     * Same flow as login but to the register endpoint; visitor registration from LoginPresent
     * passes null for username, password, phone and captcha.
     */
    public static void register(final String username, final String password, final String phone, final String captcha, final String loginType, final boolean isReShowLogin) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> paramsMap = getParamsMap(username, phone, password, captcha, loginType);

                    ApiClients.getInstance()
                            .getRegisterResult(paramsMap)
                            .compose(RxSchedulers.io())
                            .compose(RxSchedulers.mainThread())
                            .subscribe(new BaseHttpListener<LoginResultBean>(){

                                @Override
                                public void onNext(LoginResultBean data) {
                                    super.onNext(data);
                                    if (null == data) {
                                        ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));

                                        return;
                                    }

                                    handleSuccess(data.data,true);
                                }

                                @Override
                                public void onFail(ApiError e) {
                                    // Base failure handling runs first, before any dialog is
                                    // shown.
                                    super.onFail(e);
                                    // With isReShowLogin true, as in visitor registration, the
                                    // login dialog reopens and a 410 gets no ban dialog; with
                                    // false, only a 410 leads to a dialog.
                                    if (isReShowLogin) {
                                        LoginPresent.showLoginDialog(AwSDK.mActivity);
                                    } else {
                                        if (e.getType() == 410) {
                                            AccountDisableDialog.show(e.getMessage(), e.getData().un_ban_time,
                                                    e.getData().account);
                                        }

                                    }
                                }
                            });

            }
        });
    }

}
