// Stand-in for the drama-content SDK's DPPageState (com.bytedance.sdk.dp).
package com.bytedance.sdk.dp;

public enum DPPageState {
    ON_RESUME, ON_PAUSE
}
