/*
 * Keeps at most one preloaded full-screen video ad in a shared singleton and shows it on request.
 * preload starts loadAd when nothing is cached, when the cached ad has expired, or when an earlier
 * load has stayed pending too long. The SDK callbacks then either store the ad and set loadState
 * to 2, or set it back to 0 on error. showAd checks the state and the ad's age, shows the ad with
 * interactionListener attached, and resets loadState to 0 unless a recent load is still pending.
 * onAdShow reports ecpm data and starts the next preload, while onAdClose reports to the
 * AdCallback and clears it.
 */
package fullscreenad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.ralvemex.supertheater.ad.AdCallback;
import com.ralvemex.supertheater.utils.DateUtil;
import com.ralvemex.supertheater.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.launch.AnalyticsManager;

public class HalfScreenAdManager {
    private static final String TAG = "a";
    private static HalfScreenAdManager instance;
    private TTFullScreenVideoAd fullScreenAd; //将广告对象缓存起来
    private int loadState = 0; // 0 未加载，1 加载中，2 加载成功
    private AdCallback adCallback;
    /**
     * Held weakly because the singleton outlives any activity. preload and showAd both replace it,
     * and once the activity is collected get() returns null, which blocks both loading and
     * showing.
     */
    private WeakReference<Activity> activityRef;
    private long lastLoadTime = 0l; //广告加载完成的时间

    private long lastPreloadTime = 0l; //上次发起预加载的时间

    private boolean preloadFlag = false;//默认 false

    private HalfScreenAdManager() {
    }

    /**
     * A new TTAdNative is created from the given activity on every load. The request asks for
     * orientation 1, unmuted sound at volume 0.7, and bid notification.
     */
    private void loadAd(Activity activity) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setOrientation(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                //是否静音
                                .setMuted(false)
                                //音量
                                .setVolume(0.7f)
                                .setBidNotify(true)
                                .build()
                ).build();

