// Stand-in for the Douyin open SDK's API object (com.bytedance.sdk.open.douyin.api.DouYinOpenApi).
// The Douyin app is not installed here, so no intent ever carries a Douyin result: every intent is
// handed back to the handler as one it can't read.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class DouYinOpenApi {
    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    /** Returns whether the intent held a Douyin request or response; here it never does. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Log.i("DouYinOpenApi", "no Douyin result in intent " + intent + " for " + activity);
        if (handler != null) {
            handler.onErrorIntent(intent);
        }
        return false;
    }
}
