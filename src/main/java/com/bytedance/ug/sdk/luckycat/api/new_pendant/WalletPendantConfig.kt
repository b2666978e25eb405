package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

/**
 * @desc: 钱包挂件配置
 **/
data class WalletPendantConfig(
    override val context: Context,
    val heightInPixel: Int = -1
) : PendantConfig(context)
