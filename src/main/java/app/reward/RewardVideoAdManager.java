/*
 * Singleton that loads, caches and shows one rewarded video through the ad SDK, and reports
 * outcomes to an AdCallback and to AnalyticsManager. preload starts a load when nothing is loaded,
 * when the cached ad has aged past its limit, or when a pending load has run too long.
 * showRewardAd plays the cached ad only if it is fresh and the SDK says it is ready. The
 * interaction listener records whether the reward was granted and starts the next preload once the
 * ad is on screen. On close it hands a result map to the callback and then drops the callback.
 */
package app.reward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.ralvemex.supertheater.ad.AdCallback;
import com.ralvemex.supertheater.ad.AdManager;
import com.ralvemex.supertheater.utils.DateUtil;
import com.ralvemex.supertheater.utils.HitChance;
import com.ralvemex.supertheater.utils.LogUtils;
import com.ralvemex.supertheater.utils.RewardToast;
import com.ralvemex.supertheater.utils.ToastUtil;

import config.AppConfig;
import app.launch.AnalyticsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds at most one loaded reward video. loadState goes 0 to 1 in preload and 1 to 2 once the
 * video is cached. It returns to 0 on load or video error and after every show attempt, except
 * one made while a load started less than a minute ago is still pending.
 */
public class RewardVideoAdManager {
    private static final String TAG = "a";
    /**
     * Created lazily on the first getInstance call.
     */
    private static RewardVideoAdManager instance;

    /**
     * Set only by onRewardVideoCached. It is kept after a show, but showRewardAd plays it only
     * while loadState is 2.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Carrier of the latest show request, copied into the analytics map and the close result.
     */
    private String carrierType = "";
    private int loadState = 0;//0 未加载 1加载中  2加载成功
    /**
     * Time the current ad was cached, 0 until the first cache. preload and showRewardAd test its
     * age with DateUtil.isExpired and limit 50.
     */
    private long cacheTime = 0;
    /**
     * Time the latest load started. Its age is tested with limit 1 to decide whether a pending
     * load counts as stuck.
     */
    private long preloadTime = 0;
    /**
     * When true, a load error is not passed to the callback. It is reset to false after any load
     * error.
     */
    private boolean isPreLoad = false;//是否是预加载
    /**
     * Cleared at onAdShow and set by onRewardArrived, so at close it reflects only the ad that
     * just played.
     */
    private boolean isRewardValid = false;//奖励是否发放完成
    /**
     * Held weakly so the singleton does not keep an activity alive; it is replaced on every
     * preload and show.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Receiver for the current request. It is cleared after the close is reported, so later events
     * from the same ad reach no one.
     */
    private AdCallback mCallback;


    private RewardVideoAdManager() {
    }

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    //是否属于以下奖励视频类型
    public boolean isRewardCarrier(String carrier) {
        // The fixed list is rebuilt on each call; null or unknown carriers give false.
        List<String> carriers = new ArrayList<>();
        carriers.add("REWARD_VEDIO");//金币奖励
        carriers.add("REWARD_GUESS_SONG_CLICK");//猜歌奖励
        carriers.add("REWARD_GUESS_SONG_MORE");//听猜4次视频广告
        carriers.add("REWARD_GUESS_SONG_ALL");//第5关通关广告
        carriers.add("REWARD_HONGBAO");//获取红包机会5次视频广告
        carriers.add("REWARD_HONGBAO_MORE");//更多红包视频 多元化类型
        return carriers.contains(carrier);
    }

    //判断类型是否需要上报行为数据
    private boolean shouldReportCarrier(String carrierType) {
        // && binds tighter than ||, so this is true when the reward was granted, or when the
        // carrier is neither REWARD_DI nor REWARD_COIN.
        return isRewardValid || !TextUtils.equals(carrierType, "REWARD_DI")
                && !TextUtils.equals(carrierType, "REWARD_COIN")
                && !TextUtils.equals(carrierType, "REWARD_DI");
    }

