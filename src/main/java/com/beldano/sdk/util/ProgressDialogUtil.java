package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One shared, non-cancelable progress dialog shown while a request runs. close() may be called
 * when nothing is showing.
 */
public class ProgressDialogUtil {

    private static volatile ProgressDialogUtil instance;

    private Dialog dialog;
    private Activity owner;

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogUtil.class) {
                if (instance == null) {
                    instance = new ProgressDialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the dialog on the given activity. It is built again when the activity changed; a
     * dialog already showing is left as it is.
     */
    public void show(Activity activity) {
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        if (dialog != null && owner == activity) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        close();
        owner = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing() && !ContextUtil.isDestroy(owner)) {
            dialog.dismiss();
        }
    }
}
