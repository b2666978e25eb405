// Stand-in for GroMore's MediationViewBinder (com.bytedance.sdk.openadsdk.mediation.ad): which of the
// app's views show which part of a self-rendered ad. Only the members the app calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    private MediationViewBinder() {
    }

    public static class Builder {
        /**
         * Ignores the layout id and every view id set below; the SDK's binder keeps them to fill
         * those views with the ad.
         */
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder descriptionTextId(int id) {
            return this;
        }

        public Builder sourceId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder logoLayoutId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder groupImage1Id(int id) {
            return this;
        }

        public Builder groupImage2Id(int id) {
            return this;
        }

        public Builder groupImage3Id(int id) {
            return this;
        }

        public Builder mediaViewIdId(int id) {
            return this;
        }

        public MediationViewBinder build() {
            return new MediationViewBinder();
        }
    }
}
