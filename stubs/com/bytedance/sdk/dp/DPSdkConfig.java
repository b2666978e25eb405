// Stand-in for the drama-content SDK's DPSdkConfig (com.bytedance.sdk.dp), only the members the app calls.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    public static class Builder {
        public Builder debug(boolean debug) {
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig();
        }
    }
}
