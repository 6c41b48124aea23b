package com.beldano.sdk.util;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display metrics, so no Context is needed.
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dp2px(dpValue);
    }

    public static int px2dip(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
