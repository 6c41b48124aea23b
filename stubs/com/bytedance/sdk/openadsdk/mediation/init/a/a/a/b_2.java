// Stand-in for an internal GroMore mediation class (com.bytedance.sdk.openadsdk.mediation.init.a.a.a.b_2):
// turns the host's mediation privacy config into a ValueSet (the config itself under key 0; null stays
// null). The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.init.a.a.a;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

public class b_2 {

    public static ValueSet a(IMediationPrivacyConfig config) {
        if (config == null) {
            return null;
        }
        com.bykv.a.a.a.a.b_2 builder = com.bykv.a.a.a.a.b_2.a(1);
        builder.a(0, config);
        return builder.b();
    }
}
