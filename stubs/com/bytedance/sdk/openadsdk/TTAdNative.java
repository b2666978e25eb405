// Stand-in for the Pangle ad SDK's ad loader TTAdNative (com.bytedance.sdk.openadsdk), only the members
// the app calls. Every request is filled asynchronously on the main thread once TTAdSdk.init has run
// (feed and express ads after StandInAd.LOAD_MILLIS, as a network load); before that it fails, as the
// SDK does.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface DrawFeedAdListener {
        default void onError(int code, String message) {
        }

        default void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {

        }
    }

    public interface FeedAdListener {
        default void onError(int code, String message) {
        }

        default void onFeedAdLoad(List<TTFeedAd> ads) {

        }
    }

    public interface NativeExpressAdListener {
        default void onError(int code, String message) {
        }

        default void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

        }
    }

    public interface FullScreenVideoAdListener {
        default void onError(int code, String message) {
        }

        default void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

        }

        default void onFullScreenVideoCached() {

        }

        default void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

        }
    }

    public interface RewardVideoAdListener {
        default void onError(int code, String message) {
        }

        default void onRewardVideoAdLoad(TTRewardVideoAd ad) {

        }

        default void onRewardVideoCached() {

        }

        default void onRewardVideoCached(TTRewardVideoAd ad) {

        }
    }

    public interface CSJSplashAdListener {
        default void onSplashLoadSuccess(CSJSplashAd ad) {
        }

        default void onSplashLoadFail(CSJAdError error) {

        }

        default void onSplashRenderSuccess(CSJSplashAd ad) {

        }

        default void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

        }
    }

    static final int NOT_INIT = 40000;

    private static boolean notReady(Runnable onError) {
        if (TTAdSdk.getAppContext() == null) {
            StandInAd.MAIN.post(onError);
            return true;
        }
        return false;
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (notReady(() -> listener.onError(NOT_INIT, "sdk not init"))) return;
        StandInAd.MAIN.postDelayed(() -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            // Always fills exactly getAdCount ads, whatever the code id; the SDK can return fewer,
            // or calls onError when no ad fills.
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTDrawFeedAd(slot.getCodeId()));
            listener.onDrawFeedAdLoad(ads);
        }, StandInAd.LOAD_MILLIS);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (notReady(() -> listener.onError(NOT_INIT, "sdk not init"))) return;
        StandInAd.MAIN.postDelayed(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTFeedAd(slot.getCodeId()));
            listener.onFeedAdLoad(ads);
        }, StandInAd.LOAD_MILLIS);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (notReady(() -> listener.onError(NOT_INIT, "sdk not init"))) return;
        StandInAd.MAIN.postDelayed(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTNativeExpressAd(slot.getCodeId()));
            listener.onNativeExpressAdLoad(ads);
        }, StandInAd.LOAD_MILLIS);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (notReady(() -> listener.onError(NOT_INIT, "sdk not init"))) return;
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
        StandInAd.MAIN.post(() -> listener.onFullScreenVideoAdLoad(ad));
        StandInAd.MAIN.post(() -> {
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (notReady(() -> listener.onError(NOT_INIT, "sdk not init"))) return;
        TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
        StandInAd.MAIN.post(() -> listener.onRewardVideoAdLoad(ad));
        StandInAd.MAIN.post(() -> {
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * timeoutMillis is ignored here; in the SDK a splash load that runs past it reports
     * onSplashLoadFail.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        if (notReady(() -> listener.onSplashLoadFail(new CSJAdError(NOT_INIT, "sdk not init")))) return;
        CSJSplashAd ad = new CSJSplashAd(slot.getCodeId());
        StandInAd.MAIN.post(() -> listener.onSplashLoadSuccess(ad));
        StandInAd.MAIN.post(() -> listener.onSplashRenderSuccess(ad));
    }
}
