// Stand-in for the GroMore mediation privacy settings (com.bytedance.sdk.openadsdk.mediation.init), only
// the members the app overrides.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
