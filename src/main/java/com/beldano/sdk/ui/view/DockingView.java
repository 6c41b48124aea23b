package com.beldano.sdk.ui.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MainLooper;

/**
 * Small labels laid over the game (on AwSDK.parentLayout) while the SDK runs in a non-release
 * setup: the docking hint while the config's is_docking is 1, the server type hint while the
 * meta-data AW_SERVER_TYPE selects server "1" or "2". The labels do not take touches.
 */
public class DockingView {

    /**
     * Config is_docking == 1.
     */
    public static volatile boolean isDocking;

    private static final String TAG_DOCK = "aw_docking_hint";
    private static final String TAG_SERVER_TYPE = "aw_server_type_hint";

    public static void showDockHint() {
        MainLooper.getInstance().post(() -> showHint(TAG_DOCK, isDocking, "对接模式", Gravity.TOP | Gravity.END));
    }

    public static void showServerTypeHint() {
        final String type = Constants.SERVER_TYPE;
        final boolean show = "1".equals(type) || "2".equals(type);
        MainLooper.getInstance().post(() -> showHint(TAG_SERVER_TYPE, show, "SERVER_TYPE " + type, Gravity.TOP | Gravity.START));
    }

    /**
     * Adds, keeps or removes the label with this tag on the current parent layout.
     */
    private static void showHint(String tag, boolean show, String text, int gravity) {
        ViewGroup parent = AwSDK.parentLayout;
        if (parent == null) return;
        View old = parent.findViewWithTag(tag);
        if (!show) {
            if (old != null) parent.removeView(old);
            return;
        }
        if (old instanceof TextView) {
            ((TextView) old).setText(text);
            return;
        }
        TextView label = new TextView(parent.getContext());
        label.setTag(tag);
        label.setText(text);
        label.setTextSize(10);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        int padding = DensityUtil.dp2px(4);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        label.setClickable(false);
        label.setFocusable(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        parent.addView(label, params);
    }
}
