/*
 * Requests a reward video each time loadAd is called and shows it once the ad is cached. A
 * Listener is attached to report the show and the close. The caller sees onAdLoaded before the
 * show call, onAdShown when the ad appears, and then onReward followed by onAdClosed on close. A
 * load error, a finishing activity, an ad the mediation layer reports as not ready, and a video
 * error all end in onAdFailed. The reward validity arrives through onRewardArrived and is read
 * only when the ad closes.
 */
package reward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.ralvemex.supertheater.ad.AdCallback;
import com.ralvemex.supertheater.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;

import app.launch.AnalyticsManager;
import config.AppConfig;

/**
 * Loads a reward video on demand and shows it as soon as it is cached: the fallback when no
 * preloaded ad could be shown. Reports like RewardVideoAdManager: the ecpm on show, and on close
 * the same map ({carrierType, ecpmId, isRewardValid, list_id}) through onReward, then onAdClosed.
 */
public class RewardVideoAdLoader {
    private static final String TAG = "RewardVideoAdLoader";
    /**
     * The ad slot id sent with every request, which is also reported back as adid when the ad
     * shows.
     */
    private static final String CODE_ID = "YOUR_REWARD_AD_CODE_ID";
    /**
     * Created on the first getInstance call. The class keeps no other state, so each loadAd call
     * is independent of earlier ones.
     */
    private static RewardVideoAdLoader instance;

    public static RewardVideoAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdLoader();
        }
        return instance;
    }

    public void loadAd(Activity activity, AdCallback callback, String carrierType) {
        // The slot carries an empty user id and, for the mediation layer, a reward amount of 2000
        // with an empty reward name.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID)
                .setUserID("")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setRewardAmount(2000).setRewardName("").build())
                .build();
        // A new native ad loader is created for the given activity on every call, and nothing is
        // kept between calls.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.logError(TAG, "onError " + code + message);
                callback.onAdFailed();
            }

            // The ad is not shown when it loads. Showing waits for onRewardVideoCached(ad) below.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            // The overload without an ad is not used. Only the one that receives the ad shows
            // anything.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // A finishing activity or an ad that is not ready ends the request with
                // onAdFailed, and nothing is shown.
                if (activity.isFinishing() || !ad.getMediationManager().isReady()) {
                    callback.onAdFailed();
                    return;
                }
                // onAdLoaded is called before the show call, so the caller always receives it
                // ahead of onAdShown.
                callback.onAdLoaded();
                ad.showRewardVideoAd(activity);
                ad.setRewardAdInteractionListener(new Listener(ad, callback, carrierType));
            }
        });
    }

    /**
     * One Listener is made for each shown ad. It keeps the ad for the ecpm lookup and holds the
     * reward validity until the ad closes.
     */
    private static class Listener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final TTRewardVideoAd ad;
        private final AdCallback callback;
        private final String carrierType;
        /**
         * Stays false unless onRewardArrived reports true. A close with no reward callback
         * therefore reports false.
         */
        private boolean isRewardValid = false;

        Listener(TTRewardVideoAd ad, AdCallback callback, String carrierType) {
            this.ad = ad;
            this.callback = callback;
            this.carrierType = carrierType;
        }

        @Override
        public void onAdShow() {
            callback.onAdShown();
            // onAdShown reaches the caller in every case. The ecpm report is sent only when the
            // mediation layer has show-ecpm data, and it carries the slot, ecpm, SDK name, carrier
            // type and this loader's code id.
            if (ad.getMediationManager().getShowEcpm() != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("adcode", ad.getMediationManager().getShowEcpm().getSlotId());
                map.put("ecpm", ad.getMediationManager().getShowEcpm().getEcpm());
                map.put("adSource", ad.getMediationManager().getShowEcpm().getSdkName());
                map.put("carrierType", carrierType);
                map.put("adid", CODE_ID);
                map.put("adType", "2");
                AnalyticsManager.getInstance().setProfile(map);
            }
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("carrierType", carrierType);
            // ecpmId and listId are read from AppConfig at close time, so they carry whatever was
            // last stored there.
            map.put("ecpmId", AppConfig.ecpmId);
            map.put("isRewardValid", isRewardValid);
            // -1 means there is no task list, and the key is then left out. For example, listId 7
            // adds list_id=7 to the map.
            if (AppConfig.listId != -1) {
                map.put("list_id", AppConfig.listId);
            }
            // Same rule as RewardVideoAdManager: the listed reward carriers are credited by their
            // callers, coin and diamond rewards only when the reward is valid.
            boolean rewardCarrier = Arrays.asList("REWARD_VEDIO", "REWARD_GUESS_SONG_CLICK", "REWARD_GUESS_SONG_MORE",
                    "REWARD_GUESS_SONG_ALL", "REWARD_HONGBAO", "REWARD_HONGBAO_MORE").contains(carrierType);
            boolean coinCarrier = TextUtils.equals(carrierType, "REWARD_DI") || TextUtils.equals(carrierType, "REWARD_COIN");
            // For example, REWARD_HONGBAO is never reported here, and REWARD_COIN is reported only
            // when isRewardValid is true. Any other carrier, including null or a name not listed,
            // is always reported.
            if (!rewardCarrier && (isRewardValid || !coinCarrier)) {
                AnalyticsManager.getInstance().setSuperProperties(map);
            }
            // onReward gets the map whether or not it was reported above, and onAdClosed follows
            // it.
            callback.onReward(map);
            callback.onAdClosed();
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
            // A playback failure after the show reaches the caller as onAdFailed, the same way a
            // load failure does.
            callback.onAdFailed();
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Only the latest value is kept, and it is read when the ad closes.
            this.isRewardValid = isRewardValid;
        }

        @Override
        public void onSkippedVideo() {
        }

        /**
         * rewardVerify is ignored, so validity comes only from onRewardArrived.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }
    }
}
