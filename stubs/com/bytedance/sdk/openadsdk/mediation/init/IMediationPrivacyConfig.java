// Stand-in for the GroMore mediation privacy settings type returned by
// TTCustomController.getMediationPrivacyConfig() (com.bytedance.sdk.openadsdk.mediation.init). The code
// only passes it on. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {
}
