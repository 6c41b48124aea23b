/*
 * After a guest fast login, shows the new account and its decrypted password with a 3-second
 * countdown, then closes itself. If the user data loaded from MMKVUtils exists, it shows the float
 * ball and runs the anti-addiction check. Otherwise it shows a toast and reopens the login dialog.
 * show() starts the countdown on the handler, which sends itself one message per second. When
 * storage permission is granted, a crop of the dialog around the account fields is saved as a
 * bitmap through FileUtil 500 ms after showing.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.FileUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.beldano.sdk.util.xxtea.XXTeaUtil;

/**
 * 游客极速登录账号录显示
 */
public class FastLoginSuccessDialog {

    private BaseDialog fastLoginSuccessDialog;
    /**
     * Countdown seconds, shown in tvNum and decremented once per handler message.
     */
    private int time = 3;

    private TextView tvAccount, tvPW, tvNum, tvTag, tvTag2;
    private ImageView ivLogo;
    private LoginResultBean.DataBean userInfo;

    private final Activity mActivity = AwSDK.mActivity;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message lowers the count and updates the label. From 3 this gives 2, 1, 0, and
            // the dialog closes about 3 seconds after show().
            time--;
            tvNum.setText(String.valueOf(time));
            if (time == 0) {
                dismiss();
                // Clears the global fast-login-success flag once the countdown ends, whichever
                // branch follows.
                Constants.IS_FAST_LOGIN_SUCCESS_TIME = false;
                if (userInfo != null) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();
                } else {
                    // Falls back to the login dialog only while the activity is alive, because a
                    // destroyed activity cannot host it.
                    if (!ContextUtil.isDestroy(mActivity)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty_hint"));
                        LoginPresent.showLoginDialog(mActivity);
                    }
                }
                // Drops any pending tick so that no further messages lower the count below zero.
                handler.removeMessages(0);
                return true;
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });

    /**
     * 隐藏
     */
    private void dismiss() {
        if (fastLoginSuccessDialog != null) fastLoginSuccessDialog.dismiss();
    }

    /**
     * Must run after show() has laid out the dialog, because it reads view positions. It is
     * scheduled from show() through postDelayed.
     */
    private void saveAccountInfo() {
        Window window = fastLoginSuccessDialog.getWindow();
        if (window == null) {
            LogTool.e("window is null !");
            return;
        }
        View decorView = window.getDecorView();
        decorView.buildDrawingCache(false);
        decorView.setDrawingCacheEnabled(true);
        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            // 获取X
            float x = tvTag.getX() - DensityUtil.dip2px(15);
            // 获取Y
            float y = ivLogo.getBottom() + DensityUtil.dip2px(5);
            // 获取可视宽
            float boxWidth = tvTag.getRight() >= tvAccount.getRight() ?
                    Math.max(tvTag.getRight(), tvPW.getRight()) : Math.max(tvAccount.getRight(), tvPW.getRight());
            // For example, with the right edge at 800, x at 55 and dip2px(20) at 60, the width is
            // 805. Non-positive results fall back to 290dp.
            float width = boxWidth - x + DensityUtil.dip2px(20);
            if (width <= 0)
                width = DensityUtil.dip2px(290);
            // 获取可视高
            float boxHeight = tvTag2.getTop() - y - DensityUtil.dip2px(5);
            if (boxHeight <= 0)
                boxHeight = DensityUtil.dip2px(150);
            // Cuts the region out of the decor view's drawing cache. The cache is then disabled
            // before the crop is saved.
            bitmap = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, (int) boxHeight);
            decorView.setDrawingCacheEnabled(false);
            FileUtil.saveBitmap2file(bitmap, AwSDK.mActivity);
        }
    }

    /**
     * 显示
     */
    public void show(String keyPW) {
        dismiss();
        // Stops before building the dialog when the activity is already gone.
        if (ContextUtil.isDestroy(mActivity)) return;
        fastLoginSuccessDialog = new BaseDialog.Builder(mActivity, "aw_dialog_fast_login_success", this.getClass().getName())
                .widthDp(320).build();
        fastLoginSuccessDialog.show();
        fastLoginSuccessDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvAccount = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));
        tvPW = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_pw"));
        tvNum = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_num"));
        tvNum.setText(String.valueOf(time));
        userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            tvAccount.setText(userInfo.show_account);
            // Decrypts the Base64 password argument with Constants.APP_KEY. The fields are filled
            // only when stored user info exists.
            String userPW = XXTeaUtil.decryptBase64StringToString(keyPW, Constants.APP_KEY);
            tvPW.setText(userPW);
        }
        // Starts the countdown whether or not the snapshot below is taken.
        handler.sendEmptyMessageDelayed(0, 1000);

        // Without storage permission only a toast is shown. ivLogo, tvTag and tvTag2 stay unset
        // and no snapshot is scheduled.
        if (!XXPermissionUtils.hasStoragePermission(mActivity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storage_permission_hint"));
            return;
        }
        ivLogo = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES)));
        }
        tvTag = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag"));
        tvTag2 = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag2"));
        // The 500 ms delay lets layout finish so that getX, getRight and getBottom return real
        // positions.
        tvTag2.postDelayed(this::saveAccountInfo, 500);
    }
}
