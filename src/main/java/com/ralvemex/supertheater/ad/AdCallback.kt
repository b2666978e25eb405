package com.ralvemex.supertheater.ad

/**
 * Implementations receive show, reward and close events; onReward carries the reward data as a
 * string-keyed map.
 */
interface AdCallback {

    fun onAdShown() {}
    fun onReward(rewardData: HashMap<String, Any>?) {}
    fun onAdClosed() {}

    /** No ad could be loaded or shown. */
    fun onAdFailed() {}

    /** A loaded ad is ready to show. */
    fun onAdLoaded() {}
}
