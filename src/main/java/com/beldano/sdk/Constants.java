/*
 * Holds the SDK's shared constants and runtime state in one class of static members. Nested
 * interfaces group string and int keys for agreements, sharing, login, payment, menus, analytics
 * events, logout reasons and ad kinds. As interface fields, those keys are implicitly public,
 * static and final. The volatile static fields below are mutable global state that any SDK code
 * can write and read. BaseHttpListener, for example, reads and clears IS_EXE_CMD and reads IS_TD
 * while handling failed requests. Most strings start empty rather than null, but several stay null
 * until assigned.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is a static field or a nested interface, so callers use them as Constants.NAME
 * without an instance.
 */
public class Constants {

    /**
     * Each agreement key is a string equal to its constant's name, so comparisons against these
     * need String.equals with exact case.
     */
    public interface AgreementType {
        /**
         * 用户协议
         */
        String AGREEMENT = "AGREEMENT";
        /**
         * 隐私政策
         */
        String PRIVACY = "PRIVACY";
        /**
         * 儿童政策
         */
        String CHILDREN = "CHILDREN";
        /**
         * 第三方信息共享清单
         */
        String THREE_SHARE = "THREE_SHARE";
    }

    /**
     * Unlike the other key groups, these values are lowercase, so an equals comparison against an
     * uppercase form such as WEIXIN fails.
     */
    public interface ShareType {
        String WEIXIN = "weixin";
        String QQ = "qq";
        String WEIBO = "weibo";
        String TAPTAP = "taptap";
    }

    /**
     * LOGIN_MORE sits among the login kinds, but its note says it names the popup that offers more
     * methods rather than a way to sign in.
     */
    public interface LoginType {
        /**
         * 一键登录
         */
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";
        /**
         * 平台账号登录
         */
        String LOGIN_USER = "LOGIN_USER";
        /**
         * 手机验证码登录
         */
        String LOGIN_PHONE = "LOGIN_PHONE";
        /**
         * 手机号密码登录
         */
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";

        /**
         * 微信登录
         */
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";

        /**
         * 游客登录
         */
        String LOGIN_VISITOR = "LOGIN_VISITOR";
        /**
         * 各类Token登录
         */
        String LOGIN_TOKEN = "LOGIN_TOKEN";

        /**
         * 更多方式弹窗
         */
        String LOGIN_MORE = "LOGIN_MORE";

    }

    /**
     * 支付渠道
     */
    public interface PayType {
        /**
         * 微信
         */
        String PAY_WEIXIN = "PAY_WEIXIN";
        /**
         * 支付宝
         */
        String PAY_ALIPAY = "PAY_ALIPAY";
        /**
         * PC
         */
        String PAY_PC = "PAY_PC";
        /**
         * H5微信
         */
        String PAY_H5_WEIXIN = "PAY_H5_WEIXIN";
        /**
         * H5微信扫码
         */
        String PAY_H5_QR_WEIXIN = "PAY_H5_QR_WEIXIN";
        /**
         * H5支付宝
         */
        String PAY_H5_ALIPAY = "PAY_H5_ALIPAY";
        /**
         * H5支付宝扫码
         */
        String PAY_H5_QR_ALIPAY = "PAY_H5_QR_ALIPAY";
        /**
         * 微信扫码
         */
        String PAY_QR_WEIXIN = "PAY_QR_WEIXIN";
        /**
         * 支付宝扫码
         */
        String PAY_QR_ALIPAY = "PAY_QR_ALIPAY";

    }

    /**
     * contact service menu type
     */
    public interface MenuType {
        /**
         * 礼包
         */
        String GIFT = "gift";
        /**
         * 社区
         */
        String COMMUNITY = "community";
        /**
         * 活动
         */
        String ACTIVITY = "activity";
        /**
         * 分享
         */
        String SHARE = "share";
        /**
         * 客服
         */
        String SERVICES = "services";
        /**
         * 我的
         */
        String MY = "my";
        /**
         * 排行
         */
        String RANK = "rank";
        /**
         * 游戏
         */
        String MINIGAME = "minigame";

        /**
         * 福利
         */
        String ACMY = "acmy";

        /**
         * 更多
         */
        String MORE = "more";
        /**
         * 红包
         */
        String REDPACKET = "redpacket";

    }

    /**
     * 事件key
     */
    public interface EventKey {
        /**
         * 打开广告
         */
        String APP_OPEN_ADV = "app_open_adv";

        /**
         * Renaming a constant here keeps behaviour, while editing its string changes the key that
         * every user of the constant receives.
         */
        String APP_INIT = "app_init";

        /**
         * 加载广告
         */
        String APP_LOAD_AD = "load_ad_event";

