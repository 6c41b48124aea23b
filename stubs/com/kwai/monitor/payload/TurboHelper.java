// Stand-in for the Kuaishou attribution SDK's APK channel reader (com.kwai.monitor.payload.TurboHelper).
// No channel is written into this build, so it finds none.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    /** No channel: "". */
    public static String getChannel(Context context) {
        return "";
    }
}
