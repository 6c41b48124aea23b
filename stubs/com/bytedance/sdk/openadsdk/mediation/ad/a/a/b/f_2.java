// Stand-in for an internal GroMore mediation class (com.bytedance.sdk.openadsdk.mediation.ad.a.a.b.f_2):
// the holder of a MediationExpressRenderListener handed to an ad's bridge. The ad network is not rebuilt
// here.
package com.bytedance.sdk.openadsdk.mediation.ad.a.a.b;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class f_2 {
    private final MediationExpressRenderListener listener;

    public f_2(MediationExpressRenderListener listener) {
        this.listener = listener;
    }
}
