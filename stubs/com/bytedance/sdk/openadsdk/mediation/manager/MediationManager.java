// Stand-in for GroMore's per-ad mediation managers (getMediationManager() of feed, reward, full-screen
// and express ads), only the members the app calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationManager {
    private final boolean express;
    private MediationAdEcpmInfo showEcpm;

    public MediationManager(boolean express) {
        this.express = express;
    }

    public void shown(MediationAdEcpmInfo info) {
        showEcpm = info;
    }

    public boolean isExpress() {
        return express;
    }

    public boolean hasDislike() {
        return true;
    }

    /** A loaded ad is ready until it is shown. */
    public boolean isReady() {
        return showEcpm == null;
    }

    /** Null until the ad is shown. */
    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
