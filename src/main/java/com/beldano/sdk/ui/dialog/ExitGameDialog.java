/*
 * Asks the player to confirm leaving the game on the given activity and reports the choice to an
 * optional ExitListener. Cancel dismisses the dialog and calls onCancel. Confirm dismisses it,
 * calls onSuccess and then calls Kits.killProcessAndTask. The back key is consumed, so one of the
 * two buttons must be used. The logo shows Constants.LOGO_RES, or is hidden when that name is
 * empty.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class ExitGameDialog {

    private BaseDialog exitGameDialog;

    /**
     * 隐藏
     */
    private void dismiss() {
        if (exitGameDialog != null) exitGameDialog.dismiss();
    }

    /**
     * 显示
     */
    public void show(Activity mActivity, final ExitListener exitListener) {
        dismiss();
        exitGameDialog = new BaseDialog.Builder(mActivity, "aw_dialog_exit_game", this.getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_cancel"), v -> {
                    dismiss();
                    if (exitListener != null) {
                        exitListener.onCancel();
                    }
                }).addViewOnclick(ResourceUtil.getId(mActivity, "tv_confirm"), v -> {
                    dismiss();
                    if (exitListener != null) {
                        exitListener.onSuccess();
                    }
                    // This runs after onSuccess, so the listener gets its callback before the
                    // process and task are ended.
                    Kits.killProcessAndTask();
                }).build();
        exitGameDialog.show();
        exitGameDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivLogo = exitGameDialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        // An empty LOGO_RES hides the image entirely. Otherwise the name is resolved to a drawable
        // id in the host's resources.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES)));
        }
    }
}
