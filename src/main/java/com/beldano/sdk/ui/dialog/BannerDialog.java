/*
 * Shows a full-screen banner dialog. Tapping the image opens a web dialog through FloatBallHelper,
 * and tapping close shrinks the banner toward the floating ball before dismissing. show() first
 * tears down any previous instance and sets the static isShowing flag. It then builds the dialog
 * with both click handlers and looks up the two image views afterwards, so the handlers rely on
 * those fields being filled by the time they are tapped. Every exit path goes through dismiss(),
 * which clears isShowing and, when AuthNameDialog is waiting, shows it next. Event names are
 * logged through MMKVUtils on show and on each tap.
 */
package com.beldano.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import norrarix.NorraRixView;

/**
 * banner 弹窗
 */

public class BannerDialog {
    private BaseDialog awBannerDialog;
    private ImageView ivBanner;
    private ImageView ivClose;
    public static volatile boolean isShowBanner = false;
    // 是否正在显示
    public static volatile boolean isShowing = false;

    /**
     * Hides the current dialog if there is one and resets isShowing. It runs on every exit path,
     * including the call at the start of show(), so a waiting AuthNameDialog is shown each time a
     * banner ends.
     */
    private void dismiss() {
        if (awBannerDialog != null) {
            awBannerDialog.dismiss();
        }
        BannerDialog.isShowing = false;

        // 如果实名认证弹窗的显示等待，则显示实名弹窗
        if (AuthNameDialog.isWaitShow) {
            AuthNameDialog.show();
        }
    }

    /**
     * 显示banner 弹窗
     * @param  authFloat 为true时打开实名认证地址
     */
    public void show(final boolean authFloat) {
        // Closing any earlier banner first keeps one dialog per instance; this call also clears
        // isShowing before it is set again below.
        dismiss();
        Activity mActivity = AwSDK.mActivity;
        MMKVUtils.saveEventData("app_show_banner");
        //设置正在显示中
        BannerDialog.isShowing = true;
        // A full-screen layout, so the banner image's translation below is measured against the
        // whole screen.
        awBannerDialog = new BaseDialog.Builder(mActivity, "aw_dialog_banner", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_banner"), view -> {
                    // Dismissing before opening the web dialog resets isShowing and handles any
                    // waiting AuthNameDialog first.
                    MMKVUtils.saveEventData("app_click_banner_red");
                    dismiss();
                    //显示网页弹窗
                    FloatBallHelper.get().showWebDialog(authFloat ? FloatBallHelper.NAME_AUTH_FLOAT_URL : FloatBallHelper.FLOAT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MMKVUtils.saveEventData("app_click_banner_close");
                        //得到悬浮盒子布局参数
                        final ViewGroup.MarginLayoutParams layoutParams = FloatBallHelper.get().getLayoutParams();
                        NorraRixView floatBall = FloatBallHelper.get().floatBall;
                        // Without the ball's layout params, the ball view or the banner view there
                        // is no target to move toward, so the banner simply closes.
                        if (layoutParams == null || ivBanner == null || floatBall == null) {
                            dismiss();
                            return;
                        }
                        //关闭按钮隐藏
                        ivClose.setVisibility(View.GONE);
                        //位置
                        final int startX = floatBall.screenWidth / 2 - layoutParams.width / 2;
                        final int startY = floatBall.screenHeight / 2 - layoutParams.height / 2;
                        // The animation is posted to the banner view's queue rather than started
                        // inside the click handler.
                        ivBanner.post(new Runnable() {
                            @Override
                            public void run() {
                                PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX", 0.0f, layoutParams.leftMargin - startX);   //沿X轴平移
                                PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", 0.0f, layoutParams.topMargin - startY);   //沿Y轴平移
                                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);  //缩小至消失
                                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                                // Translation and scaling to 0 run together over 1200 ms with an
                                // accelerating curve, so the banner shrinks fastest as it nears
                                // the ball.
                                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivBanner, transX, transY, scaleX, scaleY);
                                animator.setDuration(1200);
                                animator.setInterpolator(new AccelerateInterpolator());
                                animator.start();
                                // Both end and cancel dismiss the dialog, so an interrupted
                                // animation still resets isShowing.
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        dismiss();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        dismiss();
                                    }
                                });
                            }
                        });
                    }
                }).build();
        awBannerDialog.show();

        //屏蔽back
        awBannerDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        // Looked up after show(); the close handler reads these fields when it is tapped.
        ivBanner = awBannerDialog.findViewById(ResourceUtil.getId(mActivity, "iv_banner"));
        ivClose = awBannerDialog.findViewById(ResourceUtil.getId(mActivity, "iv_close"));
    }
}