        /**
         * 关闭banner
         */
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close";

        /**
         * 点击banner红包
         */
        String APP_CLICK_BANNER_RED = "app_click_banner_red";

        String APP_AGREEMENT_FIRST_AGREE = "app_agreement_first_agree";

        /**
         * 点击立即登录
         */
        String APP_LOGIN_FAST = "app_login_fast";

        /**
         * 点击更多登录方式
         */
        String APP_MORE_LOGIN_TYPE = "app_click_moreLoginType";

        /**
         * 点击当前设备登录
         */
        String APP_CLICK_IS_LOGINED = "app_click_isDeviceLoggedIn";

        /**
         * 点击更换手机号
         */
        String APP_CLICK_IS_BIND_PHONE = "app_click_isBindPhone";

        /**
         * 账号登录
         */
        String APP_LOGIN_ACCOUNT = "app_login_account";

        /**
         * 手机验证码登录
         */
        String APP_LOGIN_PHONE = "app_login_phone";

        /**
         * 手机登录下一步
         */
        String APP_LOGIN_PHONE_NEXTSTEP = "app_login_phone_nextstep";

        /**
         * 点击忘记帐号
         */
        String APP_CLICK_FORGET_ACCOUNT = "app_click_forgotAccount";

        /**
         * 点击联系客服按钮
         */
        String APP_CLICK_CONTACT_SERVICE = "app_click_contactService";

        /**
         * 点击忘记密码
         */
        String APP_CLICK_FORGET_PASSWORD = "app_click_forgotPassword";

        /**
         * 用户账号注册
         */
        String APP_REGISTER_ACCOUNT = "app_register_account";

        /**
         * 手机登录确认登录
         */
        String APP_LOGIN_PHONE_CONFIRM = "app_login_phone_confirm";

        /**
         * 点击微信
         */
        String APP_LOGIN_WECHAT = "app_login_wechat";

        /**
         * 显示banner
         */
        String APP_SHOW_BANNER = "app_show_banner";

        /**
         * 显示公告
         */
        String APP_SHOW_BANNER_NOTICE = "app_show_banner_notice";

        /**
         * 显示排行
         */
        String APP_SHOW_BANNER_RANK = "app_show_banner_rank";

        /**
         * 点击公告
         */
        String APP_BANNER_NOTICE = "app_banner_notice";

        /**
         * 点击排行
         */
        String APP_BANNER_RANK = "app_banner_rank";

        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";


        /**
         * This key is distinct from APP_CLICK_CONTACT_SERVICE, whose value is
         * app_click_contactService; the two are separate strings and one does not stand in for the
         * other.
         */
        String APP_CONTACT_SERVICE = "app_contact_service";

        String APP_SHOW_BIND_PHONE = "app_show_bind_phone";
        /**
         * Constant names and values differ here: APP_SHOW_PAY carries app_pay_window_show and
         * APP_CLOSE_PAY carries app_pay_window_close, so search by value when tracing an event
         * back.
         */
        String APP_SHOW_PAY = "app_pay_window_show";
        String APP_CLOSE_PAY = "app_pay_window_close";
        String APP_PAY_OK = "app_pay_ok";
        String APP_PAY_FAILED = "app_pay_failed";
        String APP_PAY_USER_OK = "app_pay_user_ok";
        String APP_PAY_USER_CANCEL = "app_pay_user_cancel";
        String APP_PAY_START = "app_pay_start";


        /**
         * The recharge keys mirror the pay-window keys with a recharge prefix in the value, for
         * example app_recharge_pay_window_show beside app_pay_window_show.
         */
        String APP_RECHARGE_PAY_START = "app_recharge_pay_start"; // 发起充值
        String APP_SHOW_RECHARGE_PAY = "app_recharge_pay_window_show"; // 充值弹窗显示
        String APP_CLOSE_RECHARGE_PAY = "app_recharge_pay_window_close"; // 充值弹窗关闭

        String APP_UPDATE_START = "app_update_start";
        String APP_UPDATE_SHOW = "app_update_show";
        String APP_UPDATE_CLICK_START_CONSULT = "app_update_click_start_consult";
        String APP_UPDATE_CANCEL = "app_update_cancel";
        String APP_UPDATE_CLICK_SHOW_MSG = "app_update_click_show_msg";

        String APP_GET_SETTING_FAIL = "app_get_setting_fail";
        String APP_SHOW_RETAIN = "app_show_retain"; // 展示挽留
        String APP_CLOSE_RETAIN = "app_close_retain";// 关闭挽留
        /**
         * The value uses camel case, app_click_oneClickLogin, like other login click keys, so a
         * lowercase-only match would miss it.
         */
        String APP_ONE_KEY_LOGIN = "app_click_oneClickLogin";//一键登录
        String APP_CHANNEL_AMOUNT_REPORT_FAILED = "app_channel_amount_report_failed"; // 渠道金额上报失败
        String APP_LOGIN_PHONE_DIALOG_SHOW = "app_login_phone_dialog_show";//弹窗展示
        String APP_LOGIN_ACCOUNT_CONFIRM = "app_login_account_confirm";//账号密码登录确认


