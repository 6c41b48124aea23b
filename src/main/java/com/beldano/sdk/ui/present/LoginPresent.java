/*
 * Drives the SDK login lifecycle through static flags shared with dialogs and other presenters.
 * startLogin is the entry point: once the splash flags allow it, it logs out any current session,
 * then registers a visitor, refreshes a stored token through checkToken, shows a login dialog or
 * calls WeChatHelper.startLogin. Every successful login path ends in commonLoginHandle, which
 * saves the user and sets isLogged. handleLogout undoes that: it clears per-session state across
 * many dialogs and constants, notifies listeners and reopens the login dialog. The isShowLogin
 * flag decides whether the SDK's own login dialogs are shown at all.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.socket.SocketMessageHandler;

import app.sdk.request.SdkRequests;

import wechat.WeChatHelper;

import http.ApiError;

public class LoginPresent {

    /**
     * When false, showLoginDialog returns early, a missing token leads to WeChatHelper.startLogin,
     * and a refreshed token shows the float ball instead of the already-logged-in hint.
     */
    public static volatile boolean isShowLogin;
    /**
     * Set by commonLoginHandle and cleared by handleLogout; isNoLogin treats the user as logged
     * out when this is false, even if a token is stored.
     */
    public static volatile boolean isLogged;
    /**
     * When set together with isShowLogin and a non-random OAID, a missing token registers a
     * visitor instead of opening the login dialog.
     */
    public static volatile boolean isFastLogin;
    /**
     * Seconds since the epoch of the last successful login, set in commonLoginHandle; 0 before any
     * login.
     */
    public static volatile long USER_LOGIN_TIME = 0;

    private static void checkToken() {
        // The decision runs in a task posted to the main looper, so it uses the token and flags as
        // they are when the task runs.
        MainLooper.getInstance().post(() -> {
            final String token = MMKVUtils.getLocalToken();
            if (!Kits.Empty.check(token)) {
                refreshToken(AwSDK.mActivity, token);
            } else {
                if (isShowLogin) {
                    // Visitor registration passes isReShowLogin true, so a failed registration
                    // falls back to the login dialog.
                    if (isFastLogin && !Constants.OAID_IS_RANDOM_CREATE) {
                        LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", true);
                    } else
                        showLoginDialog(AwSDK.mActivity);
                } else {
                    WeChatHelper.startLogin();
                }
            }

        });

    }

    //公共登录成功流程
    public static void commonLoginHandle(LoginResultBean.DataBean data) {
        ChannelManage.regChannelId=data.reg_channel_id;
        // Milliseconds are divided down to whole seconds, e.g. 12345678 ms gives 12345.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        //保存信息到本地
        MMKVUtils.saveUserInfo(data, 1);
        isLogged = true;
        // Resets the float-ball close flags so a close from an earlier session does not carry
        // over.
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;
        SdkRequests.init();
        SocketMessageHandler.reportEnterServer();
        SdkRequests.queryPcRechargeGears(false);
        QueryPayIndentDialog.queryLocalPayIndent();
        // Invite binding is requested only when an invite id was recorded.
        if (!Kits.Empty.check(Constants.INVITE_ID))
            SdkRequests.inviteBind2();
    }

    public static void handleLogout() {
        // The no-argument logout uses type 2, the same type used when a token refresh fails with
        // an unlisted error.
        handleLogout(2);
    }

    /**
     * 是未登录状态
     */
    public static boolean isNoLogin() {
        // Either an empty stored token or a cleared isLogged flag counts as logged out: it toasts,
        // logs out with type 2, which also reopens the login dialog, and returns true so the
        // caller can stop.
        if (Kits.Empty.check(MMKVUtils.getToken()) || !isLogged) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            handleLogout();
            return true;
        }
        return false;
    }

    private static void refreshToken(final Activity activity, String token) {

        ProgressDialogUtil.getInstance().show(activity);

        SdkRequests.refreshToken2(token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean info) {
                super.onNext(info);

                commonLoginHandle(info.data);
                ChannelManage.loginChannelReport("LOGIN_TOKEN");
                // With the SDK's login UI off, a restored session goes straight to the float ball
                // and the anti-addiction check; otherwise an already-logged-in hint is shown.
                if (!isShowLogin) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();
                } else {
                    new AlreadyLoginHintDialog().show(activity);
                }
            }

            @Override
            public void onFail(ApiError e) {
                // In IS_TD mode a failure is only reported to the refresh-token listener: no saved
                // account is deleted and no logout runs.
                if (Constants.IS_TD) {
                    ProgressDialogUtil.getInstance().close();
                    AwSDKNotifier.notifyRefreshTokenFailListener();
                    return;
                }

                super.onFail(e);

                // Outside IS_TD mode the first saved account is deleted on every failure,
                // including 401, 410 and 411.
                LoginResultBean.DataBean data = MMKVUtils.getFirstUserInfo();
                if (null != data) {
                    if (null != data.account) {
                        MMKVUtils.deleteUserInfo(data.account);
                    }
                }

                // For 401, 410 and 411 no logout is triggered (410 shows the account-disabled
                // dialog); every other error type logs out with type 2.
                if (e.getType() == 401 || e.getType() == 410
                        || e.getType() == 411) {

                    if (e.getType() == 410) {

                        AccountDisableDialog.show(e.getMessage(), e.getData().un_ban_time,
                                e.getData().account);

                    }
                } else {

                    handleLogout();
                }

            }

        });
    }


    /**
     * 显示登录窗口
     */
    public static void showLoginDialog(final Activity activity) {

        // The progress dialog closes before the readiness checks, so it goes away even when no
        // login dialog follows.
        ProgressDialogUtil.getInstance().close();

        if (!SplashDialog.SDK_IS_READY) {
            LogTool.e("SDK_IS_READY false!");
            return;
        }

        if (!isShowLogin) {
            return;
        }

        MainLooper.getInstance().post(() -> {
            // Dialog choice, in order: saved accounts give the fast account dialog; else
            // LOGIN_ONEKEY in LOGIN_TYPE_LIST1 with one-key support gives the one-key loader with
            // 5000; else LOGIN_PHONE gives the phone dialog; else the main login dialog.
            if (!Kits.Empty.check(MMKVUtils.getUserInfoList()))
                new AccountFastLoginDialog().show(activity);
            else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && PhoneOneKeyLoginPresent.isSupportOneKey) {
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
            } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                new PhoneLoginDialog2().show(activity, null, true);
            } else {
                new MainLoginDialog2().show(activity);
            }

        });


    }


    /**
     * 开始登陆流程
     */
    public static void startLogin() {

        //针对SDK未初始化完成，不让登陆
        if (!SplashDialog.SDK_IS_READY || !SplashDialog.GAME_IS_READY_LOGIN || SplashDialog.IS_EXECUTED) {
            // Does nothing until both splash readiness flags are set, or once a run has been
            // recorded in IS_EXECUTED.
            return;
        }

        // IS_EXECUTED takes the value of isShowLogin, so with the SDK's login UI off a later call
        // can start the flow again.
        SplashDialog.IS_EXECUTED = isShowLogin;
        if (isLogged) {
            // An existing session is first logged out with type 1; that logout also posts a login
            // dialog.
            handleLogout(1);
        }

        if (SplashDialog.GAME_IS_READY_FAST_LOGIN) {//快速游戏
            LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", true);
        } else {
            checkToken();
        }

    }

    /**
     * @param type 退出类型，传给 AwSDKNotifier.notifyUserInfo；为 5 时同时删除本地保存的当前账号
     */
    public static void handleLogout(int type) {

        // Before SDK_IS_READY nothing is cleared, not even the account deletion for type 5.
        if (!SplashDialog.SDK_IS_READY) {
            return;
        }

        // Type 5 deletes the current account's saved info before the common logout steps run.
        if (type == 5) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (null != userInfo) {
                if (null != userInfo.account) {
                    MMKVUtils.deleteUserInfo(userInfo.account);
                }
            }
        }

        // Resets the once-per-session flags and cached lists of the update, notice and ranking
        // dialogs and the reported game, server and role, so the next login starts from a clean
        // state.
        VersionUpdateDialog.IS_EXE = false;
        NoticeDialog.IS_EXE = false;
        NoticeDialog.SERVER_ID = "";
        NoticeDialog.ROLE_ID = "";
        RankingDialog.IS_EXE = false;
        NoticeDialog.noticeList = null;
        RankingDialog.rankList = null;
        AuthNameDialog.IS_WAIT_SHOW = false;
        IndulgeHintDialog.IS_WAIT_SHOW = false;
        NoticeDialog.IS_WAIT_SHOW = false;
        NoticeDialog.SDK_IS_READY = false;
        RankingDialog.IS_WAIT_SHOW = false;
        FloatBallHelper.isLastLoadFloatUrl = false;
        Constants.REPORT_GAME_ID = "";
        Constants.server_id = "";
        Constants.role_id = "";
        Constants.game_level = 0;
        isLogged = false;
        // Local logout happens before listeners are notified, so they get the null user after the
        // stored session is gone.
        MMKVUtils.logOut();
        MMKVUtils.setShowAuthNameToast(true);
        AuthNamePresent.exeAntiAddiction();
        AwSDKNotifier.notifyUserInfo(null, type);
        ChannelManage.channelResetUser();

        // UI teardown runs on the main looper; if the activity is destroyed by then, the login
        // dialog is skipped.
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissAllDialog();
            FloatBallHelper.get().loadEmpty();

            FloatBallHelper.get().closeAllFloat();

            final Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            showLoginDialog(activity);

        });


    }

    public static final int DOWNTIME_ALREADY_LOGIN_HINT = 1500;
}
