// Stand-in for GroMore's MediationAdSlot (com.bytedance.sdk.openadsdk.mediation.ad), only the members the
// app calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    /**
     * Every setter ignores its value; the SDK's builder carries these into the ad request.
     */
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setMediationNativeToBannerListener(MediationNativeToBannerListener listener) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
