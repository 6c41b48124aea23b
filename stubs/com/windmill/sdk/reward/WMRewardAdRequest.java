// Stand-in for the Sigmob/ToBid WindMill ad SDK's reward ad request
// (com.windmill.sdk.reward.WMRewardAdRequest): placement id, user id and options. The ad network is not
// rebuilt here.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    final String placementId;
    final String userId;
    final Map<String, Object> options;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
