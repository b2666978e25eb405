// Stand-in for GroMore's MediationAdEcpmInfo (the winning ad's slot, ecpm and network), only the getters
// the app calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String slotId;
    private final String ecpm;
    private final String sdkName;

    public MediationAdEcpmInfo(String slotId, String ecpm, String sdkName) {
        this.slotId = slotId;
        this.ecpm = ecpm;
        this.sdkName = sdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }
}
