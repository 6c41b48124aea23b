// Stand-in for GroMore's eCPM details of a shown ad
// (com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo). No ad network bids here, so the
// stand-in ads report an eCPM of "0" and no network name. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String ecpm;
    private final String sdkName;

    public MediationAdEcpmInfo(String ecpm, String sdkName) {
        this.ecpm = ecpm;
        this.sdkName = sdkName;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }
}
