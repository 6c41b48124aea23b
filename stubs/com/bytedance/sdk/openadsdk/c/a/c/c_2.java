// Stand-in for an internal Pangle/GroMore ad SDK class (com.bytedance.sdk.openadsdk.c.a.c.c_2): turns
// the host's location provider into a ValueSet (the provider itself under key 0; null stays null).
// The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.c.a.c;

import com.bykv.a.a.a.a.b_2;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.LocationProvider;

public class c_2 {

    public static ValueSet a(LocationProvider location) {
        if (location == null) {
            return null;
        }
        b_2 builder = b_2.a(1);
        builder.a(0, location);
        return builder.b();
    }
}
