// Stand-in for the Ocean Engine APK channel reader (com.bytedance.hume.readapk.HumeSDK).
// No channel is written into this build, so it finds none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /** No channel: "". */
    public static String getChannel(Context context) {
        return "";
    }

    /** No reader library is present: "". */
    public static String getVersion() {
        return "";
    }
}
