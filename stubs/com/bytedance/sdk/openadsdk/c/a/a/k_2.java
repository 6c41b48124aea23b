// Stand-in for an internal Pangle/GroMore ad SDK class (com.bytedance.sdk.openadsdk.c.a.a.k_2): an ad
// object backed by a Bridge, whose express-render listener its subclass routes through that bridge.
// The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.c.a.a;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public abstract class k_2 {
    protected final Bridge bridge;

    public k_2(Bridge bridge) {
        this.bridge = bridge;
    }

    public abstract void setExpressRenderListener(TTNativeAd.ExpressRenderListener expressRenderListener);
}