        //广告上报事件key
        String AD_REPORT = "ad_report";
        // 点击浮球事件
        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";
        // 实名认证登录事件
        String APP_REALNAME_START = "app_realname_start";
        String APP_REALNAME_SWITCH = "app_realname_switch";
        String APP_REALNAME_EXIT = "app_realname_exit";
        String APP_REALNAME_OPEN = "app_realname_open";
        // 启动应用、应用崩溃
        String SYS_STARTUP = "sys.startup";
        /**
         * System keys use a dotted form, sys.startup and sys.exception, unlike the underscored app
         * keys.
         */
        String SYS_EXCEPTION = "sys.exception";
        // 金币支付确认框展示
        String APP_SHOW_CONFIRM_COIN_PAY = "app_coin_pay_confirm_show";
        // 分享
        String APP_SDK_SHARE = "app_sdk_share";
        // 分享绑定
        String APP_SHARE_BIND = "app_share_bind";
        // 用户同意页面
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";
        // 打开同意用户隐私政策弹窗
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy";
        // 点击同意 用户隐私政策弹窗
        String APP_CLICK_AGREE_AGREEMENT_PRIVACY = "app_click_agree_agreement_privacy";
        // 点击拒绝 用户隐私政策弹窗
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";

        // 权限申请 同意点击
        String APP_PERMISSION_REQUEST_AGREE = "app_permission_request_agree";
        // 权限申请  拒绝点击
        String APP_PERMISSION_REQUEST_REFUSE = "app_permission_request_refuse";
        // 权限申请 弹窗同意
        String APP_AUTHORIZATION_REQUEST_AGREE = "app_authorization_request_agree";
        // 权限申请 弹窗拒绝
        String APP_AUTHORIZATION_REQUEST_REFUSE = "app_authorization_request_refuse";

        // 广告 eCPM 上报
        String APP_ANALYSIS_AD_ECPM = "analysis_ad_ecpm";

        // banner条跑马灯点击
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";

    }


    /**
     * 登出类型
     *
     * 1  切换账号
     * 2  被顶
     * 3 超过游戏时间
     * 4 从游戏内部调用logout
     * 5 删除账号
     */
    public interface LogoutType {
        /**
         * 切换账号
         */
        int SWITCH_ACCOUNT = 1;
        /**
         * 被顶
         */
        int NEED_RELOGIN = 2;
        /**
         * 超过游戏时间
         */
        int SCREEN_TIME = 3;
        /**
         * 从游戏内部调用logout
         */
        int FROM_GAME = 4;
        /**
         * 删除账号
         */
        int DELETE_ACCOUNT = 5;
    }

    /**
     * Ad kinds are the ints 0 to 2 rather than strings, so they compare with == and fit switch
     * cases directly.
     */
    public interface AdType {
        int REWARD = 0;
        int BANNER = 1;
        int INTERSTITIAL = 2;
    }

    /**
     * 更换手机号
     */
    public static volatile String CHANGE_TYPE = "";

    /**
     * 分享平台appid
     */
    public static volatile String WX_APP_ID = "";
    /**
     * Platform app ids start as empty strings. Code can therefore call methods on them before
     * configuration without a null check, but must test for empty to know whether they were set.
     */
    public static volatile String QQ_APP_ID = "";
    public static volatile String SINA_APP_ID = "";
    public static volatile String TAP_CLIENT_ID = "";
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";

    public static volatile String ADID = "";
    public static volatile String OAID = "";
    public static volatile String CUSTOM_ID = "";
    public static volatile String REPORT_GAME_ID = "";
    /**
     * SERVER_TYPE, H5_PAY_URL and CONFIG_JSON have no initializer and stay null until assigned,
     * unlike the empty-string fields above.
     */
    public static volatile String SERVER_TYPE;
    public static volatile String H5_PAY_URL;
    public static volatile String CONFIG_JSON;
    /**
     * 官方人民币支付充值
     */
    public static volatile int WX_PAY_CHANNEL_NO = 431;
    /**
     * The payment channel numbers have defaults but are not final, so runtime code may replace
     * them. Because the fields are volatile, readers always see the latest value written.
     */
    public static volatile int ALI_PAY_CHANNEL_NO = 265;
    public static volatile int PC_PAY_CHANNEL_NO = 792;

