// Stand-in for the Pangle ad SDK's feed ad TTFeedAd (com.bytedance.sdk.openadsdk), only the members the
// app calls. It is an express ad: render() gives a plain view that says it is an ad, and onAdShow
// follows once that view is on screen.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        default void onVideoLoad(TTFeedAd ad) {
        }

        default void onVideoError(int errorCode, int extraCode) {

        }

        default void onVideoAdStartPlay(TTFeedAd ad) {

        }

        default void onVideoAdPaused(TTFeedAd ad) {

        }

        default void onVideoAdContinuePlay(TTFeedAd ad) {

        }

        default void onProgressUpdate(long current, long duration) {

        }

        default void onVideoAdComplete(TTFeedAd ad) {

        }
    }

    /** The video of a self-rendered video ad; the stand-in's ads have none. */
    public static class CustomizeVideo {
        public String getVideoUrl() {
            return null;
        }

        public void reportVideoStart() {
        }

        public void reportVideoFinish() {
        }

        public void reportVideoError(long position, int code, int extra) {
        }

        public void reportVideoError(int position, int code, int extra) {
            reportVideoError((long) position, code, extra);
        }
    }

    private MediationExpressRenderListener renderListener;
    private View adView;

    TTFeedAd(String codeId) {
        super(codeId, true);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void render() {
        StandInAd.MAIN.post(() -> {
            if (adView == null) {
                adView = StandInAd.adView(com.bytedance.sdk.openadsdk.TTAdSdk.getAppContext());
                StandInAd.onFirstAttach(adView, () -> {
                    ad.markShown();
                    if (renderListener != null) renderListener.onAdShow();
                });
            }
            if (renderListener != null) renderListener.onRenderSuccess(adView, -1, -2, true);
        });
    }

    /** Null until render() has succeeded. */
    public View getAdView() {
        return adView;
    }

    public CustomizeVideo getCustomVideo() {
        return null;
    }

    /**
     * The listener is dropped here; the real SDK reports video events through it.
     */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
