// Stand-in for the Pangle ad SDK's host location type returned by TTCustomController.getTTLocation()
// (com.bytedance.sdk.openadsdk). The code only passes it on. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
