// Stand-in for the Pangle ad SDK's reward video ad (com.bytedance.sdk.openadsdk), only the members the
// app calls. Showing lays a plain "广告" view over the activity; on the main thread come
// onAdShow, and once the video has played (StandInAd.VIDEO_MILLIS) onRewardArrived(true, ...),
// onVideoComplete and onAdClose. The app sets its listener right after the show call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        default void onAdShow() {
        }

        default void onAdVideoBarClick() {

        }

        default void onAdClose() {

        }

        default void onVideoComplete() {

        }

        default void onVideoError() {

        }

        default void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

        }

        default void onSkippedVideo() {

        }

        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg) {

        }
    }

    private final StandInAd ad;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        ad = new StandInAd(codeId, false);
    }

    public MediationManager getMediationManager() {
        return ad.mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        ad.playVideo(activity, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                // The reward is always valid here; the real SDK can report it invalid, and
                // onRewardVerify never fires.
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onVideoComplete();
            }
        }, () -> {
            if (listener != null) listener.onAdClose();
        });
    }
}
