/*
 * Starts a reward video load through RewardVideoAdLoader, wrapping the caller's callback so the
 * loader always receives a non-null AdCallback even when the caller passes null. load and
 * loadAndShow are plain aliases of loadAd.
 */
package com.ralvemex.supertheater.ad

import android.app.Activity
import reward.RewardVideoAdLoader

object RewardVideoLoader {
    // 回调包装类
    private class CallbackWrapper(private val callback: AdCallback?) : AdCallback {
        override fun onAdLoaded() { callback?.onAdLoaded() }
        override fun onAdShown() { callback?.onAdShown() }
        override fun onReward(map: HashMap<String, Any>?) { callback?.onReward(map) }
        override fun onAdClosed() { callback?.onAdClosed() }
        override fun onAdFailed() { callback?.onAdFailed() }
    }
    
    private val tag = RewardVideoLoader::class.java.simpleName

    fun loadAd(activity: Activity, carrierType: String, callback: AdCallback?) {
        val wrapper = CallbackWrapper(callback)
        // carrierType goes in as the last argument, after the wrapper.
        RewardVideoAdLoader.getInstance().loadAd(activity, wrapper,carrierType)
    }

    fun load(activity: Activity, carrierType: String, callback: AdCallback?) = loadAd(activity, carrierType, callback)

    fun loadAndShow(activity: Activity, carrierType: String, callback: AdCallback?) = loadAd(activity, carrierType, callback)

}
