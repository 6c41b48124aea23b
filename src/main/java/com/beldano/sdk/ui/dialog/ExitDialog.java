/*
 * Shows a quit dialog on AwSDK.mActivity whose exit button ends the process with System.exit(0).
 * An instance keeps its one dialog in exitDialog, and show() first dismisses any earlier one.
 */
package com.beldano.sdk.ui.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 退出游戏对话框
 */
public class ExitDialog {

    private BaseDialog exitDialog;

    /**
     * 隐藏
     */
    private void dismiss() {
        if (exitDialog != null) exitDialog.dismiss();
    }

    /**
     * With empty strings neither text view is changed, so the layout's own title and content stay
     * as they are.
     */
    public static void show() {
        new ExitDialog().show("", "");
    }

    /**
     * 显示
     */
    public void show(String mTitle, String mContent) {
        dismiss();
        exitDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_exit", this.getClass().getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_exit"), v -> {
                    dismiss();
                    System.exit(0);
                }).build();
        exitDialog.show();
        exitDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        // The views can only be looked up after show(), once the layout has been inflated.
        TextView tv_title = exitDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_title"));
        TextView tv_content = exitDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_content"));
        // The title view is set and made visible only for non-empty text. Empty content also
        // leaves the layout's default text in place.
        if (!Kits.Empty.check(mTitle)) {
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
        }
        if (!Kits.Empty.check(mContent)) {
            tv_content.setText(mContent);
        }
    }
}
