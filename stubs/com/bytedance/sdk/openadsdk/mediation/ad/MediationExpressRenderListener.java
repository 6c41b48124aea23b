// Stand-in for GroMore's mediation render listener type
// (com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener). The code only tests for it
// and passes it on. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface MediationExpressRenderListener {
}
