/*
 * Shows a blocking prompt that asks for the SDK configuration to be fetched again. show posts the
 * work to the main looper, and the only button requests the config again. The prompt closes itself
 * only when that request succeeds.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RegainSdkConfigDialog {
    private BaseDialog regainSdkConfigDialog;

    private void dismiss(){
        if (regainSdkConfigDialog != null){
            regainSdkConfigDialog.dismiss();
        }
    }

    private void exeShow() {
        dismiss();
        Activity activity = AwSDK.mActivity;
        regainSdkConfigDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config",getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"),v->{
                    regainRequest();
                })
                .build();
        regainSdkConfigDialog.show();
        // With back consumed and no cancel button, a successful config request is the only way
        // this prompt closes.
        regainSdkConfigDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void regainRequest() {
        // Only success is overridden, so a failed request is handled by the base listener and the
        // prompt stays open for another try.
        SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
            @Override
            public void onNext(SdkConfigBean result) {
                RegainSdkConfigDialog.this.dismiss();
            }
        });
    }

    public static void show(){
        MainLooper.getInstance().post(() ->new RegainSdkConfigDialog().exeShow());
    }

}
