package com.beldano.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class FileUtil {

    /**
     * Saves the bitmap to the device's picture gallery.
     *
     * @return true when the image was stored
     */
    public static boolean saveBitmap2file(Bitmap bitmap, Activity activity) {
        if (ContextUtil.isDestroy(activity)) {
            return false;
        }
        String title = "aw_" + System.currentTimeMillis();
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
        LogTool.d("saveBitmap2file: " + url);
        return url != null;
    }
}
