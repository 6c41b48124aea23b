/*
 * Shows a support information panel built on AwSDK.mActivity. Each row's label from the layout
 * gets a value appended, such as user id, channel id, OAID, app version and package name. A copy
 * button puts the row texts on the clipboard. Rows with nothing to show are hidden, and the back
 * key is swallowed, so only the close icon dismisses the dialog. show(String) stores an account to
 * fall back on when no user info is cached.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 提示信息
 */
public class ShowHintMsgDialog {
    /**
     * Captured once when the object is created, so a later change to AwSDK.mActivity does not
     * affect this instance.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog showHintMsgDialog;
    private TextView tvUserId;
    private TextView tvChannelId;
    private TextView tvIMEI;
    private TextView tvIMEI2;
    private TextView tvOAId;
    private TextView tvVersionName;
    private TextView tvPackageName;
    /**
     * Fallback user id, shown only when no cached user info exists; it stays null when only the
     * no-argument show() is used.
     */
    private String account;

    private void dismiss() {
        if (showHintMsgDialog != null) {
            showHintMsgDialog.dismiss();
        }
    }

    public void show(String account) {
        this.account = account;
        show();
    }

    public void show() {
        dismiss();
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), v -> {
                    // Each row's text includes its layout label and is followed by a newline. The
                    // join order puts OAID before IMEI2, unlike the field order, and hidden rows
                    // are copied with whatever text they hold.
                    String userId = tvUserId.getText().toString() + "\n";
                    String channelId = tvChannelId.getText().toString() + "\n";
                    String imei = tvIMEI.getText().toString() + "\n";
                    String oaId = tvOAId.getText().toString() + "\n";
                    String imei2 = tvIMEI2.getText().toString() + "\n";
                    String versionName = tvVersionName.getText().toString() + "\n";
                    String packageName = tvPackageName.getText().toString() + "\n";

                    String content = userId + channelId + imei + oaId + imei2 + versionName + packageName;
                    Kits.App.copyClipboard(activity, content);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .build();
        showHintMsgDialog.show();

        // Returning true for KEYCODE_BACK consumes the key so the dialog stays open; other keys
        // pass through.
        showHintMsgDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        // These views are assigned after the copy handler is registered; the handler reads them
        // only when tapped, by which point they are set.
        tvUserId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        tvChannelId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        tvIMEI = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        tvIMEI2 = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        tvOAId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        tvVersionName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        tvPackageName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));

        // User id row: the cached user's account comes first, then the account passed to
        // show(String); with neither, the row is hidden.
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            tvUserId.setText(tvUserId.getText() + user.account);
        } else {
            if (!Kits.Empty.check(account)) {
                tvUserId.setText(tvUserId.getText() + account);
            } else {
                tvUserId.setVisibility(View.GONE);
            }
        }
        tvChannelId.setText(tvChannelId.getText() + ChannelManage.channelId);

        // Both IMEI rows are always hidden and keep only their label text.
        tvIMEI.setVisibility(View.GONE);
        tvIMEI2.setVisibility(View.GONE);

        // The OAID is appended before the emptiness check, so the row text is set either way and
        // only its visibility depends on the value.
        tvOAId.setText(tvOAId.getText() + Constants.OAID);
        if (Kits.Empty.check(Constants.OAID)) {
            tvOAId.setVisibility(View.GONE);
        } else {
            tvOAId.setVisibility(View.VISIBLE);
        }
        // The version row reads as name&code&SDK version.
        tvVersionName.setText(tvVersionName.getText() + Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&" + Constants.SDKVersionName.VERSION_NAME);
        tvPackageName.setText(tvPackageName.getText() + DeviceUtil.getPackageName());
    }
}
