/*
 * Shows the permission-consent dialog on the main looper and reports the user's choice as an event
 * that carries the device MAC. Rejecting starts the splash with false and records the refusal.
 * Agreeing closes the dialog before the permission request starts. Two links open
 * AuthorityExplainDialog with type 1 or 2.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 授权协议弹框
 */
public class AuthorityDialog {

    private final Activity activity = AwSDK.mActivity;
    private BaseDialog authorityDialog;

    /**
     * Every choice here is logged with the device MAC as a property through MMKVUtils.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    private void dismiss() {
        if (authorityDialog != null) authorityDialog.dismiss();
    }

    public static void show() {
        MainLooper.getInstance().post(() -> new AuthorityDialog().exeShow());
    }

    public void exeShow() {
        dismiss();
        authorityDialog = new BaseDialog.Builder(activity, "aw_dialog_authority_dialog", getClass().getName())
                .widthDp(320)
                //拒绝授权按钮
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> {
                    // The splash is started before the refusal is recorded and reported.
                    PermissionsUtil.startSplash(false);
                    MMKVUtils.setRejectPermission();
                    clickReport("app_permission_request_refuse");
                    dismiss();
                })
                //同意授权按钮
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> {
                    // The agreement is reported before the dialog closes and the permission
                    // request starts.
                    clickReport("app_permission_request_agree");
                    dismiss();
                    PermissionsUtil.initPermission(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_save"), v -> AuthorityExplainDialog.show(1))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_phone"), v -> AuthorityExplainDialog.show(2))

                .build();
        authorityDialog.show();
        // Back is consumed, so one of the two buttons must be used.
        authorityDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

}
