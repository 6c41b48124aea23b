/*
 * Exposes methods to a WebView page through @JavascriptInterface, bridging page actions to SDK
 * features. These include basic info and pay data, starting pay orders, dialogs for certification,
 * password, phone binding, account deletion and switching, sharing, mini programs, the float ball,
 * the browser and other apps. Calls arrive on the WebView's bridge thread, so UI work is posted to
 * the main looper, while stored user info, pay results and events are updated directly. The
 * Activity given at construction is the context for progress dialogs, sharing and launches. Many
 * actions do nothing when LoginPresent.isNoLogin() reports no logged-in user.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BasicInfoBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.DeleteAccountTipDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import app.sdk.request.SdkRequests;
import wechat.WeChatHelper;

public class H5JsPresent {

    /**
     * Context for dialogs, shares and launches started from the bridge methods; set by both public
     * constructors.
     */
    private Activity activity;
    private WebView webView;

    public H5JsPresent(Activity activity) {
        this.activity = activity;
    }

    public H5JsPresent(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private H5JsPresent() {
    }

    @JavascriptInterface
    public static String getBasicInfo() {
        LogTool.w("aw_h5js");
        // Builds a JSON snapshot of account, token, channel, device id, app id and versions.
        // Account and token stay unset when no user is stored.
        BasicInfoBean bean = new BasicInfoBean();
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            bean.account = user.account;
            bean.token = user.token;
        }
        bean.channelId = ChannelManage.channelId;
        bean.oaid = Constants.OAID;
        bean.versionName = Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode()
                + "&3.6.0.2";
        bean.packageName = DeviceUtil.getPackageName();
        bean.appId = Constants.APP_ID;
        bean.channelAppId = ChannelManage.appId;
        bean.channelType = ChannelManage.channelType;
        bean.isEmulator = EmulatorDetectUtil.a(AwSDK.mActivity);
        return FastJsonUtils.toJson(bean);
    }

    /**
     * H5 创建订单
     */
    @JavascriptInterface
    public void awCoinRecharge(String payDataJson) {
        LogTool.w("aw_h5js", payDataJson);
        // Returns early when ClickUtils.isFastClick(1000) reports a repeat.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        // Without a logged-in user no order is started.
        if (user == null) {
            return;
        }
        PayData h5PayData = null;
        // Malformed JSON is logged and handled like a null result.
        try {
            h5PayData = FastJsonUtils.toObj(payDataJson, PayData.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (h5PayData == null) {
            LogTool.e("payData is null!");
            return;
        }
        // Currency, the H5 flag and site_uid are set here whatever the page sent, with site_uid
        // taken from the stored account. payConfig then starts the order.
        h5PayData.amount_unit = "CNY";//默认人民币
        h5PayData.setH5(true);
        h5PayData.site_uid = user.account;
        SdkRequests.payConfig(h5PayData);
    }

    @JavascriptInterface
    public void setPayDataResult(String payDataJson) {
        LogTool.w("aw_h5js");
        LogTool.d("h5下单结果:" + payDataJson);
        if (Kits.Empty.check(payDataJson)) {
            return;
        }
        PayData h5PayData = FastJsonUtils.toObj(payDataJson, PayData.class);
        if (h5PayData == null) {
            return;
        }
        // Only results that are neither coin nor H5 are saved as pending item orders. Every parsed
        // result is saved as the H5 pay result.
        if (!h5PayData.isCoin() && !h5PayData.isH5()) {//非币版且非H5充值版时保存订单，走道具处理
            MMKVUtils.savePayIndent(h5PayData);
        }
        MMKVUtils.saveH5PayResult(h5PayData);
    }

    @JavascriptInterface
    public static String getPayData() {
        LogTool.w("aw_h5js");
        PayData payIndent = MMKVUtils.getH5PayIndent();
        // Gives the page an empty string rather than null when no order is stored.
        if (payIndent != null) {
            return FastJsonUtils.toJson(payIndent);
        }
        LogTool.d("paydata is empty");
        return "";
    }

    @JavascriptInterface
    public void payActivityClose(boolean payComplete) {
        LogTool.w("aw_h5js");
        // The page's completion flag is passed straight through when closing the pay dialog.
        DialogManage.closePayDialog(payComplete);
    }

    @JavascriptInterface
    public void payActivityGoBack() {
        LogTool.w("aw_h5js");
    }

    @JavascriptInterface
    public void toast(String msg) {
        LogTool.w("aw_h5js", msg);
        ToastUtil.toast(msg);
    }

    @JavascriptInterface
    public void isCertification() {
        LogTool.w("aw_h5js");
        // Posted to the main thread because it shows a progress dialog on the activity.
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                SdkRequests.queryUserInfo2(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        super.onNext(bean);
                        // Certification handling runs only when the server reports is_cert equal
                        // to 1. It receives adult status, age, remaining play time and message;
                        // any other response does nothing.
                        if (bean == null || bean.data == null || bean.data.is_cert != 1) {
                            return;
                        }
                        QueryUserInfoBean.DataBean data = bean.data;
                        AuthNamePresent.handleAlreadyAuthName(
                                data.is_adult,
                                data.sex,
                                data.age,
                                data.birth_date,
                                data.left_play_time,
                                data.msg
                        );
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindPhone() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                SdkRequests.queryUserInfo2(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        super.onNext(bean);
                        // A bound phone (is_bind_mobile 1) only shows a toast. Any other response,
                        // including an empty one, opens the binding dialog.
                        if (bean != null && bean.data != null && bean.data.is_bind_mobile == 1) {
                            ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                            return;
                        }
                        new BindPhoneDialog().show();
                    }
                });
            }
        });

    }

    @JavascriptInterface
    public void syncBindPhone(String phone) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // Masks the middle four digits of an 11-digit run, e.g. "13812345678" becomes
            // "138****5678". A value without such a run is stored unchanged.
            user.bind_phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            MMKVUtils.saveUserInfo(user);
        }
    }

    @JavascriptInterface
    public void syncUnBindPhone() {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // An empty string marks the stored user as having no bound phone.
            user.bind_phone = "";
            MMKVUtils.saveUserInfo(user);
        }
    }

    @JavascriptInterface
    public void reportEvent(String eventJson) {
        LogTool.w("aw_h5js", eventJson);
        EventData.EventsBean eventsBean = null;
        try {
            // Parses into EventData.EventsBean, not the V3 bean, and stores it through
            // MMKVUtils.saveEventData. Bad JSON is logged and dropped.
            eventsBean = FastJsonUtils.toObj(eventJson, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        MMKVUtils.saveEventData(eventsBean);
    }

    @JavascriptInterface
    public void loginFailure() {
        LogTool.w("aw_h5js");
        //退出登录
        MainLooper.getInstance().post(() -> {
            ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
            LoginPresent.handleLogout();
        });
    }

    @JavascriptInterface
    public void exit() {
        LogTool.w("aw_h5js");
        //关闭小游戏弹框
        MainLooper.getInstance().post(() -> {
            // Closes the mini-game dialog by class name, then queries and shows notices.
            DialogManage.dismissDialog(MiniGameDialog.class.getName());
            SdkRequests.queryNoticeAndShow();
        });
    }

    @JavascriptInterface
    public void changePassword() {
        //修改密码
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            new AlterPWDialog().show();
        });
    }


    @JavascriptInterface
    public void syncPassWord(String pwd) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // The page-supplied password replaces the one in the stored user info.
            user.pwd = pwd;
            MMKVUtils.saveUserInfo(user);
        }
    }

    @JavascriptInterface
    public void share(String channel) {
        LogTool.w("aw_h5js", channel);
        ShareInfoBean bean = new ShareInfoBean();
        bean.type = channel;
        // Plain-text shares use scope 0; the WeChat variants below pass the page's scene instead.
        bean.toShareScope = 0;
        SharePresent.shareText(activity, bean);
    }

    @JavascriptInterface
    public void weChatShareUrl(String url, String title, String descStr, int scene) {
        LogTool.w("aw_h5js", url);
        ShareInfoBean bean = new ShareInfoBean();
        bean.url = url;
        bean.title = title;
        bean.msg = descStr;
        bean.type = "weixin";
        bean.toShareScope = scene;
        SharePresent.shareUrl(activity, bean);
    }

    @JavascriptInterface
    public void weChatShareUrlWithPic(String url, String title, String descStr, int scene, Bitmap thum) {
        LogTool.w("aw_h5js", url);
        ShareInfoBean bean = new ShareInfoBean();
        bean.url = url;
        bean.title = title;
        bean.msg = descStr;
        bean.type = "weixin";
        bean.toShareScope = scene;
        bean.thum = thum;
        SharePresent.shareUrl(activity, bean);
    }

    @JavascriptInterface
    public void weChatSharePicture(String imageUrl, int scene) {
        LogTool.w("aw_h5js", imageUrl);
        ShareInfoBean bean = new ShareInfoBean();
        bean.url = imageUrl;
        bean.type = "weixin";
        bean.toShareScope = scene;
        SharePresent.sharePicture(activity, bean);
    }

    @JavascriptInterface
    public void startMiniProgram(String username, String path, int type) {
        LogTool.w("aw_h5js", "userName:" + username + ",path:" + path + ",type:" + type);
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // Without a configured WX_APP_ID, the launch goes through SdkRequests.startShare with
            // action "start_mini_program". Otherwise the WeChat helper launches it directly.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                SdkRequests.startShare(AwSDK.mActivity, "start_mini_program", "weixin", null, username, path, type);
                return;
            }
            WeChatHelper.launchMiniProgram(username, path, type);
        });
    }

    @JavascriptInterface
    public void accountDelete() {
        LogTool.w("aw_h5js");
        // Unlike the other actions, the login check runs on the bridge thread before posting.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> new DeleteAccountTipDialog().show());

    }

    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> new SetAccountAliasDialog().show());

    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> new ShowHintMsgDialog().show());
    }

    @JavascriptInterface
    public void closeWebView() {
        LogTool.w("aw_h5js");
        // Called without posting, straight from the bridge thread.
        FloatBallHelper.get().closeDialog();
    }

    @JavascriptInterface
    public void changeLogin() {
        //切换登录
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            SwitchAccountDialog.show();
        });
    }

    @JavascriptInterface
    public void bindWX() {
        //绑定微信
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // Without a configured WX_APP_ID, authorization goes through
            // SdkRequests.shareToChannel; otherwise the WeChat helper starts it.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                SdkRequests.shareToChannel(activity, "authorize", "weixin");
                return;
            }
            WeChatHelper.startShareAuth();
        });
    }

    @JavascriptInterface
    public void showFloatBall() {
        LogTool.w("aw_h5js");
        // The closed flag is updated immediately, while the view change is posted to the main
        // thread.
        FloatBallHelper.isClose = false;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().showFloatBall());
    }

    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.w("aw_h5js");
        FloatBallHelper.isClose = true;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().hideFloatBall());
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.w("aw_h5js", url);
        MainLooper.getInstance().post(() -> {
            Kits.App.openBrowser(activity, url);
        });
    }

    @JavascriptInterface
    public void feedbackNotify() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Nothing happens when no feedback listener is registered.
            if (AwSDK.feedbackListener != null) {
                AwSDK.feedbackListener.onResult();
            }
        });
    }

    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.w("aw_h5js");
        // Roll messages are only queried while RollMsgView.isOpen is true.
        if (!RollMsgView.isOpen){
            return;
        }
        SdkRequests.queryRollMsg(true);
    }

    @JavascriptInterface
    public void callBackFloatUrl(String url) {
        LogTool.w("aw_h5js", url);
    }


    @JavascriptInterface
    public void startApplication(String packageName, String url) {
        LogTool.w("aw_h5js", url);
        MainLooper.getInstance().post(() -> {
            // Posted to the main thread, where the activity opens the given package with the url.
            Kits.App.startApplication(activity, packageName, url);
        });
    }
}
