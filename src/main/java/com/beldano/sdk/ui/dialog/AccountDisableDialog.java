/*
 * Shows a modal dialog telling the player the account is disabled, built on AwSDK.mActivity from
 * the aw_dialog_account_disable layout through BaseDialog.Builder. The static show makes a fresh
 * instance on each call and runs exeShow. exeShow closes the login dialog, sets the shared IS_SHOW
 * flag, which is cleared again on dismiss, blocks the back key, and fills in the reason and freeze
 * date. Its buttons log out, open a hint dialog, or reach customer service.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class AccountDisableDialog {
    private BaseDialog dialog;

    /**
     * Set true while the dialog is up and false once it is dismissed; volatile so reads from other
     * threads see the latest write.
     */
    public static volatile boolean IS_SHOW;

    private TextView tvTime;

    private void exeShow(String reason, String freeze_date, String hintMsg) {
        // When entered through show, the instance is new and dialog is still null, so this only
        // resets IS_SHOW before it is set again below.
        dismiss();
        DialogManage.closeLoginDialog();
        IS_SHOW = true;
        Activity activity = AwSDK.mActivity;
        // Width in dp: 360 in landscape, 320 in portrait.
        int width = Constants.IS_LANDSCAPE ? 360 : 320;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_account_disable", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity,"tv_exit"), v -> {
                    // All dialogs are closed first, so none is left over the screen when logout
                    // runs.
                    DialogManage.dismissAllDialog();
                    LoginPresent.handleLogout(2);

                })
                .addViewOnclick(ResourceUtil.getId(activity,"iv_hint_msg"), v -> {
                    new ShowHintMsgDialog().show(hintMsg);
                })
                .addViewOnclick(ResourceUtil.getId(activity,"account_information"), v -> {
                    new ShowHintMsgDialog().show(hintMsg);
                })
                .addViewOnclick(ResourceUtil.getId(activity,"tv_start_consult"), v -> {
                    // A configured menu URL takes priority and opens in a web dialog; without one,
                    // a ServiceDialog opens only when IS_SHOW_SERVICE_DIALOG is on, otherwise the
                    // tap does nothing.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        //开关控制是否展示客服弹框
                        if (Constants.IS_SHOW_SERVICE_DIALOG){
                            new ServiceDialog().show(activity);
                        }
                    }
                })
                .build();

        dialog.show();
        // Returning true for KEYCODE_BACK consumes it, so back cannot close the dialog; every
        // other key returns false and is handled normally.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            //屏蔽返回键
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        // Clearing the flag here covers every way the dialog can close, including
        // dismissAllDialog.
        dialog.setOnDismissListener(dialog -> IS_SHOW = false);


        TextView tvMsg = dialog.findViewById(ResourceUtil.getId(activity,"tv_msg"));
        tvTime = dialog.findViewById(ResourceUtil.getId(activity,"tv_time"));

        // An empty reason keeps the layout's own text in tv_msg.
        if (!Kits.Empty.check(reason)) {
            tvMsg.setText("封停原因：" + reason);
        }
        // An empty date or "0" hides the time row; otherwise the date is appended to the label
        // text the layout already holds.
        if (Kits.Empty.check(freeze_date) || freeze_date.equals("0")) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(tvTime.getText() + freeze_date);
        }

    }

    //关闭弹框
    private void dismiss() {
        IS_SHOW = false;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Public entry point; callers never hold an instance.
     */
    public static void show(String reason, String freeze_date, String hintMsg) {
        new AccountDisableDialog().exeShow(reason, freeze_date, hintMsg);
    }
}
