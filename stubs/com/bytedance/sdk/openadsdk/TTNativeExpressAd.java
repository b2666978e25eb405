// Stand-in for the Pangle ad SDK's express (banner) ad TTNativeExpressAd (com.bytedance.sdk.openadsdk),
// only the members the app calls: a plain view that says it is an ad; onAdShow once it is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        default void onAdClicked(View view, int type) {
        }

        default void onAdShow(View view, int type) {

        }

        default void onRenderFail(View view, String msg, int code) {

        }

        default void onRenderSuccess(View view, float width, float height) {

        }
    }

    private final StandInAd ad;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(String codeId) {
        ad = new StandInAd(codeId, true);
    }

    public MediationManager getMediationManager() {
        return ad.mediationManager;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * No click or render callback ever fires in this stub, unlike the real SDK.
     */
    public View getExpressAdView() {
        if (view == null) {
            view = StandInAd.adView(TTAdSdk.getAppContext());
            StandInAd.onFirstAttach(view, () -> {
                ad.markShown();
                if (listener != null) listener.onAdShow(view, 1);
            });
        }
        return view;
    }
}
