/*
 * Shows a customer-contact dialog built from the shared Constants.KEFU_BEAN. It records an event,
 * then stops with a toast when no contact data exists. Otherwise it builds the dialog, fills the
 * qq, wx and phone rows and hides any row whose value is empty. Tapping the qq text opens
 * contact_kefu in a browser, tapping the phone text opens the dialer, and the wx row has no tap
 * handler. Each show() first closes the dialog this instance showed before.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 联系客服
 */
public class ServiceDialog {
    /**
     * Holds the dialog from the latest show(), so the back icon and the next show() can close it.
     */
    private BaseDialog serviceDialog;
    private void dismiss() {
        if (serviceDialog != null) {
            serviceDialog.dismiss();
        }
    }

    public void show(Activity activity) {
        // The event is recorded before the null check, so it is saved even when the toast path
        // returns.
        MMKVUtils.saveEventData("app_contact_service");

        dismiss();
        SdkConfigBean.DataBean.KefuBean kefu = Constants.KEFU_BEAN;
        if (kefu == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }
        serviceDialog = new BaseDialog.Builder(activity, "aw_dialog_service", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_qq_number"), v -> {
                    // This value is read from Constants.KEFU_BEAN at tap time rather than from the
                    // local kefu, and an empty value makes the tap do nothing.
                    String contact_kefu = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(contact_kefu)) {
                        return;
                    }
                    Kits.App.openBrowser(activity, contact_kefu);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_phone_number"), v -> {
                    String phone = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(phone)) {
                        return;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in, e.g.
                    // tel:123456; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                })
                .build();
        serviceDialog.show();

        RelativeLayout qq = serviceDialog.findViewById(ResourceUtil.getId(activity, "qq"));
        RelativeLayout wx = serviceDialog.findViewById(ResourceUtil.getId(activity, "wx"));
        RelativeLayout phone = serviceDialog.findViewById(ResourceUtil.getId(activity, "phone"));
        TextView tvQQ = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_qq_number"));
        TextView tvWX = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_wx_number"));
        TextView tvPhone = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_number"));
        // Text is set even when the value is empty; the checks below then hide the whole row
        // layout (qq, wx, phone), not just its text.
        tvQQ.setText(kefu.qq);
        tvWX.setText(kefu.weixin);
        tvPhone.setText(kefu.phone);
        if (Kits.Empty.check(kefu.qq)) {
            // 隐藏整个item
            qq.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefu.weixin)) {
            // 隐藏整个item
            wx.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefu.phone)) {
            // 隐藏整个item
            phone.setVisibility(View.GONE);
        }
    }
}
