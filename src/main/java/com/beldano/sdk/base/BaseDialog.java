/*
 * Wraps Dialog with a Builder that inflates or takes a view and stores size, gravity, dim,
 * animation and a className key, then builds the dialog with the aw_DialogAppTheme style. onCreate
 * applies those settings to the window. show and dismiss keep the system bars hidden by making the
 * window non-focusable around the change, then register or remove the dialog in DialogManage under
 * className. Both depend on AwSDK.mActivity: show does nothing once it is destroyed, and dismiss
 * then skips the window-flag steps.
 */
package com.beldano.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseDialog extends Dialog {

    private final View view;
    private final boolean cancelTouchOut;
    private final int height;
    private final int width;
    private final int styleAnimations;
    /**
     * Both constructors set this true, so the focus and system-bar steps in show and dismiss run
     * whenever a window exists.
     */
    private final boolean isFullScreen;
    private final int gravity;
    /**
     * Key under which show registers this dialog in DialogManage and dismiss removes it.
     */
    public String className;
    public boolean isHint;
    /**
     * Set true to keep dismiss from removing the className entry from DialogManage.
     */
    public volatile boolean isRepeatDelete=false;
    private float dim;

    private BaseDialog(Builder builder) {
        super(builder.mContext);
        this.view = builder.mView;
        this.cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        this.styleAnimations = builder.styleAnimations;
        this.isFullScreen = true;
        this.gravity = builder.gravity;
        this.className = builder.className;
        this.dim = builder.dim;
    }

    private BaseDialog(Builder builder, int styleId) {
        super(builder.mContext, styleId);
        this.view = builder.mView;
        this.cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        this.styleAnimations = builder.styleAnimations;
        this.isFullScreen = true;
        this.gravity = builder.gravity;
        this.className = builder.className;
        this.dim = builder.dim;
    }

    @Override
    public void dismiss() {
        Window window = this.getWindow();
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && this.isFullScreen && window != null) {
            // The window holds no focus while it changes state, and the flag is cleared
            // afterwards, after the system bars are hidden again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.dismiss();
        // Removal happens after super.dismiss, so DialogManage still lists the dialog while it is
        // being dismissed.
        if (!isRepeatDelete) {
            DialogManage.deleteDialog(this.className);
        }

        // Re-checked after super.dismiss; if the activity is destroyed by now, the NOT_FOCUSABLE
        // flag set above stays on the window.
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && this.isFullScreen && window != null) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view comes from the Builder. It is null if the builder's context and AwSDK.mActivity
        // were both destroyed, since the constructors then return before setting it.
        setContentView(this.view);
        setCanceledOnTouchOutside(this.cancelTouchOut);
        Window window = this.getWindow();
        if (window != null) {
            if (this.styleAnimations != 0) {
                window.setWindowAnimations(this.styleAnimations);
            }

            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dim;
            params.gravity = this.gravity;
            // Width and height default to WRAP_CONTENT, and heightDp and widthDp store pixel
            // values, so these are always pixels or a LayoutParams constant.
            params.height = this.height;
            params.width = this.width;
            window.setAttributes(params);

            // Without FLAG_DIM_BEHIND, dimAmount has no effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        // When the activity is destroyed, show returns silently, so the dialog is neither shown
        // nor added to DialogManage.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        Window window = this.getWindow();
        if (this.isFullScreen && window != null) {
            // Same order as dismiss: the window is not focusable while it appears, the bars are
            // hidden on the dialog, then focus is allowed again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        if (this.isFullScreen && window != null) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }

        DialogManage.addDialog(this, className);

    }

    /**
     * Collects settings for BaseDialog. Defaults are centered, WRAP_CONTENT in both sizes, dim
     * 0.3, no animation, and not cancelable by an outside touch.
     */
    public static final class Builder {
        private View mView;
        private Context mContext;
        private int styleAnimations;
        private boolean cancelTouchOut = false;
        private final boolean isFullScreen = true;
        private int gravity = Gravity.CENTER;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private float dim = 0.3f;
        private final String className;//uniquely identifies

        /**
         * If context is destroyed, the builder falls back to AwSDK.mActivity. If that is destroyed
         * too, it returns with mView unset, and every addView method then does nothing.
         */
        public Builder(Context context, String viewLayoutName, String className) {
            this.className = className;
            this.mContext = context;
            if (ContextUtil.isDestroy(context)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }
            // Inflated with a null root, so the layout's own root layout params are dropped and
            // the window size comes from width and height.
            this.mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, viewLayoutName), null);
        }
        public Builder(Context context, View view, String className) {
            this.className = className;
            this.mContext = context;
            if (ContextUtil.isDestroy(context)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }
            this.mView=view;
        }
        public BaseDialog build() {
            return new BaseDialog(this, ResourceUtil.getStyleId(mContext,"aw_DialogAppTheme"));
        }

        public Builder cancelTouchOut(boolean cancelable) {
            this.cancelTouchOut = cancelable;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Converts dp to pixels through DensityUtil; for example, heightDp(300) stores dp2px(300),
         * not 300.
         */
        public Builder heightDp(int heightDp) {
            this.height = DensityUtil.dp2px(heightDp);
            return this;
        }
        public Builder dim(float dim) {
            this.dim = dim;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWindowAnimations(int styleAnimations) {
            this.styleAnimations = styleAnimations;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder widthDp(int widthDp) {
            this.width = DensityUtil.dp2px(widthDp);
            return this;
        }

        /**
         * Missing ids are ignored, so a wrong viewId gives no error and no listener.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            if (mView != null) {
                View view = mView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
            return this;
        }

        public Builder addViewCheckBoxChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            if (mView != null) {
                // The found view is cast to CheckBox, so an id that names another view type throws
                // ClassCastException.
                CheckBox v = (CheckBox) mView.findViewById(viewId);
                if (v != null) {
                    v.setOnCheckedChangeListener(listener);
                }
            }
            return this;
        }

        public Builder addViewTextWatch(int viewId, TextWatcher listener) {
            if (mView != null) {
                // The same cast rule applies here for EditText, and the watcher is added rather
                // than replaced, so calling this twice attaches two watchers.
                EditText v = (EditText) mView.findViewById(viewId);
                if (v != null) {
                    v.addTextChangedListener(listener);
                }
            }
            return this;
        }
    }

}
