/*
 * Starts the SDK flow. startSplash reads the cached SDK config and asks for it again when it is
 * missing; otherwise it either shows a full-screen ad dialog or goes straight to login. The ad
 * dialog picks a full-screen or normal image by screen shape and hands itself and its skip view to
 * SplashTimingUtil for the countdown. Any dismissal marks the SDK ready and starts login. Tapping
 * the image records an event and opens the ad's package or jump URL through
 * Kits.App.startApplication.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 启动App界面
 */
public class SplashDialog {
    public static volatile boolean IS_EXECUTED = false;
    /**
     * Set true just before LoginPresent.startLogin, both on the no-ad path and when the ad dialog
     * is dismissed.
     */
    public static volatile boolean SDK_IS_READY = false;
    public static volatile boolean GAME_IS_READY_LOGIN = false;
    public static volatile boolean GAME_IS_READY_FAST_LOGIN = false;
    private BaseDialog splashDialog;

    // 启动SDK
    public static void startSplash() {
        SdkConfigBean.DataBean gameInfo = MMKVUtils.getSdkConfig();
        if (gameInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            // A missing config stops here; neither the ad nor login starts from this call.
            RegainSdkConfigDialog.show();
            return;
        }

        SdkConfigBean.DataBean.AdvBean adv = gameInfo.adv;
        // Only an ad with is_show set delays login, which then starts from the dismiss listener.
        if (adv != null && adv.is_show) {
            new SplashDialog().show(adv);
            return;
        }

        SDK_IS_READY = true;
        LoginPresent.startLogin();
    }

    public void dismiss() {
        if (splashDialog != null) {
            splashDialog.dismiss();
            // Clearing these drops the timer's references to the dialog and its skip view once the
            // dialog is closed.
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }

    public void show(final SdkConfigBean.DataBean.AdvBean adv) {
        dismiss();
        Activity mActivity = AwSDK.mActivity;
        // A destroyed activity returns before anything is built, so no dismiss listener is set and
        // login does not start from here.
        if (ContextUtil.isDestroy(mActivity)) {
            return;
        }

        splashDialog = new BaseDialog.Builder(mActivity, "aw_dialog_splash", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_skip"), v -> dismiss()) // 跳过
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_splash"), v -> { // 广告图
                    String jumpUrl = adv.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(mActivity, adv.package_name, jumpUrl);
                })
                .build();
        splashDialog.show();

        // Registered after show(), so every later dismissal, by the skip button or otherwise,
        // leads into login.
        splashDialog.setOnDismissListener(dialog -> {
            SDK_IS_READY = true;
            LoginPresent.startLogin();
        });

        ImageView ivSplash = splashDialog.findViewById(ResourceUtil.getId(mActivity, "iv_splash"));
        // 获取屏幕信息
        WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        //get screenWidth and screenHeight
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        // Height over width: 2340 by 1080 gives about 2.17 and loads img_full, while 1920 by 1080
        // gives about 1.78 and loads img_normal.
        double heightWidthRatio = BigDecimalUtil.div(screenHeight, screenWidth, 2);
        // 全面屏
        if (heightWidthRatio >= 1.97) {
            Glide.with(mActivity)
                    .load(adv.img_full)
                    .into(ivSplash);
        } else {
            Glide.with(mActivity)
                    .load(adv.img_normal)
                    .into(ivSplash);
        }

        // The timer gets the dialog and skip view before send() starts it.
        SplashTimingUtil.mDialog = splashDialog;
        SplashTimingUtil.tvSkip = splashDialog.findViewById(ResourceUtil.getId(mActivity, "tv_skip"));
        // 启动计时
        SplashTimingUtil.send();
    }
}
