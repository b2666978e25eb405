package com.ralvemex.supertheater.ad

/**
 * Implementations receive show, reward and close events; onReward carries the reward data as a
 * string-keyed map.
 */
interface AdCallback {

    fun onAdShow()
    fun onReward(rewardData: HashMap<String, Any>)
    fun onAdClose()
}