    private final TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Reset at show so that a reward flag from an earlier ad does not carry into this ad's
            // close report.
            isRewardValid = false;
            if (mCallback != null) {
                mCallback.onAdShown();
            }
            //命中概率时延迟弹出奖励到账提示
            if (HitChance.INSTANCE.isHit(AppConfig.rewardHitChance)){
                new Handler(Looper.getMainLooper())
                        .postDelayed(this::showRewardArrivedToast,200);
            }

            // Show-time eCPM details are reported only when the mediation manager exposes them;
            // each link of the chain is checked for null first.
            if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null && mTTRewardVideoAd.getMediationManager().getShowEcpm() != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("adcode", mTTRewardVideoAd.getMediationManager().getShowEcpm().getSlotId());
                map.put("ecpm", mTTRewardVideoAd.getMediationManager().getShowEcpm().getEcpm());
                map.put("adSource", mTTRewardVideoAd.getMediationManager().getShowEcpm().getSdkName());
                map.put("carrierType", carrierType);
                map.put("adid", "YOUR_REWARD_AD_CODE_ID");
                map.put("adType", "2");
                AnalyticsManager.getInstance().setProfile(map);
            }
            LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-->onAdShow");
            // Starting the next preload while this ad is on screen lets a new ad load during
            // playback.
            if (activityWeakReference.get() != null) {
                //展示到屏幕上时预加载新的广告
                LogUtils.logInfo(TAG, "gromore预加载 激励视频广告->onAdShow  触发预加载下次广告");
                AdManager.Companion.getInstance().preloadRewardVideo(activityWeakReference.get(), true);
            }
            RewardToast.cancelRewardToast(activityWeakReference.get());
        }



        @Override
        public void onAdVideoBarClick() {
            LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-->onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-->onAdClose");
            HashMap<String, Object> map = new HashMap<>();
            //触发上报行为数据
            map.put("carrierType", carrierType);
            map.put("ecpmId",AppConfig.ecpmId);
            map.put("isRewardValid",isRewardValid);
            if (AppConfig.listId != -1){
                map.put("list_id", AppConfig.listId);
            }
            // Super properties are set only for carriers outside the isRewardCarrier list that
            // also pass shouldReportCarrier.
            if (!isRewardCarrier(carrierType) && shouldReportCarrier(carrierType)) {
                AnalyticsManager.getInstance().setSuperProperties(map);
            }
            // A present callback gets the result map, including isRewardValid, before onAdClosed,
            // and is then released.
            if (mCallback != null) {
                mCallback.onReward(map);
                mCallback.onAdClosed();
            }
            mCallback=null;
        }

        @Override
        public void onVideoComplete() {
            LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-->onVideoComplete");
        }

        @Override
        public void onVideoError() {
            // A playback error clears the state, so the next preload starts a new load.
            loadState = 0;
            LogUtils.logError(TAG, "gromore预加载 激励视频广告-->onVideoError");
            if (mCallback != null) {
                mCallback.onAdFailed();
            }
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
            LogUtils.logError(TAG, "gromore预加载 激励视频广告-->onRewardArrived   奖励是否发放请依据isRewardValid=" + RewardVideoAdManager.this.isRewardValid);
            // Stored for onAdClose, which reports it in the result map.
            RewardVideoAdManager.this.isRewardValid = isRewardValid;
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        private void showRewardArrivedToast(){
            // The toast is skipped if the activity is finishing by the time the delayed post runs.
            if (activityWeakReference.get().isFinishing()){
                return;
            }
            ToastUtil.showLong(activityWeakReference.get(),"观看完视频，奖励自动到账");
        }
    };

    /**
     * Builds the request with a reward amount of 2000 and starts an asynchronous load. The outcome
     * arrives through onError or through the onRewardVideoCached overload that takes the ad.
     */
    private void loadRewardAd(Activity activity) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setUserID("")//用户id
                .setOrientation(1) //期望视频的播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder().setRewardAmount(2000).setRewardName("").build())
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load returns to state 0. The callback hears about it only when the load
                // was not marked as a preload.
                loadState = 0;
                LogUtils.logError(TAG, "gromore预加载 激励视频广告-->onError  " + code + message + "isPreLoad[为true是预加载调用]=" + isPreLoad);
                if (!isPreLoad && mCallback != null) {
                    mCallback.onAdFailed();
                }
                isPreLoad = false;
            }

            // Only the cached callback stores the ad. An ad that loads but never finishes caching
            // leaves loadState at 1 until the stuck-load check in preload fires.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtils.logInfo(TAG, "gromore预加载 激励视频广告--> 4、onRewardVideoCached ");
                // State 2 and cacheTime together let showRewardAd check that the ad is still
                // fresh.
                loadState = 2;
                cacheTime = System.currentTimeMillis();

                //保存广告以便展示
                mTTRewardVideoAd = ad;
                if (mCallback != null) {
                    mCallback.onAdLoaded();
                }

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    public void preload(Activity activity, boolean isPreLoad) {
        // Overwritten on every call, so it describes only the latest request.
        this.isPreLoad = isPreLoad;
        boolean cacheAdTimeOut = DateUtil.INSTANCE.isExpired(cacheTime, 50);//缓存时间是否过期
        boolean preloadTimeOutByMinute = DateUtil.INSTANCE.isExpired(preloadTime, 1);//请求是否过期
        activityWeakReference = new WeakReference<>(activity);
        LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-> 1、进入预加载  isPreLoad[为true是预加载调用]=" + isPreLoad);
        // Example: state 0 starts a load; state 1 with a recent preloadTime does nothing; state 2
        // with a cacheTime inside its limit does nothing; state 2 past that limit reloads.
        if (loadState == 0 //未加载过
                || (cacheTime > 0 && cacheAdTimeOut) //加载过但获取不到缓存  需要重新预加载
                || (preloadTime > 0 && preloadTimeOutByMinute && loadState == 1) //加载过但上次预加载回调卡住了没有回调 需要重新预加载
        ) {
            // A null activity starts nothing and leaves the state untouched. preloadTime is
            // stamped before the request, so the stuck-load check measures from this point.
            if (activityWeakReference.get() != null) {
                preloadTime = System.currentTimeMillis();
                loadState = 1;
                LogUtils.logInfo(TAG, "gromore预加载 激励视频广告-> 2、执行预加载去了" + "=" + loadState);
                loadRewardAd(activity);
            }
        }

    }

    public void showRewardAd(Activity activity, AdCallback callback, String carrierType) {
        this.carrierType = carrierType;
        mCallback = callback;
        activityWeakReference = new WeakReference<>(activity);
        //未加载成功
        if (loadState == 0) {
            LogUtils.logError(TAG, "gromore预加载 激励视频广告--> showRewardAd  isLoadSuccess=" + loadState);
            if (mCallback != null) {
                mCallback.onAdFailed();
            }
            return;
        }
        boolean preloadTimeOutByMinute = DateUtil.INSTANCE.isExpired(preloadTime, 1);//请求是否过期
        //加载中并未超时
        if (loadState == 1 && !preloadTimeOutByMinute) {
            LogUtils.logError(TAG, "gromore预加载 激励视频广告-->请求未超过1分钟且上一个广告还在异步加载中" + "  isLoadSuccess=" + loadState + "   isPreingOversped=" + preloadTimeOutByMinute);
            if (mCallback != null) {
                mCallback.onAdFailed();
            }
            return;
        }
        boolean cacheAdTimeOut = DateUtil.INSTANCE.isExpired(cacheTime, 50);//缓存时间是否过期
        // Only a cached, unexpired ad that the SDK reports ready is played. A load pending past
        // its limit (state 1) falls through to the failure branch.
        if (loadState == 2 && !cacheAdTimeOut && mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager().isReady() && activityWeakReference.get() != null) {
            mTTRewardVideoAd.showRewardVideoAd(activityWeakReference.get());
            mTTRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
        } else {
            if (mCallback != null) {
                mCallback.onAdFailed();
            }
            LogUtils.logError(TAG, "gromore预加载 激励视频广告--> 5、展示广告时失败了，广告可能超时45分钟 onError ");
        }
        // Every path that reaches here clears the state, shown or not, so the next preload
        // requests a fresh ad.
        loadState = 0;
    }
}
