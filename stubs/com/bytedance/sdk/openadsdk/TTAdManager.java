// Stand-in for the Pangle/GroMore ad SDK's ad manager (com.bytedance.sdk.openadsdk.TTAdManager, returned
// by TTAdSdk.getAdManager): it creates ad loaders. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
