// Stand-in for the Pangle ad SDK's native ad TTNativeAd (com.bytedance.sdk.openadsdk), only the members
// the app calls: a plain ad whose texts say it is an ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TTNativeAd {
    public interface AdInteractionListener {
        default void onAdClicked(View view, TTNativeAd ad) {
        }

        default void onAdCreativeClick(View view, TTNativeAd ad) {

        }

        default void onAdShow(TTNativeAd ad) {

        }
    }

    /** Compliance block of a download ad; the stand-in's ads are not downloads. */
    public static class ComplianceInfo {
        public String getAppName() {
            return "";
        }

        public String getDeveloperName() {
            return "";
        }

        public String getPrivacyUrl() {
            return "";
        }

        public String getAppVersion() {
            return "";
        }

        public Map<String, String> getPermissionsMap() {
            return Collections.emptyMap();
        }
    }

    final StandInAd ad;

    TTNativeAd(String codeId, boolean express) {
        ad = new StandInAd(codeId, express);
    }

    public MediationManager getMediationManager() {
        return ad.mediationManager;
    }

    /**
     * These texts are the same fixed value for every ad here; the SDK returns the loaded
     * creative's own texts.
     */
    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告";
    }

    public String getSource() {
        return "广告";
    }

    public TTImage getIcon() {
        return null;
    }

    public String getButtonText() {
        return "";
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    /**
     * Ignores the callback, so no dislike event ever comes; the SDK reports the user's choice to
     * it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Native rendering: the app's own views show the ad; onAdShow follows once they are on screen. */
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, View dislikeView,
                                           AdInteractionListener listener, MediationViewBinder binder) {
        // Only onAdShow is wired; clicks on clickViews or creativeViews never reach the listener,
        // while the SDK reports them as onAdClicked and onAdCreativeClick.
        StandInAd.onFirstAttach(container, () -> {
            ad.markShown();
            listener.onAdShow(this);
        });
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public void destroy() {
    }
}