        // Only onError and the cached callback that receives the ad change state here. The other
        // two callbacks are empty, so loadState stays at 1 until one of those two fires.
        mTTAdNative.loadFullScreenVideoAd(
                adSlot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Resetting to 0 lets the next preload retry at once. The failure goes to
                        // whatever AdCallback the last showAd stored; that is null before the
                        // first showAd and after onAdClose.
                        loadState = 0;
                        LogUtils.logError(
                                TAG,
                                "gromore预加载 插全屏广告-半屏-->" + "onError  " + code + message + "isPreLoad[为true是预加载调用]=" + preloadFlag
                        );
                        if (adCallback != null) {
                            adCallback.onAdFailed();
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                    }

                    //视频资源缓存完成的回调，记录状态并缓存广告对象
                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        LogUtils.logInfo(
                                TAG,
                                "gromore预加载 插全屏广告-半屏--> 4、onRewardVideoCached "
                        );
                        // fullScreenAd is assigned before onAdLoaded, so showAd called inside
                        // that callback shows this ad.
                        loadState = 2;
                        lastLoadTime = System.currentTimeMillis(); // 记录加载完成时间
                        fullScreenAd = ad; //将广告对象缓存起来
                        if (adCallback != null) {
                            adCallback.onAdLoaded(); //加载完成
                        }
                    }
                }
        );
    }

    /**
     * attach only preloads and detach only shows, so an ad loaded while the screen was attached is
     * shown when it detaches.
     */
    public void attach(Activity activity) {
        preload(activity);
    }

    public void detach(Activity activity, AdCallback adCallback) {
        showAd(activity, adCallback);
    }

    /**
     * The instance is created lazily on the first call, and every later call returns the same
     * object.
     */
    public static HalfScreenAdManager getInstance() {
        if (instance == null) {
            instance = new HalfScreenAdManager();
        }
        return instance; //单例模式，返回唯一实例
    }

    /**
     * 预加载广告
     */
    public void preload(Activity activity) {
        //已加载的广告是否过期
        boolean isLoadTimeOver = DateUtil.INSTANCE.isExpired(lastLoadTime, 50);
        //上次预加载是否已超时
        boolean isPreingOversped = DateUtil.INSTANCE.isExpired(lastPreloadTime, 1);
        // The reference is replaced even when no load starts. In the check below, && binds tighter
        // than ||. A load starts when loadState is 0, or when a load finished and
        // isExpired(lastLoadTime, 50) holds, or when loadState is still 1 and
        // isExpired(lastPreloadTime, 1) holds; in every case the activity must still be reachable.
        // For example, state 2 with a fresh ad returns without loading.
        activityRef = new WeakReference<>(activity);

        LogUtils.logInfo(
                TAG,
                "gromore预加载 插全屏广告-半屏-> 1、进入预加载  isPreLoad[为true是预加载调用]=" + preloadFlag
        );

        //未加载、已加载的广告过期、或上次预加载超时仍在加载中时，重新预加载
        if ((loadState == 0 || lastLoadTime > 0L && isLoadTimeOver
                || lastPreloadTime > 0L && isPreingOversped && loadState == 1) && activityRef.get() != null) {
            // Stamping the time before loadAd lets a load that never calls back become overdue
            // under isExpired(lastPreloadTime, 1). A later preload then restarts it, or showAd
            // clears it.
            lastPreloadTime = System.currentTimeMillis(); // 记录预加载时间
            // 标记为加载中
            loadState = 1;
            LogUtils.logInfo(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-> 2、执行预加载去了=" + loadState
            );
            loadAd(activity); // 开始加载广告
        }
    }

    /**
     * Storing the callback here routes later load results and interactionListener events for this
     * ad to this caller.
     */
    public void showAd(Activity activity, AdCallback adCallback) {
        this.adCallback = adCallback;
        activityRef = new WeakReference<>(activity);
        //没有已加载或加载中的广告
        if (loadState == 0) {
            LogUtils.logError(
                    TAG,
                    "gromore预加载 插全屏广告-半屏--> showRewardAd " + " isLoadSuccess=" + loadState
            );
            if (this.adCallback != null) {
                this.adCallback.onAdFailed();
            }
            return;
        }
        // 上次预加载是否已超时
        boolean isPreingOversped = DateUtil.INSTANCE.isExpired(lastPreloadTime, 1);
        // A pending load newer than 1 fails here and keeps loading; an older one falls through to
        // the failing branch below, which resets the state so the next preload starts again.
        if (loadState == 1 && isPreingOversped == false) {
            LogUtils.logError(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-->请求未超过1分钟且上一个广告还在异步加载中 " +
                            " isLoadSuccess=" + loadState + "   isPreingOversped=" + isPreingOversped
            );
            if (this.adCallback != null) {
                this.adCallback.onAdFailed();
            }
            return;
        }

        // 已加载的广告是否过期
        boolean isLoadTimeOver = DateUtil.INSTANCE.isExpired(lastLoadTime, 50);
        //广告可以展示
        if (loadState == 2 && isLoadTimeOver == false && fullScreenAd != null
                && fullScreenAd.getMediationManager().isReady() && activityRef.get() != null) {
            // All five checks must hold. A null ad, an SDK that is not ready, an expired ad or a
            // collected activity goes to the else branch and reports onAdFailed. In both branches
            // loadState then drops to 0, so this ad is never offered again and the next preload
            // loads a new one.
            fullScreenAd.showFullScreenVideoAd(activityRef.get());
            fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);
        } else {
            if (this.adCallback != null) {
                this.adCallback.onAdFailed();
            }
            LogUtils.logError(
                    TAG,
                    "gromore预加载 插全屏广告-半屏--> 5、展示广告时失败了，广告可能超时45分钟 onError "
            );
        }
        //重置加载状态
        loadState = 0;
    }

    //视频监听
    private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        //视频广告展示的回调
        @Override
        public void onAdShow() {
            // Fires when the video is displayed. It tells the caller first, then records revenue
            // data, then asks for the next ad.
            if (adCallback != null) {
                adCallback.onAdShown();
            }
            if (fullScreenAd != null && fullScreenAd.getMediationManager() != null &&
                    fullScreenAd.getMediationManager().getShowEcpm() != null) {
                //上报广告数据
                HashMap<String, Object> hashMap = new HashMap<>();
                // The slot id, ecpm and SDK name come from getShowEcpm and are sent as profile
                // properties, together with a fixed adid and adType "3".
                hashMap.put("adcode", fullScreenAd.getMediationManager().getShowEcpm().getSlotId());
                hashMap.put("ecpm", fullScreenAd.getMediationManager().getShowEcpm().getEcpm());
                hashMap.put("adSource", fullScreenAd.getMediationManager().getShowEcpm().getSdkName());
                hashMap.put("adid", "YOUR_AD_CODE_ID");
                hashMap.put("adType", "3");
                AnalyticsManager.getInstance().setProfile(hashMap);
            }
            // The next ad is only requested while the activity is reachable, and preload still
            // applies its own load conditions.
            if (activityRef.get() != null) {
                preload(activityRef.get()); //再次预加载广告
            }
            LogUtils.logInfo(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-->" + "onAdShow"
            );
        }

        //视频广告点击的回调
        @Override
        public void onAdVideoBarClick() {
            LogUtils.logInfo(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-->" + "onAdVideoBarClick"
            );
        }

        //广告关闭的回调
        @Override
        public void onAdClose() {
            LogUtils.logInfo(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-->" + "onAdClose"
            );
            HashMap<String, Object> hashMap = new HashMap<>();
            if (adCallback != null) {
                // onReward always receives an empty map, and it is called before onAdClosed.
                adCallback.onReward(hashMap);
                adCallback.onAdClosed(); //通知广告关闭
            }
            // Clearing the callback keeps errors from the next preload from reaching a caller
            // whose ad has already closed.
            adCallback = null;
        }

        //视频广告播放完毕的回调
        @Override
        public void onVideoComplete() {
            LogUtils.logInfo(
                    TAG,
                    "gromore预加载 插全屏广告-半屏-->" + "onVideoComplete"
            );
        }

        //跳过视频的回调
        @Override
        public void onSkippedVideo() {

        }
    };
}
