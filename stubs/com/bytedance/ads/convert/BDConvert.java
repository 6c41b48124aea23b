// Stand-in for the Ocean Engine conversion SDK (com.bytedance.ads.convert.BDConvert).
// It records that it was started; nothing is sent.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init with " + appLog);
    }
}
