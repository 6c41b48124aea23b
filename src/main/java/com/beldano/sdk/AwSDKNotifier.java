/*
 * Delivers SDK results to the game's listeners, which AwSDK holds in static fields. The results
 * cover login and logout, payment outcomes, real-name authentication, privacy consent,
 * subscription termination, data-fetch results, OAID and token-refresh failure. Every method wraps
 * the listener call in a runnable posted through MainLooper.getInstance(), so the caller returns
 * at once and the listener runs later from that looper. The listener field is read inside the
 * runnable, so whichever listener is set when the runnable runs is the one called, not the one set
 * when the notify method was called. A missing listener silently drops the notification; only the
 * login path logs it.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/**
 * AwSDK结果回调工具类
 */
public class AwSDKNotifier {

    // 登录结果回调通知
    public static void notifyUserInfo(LoginResultBean.DataBean userInfo, int loginResultCode) {
        // A non-null userInfo is delivered as onLoginSuccess; any null userInfo becomes onLogout
        // carrying loginResultCode, so callers signal every non-login outcome by passing null.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener == null) {
                LogTool.e("LoginCallback is null !!!");
                return;
            }
            if (userInfo != null) {
                AwSDK.mLoginListener.onLoginSuccess(userInfo);
            } else {
                AwSDK.mLoginListener.onLogout(loginResultCode);
            }
        });
    }

    // 支付成功回调通知
    public static void paySuccessListener(String cpOrderId, String awApiOrderId, final String payType) {
        // The three payment callbacks share mPayListener and differ only in which method they call
        // and how much order data they carry; cancel passes just the game's order id.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mPayListener != null) {
                LogTool.d("支付成功回调");
                AwSDK.mPayListener.onSuccess(cpOrderId, awApiOrderId, payType);
            }
        });
    }

    // 支付失败回调通知
    public static void payFailListener(String cpOrderId, String awApiOrderId, String payType, String msg) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mPayListener != null) {
                AwSDK.mPayListener.onFail(cpOrderId, awApiOrderId, payType, msg);
            }
        });
    }

    // 支付取消回调通知
    public static void payCancelListener(String cpOrderId) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mPayListener != null) {
                AwSDK.mPayListener.onCancel(cpOrderId);
            }
        });
    }

    // 支付完成回调通知
    public static void payFinishListener() {
        // Uses a separate listener from the success, fail and cancel callbacks, so a game can
        // receive the finish signal without setting mPayListener.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mPayFinishListener != null) {
                AwSDK.mPayFinishListener.onFinish();
            }
        });
    }

    // 认证回调
    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        // The four authentication values are passed through unchanged and logged at error level
        // before the listener is called.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                LogTool.e("isAdult：" + isAdult + ",sex:" + sex + ",age:" + age + ",birthDate:" + birthDate);
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthDate);
            }
        });
    }

    // SDK隐私协议回调
    public static void notifyAwPrivacy(boolean isAgree) {
        // Logs on the calling thread before posting, so the log line can appear before the
        // listener has run.
        LogTool.e("" + isAgree);
        MainLooper.getInstance().post(() -> {
            if (AwSDK.awPrivacyListener != null) {
                if (isAgree) {
                    AwSDK.awPrivacyListener.onAgree();

                } else {
                    AwSDK.awPrivacyListener.onReject();
                }
            }
        });
    }

    // 终止订阅成功回调
    public static void terminationListener() {
        // Success and failure share one subscription listener and are told apart only by the
        // boolean given to onTerminate.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.subscriptionListener != null) {
                AwSDK.subscriptionListener.onTerminate(true);
            }
        });
    }

    // 终止订阅失败回调
    public static void terminationFailListener() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.subscriptionListener != null) {
                AwSDK.subscriptionListener.onTerminate(false);
            }
        });
    }

    // 获取游戏背景资源数据配置信息回调
    public static void notifyGameConfigInfo(final String data) {
        // The raw string is passed on unparsed, and the log line runs only when a callback is set,
        // after the callback returns; the following data callbacks follow the same pattern.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + data);
            }
        });
    }

    // 获取用户数据回调
    public static void notifyGameUserInfo(final String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + data);
            }
        });
    }


    // 保存游戏数据回调
    public static void notifyGameSaveUserInfo(final String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.saveUserGameDataCallback != null) {
                AwSDK.saveUserGameDataCallback.onSuccess(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameSaveUserInfo：" + data);
            }
        });
    }

    //获取渠道VIP数据回调
    public static void notifyCommunityVipInfo(final String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.communityVipInfoCallBack != null) {
                AwSDK.communityVipInfoCallBack.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyCommunityVipInfo：" + data);
            }
        });
    }


    //游戏内道具兑换码回调
    public static void notifyExchangeGameProp(final String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                AwSDK.exchangeGamePropCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyExchangeGameProp：" + data);
            }
        });
    }


    //游戏下发数据回调
    public static void notifyGameIssued(final String data) {
        // Unlike the data callbacks above, this one logs before calling the listener, so the log
        // appears even if issued throws.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameIssuedListener != null) {
                Log.d(LogTool.TAG_PUBLIC, "gameIssued：" + data);
                AwSDK.gameIssuedListener.issued(data);
            }
        });
    }


    // 获取OAID回调（设备码服务）
    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Constants.OAID is read when the runnable runs, so the listener gets whatever
                // value is stored at that moment rather than at the time notifyOAId was called.
                String oaid = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(oaid);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + oaid);
            }
        });
    }

    //刷新token失败
    public static void notifyRefreshTokenFailListener() {
        // No argument is passed; the listener learns only that a token refresh failed.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }


}
