/*
 * Shows a 60-second resend countdown on a verification-code button by having a Handler post itself
 * one message per second. While the count runs, the button is disabled and shows a prefix, the
 * seconds left, and ")". At zero it is re-enabled with the done text. The Handler binds to the
 * Looper of the thread that builds the object, so that thread needs a Looper.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class SendVerifyCodeUtil {

    private final TextView tvSendVerity;
    private static final int DEFAULT_DURATION = 60;
    /**
     * Seconds left; send sets it to 60, and each handled message lowers it by one before it is
     * displayed.
     */
    private int recLen;
    /**
     * Kept after a two-argument send, so a later plain send() still shows these hints.
     */
    private String preHint;
    private String afterHint;

    public SendVerifyCodeUtil(TextView tvSendVerity) {
        this.tvSendVerity = tvSendVerity;
    }

    /**
     * Example: send() sets recLen to 60, and the first message shows 59 at once. Each later
     * message comes 1000 ms after the one before, so the button unlocks about 59 seconds after
     * send.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                recLen--;
                tvSendVerity.setEnabled(false);
                String reSend = ResourceUtil.getString("aw_resend");
                // An empty hint falls back to the "aw_resend" resource string.
                String prefix = Kits.Empty.check(preHint) ? reSend : preHint;
                tvSendVerity.setText(prefix + recLen + ")");
                if (recLen > 0) {
                    Message msgMessage = Message.obtain();
                    msgMessage.what = 1;
                    //当计时没到0时，使用sendMessageDelayed方法循环调用handleMessage()方法
                    handler.sendMessageDelayed(msgMessage, 1000);
                } else {
                    // Resets the count so the next tick or send starts from 60 again.
                    recLen = DEFAULT_DURATION;
                    tvSendVerity.setEnabled(true);
                    String send = ResourceUtil.getString("aw_send");
                    String doneText = Kits.Empty.check(afterHint) ? send : afterHint;
                    tvSendVerity.setText(doneText);
                }
            }
            return false;
        }
    });

    /**
     * 发送验证码
     */
    public void send() {
        Message message = Message.obtain();
        message.what = 1;
        // The count is reset before the message is queued, so a restart begins from 60 even
        // mid-countdown.
        recLen = DEFAULT_DURATION;
        handler.sendMessage(message);
    }

    /**
     * 发送验证码
     */
    public void send(String preHint, String afterHint) {
        Message message = Message.obtain();
        message.what = 1;
        recLen = DEFAULT_DURATION;
        this.preHint = preHint;
        this.afterHint = afterHint;
        handler.sendMessage(message);
    }
}
