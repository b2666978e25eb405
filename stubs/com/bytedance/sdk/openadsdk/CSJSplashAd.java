// Stand-in for the Pangle ad SDK's splash ad CSJSplashAd (com.bytedance.sdk.openadsdk), only the members
// the app calls. showSplashView puts a plain "广告" view into the container; onSplashAdShow follows,
// and the ad closes itself after SHOW_MILLIS (close type 3: count-down over).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

public class CSJSplashAd {
    public interface SplashAdListener {
        default void onSplashAdShow(CSJSplashAd ad) {
        }

        default void onSplashAdClick(CSJSplashAd ad) {

        }

        default void onSplashAdClose(CSJSplashAd ad, int closeType) {

        }
    }

    static final long SHOW_MILLIS = 3000;

    private final StandInAd ad;
    private SplashAdListener listener;

    CSJSplashAd(String codeId) {
        ad = new StandInAd(codeId, false);
    }

    public MediationManager getMediationManager() {
        return ad.mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never reports onSplashAdClick; the SDK calls it when the ad is tapped.
     */
    public void showSplashView(ViewGroup container) {
        View view = StandInAd.adView(container.getContext());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandInAd.MAIN.post(() -> {
            ad.markShown();
            if (listener != null) listener.onSplashAdShow(this);
        });
        StandInAd.MAIN.postDelayed(() -> {
            StandInAd.remove(view);
            if (listener != null) listener.onSplashAdClose(this, 3);
        }, SHOW_MILLIS);
    }
}
