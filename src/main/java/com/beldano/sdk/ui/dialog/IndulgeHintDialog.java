/*
 * Shows a blocking hint dialog whose only exits are switching account through LoginPresent or
 * ending the process. The message and title live in static fields that the show overloads set, and
 * each show then posts the display to the main looper on a new instance. Static flags record
 * whether the dialog is showing and whether it was held back because VersionUpdateDialog was on
 * screen.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;

import static com.beldano.sdk.util.ResourceUtil.getId;

public class IndulgeHintDialog {
    /**
     * Set true while the dialog is up, and set back to false on dismiss or when the activity is
     * already destroyed.
     */
    public static volatile boolean IS_SHOW;
    /**
     * Set when a show is skipped because the version update dialog is showing; nothing in this
     * class clears it.
     */
    public static volatile boolean IS_WAIT_SHOW;

    private BaseDialog indulgeHintDialog;
    private final Activity activity;

    /**
     * Shared by all instances and kept between calls. An empty argument keeps the earlier value,
     * and show(String) keeps whatever title was set before.
     */
    private volatile static String msg,title;

    public IndulgeHintDialog() {
        activity = AwSDK.mActivity;
    }

    private void dismiss() {
        if (indulgeHintDialog != null) {
            indulgeHintDialog.dismiss();
        }
    }

    private void exeShow() {
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        IS_SHOW = true;
        dismiss();
        // No dialog is built on a destroyed activity, and the flag is reset so a later call can
        // still show it.
        if (ContextUtil.isDestroy(activity)) {
            IS_SHOW = false;
            return;
        }
        indulgeHintDialog = new BaseDialog.Builder(activity, "aw_dialog_indulge_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(getId(activity, "tv_switch_account"), v -> {
                    dismiss();
                    //切换账号，退出登录
                    LoginPresent.handleLogout(3);
                })
                .addViewOnclick(getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    // Confirming ends the whole process, not just the dialog.
                    System.exit(0);
                })
                .build();
        indulgeHintDialog.show();

        indulgeHintDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //禁止弹窗自身返回
                return true;
            }
            return false;
        });
        indulgeHintDialog.setOnDismissListener(dialog -> IS_SHOW = false);
        ImageView ivLogo = indulgeHintDialog.findViewById(getId(activity, "iv_logo"));
        ivLogo.setVisibility(View.GONE);
        TextView tvMsg = indulgeHintDialog.findViewById(getId(activity, "tv_msg"));
        tvMsg.setText(msg);
        TextView tvTitle = indulgeHintDialog.findViewById(getId(activity, "tv_title"));
        if (!Kits.Empty.check(title))tvTitle.setText(title);
    }

    public static void show(String content) {
        if (!Kits.Empty.check(content)) {
            msg = content;
        }
        MainLooper.getInstance().post(() -> new IndulgeHintDialog().exeShow());
    }

    public static void show(String content,String titleTemp) {
        if (!Kits.Empty.check(content)) {
            msg = content;
        }
        if (!Kits.Empty.check(titleTemp)) {
            title = titleTemp;
        }
        MainLooper.getInstance().post(() -> new IndulgeHintDialog().exeShow());
    }

}
