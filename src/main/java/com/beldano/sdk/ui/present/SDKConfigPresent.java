/*
 * Fetches the SDK configuration and spreads its fields into static settings that the rest of the
 * SDK reads. getSdkConfig picks the source. With no cached config it uses the bundled
 * Constants.CONFIG_JSON if that is set, and otherwise fetches remotely. With a cached config it
 * fetches remotely and, on failure, falls back to the cache or a retry dialog. getSuccess checks
 * that name-auth data exists, notifies the caller and applies the data through
 * handleSdkConfigSuccess, then either shows the first-start dialog or saves the config and sets up
 * permissions. handleSdkConfigSuccess overwrites static fields of many classes, so code that reads
 * them depends on it having run.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxtea.XXTeaUtil;

import java.util.Iterator;
import java.util.Random;

import app.sdk.request.ApiClients;
import app.sdk.request.SdkRequests;
import app.socket.SocketMessageHandler;

import norrarix.NorraRixView;

import rollmsg.RollMsgManager;

import http.ApiError;

public class SDKConfigPresent {

    /**
     * These four flags are set by handleSdkConfigSuccess, each true only when its config field
     * equals 1. Volatile makes the new values visible to other threads.
     */
    public static volatile boolean IS_LIMIT_NETWORK; //switch is_no_network
    public static volatile boolean IS_CRASH_LOG; //switch is_crash_log
    public static volatile boolean IS_CLIENT_AD_REPORT; //switch 是否客户端上报广告
    public static volatile boolean IS_ROLE_REPORT; //switch 是否客户端上报角色

    /**
     * 请求sdk配置
     */
    public static void getSdkConfig(boolean isShowProgress, BaseHttpListener<SdkConfigBean> listener) {
        // The activity is captured once and passed into the async callbacks. If it is already
        // destroyed, nothing is requested and the listener is never called.
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;
        // A null cache means no config has been saved yet, for example on first launch. In that
        // case the bundled JSON takes priority over the network.
        if (MMKVUtils.getSdkConfig() == null) {
            //无缓存配置时优先使用本地配置
            if (!Empty.check(Constants.CONFIG_JSON)) {
                SdkConfigBean bean = FastJsonUtils.toObj(Constants.CONFIG_JSON, SdkConfigBean.class);
                LogTool.e("sdk LocalConfig:" + Constants.CONFIG_JSON);
                // If parsing gives an empty bean, nothing else happens: no toast, no retry dialog
                // and no listener call.
                if (!Empty.check(bean))
                    getSuccess(isShowProgress, listener, activity, bean);
            } else {
                LogTool.e("LocalConfig is Empty ");
                //请求远程配置
                SdkRequests.fetchSdkConfig(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean bean) {
                        super.onNext(bean);
                        getSuccess(isShowProgress, listener, activity, bean);
                    }
                });
            }
        } else {
            //请求
            SdkRequests.fetchSdkConfig(new BaseHttpListener<SdkConfigBean>() {
                @Override
                public void onFail(ApiError error) {
                    // Error type 405 shows the server message and ends the process 3000 ms later,
                    // before any cache fallback is tried.
                    if (error.getType() == 405) {
                        ToastUtil.toast(error.getMessage(), 1);
                        MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000);
                        return;
                    }
                    // 加载配置失败时，若本地有缓存的sdkConfig，则使用缓存配置，否则展示重试弹窗
                    SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
                    if (dataBean == null) {
                        RegainSdkConfigDialog.show();
                        return;
                    }
                    // The cache fallback goes straight to handleSdkConfigSuccess and skips
                    // getSuccess. The caller's listener is not called, and the config is not saved
                    // again.
                    handleSdkConfigSuccess(dataBean);
                }

                @Override
                public void onNext(SdkConfigBean bean) {
                    super.onNext(bean);
                    getSuccess(isShowProgress, listener, activity, bean);
                }
            });
        }
    }

    private static void getSuccess(boolean isShowProgress, BaseHttpListener<SdkConfigBean> listener, Activity activity, SdkConfigBean bean) {
        SdkConfigBean.DataBean data = bean.data;
        // A config counts as usable only when data, data.name_auth and its name_auth_strategy are
        // all non-empty. handleSdkConfigSuccess reads name_auth fields directly and relies on this
        // check on this path.
        if (data == null || Empty.check(data.name_auth) || Empty.check(data.name_auth.name_auth_strategy)) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainSdkConfigDialog.show();
            return;
        } else {
            // The listener receives the bean before the statics are applied, so listener code that
            // reads them still sees the previous values.
            if (null != listener) {
                listener.onNext(bean);
            }
            if (isShowProgress) {
                ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
            }
            //获取成功后处理
            handleSdkConfigSuccess(data);
        }

        // This check only logs. The same cache lookup decides the branch below.
        if (MMKVUtils.getSdkConfig() == null) {
            LogTool.d("awsdk：没读取到缓存配置");
        }

        // 是否显示首次启动弹窗 0不显示；1显示
        if ((Constants.IS_SHOW_FIRST_START_DIALOG && MMKVUtils.getSdkConfig() == null) || MMKVUtils.isRejectPrivacy()) {
            FirstStartDialog.show(activity, data);
        } else {
            LogTool.d("awsdk：读取到缓存配置");
            //保存配置
            MMKVUtils.saveSdkConfig(data);
            //初始化权限
            PermissionsUtil.initPermission(activity);
        }
    }

    private static void handleSdkConfigSuccess(SdkConfigBean.DataBean data) {
        // Every numeric switch in this method means on only when it equals 1. Any other number,
        // including 0, means off.
        MiniGameDialog.IS_CONFIG = data.is_minigame == 1;
        Constants.IS_SHOW_FIRST_START_DIALOG = data.is_privacy_modal == 1;
        Constants.LOGIN_TYPE_LIST1 = data.login_type1;
        Constants.LOGIN_TYPE_LIST2 = data.login_type2;
        // 遍历Config2
        Iterator<String> iter = Constants.LOGIN_TYPE_LIST2.iterator();
        while (iter.hasNext()) {
            String loginType = iter.next();
            if (loginType.equals("LOGIN_USER") || loginType.equals("LOGIN_VISITOR") || loginType.equals("LOGIN_WEIXIN")) continue;
            else if (loginType.equals("LOGIN_PHONE") || loginType.equals("LOGIN_ONEKEY")) {
                //LOGIN_TYPE_LIST1 中没有的手机号/一键登录移到 LOGIN_TYPE_LIST1
                if (!Constants.LOGIN_TYPE_LIST1.contains(loginType)) {
                    Constants.LOGIN_TYPE_LIST1.add(loginType);
                    iter.remove();
                }
            }
        }
        // One-key login implies phone login in list1. Example: [LOGIN_ONEKEY] becomes
        // [LOGIN_ONEKEY, LOGIN_PHONE].
        if (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {
            if (!Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE"))
                Constants.LOGIN_TYPE_LIST1.add("LOGIN_PHONE");
        }

        SdkConfigBean.DataBean.ClientOnekeyBean onekey = data.aliyun_client_onekey;
        if (onekey != null) {
            // The secret is decrypted from onekey.android with APP_KEY. An empty result, or a
            // missing block, sets isSupportOneKey to false, and nothing here sets it back to true.
            Constants.PHONE_ONE_KEY_SECRET = XXTeaUtil.decryptBase64StringToString(onekey.android, Constants.APP_KEY);
            if (Empty.check(Constants.PHONE_ONE_KEY_SECRET)) {
                //没有授权一键登录密钥，则不允许使用此功能
                PhoneOneKeyLoginPresent.isSupportOneKey = false;
            }
        } else {
            //未获取到服务器配置 则不允许使用此功能
            PhoneOneKeyLoginPresent.isSupportOneKey = false;
        }


        // 各类链接 key 和 url
        Constants.LINK_DATA_LIST = data.link;

        // 悬浮球菜单显示项
        FloatBallHelper.MENU_URL_LIST = data.h5_menu;

        //充值方式菜单显示项
        Constants.PAY_TYPE_LIST = data.pay_type;
        //客服消息
        Constants.KEFU_BEAN = data.kefu;
        //用户中心客服显示项
        Constants.KEFU_MENU_URL = data.kefu_menu;
        // 客服展示规则：qq、微信、电话任一项不为空时显示
        Constants.IS_SHOW_SERVICE_DIALOG = Constants.KEFU_BEAN != null && (!Empty.check(Constants.KEFU_BEAN.qq)
                || !Empty.check(Constants.KEFU_BEAN.weixin)
                || !Empty.check(Constants.KEFU_BEAN.phone));
        //如果开启后台控制客服icon  优先显示后台开的客服。否则通过上面规则显示。
        VersionUpdateDialog.isShowService = !Empty.check(Constants.KEFU_MENU_URL) || Constants.IS_SHOW_SERVICE_DIALOG;

        //菜单项
        Constants.PC_CHARGE_MENU = data.pc_charge_menu;
        // The logo defaults to "aw_logo_afy". The brands aw, afy and ultron give "aw_logo_" plus
        // the brand, qiba clears the logo to empty, and any other brand keeps the default.
        // Example: "ultron" gives "aw_logo_ultron".
        Constants.LOGO_RES = "aw_logo_afy";
        String brand = data.brand;
        if (!Empty.check(brand)) {
            if (brand.equals("aw") || brand.equals("afy") || brand.equals("ultron")) {
                Constants.LOGO_RES = "aw_logo_" + brand;
            } else if (brand.equals("qiba")) {
                Constants.LOGO_RES = "";
            }
        }
        SdkConfigBean.DataBean.DCBean dc = data.dc;
        if (dc != null) {
            Constants.GAME_ALIAS = dc.alias;
        }
        SdkConfigBean.DataBean.BindPhoneBean bindPhone = data.bind_phone;
        if (bindPhone != null) {
            BindPhoneDialog.isShow = bindPhone.is_pop == 1;
            BindPhoneDialog.regAfterDay = bindPhone.reg_after_day;
        }

        // Settings from this block and the other optional blocks below are written only inside
        // their null checks. An absent block leaves the earlier values in place.
        SdkConfigBean.DataBean.SwitchBean switchBean = data.switch_data;
        if (switchBean != null) {
            NorraRixView.enabled = switchBean.is_sleep == 1;
            FloatBallHelper.isFullScreen = switchBean.is_full_screen == 1;
            LoginPresent.isFastLogin = switchBean.is_fast_login == 1;
            LoginPresent.isShowLogin = switchBean.is_show_login == 1;
            LoginRegisterPresent.isBindVisitor = switchBean.is_bind_visitor == 1;
            Constants.IS_TD = switchBean.is_play == 1;
            Constants.IS_AGREE_POLICY = switchBean.is_privacy_checked == 1;//登录页协议是否勾选
            Constants.IS_SHOW_PRIVACY_EXPLAIN = data.switch_data.is_permission_desc == 1;//首次弹窗说明
            Constants.IS_YLH_PACKAGE = data.switch_data.is_youlianghui == 1;
            Constants.IS_YLH_PACKAGE2 = data.switch_data.is_youlianghui2 == 1;
        }

        SdkConfigBean.DataBean.PayNoBean payNo = data.pay_no;
        if (payNo != null) {
            // Channel numbers of zero or less fall back to 265 and 431. Example: alipay = 0 gives
            // 265, while alipay = 300 stays 300.
            Constants.ALI_PAY_CHANNEL_NO = payNo.alipay <= 0 ? 265 : payNo.alipay;
            Constants.WX_PAY_CHANNEL_NO = payNo.weixin <= 0 ? 431 : payNo.weixin;
        }

        SdkConfigBean.DataBean.FloatBallBean floatBall = data.float_ball;
        if (floatBall != null) {
            FloatBallHelper.isShowFloat = floatBall.is_float == 1;
            BannerDialog.isShowBanner = floatBall.is_show_banner == 1;
            NorraRixView.topOffsetDp = floatBall.float_offset;
        }

        //指定的图片或默认值
        SdkConfigBean.DataBean.IconBean iconBean = data.icon;
        if (iconBean != null) {
            // A scale of zero or less becomes 100. Remote images are used only when left, middle
            // and right are all non-empty; otherwise all three URLs are cleared to "".
            NorraRixView.scalePercent = iconBean.scale <= 0 ? 100 : iconBean.scale;
            boolean useRemoteImages = !Empty.check(iconBean.left) && !Empty.check(iconBean.middle) && !Empty.check(iconBean.right);
            NorraRixView.useRemoteImages = useRemoteImages;
            NorraRixView.leftImageUrl = useRemoteImages ? iconBean.left : "";
            NorraRixView.iconUrl = useRemoteImages ? iconBean.middle : "";
            NorraRixView.rightImageUrl = useRemoteImages ? iconBean.right : "";
        }
        //浮窗跳转链接
        FloatBallHelper.FLOAT_URL = data.menu;
        //实名浮窗跳转链接
        FloatBallHelper.NAME_AUTH_FLOAT_URL = data.name_auth_menu;

        //广播栏信息
        SdkConfigBean.DataBean.BroadcastBean broadcast = data.broadcast;
        if (broadcast != null) {
            // Height and isOpen are set before the refresh, so the refreshed messages use the new
            // values. No refresh happens when the broadcast block is absent.
            RollMsgView.height = broadcast.height;
            RollMsgView.isOpen = broadcast.is_open == 1;
            //刷新滚动消息
            RollMsgManager.getInstance().refresh();
        }
        //断网降温
        SdkConfigBean.DataBean.ArderBean arder = data.arder;
        if (arder != null) {
            //无网降温时间
            SingleGamePresent.noNetworkLimitTime = arder.no_network_time;
        }

        SdkConfigBean.DataBean.AuthNameBean nameAuthBean = data.name_auth;

        Constants.IS_HOLIDAY = nameAuthBean.is_holiday == 1;
        Constants.NAME_AUTH_STRATEGY = nameAuthBean.name_auth_strategy;
        Constants.HOLIDAY_LIMIT = nameAuthBean.holiday_limit;
        Constants.WORKDAY_LIMIT = nameAuthBean.workday_limit;
        Constants.EXP_LIMIT = nameAuthBean.exp_limit;
        Constants.EXPIRE_GUIDE = nameAuthBean.expire_guide;

        //有弹窗
        AuthNameDialog.HINT_MSG = nameAuthBean.msg;
        String changeType = nameAuthBean.change_type;
        // An empty change_type defaults to "SWITCH". The gift code and image are kept only for
        // "GIFT" and are cleared to "" otherwise. is_show_switch is inverted below: 1 sets
        // IS_HINT_SWITCH_ACCOUNT to false.
        Constants.CHANGE_TYPE = Empty.check(changeType) ? "SWITCH" : changeType;
        Constants.GIFT_CODE = Constants.CHANGE_TYPE.equals("GIFT") ? nameAuthBean.gift_code : "";
        Constants.GIFT_IMG_URL = Constants.CHANGE_TYPE.equals("GIFT") ? nameAuthBean.gift_img : "";
        //是否显示切换
        AuthNameDialog.IS_HINT_SWITCH_ACCOUNT = nameAuthBean.is_show_switch != 1;

        // Only entries with a non-empty key and url and one of the four known keys update the URL
        // constants. Unknown keys are ignored, and a repeated key overwrites the earlier one.
        if (!Empty.check(Constants.LINK_DATA_LIST))
            for (SdkConfigBean.DataBean.LinkBean bean : Constants.LINK_DATA_LIST) {
                if (Empty.check(bean.key)) continue;
                if (!Empty.check(bean.url))
                    switch (bean.key) {
                        //用户协议
                        case "Agreement":
                            Constants.AGREEMENT_URL = bean.url;
                            break;
                        //第三方信息sdk清单
                        case "ThreeShare":
                            Constants.THREE_SHARE_URL = bean.url;
                            break;
                        case "Privacy":
                            //隐私政策
                            Constants.PRIVACY_URL = bean.url;
                            break;
                        case "Children":
                            //儿童保护
                            Constants.CHILDREN_URL = bean.url;
                            break;
                    }
            }

        // When the block exists, each URL is copied exactly as given, including null or empty
        // values.
        SdkConfigBean.DataBean.DomainBean domainBean = data.domain;
        if (domainBean != null) {
            ApiClients.apiBaseUrlPhp = domainBean.API_BASE_URL_PHP;
            ApiClients.payUrl = domainBean.PAY_URL;
            ApiClients.apiBaseUrlGo = domainBean.API_BASE_URL_GO;
            ApiClients.channelReport = domainBean.CHANNEL_REPORT;
            ApiClients.dcV2Url = domainBean.EVENT_URL;
            ApiClients.dcV3Url = domainBean.EVENT_URL_V3;
        }

        // Any non-empty ad_back_type other than "API" turns on SDK-side reporting. Null or empty
        // turns it off.
        if (data.ad_back_type != null && !Empty.check(data.ad_back_type)) {
            ChannelManage.IS_SDK_REPORT = !data.ad_back_type.equals("API");
        } else {
            ChannelManage.IS_SDK_REPORT = false;
        }

        SdkConfigBean.DataBean.ReportBean report = data.report;
        if (report != null) {
            Constants.ACTIVATE_REPORT_PROPORTION = report.activate;
            Constants.REG_REPORT_PROPORTION = report.reg;
            Constants.PAY_REPORT_PROPORTION = report.pay;
            // A period of zero or less becomes 99999999.
            Constants.SINCE_RETURN_PERIOD = report.since_return_period <= 0 ? 99999999 : report.since_return_period;
            if (MMKVUtils.isFirstStart()) {
                // Decided only on first start. nextInt(100) yields 0 to 99, so with activate = 30
                // the flag is true for the 70 values from 30 to 99. Activate 0 always gives true,
                // and 100 or more always gives false.
                ChannelManage.TENCENT_IS_ACTIVATE = new Random().nextInt(100) >= Constants.ACTIVATE_REPORT_PROPORTION;
            }
        }

        Constants.CONFIG_AD_IDS = data.channel_ad;
        Constants.H5_PAY_URL = data.h5_pay;
        Constants.WELCOME_DIALOG_LOCATION = data.login_pop_show;

        IS_ROLE_REPORT = data.is_role_report == 1;
        IS_CLIENT_AD_REPORT = data.is_client_ad_report == 1;
        IS_LIMIT_NETWORK = data.is_no_network == 1;
        IS_CRASH_LOG = data.is_crash_log == 1;
        // update_type 0 turns on jumping to the browser, and any other value turns it off.
        VersionUpdateDialog.IS_JUMP_BROWSER = data.update_type == 0;
        //未开启 isShowLogin 或开启 is_socket_log 时打开调试日志
        LogTool.isDebug = !LoginPresent.isShowLogin || data.is_socket_log == 1;
        //初始化悬浮球菜单
        FloatBallHelper.get().init();

        // These setup calls come after every static above has been written, so the request layer,
        // socket and docking view start from the new config.
        SdkRequests.applyConfig(data);
        SocketMessageHandler.initSocket();

        DockingView.isDocking = data.is_docking == 1;
        DockingView.showDockHint();
    }
}
