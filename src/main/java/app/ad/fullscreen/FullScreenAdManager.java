/*
 * Keeps one full-screen video ad from the ad SDK loaded and shows it on demand. preload starts a
 * load when nothing is loaded, when the loaded ad has aged past its limit, or when a pending
 * request has outlived its timeout. The loadAd listener then sets loadState to 2 and stores the
 * ad, or sets it back to 0 on error. showAd stores the callback and carrier type and fails at once
 * when no ad is ready. Otherwise it shows the stored ad with fullScreenListener, whose show and
 * close events feed the callback and analytics.
 */
package app.ad.fullscreen;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.ralvemex.supertheater.ad.AdCallback;
import com.ralvemex.supertheater.ad.AdManager;
import com.ralvemex.supertheater.utils.DateUtil;
import com.ralvemex.supertheater.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import config.AppConfig;
import app.launch.AnalyticsManager;
import app.reward.RewardVideoAdManager;

public class FullScreenAdManager {
    private static final String TAG = "a";
    private static FullScreenAdManager instance;
    /**
     * Set by each showAd; it is sent in the show and close analytics and checked against the
     * reward carriers on close.
     */
    private String carrierType = "";
    private String unitId = "";
    private String scene = "";
    private String extraInfo = "";
    /**
     * Replaced by every preload and showAd; onAdShow reads it to start the next preload.
     */
    private WeakReference<Activity> activityRef; // 用于展示广告

    /*
     * 广告加载成功、关闭及失败的回调
     * */
    private AdCallback callback;

    /*
     * 广告加载状态
     * 0：未加载
     * 1：加载中
     * 2：加载成功
     * */
    private int loadState = 0;

    /*
     * 上次加载成功的时间用于更新广告使用
     * */
    private long lastLoadTime = 0;

    /*
     * 上次请求广告的时间用于控制loadState超时更新广告使用
     * */
    private long lastRequestTime = 0;

    /*
     * 广告调用方式为预加载或场景点调用
     * */
    private boolean isPreLoad = false;
    /**
     * The last cached ad. Each successful load replaces it, but showing it does not clear it, so
     * loadState and isReady decide whether it can be used again.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Instances come only from getInstance.
     */
    private FullScreenAdManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    /*
     * 广告加载
     * */
    private void loadAd(Activity activity) {
        // Called only from preload, after loadState is set to 1 and lastRequestTime is stamped.
        // The slot asks for orientation 1, sound on at volume 0.7, and bid notification. Results
        // arrive only through the listener below.
        TTAdSdk.getAdManager().createAdNative(activity)
                .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId("YOUR_FULLSCREEN_AD_SLOT_ID") // 广告位id
                        .setOrientation(1) // 设置横竖屏
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(false) // 是否静音
                                .setVolume(0.7f) // 音量大小
                                .setBidNotify(true)
                                .build())
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    // Setting the state back to 0 lets the next preload retry. Only a non-preload
                    // load reports failure to the callback, and the flag is then cleared.
                    @Override
                    public void onError(int code, String message) {
                        loadState = 0;
                        LogUtils.logError(TAG, "gromore预加载 插全屏广告-->onError  " + code + message + "isPreLoad[为true是预加载调用]=" + isPreLoad);
                        if (!isPreLoad && callback != null) {
                            callback.onAdFailed();
                        }
                        isPreLoad = false;
                    }

