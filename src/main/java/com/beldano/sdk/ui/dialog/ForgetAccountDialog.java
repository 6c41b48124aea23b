/*
 * Offers three ways to recover a forgotten account: by a bound phone, by accounts seen on this
 * device, or through customer service. showUI builds the dialog, hides the optional caller dialog
 * and shows itself, and back restores the caller. The phone option opens
 * FindAccountWithPhoneDialog. The device option asks the server for accounts tied to the device
 * and passes the serialized reply to ShowFindAccountDialog, with this dialog as parent in both
 * cases. Each option first records a click event.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.sdk.request.SdkRequests;

public class ForgetAccountDialog {

    private BaseDialog forgetAccountDialog;

    /**
     * Stores a click event tagged with the device MAC; it does not check isNeedReport and makes no
     * request itself.
     */
    private void clickReport(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();

        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }


    private void dismiss() {
        if (forgetAccountDialog != null) {
            forgetAccountDialog.dismiss();
        }
    }

    /**
     * Only a successful reply is handled here. The bean is turned into a JSON string and passed to
     * ShowFindAccountDialog with the argument 1 and this dialog as its parent.
     */
    private void getDeviceInformation() {
        SdkRequests.findAccountWithDevice2(AwSDK.mActivity,
                new BaseHttpListener<FindAccountWithDeviceBean>() {

                    @Override
                    public void onNext(FindAccountWithDeviceBean result) {
                        super.onNext(result);
                        String resultString = FastJsonUtils.toJson(result);
                        new ShowFindAccountDialog().show(AwSDK.mActivity, forgetAccountDialog, resultString, 1);
                    }
                });
    }

    public void show(Activity activity) {
        showUI(activity, null);
    }

    /**
     * @param activity 调起该弹框的活动
     * @param upDialog 上一级弹框
     */
    public void show(Activity activity, Dialog upDialog) {
        showUI(activity, upDialog);
    }

    /**
     * Closes a dialog this instance still holds, so repeated calls leave one open. Width is 360 dp
     * in landscape and 330 dp otherwise.
     */
    public void showUI(final Activity activity, final Dialog upDialog) {
        //防止重复弹出
        dismiss();
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        forgetAccountDialog = new BaseDialog.Builder(activity, "aw_forget_account_dialog", this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // The caller is restored before this dialog closes.
                    if (upDialog != null) upDialog.show();
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind_phone"), view -> {
                    clickReport("app_click_isBindPhone");
                    new FindAccountWithPhoneDialog().show(activity, forgetAccountDialog);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_have_login"), view -> {
                    clickReport("app_click_isDeviceLoggedIn");
                    getDeviceInformation();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), view -> {
                    // A non-empty KEFU_MENU_URL opens in the float-ball web dialog. Otherwise
                    // ServiceDialog opens only when IS_SHOW_SERVICE_DIALOG is set, and if neither
                    // holds nothing opens.
                    clickReport("app_click_contactService");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .build();
        // Unlike FindPasswordDialog, here the caller is hidden before this dialog is shown.
        if (upDialog != null) upDialog.dismiss();
        forgetAccountDialog.show();
    }

}
