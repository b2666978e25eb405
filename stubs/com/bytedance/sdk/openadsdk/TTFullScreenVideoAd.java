// Stand-in for the Pangle ad SDK's full-screen video ad (com.bytedance.sdk.openadsdk), only the members
// the app calls. Showing lays a plain "广告" view over the activity; on the main thread come
// onAdShow, and once the video has played (StandInAd.VIDEO_MILLIS) onVideoComplete and onAdClose.
// The app sets its listener right after the show call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        default void onAdShow() {
        }

        default void onAdVideoBarClick() {

        }

        default void onAdClose() {

        }

        default void onVideoComplete() {

        }

        default void onSkippedVideo() {

        }
    }

    private final StandInAd ad;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        ad = new StandInAd(codeId, false);
    }

    public MediationManager getMediationManager() {
        return ad.mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // Skips and bar clicks are never reported here, unlike the real SDK.
        ad.playVideo(activity, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onVideoComplete();
        }, () -> {
            if (listener != null) listener.onAdClose();
        });
    }
}
