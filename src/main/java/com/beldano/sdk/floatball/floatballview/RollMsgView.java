package com.beldano.sdk.floatball.floatballview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.util.DensityUtil;

import java.util.List;

/**
 * The roll-message (broadcast) bar laid over the top of the game: one message at a time scrolls
 * from the right edge out at the left, and a close button hides the bar. Built in code; shown and
 * fed by RollMsgManager.
 * The static fields hold the messages and the bar's settings.
 */
public class RollMsgView extends LinearLayout {

    /**
     * Game notices pushed over the socket (300); a notice shows while its is_close is 0.
     */
    public static volatile List<PushNoticeData> pushNoticeList;
    /**
     * Messages from the broadcast query; each is shown once per query result.
     */
    public static volatile List<RollMsgBean.DataBean.ListBean> msgList;
    /**
     * Config broadcast.is_open: the broadcast messages are queried and shown.
     */
    public static volatile boolean isOpen;
    /**
     * Config broadcast.height, the bar height in dp (0: wrap the text).
     */
    public static volatile int height;
    /**
     * True once the player closed the bar: the broadcast messages stay hidden until the player
     * queries them again (H5 queryRollMsg).
     */
    public static volatile boolean isSelfMsgShown;
    /**
     * Index in msgList of the next message to show.
     */
    public static volatile int selfMsgIndex;

    /**
     * Scroll speed in dp per second.
     */
    private static final int SPEED_DP = 60;

    private final FrameLayout track;
    private final TextView tvMsg;
    private final TextView tvClose;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ObjectAnimator animator;
    private Runnable endTask;

    public RollMsgView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int padding = DensityUtil.dp2px(8);
        setPadding(padding, 0, 0, 0);

        track = new FrameLayout(context);
        track.setClipChildren(true);
        addView(track, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(14);
        tvMsg.setSingleLine(true);
        tvMsg.setEllipsize(null);
        tvMsg.setHorizontallyScrolling(true);
        track.addView(tvMsg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        tvClose = new TextView(context);
        tvClose.setText("×");
        tvClose.setTextColor(Color.WHITE);
        tvClose.setTextSize(18);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setPadding(padding, 0, padding, 0);
        addView(tvClose, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        tvClose.setOnClickListener(listener);
    }

    /**
     * Scrolls the text across the bar once, then runs onEnd on the main thread (not run when
     * stopped first). The end is timed apart from the animation, so it comes after the scroll
     * time even where animations are switched off.
     */
    public void roll(String text, final Runnable onEnd) {
        stopRoll();
        tvMsg.setText(text == null ? "" : text);
        int textWidth = (int) Math.ceil(tvMsg.getPaint().measureText(tvMsg.getText().toString()));
        ViewGroup.LayoutParams params = tvMsg.getLayoutParams();
        params.width = textWidth;
        tvMsg.setLayoutParams(params);

        int trackWidth = track.getWidth();
        if (trackWidth <= 0) {
            trackWidth = getResources().getDisplayMetrics().widthPixels;
        }
        float distance = trackWidth + textWidth;
        long duration = Math.max(1000L, (long) (distance * 1000 / Math.max(1, DensityUtil.dp2px(SPEED_DP))));

        animator = ObjectAnimator.ofFloat(tvMsg, View.TRANSLATION_X, trackWidth, -textWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        endTask = () -> {
            endTask = null;
            animator = null;
            if (onEnd != null) onEnd.run();
        };
        handler.postDelayed(endTask, duration);
    }

    public boolean isRolling() {
        return endTask != null;
    }

    public void stopRoll() {
        if (endTask != null) {
            handler.removeCallbacks(endTask);
            endTask = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Applies the configured height (dp; 0 or less wraps the text).
     */
    public void applyHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) return;
        int h = height > 0 ? DensityUtil.dp2px(height) : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params.height != h) {
            params.height = h;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRoll();
    }
}
