/*
 * Counts down from five seconds by sending one message to a static handler again every second,
 * writing the seconds left into the skip button and finishing the stored activity when the count
 * reaches 0. send stores the activity and starts the loop, and at 0 the handler clears the
 * activity and button references.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Five-second countdown of the full-screen splash activity, as SplashTimingUtil does it for the
 * splash dialog; the activity is finished at 0.
 */
public class FullScreenTimingUtil {
    /**
     * 默认计时时间5秒
     */
    private static final int DEFAULT_DURATION = 5;

    private static int recLen;
    public volatile static TextView tvSkip;
    private volatile static Activity mActivity;

    private static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                recLen--;
                if (tvSkip != null) {
                    // Shows the aw_jump_ad resource text followed by the seconds left, for example
                    // 4 after the first tick.
                    tvSkip.setText(ResourceUtil.getString("aw_jump_ad") + recLen);
                }
                if (recLen == 0) {
                    if (!ContextUtil.isDestroy(mActivity)) {
                        mActivity.finish();
                    }
                    mActivity = null;
                    tvSkip = null;
                } else {
                    Message msgMessage = Message.obtain();
                    msgMessage.what = 1;
                    handler.sendMessageDelayed(msgMessage, 1000);
                }
            }
            return true;
        }
    });

    /**
     * 开始倒计时
     */
    public static void send(Activity activity) {
        mActivity = activity;
        Message message = Message.obtain();
        message.what = 1;
        // The first message goes out at once with no delay, so 5 becomes 4 straight away.
        recLen = DEFAULT_DURATION;
        handler.sendMessage(message);
    }
}
