// Stand-in for the Pangle ad SDK's native ad type (com.bytedance.sdk.openadsdk.TTNativeAd); only its
// render listener is used. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {

    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isThirdStyle);
    }
}
