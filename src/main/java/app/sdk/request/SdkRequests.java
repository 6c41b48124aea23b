/*
 * Static entry point for the SDK's server calls, plus two background loops. Most methods fill a
 * String map of parameters and, for many endpoints, add a "sign": the MD5 of the key-sorted
 * parameter string with Constants.APP_KEY appended. They then call a service from ApiClients,
 * subscribe on IO and observe on the main thread. The result either goes straight to a caller's
 * BaseHttpListener or is handled inline by writing static fields on dialogs and Constants and
 * opening dialogs. applyConfig starts a 3-second event upload loop and init starts a 10-minute
 * roll-message poll; static flags such as isEventReportStarted, isInitialized, isReporting and
 * retryCount keep each loop or retry from starting twice.
 */
package app.sdk.request;

import android.app.Activity;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.ExeCmdBodyBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.OaidCertBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.bean.ShareResultBean;
import com.beldano.sdk.bean.SocketToHttpBackBean;
import com.beldano.sdk.callback.ExeCmdListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.CashCouponDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.QRDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.ScanSuccessDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.EventDataV3Present;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SinaSharePresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.ui.present.TapTapSharePresent;
import com.beldano.sdk.ui.present.TencentSharePresent;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxtea.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import alipay.AlipayH5Pay;
import app.socket.SocketManager;
import http.ApiError;
import http.RxSchedulers;
import rollmsg.RollMsgManager;
import wechat.WeChatHelper;
import wxpay.RechargeCallbackRegistry;

/**
 * 网络请求类
 */
public class SdkRequests {
    /** 重试统计 */
    public static int retryCount = 0;
    /** 事件上报进行中标志 */
    public static boolean isReporting = false;
    /** 是否尚未记录过上报成功日志 */
    public static boolean sysEventPending = true;


