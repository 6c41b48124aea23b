/*
 * Counts down a splash screen from 5 seconds on a static Handler and updates a "skip" label on
 * each tick. When the count reaches zero it dismisses the dialog. Callers assign tvSkip and
 * mDialog and then call send.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;

public class SplashTimingUtil {
    /**
     * 默认计时时间5秒
     */
    private static final int DEFAULT_DURATION = 5;

    private static int recLen;
    /**
     * Both views are set from outside the class and cleared here at zero, so a finished countdown
     * leaves no reference to the dialog.
     */
    public volatile static TextView tvSkip;
    public volatile static BaseDialog mDialog;

    /**
     * Example: send sets recLen to 5, and ticks at 0, 1, 2, 3 and 4 seconds show 4, 3, 2, 1 and 0.
     * The dialog is dismissed on the last tick, about 4 seconds after send.
     */
    private static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                recLen--;
                if (tvSkip != null) {
                    tvSkip.setText(ResourceUtil.getString("aw_jump_ad") + recLen);
                }
                // No new message is queued at zero, which ends the loop.
                if (recLen == 0) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (tvSkip != null) {
                        tvSkip = null;
                    }
                } else {
                    Message msgMessage = Message.obtain();
                    msgMessage.what = 1;
                    //当计时没到0时，使用sendMessageDelayed方法循环调用handleMessage()方法
                    handler.sendMessageDelayed(msgMessage, 1000);
                }
            }
            return true;
        }
    });

    /**
     * 开始闪屏倒计时
     */
    public static void send() {
        Message message = Message.obtain();
        message.what = 1;
        // Resetting to 5 before the first message means each send restarts the count from 5.
        recLen = DEFAULT_DURATION;
        handler.sendMessage(message);
    }
}
