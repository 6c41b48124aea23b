/*
 * Hides the system bars in immersive-sticky mode for an Activity and for every dialog that
 * DialogManage tracks. Each call posts its work to MainLooper, so the window checks run at that
 * later time, not at the moment of the call.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.DialogManage;

import java.util.List;

/**
 * 状态栏工具类
 */
public class SystemBarUtil {

    /**
     * 隐藏所有Activity和Dialog的底部导航栏
     */
    public static void hideAllBottomUIMenu(Activity activity) {
        hideBottomUIMenu(activity);
        // Applies the dialog variant to every dialog DialogManage returns, in addition to the
        // activity.
        List<BaseDialog> list = DialogManage.getAllDialog();
        for (BaseDialog baseDialog : list) {
            hideBottomUIMenu(baseDialog);
        }
    }

    /**
     * 隐藏Activity底部导航栏
     */
    public static void hideBottomUIMenu(Activity activity) {
        // An activity destroyed before the posted task runs is skipped.
        MainLooper.getInstance().post(() -> {
            if (ContextUtil.isDestroy(activity))
                return;
            Window window = activity.getWindow();
            if (window == null)
                return;
            // Immersive sticky lets a swipe show the bars for a moment and then hides them again.
            int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(visibility);
        });
    }

    /**
     * 隐藏Dialog底部导航栏
     */
    public static void hideBottomUIMenu(Dialog dialog) {
        MainLooper.getInstance().post(() -> {
            if (dialog == null)
                return;
            Window window = dialog.getWindow();
            if (window == null)
                return;
            // Dialogs also get LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION, so their layout stays the
            // same while the navigation bar shows and hides.
            int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
        });
    }

}
