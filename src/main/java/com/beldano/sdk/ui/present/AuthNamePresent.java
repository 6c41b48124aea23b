/*
 * Runs the anti-addiction timing flow for the logged-in user stored in MMKV. exeAntiAddiction may
 * first check the server's emulator policy, then exeHandle picks a branch by
 * Constants.NAME_AUTH_STRATEGY and the user's verification status. Unverified guests get a
 * real-name dialog or a scheduled query, verified minors get a hint dialog now or after their
 * remaining time, and verified adults skip time limits. The static scheduledFuture holds the
 * pending timer, and exeAntiAddiction cancels it before anything is scheduled again. When
 * exeQueryInfoTask finds the user now verified, handleAlreadyAuthName updates the stored record
 * and re-enters exeAntiAddiction, restarting the flow with the new data.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.ExitDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.sdk.request.SdkRequests;

import http.ApiError;

public class AuthNamePresent {

    /**
     * Threshold in seconds: remaining time at or below this (strictly below in handleGovMinor)
     * shows the dialog at once instead of scheduling it.
     */
    private static final int CRITICAL_TIME = 30;
    /**
     * Volatile so that a write made from a scheduled task or a network callback is seen by the
     * next caller that cancels it.
     */
    public static volatile ScheduledFuture<?> scheduledFuture;

    public static void exeAntiAddiction() {

        // Cancelling first means re-entry from handleAlreadyAuthName never leaves two timers
        // running; cancel(true) may interrupt a task already in progress.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();

        if (userInfo == null) {
            return;
        }

        // On a real device the policy request is skipped and handling runs synchronously on the
        // caller's thread.
        if (!EmulatorDetectUtil.a(AwSDK.mActivity)) {
            exeHandle();
            return;
        }
        //是否是模拟器
        SdkRequests.queryRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {

            @Override
            public void onFail(ApiError t) {
                // A failed policy request falls through to normal handling instead of blocking the
                // user.
                exeHandle();
            }

            @Override
            public void onNext(RedWhiteConfigBean t) {
                if (t != null && t.data != null) {
                    //不允许模拟器使用
                    if (t.data.is_allow_simulator == 0) {
                        //直接弹窗
                        ExitDialog.show();
                    } else {
                        exeHandle();
                    }
                } else {
                    exeHandle();
                }
            }
        });


    }


    private static void exeHandle() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }

        // The stored record keeps is_cert as a string, "1" when verified, while the query response
        // in exeQueryInfoTask uses an int.
        boolean alreadyCert = userInfo.is_cert.equals("1");

        if (alreadyCert) {
            // The toast appears only once, because the flag is cleared right after it is shown.
            if (MMKVUtils.isShowAuthNameToast()) {
                //已经实名认证
                ToastUtil.toast("您当前的实名信息已在国家防沉迷系统中注册完成，可直接进入游戏", 3000);
                MMKVUtils.setShowAuthNameToast(false);
            }
            AwSDKNotifier.notifyAuth(userInfo.is_adult, userInfo.sex, userInfo.age, userInfo.birth_date);
            // 成年用户不做时长管控
            if (userInfo.is_adult == 1) {
                VersionUpdateDialog.startCheckVersion();
                return;
            }
        }

        int onlineTime = userInfo.online_time == 0 ? 0 : userInfo.online_time;

        LogTool.e("当天在线时间online_time:" + onlineTime);

        // NORMAL and GOV also apply limits to verified minors; any other strategy only gates
        // unverified guests and leaves verified users without a timer.
        switch (Constants.NAME_AUTH_STRATEGY) {
            case "NORMAL":
            case "GOV":
                if (userInfo.is_cert.equals("1")) {
                    // 【已实名】未成年
                    if (Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
                        // GOV uses the server-supplied left_play_time and message instead of the
                        // local holiday and workday limits.
                        handleGovMinor(userInfo.is_adult, userInfo.left_play_time, userInfo.msg, true);
                    } else {
                        // 判断法定节假日、休息日是否满足弹窗要求
                        handleNormalMinor(onlineTime);
                    }
                } else {
                    //【游客身份】展示实名认证弹窗
                    handleNotAuthName(onlineTime);
                }
                break;
            case "LOWFREQ":
            case "DEFAULT":
            default:
                if (!userInfo.is_cert.equals("1")) {
                    handleNotAuthName(onlineTime);
                }
                break;
        }
    }


    /**
     * 游客未认证游戏挂机时长管控
     *
     * @param onlineTime 已在线时长（秒）
     */
    public static void handleNotAuthName(int onlineTime) {
        // Seconds until the guest limit. For example, EXP_LIMIT 3600 and onlineTime 3580 give 20,
        // which is at most 30, so the dialog shows now and the first query is pushed EXPIRE_GUIDE
        // seconds out.
        int leftShowControlTime = Constants.EXP_LIMIT - onlineTime;
        boolean isAlert = false;

        if (leftShowControlTime <= CRITICAL_TIME) {
            AuthNameDialog.show();
            leftShowControlTime = Constants.EXPIRE_GUIDE;
            isAlert = true;
        }

        // With a short guide period, one query is scheduled, and only if no dialog was shown. With
        // a longer one, the query repeats every EXPIRE_GUIDE seconds, starting after the remaining
        // time.
        if (Constants.EXPIRE_GUIDE <= CRITICAL_TIME) {
            //展示认证引导时长 <= 30秒，只查询一次
            if (!isAlert) {
                VersionUpdateDialog.startCheckVersion();
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(
                        AuthNamePresent::exeQueryInfoTask, leftShowControlTime, TimeUnit.SECONDS);
            }
        } else {
            //展示认证引导时长 > 30秒，每隔展示引导时长查询一次
            if (!isAlert) {
                VersionUpdateDialog.startCheckVersion();
            }
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor()
                    .scheduleWithFixedDelay(AuthNamePresent::exeQueryInfoTask,
                            leftShowControlTime, Constants.EXPIRE_GUIDE, TimeUnit.SECONDS);
        }
    }


    /**
     * 剩余时长不足时直接弹出防沉迷提示，否则定时弹出
     *
     * @param onlineTime 已在线时长（秒）
     */
    public static void handleNormalMinor(int onlineTime) {
        // For example, a WORKDAY_LIMIT of 5400 and 5000 s online leave 400 s, so the hint is
        // scheduled 400 s later; 5390 s online would leave 10 and show it at once.
        int leftControlTime = (Constants.IS_HOLIDAY ? Constants.HOLIDAY_LIMIT : Constants.WORKDAY_LIMIT) - onlineTime;
        if (leftControlTime <= CRITICAL_TIME) {
            showIndulgeHintDialog();
        } else {
            VersionUpdateDialog.startCheckVersion();
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor()
                    .schedule(AuthNamePresent::showIndulgeHintDialog, leftControlTime, TimeUnit.SECONDS);
        }
    }

    /**
     * 已认证的未成年，时长管理类型为政府，使用提示弹窗
     *
     * @param isAdult        是否成年
     * @param leftPlayTime   剩余游戏时长
     * @param msg            防沉迷提示信息
     * @param isCheckVersion 是否检测版本
     */
    public static boolean handleGovMinor(int isAdult, int leftPlayTime, String msg, boolean isCheckVersion) {
        // Returns true only when the hint was shown immediately; adults and non-GOV strategies
        // return false and schedule nothing.
        boolean isReturn = false;
        if (isAdult != 1) {
            if (Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
                // A strict < here, unlike the <= in the other handlers, so exactly 30 seconds left
                // is still scheduled.
                if (leftPlayTime < CRITICAL_TIME) {
                    IndulgeHintDialog.show(msg);
                    isReturn = true;
                } else {
                    if (isCheckVersion) {
                        VersionUpdateDialog.startCheckVersion();
                    }
                    //国家防沉迷
                    scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
                        IndulgeHintDialog.show(msg);
                    }, leftPlayTime, TimeUnit.SECONDS);
                }
            }
        }
        return isReturn;
    }

    /**
     * 显示防沉迷hint弹窗
     */
    public static void showIndulgeHintDialog() {
        IndulgeHintDialog.show(ResourceUtil.getString("aw_indulge_hint"));
    }


    /**
     * 查询实名信息，已实名则更新用户信息，否则展示实名弹窗
     */
    public static void exeQueryInfoTask() {
        String token = MMKVUtils.getToken();
        // Without a token the task does nothing; under scheduleWithFixedDelay it simply runs again
        // next period.
        if (Kits.Empty.check(token)) {
            return;
        }
        SdkRequests.queryUserInfo2(new BaseHttpListener<QueryUserInfoBean>() {
            @Override
            public void onFail(ApiError t) {
                handleFail(t, false);
            }

            @Override
            public void onNext(QueryUserInfoBean t) {
                if (t != null && t.data != null) {
                    // Any result other than a verified user, including a null response or data,
                    // shows the real-name dialog again.
                    if (t.data.is_cert == 1) {
                        //已实名
                        int isAdult = t.data.is_adult;
                        int sex = t.data.sex;
                        int age = t.data.age;
                        String birthdate = t.data.birth_date;
                        int leftPlayTime = t.data.left_play_time;
                        String hintMsg = t.data.msg;
                        handleAlreadyAuthName(isAdult, sex, age, birthdate, leftPlayTime, hintMsg);
                        return;
                    }
                }
                //展示弹窗
                AuthNameDialog.show();
            }
        });

    }


    /**
     * 统计在线时长，游客变正式用户
     *
     * @param is_adult    是否成年
     * @param sex         性别
     * @param age         年龄
     * @param birth_date  生日
     * @param left_time   剩余游戏时长（秒）
     * @param msg         防沉迷提示信息
     */
    public static void handleAlreadyAuthName(int is_adult, int sex, int age, String birth_date, int left_time, String msg) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Both values are epoch seconds, so the session length since login is added to the
            // stored online_time.
            long curTime = System.currentTimeMillis() / 1000;
            long deltaTime = curTime - LoginPresent.USER_LOGIN_TIME;
            userInfo.online_time = userInfo.online_time + (int) deltaTime;
            userInfo.is_cert = "1";
            //已实名信息
            userInfo.is_adult = is_adult;
            userInfo.sex = sex;
            userInfo.age = age;
            userInfo.birth_date = birth_date;
            userInfo.left_play_time = left_time;
            userInfo.msg = msg;
            MMKVUtils.saveUserInfo(userInfo);

            // Re-running the full flow cancels the guest timer and applies the adult or minor
            // rules to the updated record.
            exeAntiAddiction();
        }
    }

}
