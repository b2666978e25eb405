/*
 * Preloads either a reward video or a full-screen ad by chance and later shows the same kind
 * through its own manager. preload draws once with HitChance against AppConfig.rewardVideoRate and
 * records the result in currentAdType. showAd reads that value, so the kind shown is the kind
 * chosen by the last preload. showRewardVideo and loadRewardAd with a carrierType both only
 * forward to showAd.
 */
package com.ralvemex.supertheater.ad

import android.app.Activity
import com.ralvemex.supertheater.utils.HitChance
import com.ralvemex.supertheater.utils.LogUtils
import config.AppConfig
import event.EventBus
import app.ad.fullscreen.FullScreenAdManager
import app.reward.RewardVideoAdManager

/**
 * 广告管理：按概率预加载并展示激励视频或全屏广告
 */
class AdManager {

    private val tag = AdManager::class.java.simpleName
    //0--激励视频  1--全屏
    companion object {
        /**
         * Created once on first access; the lock makes concurrent first calls share one instance.
         */
        val instance: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdManager()
        }
        /**
         * Starts at 0, so a showAd before any preload takes the reward video path.
         */
        private var currentAdType = 0

        /**
         * The instance property already compiles to a JVM getInstance() getter, so this function
         * is renamed for Java to avoid a clashing signature.
         */
        @JvmName("instanceOf")
        fun getInstance(): AdManager = instance
    }

    /**
     * Despite the name, this goes through showAd and can show a full-screen ad if the last preload
     * chose that kind.
     */
    fun showRewardVideo(activity: Activity, carrierType: String, adCallback: AdCallback?) = showAd(activity, carrierType, adCallback)

    fun loadRewardAd(activity: Activity, carrierType: String, adCallback: AdCallback?) = showAd(activity, carrierType, adCallback)

    fun loadAds(activity: Activity) = preload(activity, false)


    private fun preloadFullScreen(currentActivity: Activity, forceLoad: Boolean) {
        FullScreenAdManager.getInstance().preload(currentActivity, forceLoad)
    }

    fun preloadRewardVideo(currentActivity: Activity, forceLoad: Boolean = false) {
        RewardVideoAdManager.getInstance().preload(currentActivity, forceLoad)
    }

    private fun showFullScreen(currentActivity: Activity, adCallback: AdCallback?, adId: String) {
        FullScreenAdManager.getInstance().showAd(currentActivity, adCallback,adId)
    }

    private fun showRewardVideo(currentActivity: Activity, adCallback: AdCallback?, adId: String) {
        RewardVideoAdManager.getInstance().showRewardAd(currentActivity, adCallback,adId)
    }

    //预加载
    fun preload(activity: Activity, forceLoad: Boolean) {
        //激励视频
        if (HitChance.isHit(AppConfig.rewardVideoRate)) {
            currentAdType = 0
            preloadRewardVideo(activity, forceLoad)
            LogUtils.i(tag, "预加载激励视频的概率为：${AppConfig.rewardVideoRate}  当前为：激励视频")
        } else {
            currentAdType = 1
            preloadFullScreen(activity, forceLoad)
            LogUtils.i(tag, "预加载激励视频的概率为：${AppConfig.rewardVideoRate}  当前为：全屏")
        }
    }

    //展示广告
    fun showAd(activity: Activity, carrierType: String, adCallback: AdCallback?) {
        // carrierType is passed on as the adId argument of either manager.
        if (currentAdType == 0) {
            showRewardVideo(activity, adCallback,carrierType)
            LogUtils.i(tag, "展示广告类型[0-激励视频 1-全屏]： 结果：$currentAdType  当前为：激励视频")
        } else {
            showFullScreen(activity, adCallback,carrierType)
            LogUtils.i(tag, "展示广告类型[0-激励视频 1-全屏]： 结果：$currentAdType  当前为：全屏")
        }
    }

    /**
     * Always preloads a reward video with forceLoad false, whatever currentAdType holds, and
     * leaves currentAdType unchanged.
     */
    fun close(activity: Activity){
        preloadRewardVideo(activity)
        //取消注册
        EventBus.getInstance().unregister(activity)
    }

}