    /**
     * 开启事件上报线程，每隔3s上报一次
     */
    public static void startEventReport(final SdkConfigBean.DataBean dataBean) {
        // If reporting is disabled for this config, no task is scheduled at all. A later config
        // that enables reporting must come in through applyConfig, which only calls here while
        // isEventReportStarted is still false.
        if (isReportDisabled(dataBean)) return;
        // Initial delay 0 and fixed delay 3000 ms: the first tick runs at once and each later tick
        // starts 3000 ms after the previous run ends. A run only hands work to networkIO, so ticks
        // stay short. The returned future is discarded, so this class keeps no handle to cancel
        // the loop.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // While EventDataV3Present.isTemporary is set, the whole tick is skipped. Nothing
                // is queued for later; the next attempt is simply the next tick 3 seconds on.
                if (EventDataV3Present.isTemporary) {
                    LogTool.d("正在清理上次遗留数据，延迟到下轮上报");
                    return;
                }
                /** 上次请求未完成则跳过 */
                if (isReporting) {
                    LogTool.d("未完成上次请求");
                    return;
                }
                // Reached only when no cleanup is running and isReporting is false. sendEventsV3
                // sets isReporting true while it posts, which keeps a slow upload from being
                // overlapped by the next tick.
                reportEvents(dataBean);
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /** 事件上报线程已开启 */
    public static boolean isEventReportStarted = false;

    /**
     * 应用配置中其他地方未处理的部分：socket 地址（tcp），开启事件上报（只开启一次）
     */
    public static void applyConfig(SdkConfigBean.DataBean dataBean) {
        // dataBean is dereferenced directly, so it must not be null here. The socket host is
        // replaced only by a non-empty tcp.host; a missing or empty one keeps whatever
        // SocketManager.host already holds.
        SdkConfigBean.DataBean.TcpBean tcp = dataBean.tcp;
        if (tcp != null && !Kits.Empty.check(tcp.host)) {
            SocketManager.host = tcp.host;
        }
        // The flag is set only when reporting is enabled. Example: a first config with both dc
        // switches at 0 returns here with the flag still false, so a later config with
        // is_report_to_dc_v3 = 1 still starts the loop exactly once.
        if (isEventReportStarted || isReportDisabled(dataBean)) return;
        isEventReportStarted = true;
        startEventReport(dataBean);
    }

    /**
     * 是否禁用上报
     */
    public static boolean isReportDisabled(SdkConfigBean.DataBean dataBean) {
        // Reporting counts as disabled when both data-center URLs are empty, whatever the config
        // says. With at least one URL set, the dc switches decide.
        if (Kits.Empty.check(ApiClients.dcV2Url) && Kits.Empty.check(ApiClients.dcV3Url)) return true;
        boolean disable = true;
        // Default is disabled, so a null dataBean or null dc gives true. Example:
        // is_report_to_dc_v2 = 0 and is_report_to_dc_v3 = 1 gives false (enabled); both 0 gives
        // true.
        if (dataBean != null && dataBean.dc != null) {
            SdkConfigBean.DataBean.DCBean dc = dataBean.dc;
            disable = dc.is_report_to_dc_v2 == 0 && dc.is_report_to_dc_v3 == 0;
        }
        return disable;
    }

    /**
     * 事件上报到数据中心
     */
    public static void reportEvents(SdkConfigBean.DataBean dataBean) {
        // Re-checked on every call because the scheduled tick passes the same dataBean each time.
        // Passing this check also proves dataBean.dc is non-null for the line that reads it below.
        if (isReportDisabled(dataBean)) return;
        // Both lists are read on the calling thread before the hand-off, so the network task works
        // on this snapshot. When the main list is empty the method returns without uploading, even
        // if system events are waiting.
        final List<EventV3Data> eventList = EventDataV3Present.getReportEventList();
        final List<EventV3Data> sysEventList = EventDataV3Present.getLocalSysEventList();
        final SdkConfigBean.DataBean.DCBean dc = dataBean.dc;
        if (Kits.Empty.check(eventList)) {
            return;
        }
        // The upload goes to the networkIO executor because sendEventsV3 blocks on
        // HttpUtil.sendPost.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                sendEventsV3(dc, eventList, sysEventList);
            }
        });
    }

    /**
     * 查询用户信息
     */
    public static void queryUserInfo2(BaseHttpListener<QueryUserInfoBean> httpListener) {
        // Only the stored token is sent and there is no sign. Success and failure both go to the
        // caller's listener on the main thread.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        ApiClients.userApi().queryUserInfo(params)
                .compose(RxSchedulers.<QueryUserInfoBean>subscribeOnIo())
                .compose(RxSchedulers.<QueryUserInfoBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 获取排行信息
     */
    public static void queryRanking() {
        // RankingDialog.IS_EXE works as a re-entry guard. This method only ever sets it to true,
        // so while it stays true every later call returns here without a request.
        if (RankingDialog.IS_EXE) {
            return;
        }
        // The login check comes before the flag is set, so a call made without a token does not
        // block later ranking requests.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            return;
        }
        RankingDialog.IS_EXE = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        ApiClients.userApi().getRanking(params)
                .compose(RxSchedulers.<RankingBean>subscribeOnIo())
                .compose(RxSchedulers.<RankingBean>observeOnMain())
                .subscribe(new BaseHttpListener<RankingBean>() {
                    @Override
                    public void onNext(RankingBean rankingBean) {
                        super.onNext(rankingBean);
                        //展示排行
                        if (rankingBean == null || Kits.Empty.check(rankingBean.data)) {
                            // An empty ranking and a failed request (in onFail below) both end in
                            // BindPhoneDialog.hintBindPhone, so every ranking attempt that shows
                            // no list is followed by that hint.
                            BindPhoneDialog.hintBindPhone();
                            return;
                        }
                        // The list is stored in the dialog's static field before show(0), so the
                        // data is in place when the dialog opens.
                        RankingDialog.rankList = rankingBean.data;
                        RankingDialog.show(0);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        handleFail(apiError, false);
                        BindPhoneDialog.hintBindPhone();
                    }
                });
    }


    /**
     * 只执行一次：开启滚动消息轮询并处理无网络情况
     */
    public static void init() {
        // Runs at most once per process. The flag is set before the poll starts, so a second call
        // cannot schedule a second loop.
        if (isInitialized) return;
        isInitialized = true;
        startRollMsgPolling();
        SingleGamePresent.handleNoNetwork();
    }

    public static boolean isInitialized = false;

    /**
     * 开启轮询滚动消息
     */
    public static void startRollMsgPolling() {
        // RollMsgView.isOpen is read only at this moment. If it is false when init runs, polling
        // is never started, because init will not call here again.
        if (!RollMsgView.isOpen) return;
        // 10 * 60 seconds gives a 600 s fixed delay with the first query at once. Each poll passes
        // false, so only the non-self message list is requested.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryRollMsg(false);
            }
        }, 0, 10 * 60, TimeUnit.SECONDS);
    }

    /**
     * 查询订单状态
     */
    public static void queryOrderStatusByOrderNo(final String orderNo, final BaseHttpListener<IndentStatusBean> httpListener) {
        // Signed request. The sign covers app_id, order_no and a millisecond time, and sign itself
        // is added only after the digest is computed, so it is not part of its own input.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("order_no", orderNo);
        param.put("time", String.valueOf(System.currentTimeMillis()));
        // Keys are sorted first so the digest does not depend on HashMap iteration order. The
        // flattened string then gets APP_KEY appended before MD5.
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        param.put("sign", MD5Util.md5Encode(kv));

        ApiClients.orderApi().querySdkIndentReport(param)
                .compose(RxSchedulers.<IndentStatusBean>subscribeOnIo())
                .compose(RxSchedulers.<IndentStatusBean>observeOnMain())
                .subscribe(httpListener);
    }


    /**
     * 获取公告内容
     */
    public static void queryNoticeAndShow() {
        // NoticeDialog.IS_EXE is set before the login check and is not cleared in this method.
        // Once set, later calls return at the guard.
        if (NoticeDialog.IS_EXE){
            return;
        }
        NoticeDialog.IS_EXE = true;
        final LoginResultBean.DataBean loginDataBean = MMKVUtils.getUserInfo();
        // With no stored user, the user is told they are not logged in and is logged out locally;
        // no request is made.
        if (loginDataBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", loginDataBean.token);
        ApiClients.userApi().getNotice(params)
                .compose(RxSchedulers.<NoticeBean>subscribeOnIo())
                .compose(RxSchedulers.<NoticeBean>observeOnMain())
                .subscribe(new BaseHttpListener<NoticeBean>() {
                    @Override
                    public void onNext(NoticeBean noticeBean) {
                        super.onNext(noticeBean);
                        //展示公告，没有公告则展示排行
                        if (noticeBean == null || Kits.Empty.check(noticeBean.data)) {
                            queryRanking();
                            return;
                        }
                        // The counter is reset to 0 together with the new list before show(0), so
                        // a fresh notice set starts from its first item.
                        NoticeDialog.noticeList = noticeBean.data;
                        NoticeDialog.mCount = 0;
                        NoticeDialog.show(0);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        handleFail(apiError, false);
                        queryRanking();
                    }
                });
    }

    /**
     * 绑定微信
     */
    public static void bindWeChat(String sessionId) {
        // The request carries the session id with the token and package name. There is no onFail
        // override, so a failure gets only BaseHttpListener's default handling.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("session_id", sessionId);
        params.put("package_name", DeviceUtil.getPackageName());
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClients.userApi().bindWX(params)
                .compose(RxSchedulers.<BindWXBean>subscribeOnIo())
                .compose(RxSchedulers.<BindWXBean>observeOnMain())
                .subscribe(new BaseHttpListener<BindWXBean>() {
                    @Override
                    public void onNext(BindWXBean bindWXBean) {
                        super.onNext(bindWXBean);
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        // On success the float-ball web view is reloaded and the listener gets the
                        // weixin_info from the response data. That data must be non-null because
                        // it is read without a check.
                        FloatBallHelper.get().webViewReLoad();
                        if (AwSDK.bindWeChatListener != null) {
                            AwSDK.bindWeChatListener.bindSuccess(bindWXBean.data.weixin_info);
                        }
                    }
                });
    }

    /**
     * 刷新token
     */
    public static void refreshToken2(String token, BaseHttpListener<LoginResultBean> httpListener) {
        // Device fields go with the old token. Both imei fields are sent as empty strings, and
        // oaid comes from Constants.OAID as last set. The new login result goes to the caller's
        // listener.
        String androidId = DeviceUtil.getAndroidId();
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("machine_name", android.os.Build.MODEL);
        params.put("os", "android");
        params.put("imei", "");
        params.put("imei2", "");
        params.put("oaid", Constants.OAID);
        params.put("android_id", androidId);
        params.put("mac", DeviceUtil.getMac());
        params.put("app_id", Constants.APP_ID);
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        params.put("app_version", Kits.Package.getVersionName());
        params.put("is_simulator", EmulatorDetectUtil.a(AwSDK.mActivity) + "");
        ApiClients.userApi().refreshToken(params)
                .compose(RxSchedulers.<LoginResultBean>subscribeOnIo())
                .compose(RxSchedulers.<LoginResultBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 事件上报 数据中心3.0
     */
    public static void sendEventsV3(SdkConfigBean.DataBean.DCBean dc, List<EventV3Data> eventList, List<EventV3Data> sysEventList) {
        // Runs on a networkIO thread. isReporting is raised first, and each early return below
        // lowers it again so the 3 s loop is not blocked.
        isReporting = true;
        // A config with only is_report_to_dc_v2 enabled passes isReportDisabled but stops here.
        // clearEventData is not reached, so stored events stay in place.
        if (dc.is_report_to_dc_v3 == 0 || Kits.Empty.check(ApiClients.dcV3Url)) {
            isReporting = false;
            return;
        }
        if (Kits.Empty.check(eventList)) {
            isReporting = false;
            return;
        }
        /** 判断请求包是否为空 */
        boolean eventHasNoData = true;
        // At least one entry must carry events. Example: two EventV3Data items whose events are
        // both empty means nothing is posted and nothing is cleared.
        for (EventV3Data eventV3Data : eventList) {
            if (!Kits.Empty.check(eventV3Data.events)) {
                eventHasNoData = false;
                break;
            }
        }
        if (eventHasNoData) {
            isReporting = false;
            return;
        }
        String json = FastJsonUtils.toJson(eventList);
        if (Kits.Empty.check(json)) {
            LogTool.e("json is null!");
            isReporting = false;
            return;
        }
        LogTool.v("aw_event_v3", "数据中心3.0开始上报数据：" + json);
        // Unix seconds, not milliseconds, go into the key prefix.
        long timestamp = System.currentTimeMillis() / 1000L;
        // The key is built in three steps. prefix = alias + "_" + seconds + "_" (alias "x" at 100
        // s gives "x_100_"). sign = MD5(prefix + json + "_" + appKey), where appKey comes from
        // XXTeaUtil decoding dc.key with APP_KEY. The header key is then Base64 of prefix + sign.
        final String keyPrefix = dc.alias + "_" + timestamp + "_";
        final String appKey = XXTeaUtil.decryptBase64StringToString(dc.key, Constants.APP_KEY);
        String sign = MD5Util.md5Encode(keyPrefix + json + "_" + appKey);
        String key = Base64Util.encode(keyPrefix + sign);
        // sendPost returns the response code as a String, and success is the exact text "200".
        String reportRet = HttpUtil.sendPost(ApiClients.dcV3Url, key, json);
        LogTool.v("aw_event_v3", "数据中心3.0上报请求返回code:" + reportRet);
        // isReporting drops right after the main post, before any system-event post, so the next
        // tick may start while the system-event post is still running.
        isReporting = false;
        // Events are cleared only after a "200". Any other result leaves them stored, so the same
        // batch is sent again on a later tick.
        if (reportRet.equals("200")) {
            // This log is printed on every successful main upload until the first successful
            // system-event upload sets sysEventPending to false.
            if (sysEventPending) {
                LogTool.w("aw_event_v3", "数据中心3.0上报成功");
            }
            // System events are signed like the main batch but with awsdk_alias, awsdk_key and a
            // fresh seconds timestamp, and posted to the same dcV3Url.
            if (!Kits.Empty.check(sysEventList)) {
                String jsonSys = FastJsonUtils.toJson(sysEventList);
                /** 判断请求包是否为空 */
                boolean isEventV3NoData = true;
                for (EventV3Data eventV3Data : sysEventList) {
                    if (!Kits.Empty.check(eventV3Data.events)) {
                        isEventV3NoData = false;
                        break;
                    }
                }
                /** 上报AWSDK SYS事件 */
                if (!isEventV3NoData) {
                    LogTool.v("aw_event_v3", "数据中心3.0开始上报SYS数据：" + jsonSys);
                    long newTimestamp = System.currentTimeMillis() / 1000L;
                    final String keyPrefixSys = dc.awsdk_alias + "_" + newTimestamp + "_";
                    final String appKeySys = XXTeaUtil.decryptBase64StringToString(dc.awsdk_key, Constants.APP_KEY);
                    String signSys = MD5Util.md5Encode(keyPrefixSys + jsonSys + "_" + appKeySys);
                    String keySys = Base64Util.encode(keyPrefixSys + signSys);
                    // The result of this post only affects the one-time log. Only eventList is
                    // passed to clearEventData below.
                    if (HttpUtil.sendPost(ApiClients.dcV3Url, keySys, jsonSys).equals("200")) {
                        if (sysEventPending) {
                            sysEventPending = false;
                            LogTool.w("aw_event_v3", "数据中心3.0上报awsdk sys事件成功");
                        }
                    }
                }
            }
            /** 清理事件数据 */
            EventDataV3Present.clearEventData(eventList);
        }
    }

    /**
     * Channel-only share: no ShareInfoBean, no mini-program id or path, and type 0.
     */
    public static void shareToChannel(Activity activity, String shareType, String shareChannel) {
        startShare(activity, shareType, shareChannel, null, null, null, 0);
    }

    /**
     * The channel comes from shareInfoBean.type, so shareInfoBean must not be null.
     */
    public static void shareWithInfo(Activity activity, String shareType, ShareInfoBean shareInfoBean) {
        startShare(activity, shareType, shareInfoBean.type, shareInfoBean, null, null, 0);
    }

    /**
     * 获取RedWhite配置信息
     */
    public static void queryRedWhiteConfig(BaseHttpListener<RedWhiteConfigBean> httpListener) {
        // With no stored user, the user is told they are not logged in and is logged out locally,
        // and the listener is never called. Otherwise the request is unsigned and sends the token
        // and the is_simulator text.
        final LoginResultBean.DataBean loginDataBean = MMKVUtils.getUserInfo();
        if (loginDataBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", loginDataBean.token);
        params.put("is_simulator", EmulatorDetectUtil.a(AwSDK.mActivity) + "");
        ApiClients.userApi().getRedWhiteConfig(params)
                .compose(RxSchedulers.<RedWhiteConfigBean>subscribeOnIo())
                .compose(RxSchedulers.<RedWhiteConfigBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 获取分享配置后按渠道执行分享、登录等操作
     */
    public static void startShare(final Activity activity, final String actionType, final String channel, final ShareInfoBean shareInfoBean,
                                  final String miniProgramId, final String miniProgramPath, final int miniProgramType) {
        // Fetches the share channels' app ids, signed over app_id, time, channel_id and
        // package_name. The requested action then runs in onNext according to channel and
        // actionType.
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("time", timestamp);
        params.put("channel_id", ChannelManage.channelId);
        params.put("package_name", DeviceUtil.getPackageName());
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        // The progress dialog is shown on the activity the caller passed, not on AwSDK.mActivity.
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().getWXAppId(params)
                .compose(RxSchedulers.<ShareConfigBean>subscribeOnIo())
                .compose(RxSchedulers.<ShareConfigBean>observeOnMain())
                .subscribe(new BaseHttpListener<ShareConfigBean>() {
                    @Override
                    public void onNext(ShareConfigBean shareConfigBean) {
                        super.onNext(shareConfigBean);
                        ShareConfigBean.DataBean dataBean = shareConfigBean.data;
                        if (dataBean != null) {
                            // The switch needs channel to be non-null, since a switch on a null
                            // String throws. Unknown channels do nothing.
                            switch (channel) {
                                case "taptap":
                                    // The taptap branch needs both the info block and its
                                    // clientId. The client id and token, tag ids and group ids are
                                    // copied into statics before initSdk, and the share itself is
                                    // posted 1000 ms later on the main looper.
                                    if (!Kits.Empty.check(dataBean.taptap_share_info)
                                            && !Kits.Empty.check(dataBean.taptap_share_info.clientId)) {
                                        Constants.TAP_CLIENT_ID = dataBean.taptap_share_info.clientId;
                                        ShareConfigBean.DataBean.TapBean tapBean = dataBean.taptap_share_info;
                                        TapTapSharePresent.clientToken = tapBean.clientToken;
                                        TapTapSharePresent.tagIds = tapBean.tagIds;
                                        TapTapSharePresent.groupIds = tapBean.groupIds;
                                        TapTapSharePresent.initSdk();
                                        MainLooper.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                TapTapSharePresent.tapShare(shareInfoBean);
                                            }
                                        }, 1000);
                                        break;
                                    }
                                    // Without the taptap parameters, the installed app is started
                                    // by package and activity name instead, whatever actionType
                                    // is, and no listener is told.
                                    LogTool.e("taptap参数为空");
                                    Kits.App.startApplication(AwSDK.mActivity, "com.taptap", "com.play.taptap.ui.SplashAct", "TapTap");
                                    return;
                                case "weixin": {
                                    // With no weixin app id, a "share_text" action just opens the
                                    // app and returns without any listener callback. Other actions
                                    // report onResult(0).
                                    if (Kits.Empty.check(dataBean.weixin_appid)) {
                                        if (actionType.equals("share_text")) {
                                            Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI",
                                                    ResourceUtil.getString("aw_wechat"));
                                            return;
                                        }
                                        if (AwSDK.shareAPIListener != null) {
                                            AwSDK.shareAPIListener.onResult(0);
                                        }
                                        LogTool.e("微信AppId为空");
                                        break;
                                    }
                                    // The app id is stored globally before register. onResult(1)
                                    // fires here, before the action runs, so it means "config
                                    // found", not "share done".
                                    Constants.WX_APP_ID = dataBean.weixin_appid;
                                    LogTool.e("AppId：" + Constants.WX_APP_ID);
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(1);
                                    }
                                    WeChatHelper.register(activity);
                                    // After register, actionType picks the call. Only
                                    // "share_text", "share_url" and "share_picture" read
                                    // shareInfoBean, so those need a non-null bean. Unknown types
                                    // do nothing.
                                    switch (actionType) {
                                        case "share_text":
                                            WeChatHelper.shareText(shareInfoBean.toShareScope);
                                            break;
                                        case "share_url":
                                            WeChatHelper.shareWebpage(shareInfoBean);
                                            break;
                                        case "start_mini_program":
                                            WeChatHelper.launchMiniProgram(miniProgramId, miniProgramPath, miniProgramType);
                                            break;
                                        case "login":
                                            WeChatHelper.startLogin();
                                            break;
                                        case "authorize":
                                            WeChatHelper.startShareAuth();
                                            break;
                                        case "share_picture":
                                            WeChatHelper.shareImage(shareInfoBean);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                case "qq": {
                                    // The qq branch follows the weixin pattern for a missing app
                                    // id, then stores it, initialises TencentSharePresent and
                                    // reports onResult(1).
                                    if (Kits.Empty.check(dataBean.qq_appid)) {
                                        if (actionType.equals("share_text")) {
                                            Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mobileqq",
                                                    "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                                            return;
                                        }
                                        if (AwSDK.shareAPIListener != null) {
                                            AwSDK.shareAPIListener.onResult(0);
                                        }
                                        LogTool.e("QQAppId为空");
                                        break;
                                    }
                                    Constants.QQ_APP_ID = dataBean.qq_appid;
                                    TencentSharePresent.init();
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(1);
                                    }
                                    // The share runs 1000 ms later on the main looper.
                                    // "share_text" and "share_url" go to the same call; other
                                    // action types, "login" and "authorize" included, do nothing
                                    // on this channel.
                                    MainLooper.getInstance().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switch (actionType) {
                                                case "share_text":
                                                case "share_url":
                                                    TencentSharePresent.shareTextAndUrl(shareInfoBean);
                                                    break;
                                                case "share_picture":
                                                    TencentSharePresent.sharePicture(shareInfoBean);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }, 1000);
                                    break;
                                }
                                case "weibo":
                                    // The weibo branch needs weibo_share_info.app_key. It is
                                    // stored as SINA_APP_ID and actionType is passed through to
                                    // sinaShareAuth, which decides the action.
                                    if (!Kits.Empty.check(dataBean.weibo_share_info)
                                            && !Kits.Empty.check(dataBean.weibo_share_info.app_key)) {
                                        Constants.SINA_APP_ID = dataBean.weibo_share_info.app_key;
                                        if (AwSDK.shareAPIListener != null) {
                                            AwSDK.shareAPIListener.onResult(1);
                                        }
                                        SinaSharePresent.initSdk();
                                        SinaSharePresent.sinaShareAuth(actionType, shareInfoBean);
                                        break;
                                    }
                                    if (actionType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.sina.weibo",
                                                "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    LogTool.e("微博AppId为空");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // When the response has no data, each channel uses the same fallback
                            // as its empty-id case. taptap starts its app whatever actionType is,
                            // and the others start their app only for "share_text".
                            switch (channel) {
                                case "taptap":
                                    LogTool.e("taptap参数为空");
                                    Kits.App.startApplication(AwSDK.mActivity, "com.taptap", "com.play.taptap.ui.SplashAct", "TapTap");
                                    break;
                                case "weixin":
                                    if (actionType.equals("share_text")) {
                                        Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI",
                                                ResourceUtil.getString("aw_wechat"));
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                case "qq":
                                    if (actionType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                case "weibo":
                                    if (actionType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.sina.weibo",
                                                "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        // A failed config request always reports onResult(0) to the share listener
                        // after the shared failure handling.
                        super.handleFail(apiError, false);
                        if (AwSDK.shareAPIListener != null) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    /**
     * 扫码登录确认
     */
    public static void confirmScanLogin(String sessionId, BaseHttpListener<BaseHttpResult> httpListener) {
        // Starts from HttpUtil.getBaseParamsMap, adds session, token and login_type "LOGIN_SCAN",
        // and signs them all. The result goes to the caller.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> baseParams = HttpUtil.getBaseParamsMap();
        baseParams.put("session_id", sessionId);
        baseParams.put("token", MMKVUtils.getToken());
        baseParams.put("login_type", "LOGIN_SCAN");
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(baseParams)) + Constants.APP_KEY;
        baseParams.put("sign", MD5Util.md5Encode(paramStr));
        ApiClients.userApi().scanLogin(baseParams)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 发送手机注册验证码
     */
    public static void sendRegisterCode(Activity activity, String phone, String tpl, BaseHttpListener<BaseHttpResult> httpListener) {
        // Signed over phone, app_id, millisecond time and tpl. tpl is passed through unchanged
        // from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("app_id", Constants.APP_ID);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("tpl", tpl);
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().sendVerifyCodePhoneRegister(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 查询滚动消息
     */
    public static void queryRollMsg(boolean self) {
        // Without a token it returns silently. The timed poll relies on this, so it does nothing
        // while logged out.
        final String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (self) {
            params.put("self", "1");
        }
        ApiClients.userApi().getRollMsg(params)
                .compose(RxSchedulers.<RollMsgBean>subscribeOnIo())
                .compose(RxSchedulers.<RollMsgBean>observeOnMain())
                .subscribe(new BaseHttpListener<RollMsgBean>() {
                    @Override
                    public void onNext(RollMsgBean rollMsgBean) {
                        // rollMsgBean itself is used without a null check. Only a null data block
                        // is treated as "no messages" and clears both the list and the view.
                        if (rollMsgBean.data == null) {
                            clearRollMsg();
                            return;
                        }
                        // The new list replaces the old one. isSelfMsgShown is reset only for a
                        // self query, while selfMsgIndex is reset on every successful query; then
                        // the manager refreshes with false.
                        RollMsgView.msgList = rollMsgBean.data.list;
                        if (self) {
                            RollMsgView.isSelfMsgShown = false;
                        }
                        ///清空自身消息index
                        RollMsgView.selfMsgIndex = 0;
                        RollMsgManager.getInstance().refresh(false);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        // A failed poll clears the messages, so the view never keeps showing a
                        // list the server could not confirm.
                        clearRollMsg();
                    }

                    /**
                     * 清空滚动消息数据和view
                     */
                    private void clearRollMsg() {
                        RollMsgView.msgList = null;
                        RollMsgManager.getInstance().clear();
                    }
                });
    }


    /**
     * 根据游戏订单号查询游戏订单
     */
    public static void queryGameIndent2(String outTradeNo, BaseHttpListener<IndentStatusBean> httpListener) {
        // Looks up by the game's out_trade_no. querySdkIndent2 below looks up by the SDK's
        // order_no. Both are signed the same way.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("out_trade_no", outTradeNo);
        param.put("time", String.valueOf(System.currentTimeMillis()));
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        param.put("sign", MD5Util.md5Encode(kv));

        ApiClients.orderApi().queryGameIndent(param)
                .compose(RxSchedulers.<IndentStatusBean>subscribeOnIo())
                .compose(RxSchedulers.<IndentStatusBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 根据SDK订单号查询平台订单
     */
    public static void querySdkIndent2(final String orderNo, BaseHttpListener<IndentStatusBean> httpListener) {
        // Same signing as queryOrderStatusByOrderNo, but sent to the querySdkIndent endpoint.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("order_no", orderNo);
        param.put("time", String.valueOf(System.currentTimeMillis()));
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        param.put("sign", MD5Util.md5Encode(kv));

        ApiClients.orderApi().querySdkIndent(param)
                .compose(RxSchedulers.<IndentStatusBean>subscribeOnIo())
                .compose(RxSchedulers.<IndentStatusBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 获取手机验证码
     */
    public static void sendBindPhoneCode(Activity activity, boolean isWXLogin, String phone, BaseHttpListener<BaseHttpResult> httpListener) {
        // The two cases send different fields. The login-type case sends app_id and a time in
        // seconds; the other sends the stored token.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (isWXLogin) {
            params.put("app_id", Constants.APP_ID);
            params.put("time", (System.currentTimeMillis() / 1000L) + "");
        } else {
            params.put("token", MMKVUtils.getToken());
        }
        // This string is built from the map as it is, without Kits.sortMapByKey, unlike most
        // signed requests here.
        String kv = HttpUtil.getParamStr(params) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        ProgressDialogUtil.getInstance().show(activity);
        // The same signed map goes to one of two endpoints, chosen by isWXLogin.
        if (isWXLogin) {
            ApiClients.userApi().sendWXLoginVerifyCodeBindPhone(params)
                    .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                    .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                    .subscribe(httpListener);
        } else {
            ApiClients.userApi().sendVerifyCodeBindPhone(params)
                    .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                    .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                    .subscribe(httpListener);
        }

    }

    /**
     * 绑定手机号
     */
    public static void bindPhone2(Activity activity, String phone, String verifyCode, String token, BaseHttpListener<BaseHttpResult> httpListener) {
        // The token comes from the caller rather than MMKVUtils. No sign is added.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", verifyCode);
        params.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().bindPhone(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 手机找回账号
     */
    public static void findAccountWithPhone2(final Activity activity, String phone, String verifyCode, BaseHttpListener<FindAccountWithPhoneBean> httpListener) {
        // Signed over app_id, millisecond time, captcha and phone. The progress dialog is shown
        // only after signing.
        Map<String, String> param = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        param.put("app_id", Constants.APP_ID);
        param.put("time", timestamp);
        param.put("captcha", verifyCode);
        param.put("phone", phone);
        String originString = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        param.put("sign", MD5Util.md5Encode(originString));

        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().findAccountWithPhone(param)
                .compose(RxSchedulers.<FindAccountWithPhoneBean>subscribeOnIo())
                .compose(RxSchedulers.<FindAccountWithPhoneBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 实名认证
     */
    public static void certifyRealName(final Activity activity, String realName, String idCard, BaseHttpListener<AuthNameBean> httpListener) {
        // When there is no login it returns before any progress dialog or request, and the
        // caller's listener is never called.
        if (LoginPresent.isNoLogin()) return;
        Map<String, String> params = new HashMap<>();
        params.put("realname", realName);
        params.put("idcard", idCard);
        params.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().certification(params)
                .compose(RxSchedulers.<AuthNameBean>subscribeOnIo())
                .compose(RxSchedulers.<AuthNameBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 修改密码
     */
    public static void alterPassword(final Activity activity, String oldPwd, String newPwd, String rePwd, BaseHttpListener<LoginResultBean> httpListener) {
        // All three passwords are MD5-hashed before sending. This method does not check that
        // newPwd equals rePwd; the server receives both hashes.
        Map<String, String> params = new HashMap<>();
        params.put("old_pwd", MD5Util.md5Encode(oldPwd));
        params.put("new_pwd", MD5Util.md5Encode(newPwd));
        params.put("re_pwd", MD5Util.md5Encode(rePwd));
        params.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().alterPW(params)
                .compose(RxSchedulers.<LoginResultBean>subscribeOnIo())
                .compose(RxSchedulers.<LoginResultBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 获取支付配置列表
     */
    public static void payConfig(final PayData pd) {
        // Signed config request that decides which pay UI to open for pd. Unlike most calls, the
        // response is handled entirely in the onNext below.
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("token", MMKVUtils.getToken());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("time", timestamp);
        boolean simulator = EmulatorDetectUtil.a(AwSDK.mActivity);
        params.put("is_simulator", simulator + "");
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, simulator ? "是模拟器" : "不是模拟器");
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        ApiClients.userApi().getPayConfig(params)
                .compose(RxSchedulers.<PayConfigBean>subscribeOnIo())
                .compose(RxSchedulers.<PayConfigBean>observeOnMain())
                .subscribe(new BaseHttpListener<PayConfigBean>() {
                    @Override
                    public void onNext(PayConfigBean payConfigBean) {
                        super.onNext(payConfigBean);
                        // If data is null, the platform-coin and coupon statics below keep their
                        // earlier values.
                        PayConfigBean.DataBean dataBean = payConfigBean.data;
                        /**是否有平台币支付 和 是否显示代金券 */
                        if (dataBean != null) {
                            if (dataBean.platform != null) {
                                /** 平台币 */
                                PayConfigBean.DataBean.PlatformBean platformBean = dataBean.platform;
                                // Effective platform-coin switch: 0 stays off. 1 with
                                // is_pay_platform_coin2 = 1 is forced on. 1 otherwise depends on
                                // balance. Example: balance 0 gives 0 and balance 50 gives 1. Any
                                // other server value is copied as it is.
                                PcPayRechargeDialog.charge_item = platformBean.charge_item;
                                PcPayRechargeDialog.notify_url = platformBean.notify_url;
                                PcPayRechargeDialog.is_platform_coin = platformBean.is_platform_coin;
                                if (platformBean.is_platform_coin == 0) {
                                    /** 关闭平台币 */
                                    PcPayRechargeDialog.is_platform_coin = 0;
                                } else if (platformBean.is_platform_coin == 1) {
                                    /** 打开平台币 */
                                    /** 字段1:强制打开 不需要获取余额 */
                                    if (platformBean.is_pay_platform_coin2 == 1) {
                                        PcPayRechargeDialog.is_platform_coin = 1;
                                    } else {
                                        /** 根据余额是否打开 */
                                        PcPayRechargeDialog.is_platform_coin = platformBean.balance > 0 ? 1 : 0;
                                    }
                                }
                            }
                            /** 优惠券 */
                            PayConfigBean.DataBean.Coupon coupon = dataBean.coupon;
                            if (coupon != null) {
                                // isShowCoupon changes only when the coupon block is present;
                                // otherwise the previous value stays.
                                PcPayRechargeDialog.isShowCoupon = coupon.is_coupon == 1;
                            }
                        }
                        /** 支付方式中是否有H5 */
                        boolean isOpenH5 = false;
                        // Both statics are replaced only when data exists. Otherwise the loop
                        // below walks whatever PAY_TYPE_LIST already holds.
                        if (dataBean != null) {
                            Constants.H5_PAY_URL = dataBean.h5_pay;
                            Constants.PAY_TYPE_LIST = payConfigBean.data.pay_type;
                        }
                        // H5 counts as open if any listed type contains "H5".
                        for (String type : Constants.PAY_TYPE_LIST) {
                            if (type.contains("H5")) {
                                isOpenH5 = true;
                                break;
                            }
                        }
                        // A parse failure is swallowed, leaving pd's double amount as it was
                        // before.
                        try {
                            pd.setAmountDouble(Double.parseDouble(pd.amount));
                        } catch (Exception e) {
                        }
                        if (pd.isH5()) {
                            String cfgPayType = pd.getPayType();
                            if (!Kits.Empty.check(cfgPayType)) {
                                // The requested type is swapped for the first server type in the
                                // same family. Example: requested "PAY_WEIXIN" with list
                                // ["PAY_QR_WEIXIN", "PAY_ALIPAY"] becomes "PAY_QR_WEIXIN". Without
                                // a match it stays unchanged.
                                if (cfgPayType.contains("WEIXIN")) {
                                    for (String item : Constants.PAY_TYPE_LIST) {
                                        if (item.contains("WEIXIN")) {
                                            cfgPayType = item;
                                            break;
                                        }
                                    }
                                } else if (cfgPayType.contains("ALIPAY")) {
                                    for (String item : Constants.PAY_TYPE_LIST) {
                                        if (item.contains("ALIPAY")) {
                                            cfgPayType = item;
                                            break;
                                        }
                                    }
                                }
                                pd.setPayType(cfgPayType);
                            }
                            // H5 takes priority. When H5 is open and the URL is set, pd is saved
                            // as an H5 indent and the H5 dialog opens; the mapped type is not used
                            // for the charge.
                            if (isOpenH5 && !Kits.Empty.check(Constants.H5_PAY_URL)) {
                                LogTool.d("paydata :" + FastJsonUtils.toJson(pd));
                                MMKVUtils.saveH5PayIndent(pd);
                                LogTool.d("weburl :" + Constants.H5_PAY_URL);
                                new H5PayDialog().show(pd, Constants.H5_PAY_URL);
                                return;
                            } else if (cfgPayType.contains("QR")){
                                SdkRequests.pay(cfgPayType, pd);
                                return;
                            } else {
                                // Non-QR types need their app installed: any "WEIXIN" type checks
                                // one app and every other type checks the other. If the app is
                                // missing, the code falls through to the picker below.
                                boolean isInstall = cfgPayType.contains("WEIXIN") ? Kits.Package.isWXInstalled(false) : Kits.Package.isAliPayInstalled(false);
                                if (isInstall) {
                                    SdkRequests.pay(cfgPayType, pd);
                                    return;
                                }
                            }
                        }
                        // Reached for non-H5 data or when no direct route applied. The picker is
                        // told whether H5 is open.
                        new PayDialog().show(pd, isOpenH5);
                    }
                });
    }


    /**
     * 设置别名
     */
    public static void setAlias2(final Activity activity, String alias, BaseHttpListener<BaseHttpResult> httpListener) {
        // Unsigned request sending the alias with the stored token. The result goes to the caller.
        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().setAlias(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 注销登陆
     */
    public static void logout2(int type) {
        // The server logout is sent only when a token exists. Its result is ignored apart from
        // default failure handling.
        final String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            ApiClients.userApi().logout(params)
                    .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                    .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                    .subscribe(new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult baseHttpResult) {
                            super.onNext(baseHttpResult);
                        }

                        @Override
                        public void onFail(ApiError apiError) {
                            super.handleFail(apiError, false);
                        }
                    });
        }
        // The local logout runs at once, without waiting for the server reply, so the token may be
        // cleared while that request is still in flight.
        LoginPresent.handleLogout(type);
    }

    /**
     * 解约
     */
    public static void terminateContract(String itemName) {
        // itemName is sent as item_id with the token, signed over the base params. Success is
        // reported only when the reply carries an order_no; a reply without one ends silently.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> baseParams = HttpUtil.getBaseParamsMap();
        baseParams.put("item_id", itemName);
        baseParams.put("token", MMKVUtils.getToken());
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(baseParams)) + Constants.APP_KEY;
        baseParams.put("sign", MD5Util.md5Encode(paramStr));
        ApiClients.orderApi().terminationContract(baseParams)
                .compose(RxSchedulers.<ApplyContractBean>subscribeOnIo())
                .compose(RxSchedulers.<ApplyContractBean>observeOnMain())
                .subscribe(new BaseHttpListener<ApplyContractBean>() {
                    @Override
                    public void onNext(ApplyContractBean dataBean) {
                        super.onNext(dataBean);
                        if (dataBean.data == null || dataBean.data.order_no == null) {
                            return;
                        }
                        AwSDKNotifier.terminationListener();
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.handleFail(apiError, false);
                        AwSDKNotifier.terminationFailListener();
                    }
                });
    }

    /**
     * 获取OAID证书
     */
    public static void queryOaidCert(BaseHttpListener<OaidCertBean> httpListener) {
        // Only the base parameters are signed and sent. The progress dialog is shown on
        // AwSDK.mActivity.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> baseParams = HttpUtil.getBaseParamsMap();
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(baseParams)) + Constants.APP_KEY;
        baseParams.put("sign", MD5Util.md5Encode(paramStr));
        ApiClients.userApi().getOaidCert(baseParams)
                .compose(RxSchedulers.<OaidCertBean>subscribeOnIo())
                .compose(RxSchedulers.<OaidCertBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 发送重置密码验证码
     */
    public static void sendFindPwdCode(Activity activity, boolean isLogin, String phone, String tpl, BaseHttpListener<BaseHttpResult> httpListener) {
        // When not logged in, an invalid phone makes it return before the progress dialog, and the
        // listener is never called. When logged in, phone is not sent.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("tpl", tpl);
        if (!isLogin) {
            if (!Kits.checkPhone(phone)) return;
            params.put("phone", phone);
        }
        // Millisecond time, and the string is built from the unsorted map, as in
        // sendBindPhoneCode.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String paramStr = HttpUtil.getParamStr(params) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(paramStr));
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().sendVerifyCodeFindPwd(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 扫码登录
     */
    public static void startScanLogin(String scanAppId, String sessionId) {
        // scanAppId goes as app_id and this SDK's APP_ID as scan_app_id, unsigned. Success opens
        // ScanSuccessDialog with the same session id.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", scanAppId);
        params.put("code", sessionId);
        params.put("scan_app_id", Constants.APP_ID);
        ApiClients.userApi().startScan(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult baseHttpResult) {
                        super.onNext(baseHttpResult);
                        ScanSuccessDialog.show(sessionId);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.handleFail(apiError, true);
                    }
                });
    }

    /**
     * 重置密码
     */
    public static void forgetPassword(final Activity activity, boolean isLogin, String phone, String newPwd, String verifyCode, BaseHttpListener<LoginResultBean> httpListener) {
        // The new password is MD5-hashed. Phone is included and checked only when not logged in,
        // and an invalid phone returns before any UI or listener call.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("new_pwd", MD5Util.md5Encode(newPwd));
        if (!isLogin) {
            if (!Kits.checkPhone(phone)) return;
            params.put("phone", phone);
        }
        params.put("captcha", verifyCode);
        params.put("app_id", Constants.APP_ID);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String paramStr = HttpUtil.getParamStr(params) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(paramStr));

        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().forgetPwd(params)
                .compose(RxSchedulers.<LoginResultBean>subscribeOnIo())
                .compose(RxSchedulers.<LoginResultBean>observeOnMain())
                .subscribe(httpListener);
    }


    /**
     * 进行微信支付，支付宝支付
     */
    public static void pay(final String cfgPayType, final PayData payData) {
        // Creates an order for cfgPayType and starts the matching pay flow. The progress dialog is
        // shown on AwSDK.mActivity before the request.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        // Each known pay type maps to its channel number from Constants. Any other type, "PAY_H5"
        // style strings included, sends no channel field at all.
        switch (cfgPayType) {
            case "PAY_ALIPAY": {
                params.put("channel", Constants.ALI_PAY_CHANNEL_NO + "");
                break;
            }
            case "PAY_WEIXIN": {
                params.put("channel", Constants.WX_PAY_CHANNEL_NO + "");
                break;
            }
            case "PAY_QR_ALIPAY": {
                params.put("channel", Constants.ALI_QR_PAY_CHANNEL_NO + "");
                break;
            }
            case "PAY_QR_WEIXIN": {
                params.put("channel", Constants.WX_QR_PAY_CHANNEL_NO + "");
                break;
            }
            case "PAY_PC": {
                params.put("channel", Constants.PC_PAY_CHANNEL_NO + "");
                break;
            }
            default: {
                break;
            }
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("amount", payData.amount);
        params.put("original_amount", payData.original_amount);
        params.put("amount_unit", payData.amount_unit);
        params.put("ext", payData.ext);
        params.put("item_id", payData.goodsId);
        params.put("item_name", payData.goodsName);
        params.put("notify_url", payData.notify_url);
        params.put("out_trade_no", payData.orderNum);
        params.put("site_uid", payData.site_uid);
        params.put("channel_id", ChannelManage.channelId);
        params.put("package_name", DeviceUtil.getPackageName());
        params.put("app_ver", Kits.Package.getVersionName());
        params.put("sdk_ver", Constants.SDKVersionName.VERSION_NAME);
        // A coupon is sent only when it has a non-empty cdkey, serialized as JSON. That JSON is
        // part of the signed string below.
        if (!Kits.Empty.check(payData.getCoupon()) && !Kits.Empty.check(payData.getCoupon().cdkey)) {
            params.put("coupon", FastJsonUtils.toJson(payData.getCoupon()));
        }
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(paramStr));
        ApiClients.orderApi().getPayResult(params)
                .compose(RxSchedulers.<PayResultBean>subscribeOnIo())
                .compose(RxSchedulers.<PayResultBean>observeOnMain())
                .subscribe(new BaseHttpListener<PayResultBean>() {
                    @Override
                    public void onNext(PayResultBean payResultBean) {
                        super.onNext(payResultBean);
                        PayResultBean.DataBean dataBean = payResultBean.data;
                        // Empty data always shows a toast. For a coin payment it resets
                        // paySuccessAmount and stops; otherwise the game is told of the failure
                        // unless the type is "PAY_PC".
                        if (dataBean == null) {
                            String msg = ResourceUtil.getString("aw_pay_interface_data_empty");
                            ToastUtil.toast(msg);
                            if (payData.isCoin()) {
                                PayDialog.paySuccessAmount = 0.0D;
                                return;
                            }
                            if (!cfgPayType.equals("PAY_PC"))
                                AwSDKNotifier.payFailListener(payData.orderNum, "", cfgPayType, msg);
                            return;
                        }
                        // saveAndQuery runs before the payment starts, so the order is stored and
                        // its status check scheduled before control passes to the pay flow.
                        switch (cfgPayType) {
                            case "PAY_ALIPAY": {
                                saveAndQuery(dataBean, "alipay", payData);
                                AlipayH5Pay.startPay(dataBean, payData);
                                break;
                            }
                            case "PAY_WEIXIN": {
                                saveAndQuery(dataBean, "wechat", payData);
                                RechargeCallbackRegistry.startPay(dataBean, payData);
                                break;
                            }
                            case "PAY_QR_ALIPAY":
                            case "PAY_QR_WEIXIN": {
                                // QR payments store only the SDK order number and show the QR
                                // image. They skip saveAndQuery, so no 3-second status dialog is
                                // scheduled.
                                payData.setSdkOrderNum(dataBean.ORDER_NO);
                                QRDialog.showQr(dataBean.QRCODE_IMG_URL, cfgPayType, payData);
                                break;
                            }
                            case "PAY_PC": {
                                // Platform-coin payment is already done when the reply arrives.
                                // saveAndQuery stores the order when pd is not a coin payment;
                                // payType is then reset to the exact "PAY_PC".
                                ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                                saveAndQuery(dataBean, cfgPayType, payData);
                                payData.setPayType(cfgPayType);
                                DialogManage.closePayDialog(payData.isCoin());
                                // For a non-coin payment the SDK order number has just been set by
                                // saveAndQuery. A status other than 0 triggers the channel report,
                                // with isReport taken from is_report == 1 and the fee from
                                // report_amount as text.
                                SdkRequests.queryOrderStatusByOrderNo(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
                                    @Override
                                    public void onNext(IndentStatusBean indentStatusBean) {
                                        LogTool.d("平台币的查单");
                                        IndentStatusBean.DataBean dataBean = indentStatusBean.data;
                                        if (dataBean != null && dataBean.status != 0) {
                                            boolean isReport = dataBean.is_report == 1;
                                            String fee = String.valueOf(dataBean.report_amount);
                                            ChannelManage.payChannelReport(payData, isReport, fee);
                                        }
                                    }

                                    @Override
                                    public void onFail(ApiError apiError) {

                                    }
                                });
                                // Finish and success are reported right away, without waiting for
                                // the status query above.
                                AwSDKNotifier.payFinishListener();
                                AwSDKNotifier.paySuccessListener(payData.orderNum, dataBean.ORDER_NO, "PAY_PC");
                                break;
                            }
                        }
                    }

                    // A coin payment returns at once and stores nothing. Otherwise payType and the
                    // SDK order number are written to pd and persisted before the delayed check is
                    // scheduled.
                    public void saveAndQuery(PayResultBean.DataBean dataBean, String payType, PayData pd) {
                        if (pd.isCoin()) return;
                        pd.setPayType(payType);
                        pd.setSdkOrderNum(dataBean.ORDER_NO);
                        MMKVUtils.savePayIndent(pd);
                        // Every type except "PAY_PC" gets a status dialog 3000 ms later. The two
                        // third-party flows pass "alipay" and "wechat", so they always qualify.
                        if (!payType.equals("PAY_PC")) {
                            MainLooper.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new QueryPayIndentDialog().show(pd, false, false);
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        // A coin payment resets paySuccessAmount, shows a toast and stops.
                        // Non-coin "PAY_PC" skips the fail callback but still reaches the type
                        // checks below. Every other type notifies the failure first.
                        super.onFail(apiError);
                        if (cfgPayType.equals("PAY_PC") || payData.isCoin()) {
                            if (payData.isCoin()) {
                                PayDialog.paySuccessAmount = 0.0D;
                                ToastUtil.toast(apiError.getMessage());
                                return;
                            }
                        } else {
                            AwSDKNotifier.payFailListener(payData.orderNum, "", cfgPayType, apiError.getMessage());
                        }
                        // Type 407 closes the pay dialog and opens AuthNameDialog with the pay
                        // type and data. Type 409 loads the recharge gears with isShow true, which
                        // opens the recharge dialog.
                        if (apiError.getType() == 407) {
                            DialogManage.closePayDialog(payData.isCoin());
                            AuthNameDialog.show(true, new PayHandData(cfgPayType, payData));
                        } else if (apiError.getType() == 409) {
                            queryPcRechargeGears(true);
                        }
                    }
                });
    }

    /**
     * 社区Vip信息
     */
    public static void queryCommunityVipInfo() {
        // Unsigned request. Only a non-null data block is sent to the notifier, as JSON text.
        Map<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        map.put("app_version", Kits.Package.getVersionName());
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("channel_id", ChannelManage.channelId);
        map.put("os", "android");
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClients.userApi().getCommunityVipInfo(map)
                .compose(RxSchedulers.<CommunityVipInfo>subscribeOnIo())
                .compose(RxSchedulers.<CommunityVipInfo>observeOnMain())
                .subscribe(new BaseHttpListener<CommunityVipInfo>() {
                    @Override
                    public void onNext(CommunityVipInfo communityVipInfo) {
                        super.onNext(communityVipInfo);
                        if (communityVipInfo != null && communityVipInfo.data != null) {
                            AwSDKNotifier.notifyCommunityVipInfo(FastJsonUtils.toJson(communityVipInfo.data));
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.handleFail(apiError, false);
                    }
                });
    }

    /**
     * 获取sdk配置信息
     */
    public static void fetchSdkConfig(BaseHttpListener<SdkConfigBean> httpListener) {
        // If the host activity is destroyed it returns before any request, and the listener is
        // never called.
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("time", timestamp);
        boolean simulator = EmulatorDetectUtil.a(activity);
        params.put("is_simulator", simulator + "");
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, simulator ? "是模拟器" : "不是模拟器");
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        LogTool.e("拉取最新配置");
        ApiClients.configApi().getSdkConfig(params)
                .compose(RxSchedulers.<SdkConfigBean>subscribeOnIo())
                .compose(RxSchedulers.<SdkConfigBean>observeOnMain())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean sdkConfigBean) {
                        super.onNext(sdkConfigBean);
                        // A reply with null data reaches neither onNext nor onError of the
                        // caller's listener, so the caller gets no callback at all.
                        if (sdkConfigBean.data == null) {
                            return;
                        }
                        if (httpListener != null){
                            httpListener.onNext(sdkConfigBean);
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.handleFail(apiError, false);
                        // The failure is stored as an "app_get_setting_fail" event through
                        // MMKVUtils.saveEventData, with the message or "" when there is none. The
                        // caller then gets onError.
                        String apiErrorMsg = "";
                        if (apiError.getMessage() != null) {
                            apiErrorMsg = apiError.getMessage();
                        }
                        EventData.EventsBean eventsBean = new EventData.EventsBean();
                        eventsBean.event = "app_get_setting_fail";
                        eventsBean.properties.put("error", apiErrorMsg);
                        MMKVUtils.saveEventData(eventsBean);
                        if (httpListener != null) {
                            httpListener.onError(apiError);
                        }
                    }
                });
    }


    /**
     * 查询app新版本
     */
    public static void checkVersion2() {
        // Without a stored user it logs out locally and sends nothing.
        final LoginResultBean.DataBean loginDataBean = MMKVUtils.getUserInfo();
        if (loginDataBean == null) {
            LoginPresent.handleLogout();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("app_ver", Kits.Package.getVersionName());
        params.put("version_code", Kits.Package.getVersionCode() + "");
        params.put("sdk_ver", "360");
        params.put("target_sdk_version", DeviceUtil.getTargetSdkVersion() + "");
        params.put("package_name", DeviceUtil.getPackageName());
        String originString = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        // user_id is added after the sign is computed, so it is sent but is not part of the
        // signature.
        params.put("sign", MD5Util.md5Encode(originString));
        params.put("user_id", loginDataBean.account);
        ApiClients.versionApi().checkVersion(params)
                .compose(RxSchedulers.<CheckVersionBean>subscribeOnIo())
                .compose(RxSchedulers.<CheckVersionBean>observeOnMain())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean checkVersionBean) {
                        super.onNext(checkVersionBean);
                        // Success resets the retry counter, so the next failure is allowed one
                        // retry again.
                        retryCount = 0;
                        // When there is no data, and in the non-popup case below, sdkStartNotice
                        // runs, so startup moves on to the notice step.
                        if (checkVersionBean == null || checkVersionBean.data == null) {
                            NoticeDialog.sdkStartNotice();
                            return;
                        }

                        String sVersionUpdateCallBack = FastJsonUtils.toJson(checkVersionBean.data);
                        if (AwSDK.versionUpdateCallBack != null) {
                            AwSDK.versionUpdateCallBack.onCallBack(sVersionUpdateCallBack);
                        }
                        CheckVersionBean.DataBean dataBean = checkVersionBean.data;
                        /** 有更新地址且更新类型为1或2 */
                        boolean isUpdate = !Kits.Empty.check(dataBean.update_url) && (dataBean.update_type == 1 || dataBean.update_type == 2);
                        if (isUpdate && dataBean.is_popup == 1) {
                            VersionUpdateDialog.show(dataBean);
                        } else {
                            NoticeDialog.sdkStartNotice();
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        // One retry: the first failure raises retryCount from 0 to 1 and calls
                        // checkVersion2 again. A second failure resets it to 0 and reports through
                        // the default handling.
                        if (retryCount < 1) {
                            retryCount++;
                            checkVersion2();
                            return;
                        }
                        retryCount = 0;
                        super.onFail(apiError);
                    }
                });
    }

    /**
     * 查询平台币余额
     */
    public static void queryPcBalance(PayData payData, final PayDialog payDialog) {
        // Sends the payment amount with the token. When data is present, the dialog gets the
        // balance and whether need_coin is above it; for example balance 30 and need_coin 50 gives
        // true.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("amount", payData.amount);
        ApiClients.userApi().getPcBalance(params)
                .compose(RxSchedulers.<BalanceBean>subscribeOnIo())
                .compose(RxSchedulers.<BalanceBean>observeOnMain())
                .subscribe(new BaseHttpListener<BalanceBean>() {
                    @Override
                    public void onNext(BalanceBean balanceBean) {
                        super.onNext(balanceBean);
                        BalanceBean.DataBean dataBean = balanceBean.data;
                        if (dataBean != null) {
                            int platformBalance = dataBean.platform_balance;
                            payDialog.setCoinBalance(platformBalance, dataBean.need_coin > platformBalance);
                        }
                    }

                    // Failures are ignored, so the dialog keeps whatever balance it showed before.
                    @Override
                    public void onFail(ApiError apiError) {

                    }
                });
    }

    /**
     * 查询可用代金券
     */
    public static void queryPcCoupon(String originalAmount, final CashCouponDialog.CashCouponAdapterClickListener clickListener) {
        // Asks for coupons with status "0" for this original amount. A non-empty list passes the
        // whole bean, an empty list passes the "none available" text, and a null bean or list
        // sends no callback.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("status", "0");
        params.put("original_amount", originalAmount);
        ApiClients.userApi().getPcCoupon(params)
                .compose(RxSchedulers.<CouponBean>subscribeOnIo())
                .compose(RxSchedulers.<CouponBean>observeOnMain())
                .subscribe(new BaseHttpListener<CouponBean>() {
                    @Override
                    public void onNext(CouponBean couponBean) {
                        super.onNext(couponBean);
                        if (couponBean != null) {
                            List<CouponBean.DataBean> couponList = couponBean.data;
                            if (couponList != null) {
                                if (couponList.size() > 0) {
                                    clickListener.CashCouponClickItem(null, couponBean, "");
                                } else {
                                    clickListener.CashCouponClickItem(null, null, "暂无可用代金券 >");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {

                    }
                });
    }

    /**
     * 获取pc支付档位等相关信息
     */
    public static void queryPcRechargeGears(final boolean isShow) {

        // Applies the same platform-coin and coupon rules as payConfig, then opens the recharge
        // dialog only when isShow is true and data is present.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        ApiClients.userApi().getPcRechargeGears(params)
                .compose(RxSchedulers.<PcRechargeGearsBean>subscribeOnIo())
                .compose(RxSchedulers.<PcRechargeGearsBean>observeOnMain())
                .subscribe(new BaseHttpListener<PcRechargeGearsBean>() {
                    @Override
                    public void onNext(PcRechargeGearsBean pcRechargeGearsBean) {
                        super.onNext(pcRechargeGearsBean);
                        // If data is null nothing changes, and even with isShow true no dialog
                        // opens.
                        PcRechargeGearsBean.DataBean dataBean = pcRechargeGearsBean.data;
                        LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));
                        /**是否有平台币支付 和 是否显示代金券 */
                        if (dataBean != null) {
                            if (dataBean.platform != null) {
                                /** 平台币 */
                                PcRechargeGearsBean.DataBean.PlatformBean platformBean = dataBean.platform;
                                PcPayRechargeDialog.charge_item = platformBean.charge_item;
                                PcPayRechargeDialog.notify_url = platformBean.notify_url;
                                PcPayRechargeDialog.is_platform_coin = platformBean.is_platform_coin;
                                if (platformBean.is_platform_coin == 0) {
                                    /** 关闭平台币 */
                                    PcPayRechargeDialog.is_platform_coin = 0;
                                } else if (platformBean.is_platform_coin == 1) {
                                    /** 打开平台币 */
                                    /** 字段1:强制打开 不需要获取余额 */
                                    if (platformBean.is_pay_platform_coin2 == 1) {
                                        PcPayRechargeDialog.is_platform_coin = 1;
                                    } else {
                                        /** 根据余额是否打开 */
                                        PcPayRechargeDialog.is_platform_coin = platformBean.balance > 0 ? 1 : 0;
                                    }
                                }
                            }
                            /** 优惠券 */
                            PcRechargeGearsBean.DataBean.Coupon coupon = dataBean.coupon;
                            if (coupon != null) {
                                PcPayRechargeDialog.isShowCoupon = coupon.is_coupon == 1;
                            }
                            if (isShow) {
                                PcPayRechargeDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * 发送设置密码验证码
     */
    public static void sendPasswordCode(Activity activity, String account, String phone, BaseHttpListener<BaseHttpResult> httpListener) {
        // Signed over app_id, millisecond time, account and phone. The result goes to the caller.
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("time", timestamp);
        params.put("account", account);
        params.put("phone", phone);
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().getUserPasswordCode(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 设置密码
     */
    public static void resetPassword(Activity activity, String account, String phone, String captcha, String newPwd, String reNewPwd, BaseHttpListener<BaseHttpResult> httpListener) {
        // Both new passwords are MD5-hashed before signing. The sign covers the hashes, not the
        // plain text.
        Map<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("account", account);
        params.put("time", timestamp);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("new_pwd", MD5Util.md5Encode(newPwd));
        params.put("re_pwd", MD5Util.md5Encode(reNewPwd));
        String kv = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        params.put("sign", MD5Util.md5Encode(kv));
        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().resetUserPassword(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 当前设备找回账号
     */
    public static void findAccountWithDevice2(final Activity activity, BaseHttpListener<FindAccountWithDeviceBean> httpListener) {
        // Device lookup signed over app_id, time, empty imei and imei2 strings, and the current
        // Constants.OAID.
        Map<String, String> param = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        param.put("app_id", Constants.APP_ID);
        param.put("time", timestamp);
        param.put("imei", "");
        param.put("imei2", "");
        param.put("oaid", Constants.OAID);
        String originString = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        param.put("sign", MD5Util.md5Encode(originString));

        ProgressDialogUtil.getInstance().show(activity);
        ApiClients.userApi().findAccountWithDevice(param)
                .compose(RxSchedulers.<FindAccountWithDeviceBean>subscribeOnIo())
                .compose(RxSchedulers.<FindAccountWithDeviceBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 注销账号
     */
    public static void accountLogOff2(String realName, String idCard) {
        // Unsigned request. Success shows a toast and runs local logout with type 5; failure uses
        // handleFail with true.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("realname", realName);
        params.put("idcard", idCard);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClients.userApi().accountLogOff(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult baseHttpResult) {
                        super.onNext(baseHttpResult);
                        ToastUtil.toast("注销成功");
                        LoginPresent.handleLogout(5);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.handleFail(apiError, true);
                    }
                });
    }

    /**
     * 删除账号查询
     */
    public static void queryDeleteAccount(String realName, String idCard, BaseHttpListener<BaseHttpResult> httpListener) {
        // Same fields as accountLogOff2, but only a query; the caller's listener decides what
        // happens next.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("realname", realName);
        params.put("idcard", idCard);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClients.userApi().deleteAccountQuery(params)
                .compose(RxSchedulers.<BaseHttpResult>subscribeOnIo())
                .compose(RxSchedulers.<BaseHttpResult>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 邀请绑定
     */
    public static void inviteBind2() {
        // Sends the stored invite id with the token. The extra-info callback fires only when data
        // is present.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("invite_id", Constants.INVITE_ID);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClients.userApi().inviteBind(params)
                .compose(RxSchedulers.<BindInfoBean>subscribeOnIo())
                .compose(RxSchedulers.<BindInfoBean>observeOnMain())
                .subscribe(new BaseHttpListener<BindInfoBean>() {
                    @Override
                    public void onNext(BindInfoBean bindInfoBean) {
                        super.onNext(bindInfoBean);
                        if (AwSDK.shareExtraInfoCallBack != null) {
                            if (bindInfoBean.data!=null){
                                AwSDK.shareExtraInfoCallBack.onSuccessResult(bindInfoBean.data.extra_info);
                            }
                        }
                        // When the bind succeeded (bind_result "1"), an "app_share_bind" event
                        // with the inviter id is stored for later upload.
                        if (bindInfoBean.data!=null&&bindInfoBean.data.bind_result.equals("1")) {
                            EventData.EventsBean eventsBean = new EventData.EventsBean();
                            eventsBean.event = "app_share_bind";
                            eventsBean.properties.put("inviter_id", Constants.INVITE_ID);
                            MMKVUtils.saveEventData(eventsBean);
                        }
                    }
                });
    }

    /**
     * 邀请分享
     */
    public static void inviteShare2(ShareInfoBean shareInfoBean) {
        // extra_info is sent only when non-empty. The share itself happens only after the server
        // replies.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        if (!Kits.Empty.check(shareInfoBean.extraInfo)) {
            params.put("extra_info", shareInfoBean.extraInfo);
        }
        ApiClients.userApi().inviteShare(params)
                .compose(RxSchedulers.<ShareResultBean>subscribeOnIo())
                .compose(RxSchedulers.<ShareResultBean>observeOnMain())
                .subscribe(new BaseHttpListener<ShareResultBean>() {
                    @Override
                    public void onNext(ShareResultBean shareResultBean) {
                        super.onNext(shareResultBean);
                        // An empty type stops after the server call, with no clipboard copy and no
                        // share.
                        if (Kits.Empty.check(shareInfoBean.type)){
                            return;
                        }
                        // The caller's msg takes priority over the server's content for the
                        // clipboard. If neither is set, nothing is copied.
                        if (!Kits.Empty.check(shareInfoBean.msg)) {
                            Kits.App.copyClipboard(AwSDK.mActivity, shareInfoBean.msg);
                        } else if (!Kits.Empty.check(shareResultBean.data) && !Kits.Empty.check(shareResultBean.data.content)) {
                            Kits.App.copyClipboard(AwSDK.mActivity, shareResultBean.data.content);
                        }
                        // If a channel's app id has not been loaded yet, the share goes through
                        // shareWithInfo, which fetches the config first and uses "share_text". If
                        // it is loaded, the share is called directly.
                        switch (shareInfoBean.type) {
                            case "qq":
                                if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                                    shareWithInfo(AwSDK.mActivity, "share_text", shareInfoBean);
                                } else {
                                    TencentSharePresent.shareTextAndUrl(shareInfoBean);
                                }
                                break;
                            case "weixin":
                                if (Kits.Empty.check(Constants.WX_APP_ID)) {
                                    shareWithInfo(AwSDK.mActivity, "share_text", shareInfoBean);
                                } else {
                                    WeChatHelper.shareText(shareInfoBean.toShareScope);
                                }
                                break;
                            case "weibo":
                                if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                                    shareWithInfo(AwSDK.mActivity, "share_text", shareInfoBean);
                                } else {
                                    SinaSharePresent.sinaShareAuth("share_text", shareInfoBean);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 获取多区服公告等配置信息
     * 带公告内容
     */
    public static void queryNoticeBeforeLogin(BaseHttpListener<NoticeBeforeLoginBean> httpListener) {
        // Unsigned request that can be made before login, using only app and channel identifiers.
        // The result goes to the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("package_name", DeviceUtil.getPackageName());
        params.put("app_ver", Kits.Package.getVersionName());
        params.put("version_code", Kits.Package.getVersionCode() + "");
        params.put("sdk_ver", Constants.SDKVersionName.VERSION_NAME);
        ApiClients.versionApi().noticeBeforeLogin(params)
                .compose(RxSchedulers.<NoticeBeforeLoginBean>subscribeOnIo())
                .compose(RxSchedulers.<NoticeBeforeLoginBean>observeOnMain())
                .subscribe(httpListener);
    }

    /**
     * 申请签约
     */
    public static void applyContract2(final PayData payData) {
        // Signed over the base params plus the order fields and token. Success needs a jump_url;
        // the SDK order number is stored on payData before the web pay screen opens.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> baseParams = HttpUtil.getBaseParamsMap();
        baseParams.put("amount", payData.amount);
        baseParams.put("amount_unit", payData.amount_unit);
        baseParams.put("item_id", payData.goodsId);
        baseParams.put("item_name", payData.goodsName);
        baseParams.put("ext", payData.ext);
        baseParams.put("notify_url", payData.notify_url);
        baseParams.put("site_uid", payData.site_uid);
        baseParams.put("out_trade_no", payData.orderNum);
        baseParams.put("token", MMKVUtils.getToken());
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(baseParams)) + Constants.APP_KEY;
        baseParams.put("sign", MD5Util.md5Encode(paramStr));

        ApiClients.orderApi().applyContract(baseParams)
                .compose(RxSchedulers.<ApplyContractBean>subscribeOnIo())
                .compose(RxSchedulers.<ApplyContractBean>observeOnMain())
                .subscribe(new BaseHttpListener<ApplyContractBean>() {
                    @Override
                    public void onNext(ApplyContractBean dataBean) {
                        super.onNext(dataBean);
                        if (dataBean.data == null || dataBean.data.jump_url == null) {
                            return;
                        }
                        payData.setSdkOrderNum(dataBean.data.order_no);
                        WebPayActivity.startWebPayActivity(AwSDK.mActivity, dataBean.data.jump_url, payData);
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        super.onFail(apiError);
                        // Failure is reported to the game with the fixed pay type "PAY_WEIXIN" and
                        // the error message.
                        AwSDKNotifier.payFailListener(payData.orderNum, "", "PAY_WEIXIN", apiError.getMessage());
                    }
                });

    }

    /**
     * 执行指令
     */
    public static void exeCmd2(String cmd, String body, ExeCmdListener listener) {
        // The command body goes as a JSON request body wrapping body, while cmd and token go in
        // the signed parameter map. Only the map is covered by the sign.
        ExeCmdBodyBean bodyBean = new ExeCmdBodyBean();
        bodyBean.body = body;
        String jsonBodyBean = FastJsonUtils.toJson(bodyBean);
        Map<String, String> baseParams = HttpUtil.getBaseParamsMap();
        baseParams.put("token", MMKVUtils.getToken());
        baseParams.put("cmd", cmd);
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(baseParams)) + Constants.APP_KEY;
        baseParams.put("sign", MD5Util.md5Encode(paramStr));
        // The media type is "application/json" to match the JSON wrapper built above.
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, jsonBodyBean);
        ApiClients.userApi().exeCmd(requestBody, baseParams)
                .compose(RxSchedulers.<SocketToHttpBackBean>subscribeOnIo())
                .compose(RxSchedulers.<SocketToHttpBackBean>observeOnMain())
                .subscribe(new BaseHttpListener<SocketToHttpBackBean>() {
                    @Override
                    public void onNext(SocketToHttpBackBean socketToHttpBackBean) {
                        super.onNext(socketToHttpBackBean);
                        // On success the listener gets the command name and the whole response as
                        // JSON, if a listener was given.
                        if (socketToHttpBackBean!=null){
                            if (listener != null) listener.onSuccess(cmd, FastJsonUtils.toJson(socketToHttpBackBean));
                        }
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        // Constants.IS_EXE_CMD is set to true before the failure handling and
                        // before the listener is told the error type and message.
                        Constants.IS_EXE_CMD = true;
                        super.handleFail(apiError, false);
                        if (listener != null) listener.onFail(cmd, apiError.getType(), apiError.getMessage());
                    }
                });
    }

}