    /**
     * 扫码支付渠道
     */
    public static volatile int WX_QR_PAY_CHANNEL_NO = 773;
    public static volatile int ALI_QR_PAY_CHANNEL_NO = 822;

    /**
     * KEFU_MENU_URL is null and the report proportions are 0 until assigned.
     */
    public static volatile String KEFU_MENU_URL;
    public static volatile int REG_REPORT_PROPORTION;
    public static volatile int PAY_REPORT_PROPORTION;
    /**
     * 激活 上报比例
     */
    public static volatile int ACTIVATE_REPORT_PROPORTION;

    /**
     * IS_AGREE_POLICY is a boxed Boolean that starts null, so unboxing it in a condition such as
     * if (IS_AGREE_POLICY) throws NullPointerException until a value is stored.
     */
    public static volatile Boolean IS_AGREE_POLICY;
    /**
     * volatile covers only the list reference. Replacing the list is seen by every thread, but
     * adds and removes inside the ArrayList are not made visible or atomic by it.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
    /**
     * CONFIG_AD_IDS, like KEFU_BEAN, has no initializer and is null until assigned, so a lookup
     * needs a null check first.
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS;
    /**
     * Each list starts empty, so code that iterates it before configuration sees no entries rather
     * than null.
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    public static volatile String AGREEMENT_URL = "";
    public static volatile String PRIVACY_URL = "";
    public static volatile String CHILDREN_URL = "";
    public static volatile String THREE_SHARE_URL = "";
    public static volatile String GIFT_CODE = "";
    public static volatile String GIFT_IMG_URL = "";
    /**
     * server_id and role_id use lowercase names unlike the other fields, but they are ordinary
     * volatile strings that start empty.
     */
    public static volatile String server_id = "";
    public static volatile String role_id = "";
    public static volatile String WELCOME_DIALOG_LOCATION;
    public static volatile String PC_CHARGE_MENU = "";
    public static volatile String PHONE_ONE_KEY_SECRET = "";
    public static volatile String NAME_AUTH_STRATEGY = "";
    public static volatile String SHARE_EXTRA = "";
    public static volatile String INVITE_ID = "";
    public static volatile boolean IS_BAN_USER;
    /**
     * IS_SWITCH_IP is a String, not a boolean, despite its prefix, and it starts null.
     */
    public static volatile String IS_SWITCH_IP;
    public static volatile boolean IS_SHOW_FIRST_START_DIALOG;
    public static volatile boolean IS_ENTER_GAME_MAIN;
    /**
     * BaseHttpListener.handleFail clears this flag on a 411 failure. When the flag is true after
     * any other failure, it clears it and returns before the 401 logout step.
     */
    public static volatile boolean IS_EXE_CMD;
    public static volatile boolean IS_FAST_LOGIN_SUCCESS_TIME;
    public static volatile boolean IS_SHOW_SERVICE_DIALOG;
    /**
     * When true, BaseHttpListener.handleFail skips LoginPresent.handleLogout for a 401 failure.
     */
    public static volatile boolean IS_TD;
    public static volatile boolean IS_HOLIDAY;
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED;
    public static volatile boolean OAID_IS_RANDOM_CREATE;
    /**
     * 隐私政策 和 用户 协议弹窗、儿童 是否已经展示完成
     */
    public static volatile boolean IS_SHOW_PRIVACY_EXPLAIN;
    /**
     * game_level, EXPIRE_GUIDE and the later limits are ints that start at 0 until assigned.
     */
    public static volatile int game_level;
    public static volatile int EXPIRE_GUIDE;
    public static volatile String GAME_ALIAS = "";
    /**
     * 是否显示横屏
     */
    public static volatile boolean IS_LANDSCAPE = true;

    /**
     * Both flags start false, as does every boolean field here that has no initializer.
     */
    public static volatile boolean IS_YLH_PACKAGE;
    public static volatile boolean IS_YLH_PACKAGE2;


    /**
     * These are compile-time constants, so other classes copy the values in when they are
     * compiled; after changing them, rebuild every class that reads them.
     */
    public interface SDKVersionName {
        String VERSION_NAME = "3.6.0.2";
        int VERSION_CODE = 360;
    }

    /**
     * 基础时间
     */
    public static volatile int EXP_LIMIT;
    /**
     * 工作日时间
     */
    public static volatile int WORKDAY_LIMIT;
    /**
     * 节假日时间
     */
    public static volatile int HOLIDAY_LIMIT;
    /**
     * SINCE_RETURN_PERIOD has no note and starts at 0, like the three limits above it.
     */
    public static volatile int SINCE_RETURN_PERIOD;
    /**
     * Logo 资源
     */
    public static volatile String LOGO_RES;

}
