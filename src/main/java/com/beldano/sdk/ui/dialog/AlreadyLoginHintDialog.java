/*
 * Shows a short welcome hint for a user who is already logged in, with the saved account name and
 * an icon for the login type. The back key is consumed, so the dialog closes only through a task
 * posted to MainLooper after LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT. That task then shows the
 * float ball and runs the anti-addiction check. Constants.WELCOME_DIALOG_LOCATION sets where the
 * dialog sits: centered, or pinned near the top or bottom edge.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class AlreadyLoginHintDialog {
    private BaseDialog dialog;

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Activity activity) {
        dismiss();

        dialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", getClass().getName())
                .widthDp(320).build();
        dialog.show();
        // Returning true for the back key consumes it, so the user cannot close the hint early.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        // Here isVisible means keep the default centered position; it is set only for "middle",
        // and every other value, including unknown ones, sets a gravity.
        boolean isVisible = false;
        int gravity = 0;
        // "middle" keeps the default position, "top" pins the dialog to the top, and any other
        // value pins it to the bottom.
        if (Constants.WELCOME_DIALOG_LOCATION.equals("middle")) {
            isVisible = true;
        } else if (Constants.WELCOME_DIALOG_LOCATION.equals("top")) {
            gravity = Gravity.TOP;
        } else {
            gravity = Gravity.BOTTOM;
        }
        if (!isVisible) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = gravity;
                // A 30dp offset from the chosen edge is converted to pixels, so at density 3.0 it
                // becomes 90px.
                wl.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
                window.setAttributes(wl);
            }
        }

        ImageView iv_head = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tv_account = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // The display name show_account is preferred; when it is empty the raw account is
            // shown instead.
            String account = userInfo.show_account;
            if (Kits.Empty.check(account)) {
                account = userInfo.account;
            }
            if (tv_account != null) {
                tv_account.setText(account);
            }
            if (iv_head != null) {
                String type = userInfo.type;
                if (!Kits.Empty.check(type)) {
                    // Only LOGIN_USER, LOGIN_VISITOR and LOGIN_PHONE get an icon; any other type
                    // keeps the layout's default image.
                    switch (type) {
                        case "LOGIN_USER":
                            iv_head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                            break;
                        case "LOGIN_VISITOR":
                            iv_head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                            break;
                        case "LOGIN_PHONE":
                            iv_head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                            break;
                    }
                }
            }
        }
        // Order matters: the hint is dismissed before the float ball appears and the
        // anti-addiction check runs.
        MainLooper.getInstance().postDelayed(() -> {
            dismiss();

            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();         //防沉迷
        }, LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT);
    }
}
