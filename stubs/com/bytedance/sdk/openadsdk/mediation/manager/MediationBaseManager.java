// Stand-in for GroMore's per-ad mediation manager
// (com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager): gives the eCPM details of the
// shown ad. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
