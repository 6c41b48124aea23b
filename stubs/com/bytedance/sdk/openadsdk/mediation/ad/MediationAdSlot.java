// Stand-in for GroMore's mediation part of an ad request
// (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot): extra objects per ad network, set on its
// Builder. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    private final Map<String, Object> extraObjects;

    private MediationAdSlot(Builder builder) {
        extraObjects = new HashMap<>(builder.extraObjects);
    }

    public static class Builder {
        private final Map<String, Object> extraObjects = new HashMap<>();

        public Builder setExtraObject(String key, Object value) {
            extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
