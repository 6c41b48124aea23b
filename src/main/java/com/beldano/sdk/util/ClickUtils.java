package com.beldano.sdk.util;

/**
 * Drops repeated clicks. lastClickTime is the time of the last click let through; setting it to 0
 * lets the next click through.
 */
public class ClickUtils {

    private static final long MIN_DELAY_TIME = 500;

    public static long lastClickTime;

    /**
     * @return true when the click comes within 500 ms of the last one let through, so it is dropped
     */
    public static boolean isFastClick() {
        return isFastClick(MIN_DELAY_TIME);
    }

    public static boolean isFastClick(long delayTime) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < delayTime) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
