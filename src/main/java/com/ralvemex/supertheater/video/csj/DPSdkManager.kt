/*
 * A singleton that initializes DPSdk from a settings JSON file with debug output on, then starts
 * it straight away and stores the start outcome in a private flag.
 */
package com.ralvemex.supertheater.video.csj

import android.content.Context
import android.util.Log

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

// object = 单例（整个App只存在一个实例）
object DPSdkManager {

    /**
     * Written only by reportStart, so it mirrors the latest start result, and it turns false again
     * if a later start call fails.
     */
    private var initialized = false

    fun init(context: Context) {
        val config: DPSdkConfig = DPSdkConfig.Builder()
            .debug(true) // 是否开启Debug信息
            .build()
        DPSdk.init(
            context,
            "SDK_Setting_YOUR_APP_ID.json",
            config
        )
        start()
    }

    fun start() {
        DPSdk.start { result, msg ->
            reportStart(result, msg)
        }
    }

    private fun reportStart(result: Boolean, msg: String?) {
        initialized = result
        Log.e("DPHolderManager", "start result=$result, msg=$msg")
    }
}
