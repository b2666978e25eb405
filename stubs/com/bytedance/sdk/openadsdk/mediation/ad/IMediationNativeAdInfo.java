// Stand-in for GroMore's IMediationNativeAdInfo (com.bytedance.sdk.openadsdk.mediation.ad): a type only.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationNativeAdInfo {
}