                    // Ignored: the state stays 1 until the cached callback stores the ad.
                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    }

                    // onAdLoaded also fires for preloads, to any callback that an earlier showAd
                    // left set.
                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        LogUtils.logInfo(TAG, "gromore预加载 插全屏广告--> 4、onRewardVideoCached ");
                        // State and ad are both set before onAdLoaded, so a callback that shows
                        // the ad from there shows this one.
                        loadState = 2;
                        // Starts the age that preload and showAd test against the limit of 50.
                        lastLoadTime = System.currentTimeMillis();
                        fullScreenVideoAd = ad;
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }

                    // Ignored; only the overload that receives the ad stores it.
                    @Override
                    public void onFullScreenVideoCached() {

                    }
                });
    }

    /**
     * One shared listener, attached to each ad that showAd displays.
     */
    private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onAdShown();
            }
            // Show analytics are sent only when mediation reports an eCPM for the shown ad; adType
            // is always "4".
            if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager().getShowEcpm() != null) {
                HashMap<String, Object> profile = new HashMap<>();
                profile.put("adcode", fullScreenVideoAd.getMediationManager().getShowEcpm().getSlotId());
                profile.put("ecpm", fullScreenVideoAd.getMediationManager().getShowEcpm().getEcpm());
                profile.put("adSource", fullScreenVideoAd.getMediationManager().getShowEcpm().getSdkName());
                profile.put("carrierType", carrierType);
                profile.put("adid", "YOUR_FULLSCREEN_AD_SLOT_ID");
                profile.put("adType", "4");
                AnalyticsManager.getInstance().setProfile(profile);
            }
            LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-->onAdShow");
            // Passes true as the preload flag, so a failure of that next load does not reach a
            // callback.
            if (activityRef.get() != null) {
                LogUtils.logInfo(TAG, "gromore预加载 插全屏广告->onAdShow  触发预加载下次广告");
                AdManager.Companion.getInstance().preload(activityRef.get(), true);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-->onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-->onAdClose");
            HashMap<String, Object> profile = new HashMap<>();
            profile.put("carrierType", carrierType);
            profile.put("ecpmId", AppConfig.ecpmId);
            // The close always marks the reward as valid, whether the video completed or was
            // skipped.
            profile.put("isRewardValid", true);
            // -1 means no list id, so list_id is left out of the map.
            if (AppConfig.listId != -1) {
                profile.put("list_id", AppConfig.listId);
            }
            // As on the reward video's close: the callers claim the listed reward carriers themselves.
            if (!RewardVideoAdManager.getInstance().isRewardCarrier(carrierType)) {
                AnalyticsManager.getInstance().setSuperProperties(profile);
            }
            // onReward gets the same map before onAdClosed runs.
            if (callback != null) {
                callback.onReward(profile);
                callback.onAdClosed();
            }
            // Until the next showAd, later load results have no callback.
            callback = null;
        }

        @Override
        public void onVideoComplete() {
            LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-->onVideoComplete");
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    /*
     * 广告预加载
     * 先调用预加载方法
     * */
    public void preload(Activity activity, boolean isPreLoad) {
        // The onError of this load reads this flag, but a later call overwrites it first if it
        // comes before that error.
        this.isPreLoad = isPreLoad;
        // The limit is 50 for a loaded ad and 1 for a pending request, both passed to DateUtil.
        boolean loadExpired = DateUtil.INSTANCE.isExpired(lastLoadTime, 50);//广告超时时间
        boolean requestExpired = DateUtil.INSTANCE.isExpired(lastRequestTime, 1);//广告请求超时时间
        activityRef = new WeakReference<>(activity);
        LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-> 1、进入预加载  isPreLoad[为true是预加载调用]=" + isPreLoad);
        // The lastLoadTime > 0 and lastRequestTime > 0 guards skip the age tests before any stamp
        // exists. A fresh loadState 2 starts nothing. A loadState 2 past its age limit reloads,
        // and so does a loadState 1 past the request timeout.
        if ((loadState == 0 || (lastLoadTime > 0 && loadExpired) || (lastRequestTime > 0 && requestExpired && loadState == 1)) && activityRef.get() != null) {
            // Set before loading, so repeated preloads during the request see state 1 and do not
            // start a second load.
            lastRequestTime = System.currentTimeMillis();
            loadState = 1;
            LogUtils.logInfo(TAG, "gromore预加载 插全屏广告-> 2、执行预加载去了=" + loadState);
            loadAd(activity);//执行预加载
        }
    }


    /*
     * 未加载（loadState==0），或加载中（loadState==1）且请求未超时，直接回调失败
     * 广告已加载未过期且可展示时展示广告，否则回调失败
     * 最后将loadState重置为0
     * */
    public void showAd(Activity activity, AdCallback callback, String type) {
        this.carrierType = type;
        this.callback = callback;
        activityRef = new WeakReference<>(activity);
        // State 0 means no load was started, the last load failed, or the last ad was already
        // taken by a showAd.
        if (loadState == 0) {
            LogUtils.logError(TAG, "gromore预加载 插全屏广告--> showRewardAd  isLoadSuccess=" + loadState);
            if (this.callback != null) {
                this.callback.onAdFailed();
            }
            return;
        }

        //请求未超过1分钟且上一个广告还在异步加载中
        boolean requestExpired = DateUtil.INSTANCE.isExpired(lastRequestTime, 1);
        // A load pending within the request timeout is reported as failed and keeps loading; one
        // past it falls through to the failure below, which resets the state.
        if (loadState == 1 && !requestExpired) {
            LogUtils.logError(TAG, "gromore预加载 插全屏广告-->请求未超过1分钟且上一个广告还在异步加载中  isLoadSuccess=" + loadState + "   isPreingOversped=" + requestExpired);
            if (this.callback != null) {
                this.callback.onAdFailed();
            }
            return;
        }

        //广告超过50分钟失效
        boolean loadExpired = DateUtil.INSTANCE.isExpired(lastLoadTime, 50);
        // Shows only if the state is 2, the age is within the limit, the ad exists, mediation
        // reports it ready, and the activity is still alive.
        if (loadState == 2 && !loadExpired && fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager().isReady() && activityRef.get() != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activityRef.get());
            // The listener is attached right after the show call, on the same ad.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenListener);
        } else {
            if (this.callback != null) {
                this.callback.onAdFailed();
            }
            LogUtils.logError(TAG, "gromore预加载 插全屏广告--> 5、展示广告时失败了，广告可能超时45分钟 onError ");
        }
        //每次获取广告将标志位都归零
        loadState = 0;
    }
}
