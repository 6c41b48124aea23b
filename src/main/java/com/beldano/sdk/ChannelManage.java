/*
 * Sends install, register, login and purchase attribution to one ad platform, chosen by the
 * AW_SDK_CHANNEL_TYPE manifest value: Baidu, Tencent GDT, Kuaishou or Toutiao through AppLog.
 * init() must run first to load the channel ids from manifest metadata. The platform init methods
 * then set isInit once they get past their checks, and isInit gates the activation, lifecycle, pay
 * and logout calls. Register, login and pay reports also queue an AD_REPORT event through
 * MMKVUtils via centerReport, next to the platform call. All of this state lives in static fields
 * shared across the process.
 */
package com.beldano.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManage {
    public static String channelId;
    public static String regChannelId;
    /**
     * Together with channelId, appId and appName, this is filled by init() from manifest metadata;
     * every other method treats an empty channelType as no channel configured and returns.
     */
    public static String channelType;
    public static String appId;
    public static String appName;
    /**
     * Set by whichever platform init method gets past its checks; activateReport, onResume,
     * onPause, payChannelReport and channelResetUser do nothing while it is false.
     */
    public static volatile boolean isInit;
    /**
     * Master switch: when false, the platform init, lifecycle and report methods all return at
     * once.
     */
    public static volatile boolean IS_SDK_REPORT = true;

    /**
     * Starts false here and gates the Tencent START_APP action in tencentReportStart.
     */
    public static volatile boolean TENCENT_IS_ACTIVATE = false;

    public static void init() {
        LogTool.e("");
        channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        regChannelId = channelId;
        channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
        // A metadata value of "0" is turned into an empty string, so the later empty checks treat
        // the channel type or app id as unset.
        if (channelType.equals("0")) {
            channelType = "";
        }
        appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        if (appId.equals("0")) {
            appId = "";
        }
        appName = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");
    }

    /**
     * Runs for any non-empty channelType, not only "baidu", as long as appId and appName are both
     * present. appId must parse as a long, or Long.parseLong throws NumberFormatException.
     */
    public static void initBaidu() {
        if (!IS_SDK_REPORT) return;
        if (Kits.Empty.check(channelType)) return;
        if (Kits.Empty.check(appId) || Kits.Empty.check(appName)) return;
        Log.d(LogTool.TAG_PUBLIC, "百度营销 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，密钥:" + appName);
        BaiduAction.setPrintLog(LogTool.isDebug);
        BaiduAction.enableClip(false);
        BaiduAction.init(AwSDK.mApplication, Long.parseLong(appId), appName);
        BaiduAction.setActivateInterval(AwSDK.mApplication,7);
        // Privacy status starts at 0 right after init, as the inline note requires;
        // handleBaiduPermission later raises it to 1.
        BaiduAction.setPrivacyStatus(0); //设置合规状态，需要在init之后调用
        isInit = true;
    }

    public static void initTencent() {
        if (!IS_SDK_REPORT) return;
        if (Kits.Empty.check(channelType)) return;
        if (!channelType.equals("tencent")) return;
        Log.d(LogTool.TAG_PUBLIC, "腾讯广点通 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，行为数据源id:" + appName);
        // appName is passed as the action-set id and channelId as the channel; isInit is set
        // before GDTAction.start().
        GDTAction.init(AwSDK.mApplication, appName, appId, channelId);
        isInit = true;
        GDTAction.start();
    }

    /**
     * For the baidu channel, raises the privacy status to 1 and forwards the current
     * READ_PHONE_STATE grant to Baidu as a permission-request result with request code 1024, built
     * from XXPermissionUtils rather than from a real request callback.
     */
    public static void handleBaiduPermission() {
        if (!IS_SDK_REPORT) return;
        if (Kits.Empty.check(channelType)) return;
        if (!channelType.equals("baidu")) return;

        BaiduAction.setPrivacyStatus(1);
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };
        int[] grantResults = {
                XXPermissionUtils.isPermissionGranted(AwSDK.mApplication, Manifest.permission.READ_PHONE_STATE) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED,
        };
        BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
    }

    public static void initKs() {
        if (!IS_SDK_REPORT) return;
        if (Kits.Empty.check(channelType)) return;
        if (!channelType.equals("kuaishou")) return;
        Log.d(LogTool.TAG_PUBLIC, "快手 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，appName:" + appName);
        // Debug output in the Kuaishou SDK follows LogTool.isDebug, as the Baidu and Toutiao
        // setups do.
        TurboConfig kwConfig = TurboConfig.TurboConfigBuilder.create(AwSDK.mApplication)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(channelId)
                .setEnableDebug(LogTool.isDebug)
                .build();
        TurboAgent.init(kwConfig);
        isInit = true;
    }

    /**
     * 完成激活上报
     */
    public static void activateReport() {
        if (!IS_SDK_REPORT) return;
        if (!isInit) return;
        if (Kits.Empty.check(channelType)) return;
        Log.d(LogTool.TAG_PUBLIC, "启动激活渠道类型：" + channelType + "，渠道appId:" + appId + "，渠道标识id:" + channelId);
        // Only Tencent and Kuaishou get an activation call here; Toutiao reports its launch inside
        // initTouTiao, and Baidu has no branch.
        if ("tencent".equals(channelType)) {
            tencentReportStart();
        } else if ("kuaishou".equals(channelType)) {
            TurboAgent.onAppActive();
        }
    }

    public static void initTouTiao() {
        if (!IS_SDK_REPORT) return;
        if (Kits.Empty.check(channelType)) return;
        if (!channelType.equals("toutiao")) return;
        // 初始化产品内各类配置
        Log.d(LogTool.TAG_PUBLIC, "头条渠道 --> appId:" + appId + "，渠道标识id:" + channelId);
        InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);//设置渠道类型
        config.setImeiEnable(false);//禁止获取Imei和Imsi数据
        config.setAutoTrackEnabled(true);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        config.setLogEnable(LogTool.isDebug);
        // BDConvert is initialised with the AppLog instance before AppLog.init. isInit is then set
        // and AppLog.onResume is called on AwSDK.mActivity to report the app launch.
        BDConvert.getInstance().init(AwSDK.mApplication, AppLog.getInstance());
        AppLog.init(AwSDK.mApplication, config);
        // 上报启动app
        isInit = true;
        AppLog.onResume(AwSDK.mActivity);
    }

    /**
     * Tencent START_APP is sent only when TENCENT_IS_ACTIVATE is true and the package is not
     * flagged IS_YLH_PACKAGE; for flagged packages, registerChannelReport sends START_APP instead.
     */
    private static void tencentReportStart() {
        if (!TENCENT_IS_ACTIVATE) return;
        if (Constants.IS_YLH_PACKAGE) {
            return;
        }
        GDTAction.logAction("START_APP");
    }

    /**
     * Keeps only the digits before the first dot: "600.0" gives 600 and "12.99" gives 12. An empty
     * amount, or an integer part that fails Kits.Empty.isDigitsOnly, gives 0.
     */
    public static int getReportAmount(String amount) {
        int amountInt = 0;
        if (!Kits.Empty.check(amount)) {
            String ymAmount = amount.split("\\.")[0];
            if (Kits.Empty.isDigitsOnly(ymAmount)) {
                amountInt = Integer.parseInt(ymAmount);
            }
        }
        return amountInt;
    }

    public static void onResume(Activity activity) {
        if (!IS_SDK_REPORT) return;
        if (!ChannelManage.isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        // Each platform gets its own resume hook; Baidu has no case, so nothing happens for it.
        switch (ChannelManage.channelType) {
            case "toutiao":
                AppLog.onResume(activity);
                break;
            case "tencent":
                tencentReportStart();
                break;
            case "kuaishou":
                LogTool.d("快手onResume");
                TurboAgent.onPageResume(); //页面进入
                break;
        }
    }

    public static void onPause(Activity activity) {
        if (!IS_SDK_REPORT) return;
        if (!ChannelManage.isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        // Tencent and Baidu have no pause handling, only Toutiao and Kuaishou.
        switch (ChannelManage.channelType) {
            case "toutiao":
                AppLog.onPause(activity);
                break;
            case "kuaishou":
                LogTool.d("快手onPause");
                TurboAgent.onPagePause(); //页面离开
                break;
        }
    }

    /**
     * 注册成功上报
     *
     * @param registerType
     */
    public static void registerChannelReport(String registerType) {
        if (!IS_SDK_REPORT) return;
        {
            // When nothing is initialised but the package is flagged IS_YLH_PACKAGE, initTencent
            // is tried. Execution continues whether or not that call set isInit.
            if (!isInit && Constants.IS_YLH_PACKAGE) {
                initTencent();
            } else if (!isInit) {
                return;
            }
            if (Kits.Empty.check(ChannelManage.channelType)) return;
            // The stored user's account becomes the platform user id; Baidu logs REGISTER only
            // when an account exists, while the other platforms report registration either way.
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            Log.d(LogTool.TAG_PUBLIC, "注册成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，registerType：" + registerType);
            // The queued event carries only platform and report_type, because no order is passed.
            centerReport(null, "", 0, ChannelManage.channelType, "register");
            switch (ChannelManage.channelType) {
                case "baidu":
                    if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                        JSONObject registerBaiDuData = new JSONObject();
                        try {
                            registerBaiDuData.put("awsdk_userId", userInfo.account);
                            BaiduAction.logAction("REGISTER", registerBaiDuData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "kuaishou":
                    TurboAgent.onRegister();
                    break;
                case "toutiao":
                    if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                        AppLog.setUserUniqueID(userInfo.account);
                    }
                    GameReportHelper.onEventRegister(registerType, true);
                    break;
                case "tencent":
                    if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                        GDTAction.setUserUniqueId(userInfo.account);
                    }
                    // Flagged IS_YLH_PACKAGE packages send START_APP here, and IS_YLH_PACKAGE2
                    // suppresses the ActionUtils register event.
                    if (Constants.IS_YLH_PACKAGE) {
                        GDTAction.logAction("START_APP");
                    }
                    if (!Constants.IS_YLH_PACKAGE2) {
                        ActionUtils.onRegister(registerType, true);
                    }
                    break;
            }
        }
    }

    /**
     * 登录成功上报
     *
     * @param loginType
     */
    public static void loginChannelReport(String loginType) {
        if (!IS_SDK_REPORT) return;
        if (!isInit && Constants.IS_YLH_PACKAGE) {
            initTencent();
        } else if (!isInit) {
            return;
        }
        if (Kits.Empty.check(ChannelManage.channelType)) return;

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Users registered longer ago than SINCE_RETURN_PERIOD days are not reported. For example,
        // regtime 1000000 with now 1259200 gives 259200 seconds, and integer division by 86400
        // gives 3 days. With no stored user the age check is skipped.
        if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            //注册天数超过期限则不上报
            long createTimeSecond = userInfo.new_game_user_regtime; //时间戳
            long nowSecond = System.currentTimeMillis() / 1000; //时间戳
            long sinceRegistrationSeconds = nowSecond - createTimeSecond; //时间差
            long sinceRegistrationDays = sinceRegistrationSeconds / (60 * 60 * 24);
            if (sinceRegistrationDays > Constants.SINCE_RETURN_PERIOD) {
                return;
            }
        }
        Log.d(LogTool.TAG_PUBLIC, "登录成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，loginType：" + loginType);
        centerReport(null, "", 0, ChannelManage.channelType, "login");
        // Kuaishou has no login case, but the centerReport event above is still queued for it.
        switch (ChannelManage.channelType) {
            case "baidu":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    JSONObject loginBaiDuData = new JSONObject();
                    try {
                        loginBaiDuData.put("awsdk_userId", userInfo.account);
                        BaiduAction.logAction("LOGIN", loginBaiDuData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "toutiao":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    AppLog.setUserUniqueID(userInfo.account);
                }
                GameReportHelper.onEventLogin(loginType, true);
                break;
            case "tencent":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                ActionUtils.onLogin(loginType, true);
                break;
        }
    }

    /**
     * 购买成功上报
     *
     * @param orderInfo
     */
    public static synchronized void payChannelReport(PayData orderInfo, boolean isSuccess, String price) {
        // Synchronized, so concurrent pay callbacks run one at a time through the pay-indent check
        // and clear below. The method stops early if reporting is off, no platform is initialised,
        // no channel is set, no pay indent is stored, or the payment failed.
        if (!IS_SDK_REPORT) return;
        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        if (MMKVUtils.getPayIndent() == null) return;
        if (!isSuccess) return;
        String payType = orderInfo.getPayType();
        Log.d(LogTool.TAG_PUBLIC, "支付成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，payType：" + payType);
        // The stored pay indent is cleared before any reporting; the null check on it above
        // decides whether this method reports at all.
        MMKVUtils.savePayIndent(null);
        if (ChannelManage.channelType.equals("tencent") || ChannelManage.channelType.equals("baidu")) {
            //转换分单位
            price = BigDecimal.valueOf(Double.parseDouble(price)).multiply(new BigDecimal(100)).toString();
        }
        int amount = getReportAmount(price);

        if (ChannelManage.channelType.equals("tencent") || ChannelManage.channelType.equals("baidu")) {
            // A converted amount under 100 is multiplied by 100 and an
            // APP_CHANNEL_AMOUNT_REPORT_FAILED event is saved with the order as JSON. For example,
            // "0.5" → "50.0" → 50 → 5000.
            if (amount < 100) {
                //金额过小时放大后上报，并记录异常事件
                amount = amount * 100;
                EventData.EventsBean newEvent = new EventData.EventsBean();
                newEvent.event = Constants.EventKey.APP_CHANNEL_AMOUNT_REPORT_FAILED;
                newEvent.properties.put("data", FastJsonUtils.toJson(orderInfo));
                MMKVUtils.saveEventData(newEvent);
            }

        }
        centerReport(orderInfo, payType, amount, ChannelManage.channelType, "pay");
        switch (ChannelManage.channelType) {
            case "baidu":
                try {
                    JSONObject payBaiDuData = new JSONObject();
                    payBaiDuData.put("purchase_money", amount);
                    BaiduAction.logAction("PURCHASE", payBaiDuData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "kuaishou":
                // Kuaishou receives the price string parsed as a double, not the integer amount
                // used by the other platforms.
                TurboAgent.onPay(Double.parseDouble(price));
                break;
            case "toutiao":
                GameReportHelper.onEventPurchase(
                        orderInfo.goodsType,
                        orderInfo.goodsName,
                        orderInfo.goodsId,
                        orderInfo.goodsNum,
                        payType,
                        "¥",
                        true,
                        amount
                );
                break;
            case "tencent":
                ActionUtils.onPurchase(
                        orderInfo.goodsType,
                        orderInfo.goodsName,
                        orderInfo.goodsId,
                        orderInfo.goodsNum,
                        payType,
                        orderInfo.amount_unit,
                        amount,
                        true
                );
                break;
        }
    }

    /**
     * Clears the platform user id for Toutiao and Tencent; Baidu and Kuaishou have nothing to
     * reset here.
     */
    public static void channelResetUser() {
        if (!IS_SDK_REPORT) return;
        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        Log.d(LogTool.TAG_PUBLIC, "渠道用户登出");
        switch (ChannelManage.channelType) {
            case "toutiao":
                AppLog.setUserUniqueID(null);
                break;
            case "tencent":
                GDTAction.setUserUniqueId(null);
                break;
        }
    }

    /**
     * Builds one AD_REPORT event tagged with platform and report type and hands it to
     * MMKVUtils.saveEventData. The goods, order, pay type, currency and amount fields are added
     * only when an order is given, which happens only in payChannelReport.
     */
    private static void centerReport(PayData payOrderInfo, String payType, int amount, String platform, String reportType) {
        LogTool.d("platform-" + platform + " --- report_type-" + reportType);
        EventData.EventsBean newEvent = new EventData.EventsBean();
        newEvent.event = Constants.EventKey.AD_REPORT;
        newEvent.properties.put("platform", platform);
        newEvent.properties.put("report_type", reportType);
        if (payOrderInfo != null) {
            newEvent.properties.put("goods_type", payOrderInfo.goodsType);
            newEvent.properties.put("goods_name", payOrderInfo.goodsName);
            newEvent.properties.put("goods_id", payOrderInfo.goodsId);
            newEvent.properties.put("goods_num", payOrderInfo.goodsNum);
            newEvent.properties.put("order_id", payOrderInfo.getSdkOrderNum());
            newEvent.properties.put("pay_type", payType);
            newEvent.properties.put("currency_type", "¥");
            newEvent.properties.put("amount", amount);
        }
        MMKVUtils.saveEventData(newEvent);
    }

}
