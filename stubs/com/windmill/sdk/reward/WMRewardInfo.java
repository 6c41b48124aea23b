// Stand-in for the Sigmob/ToBid WindMill ad SDK's reward details (com.windmill.sdk.reward.WMRewardInfo).
// The code only receives it; the request asks for no particular reward. The ad network is not rebuilt here.
package com.windmill.sdk.reward;

public class WMRewardInfo {

    WMRewardInfo() {
    }
}
