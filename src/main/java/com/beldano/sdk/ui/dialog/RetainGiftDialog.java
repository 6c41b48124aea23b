/*
 * Shows a gift dialog with a code and image taken from Constants, using a landscape or portrait
 * layout to match the screen. The receive button only closes the dialog. The switch-account button
 * logs an event, closes the dialog and logs the user out. show posts the work through MainLooper,
 * so callers need not be on the UI thread.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RetainGiftDialog {

    private BaseDialog retainGiftDialog;

    private final Activity activity = AwSDK.mActivity;

    private void dismiss(){
        if (retainGiftDialog != null){
            retainGiftDialog.dismiss();
        }
    }

    private void exeShow() {
        dismiss();


        String layoutName;
        // Orientation picks the layout resource only; the dialog width stays at 320 dp in both
        // cases.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_retain_gift_landscape";
        } else {
            layoutName = "aw_dialog_retain_gift";
        }

        retainGiftDialog = new BaseDialog.Builder(activity, layoutName,getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_receive_gift"),v->{
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // The event is saved before logout so it is recorded even though the session
                    // ends next.
                    MMKVUtils.saveEventData("app_realname_switch");

                    dismiss();
                    LoginPresent.handleLogout(3);
                })
                .build();
        retainGiftDialog.show();

        TextView tv_gift_code = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        tv_gift_code.setText(Constants.GIFT_CODE);

        ImageView iv_gift_code = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "iv_gift_code"));
        // In landscape the image keeps its aspect ratio but is capped at 180 dp high so it fits
        // the shorter screen.
        if (Constants.IS_LANDSCAPE) {
            iv_gift_code.setAdjustViewBounds(true);
            iv_gift_code.setMaxHeight(DensityUtil.dp2px(180));
        }

        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(iv_gift_code);
    }

    public static void show(){
        MainLooper.getInstance().post(() ->new RetainGiftDialog().exeShow());
    }

}
