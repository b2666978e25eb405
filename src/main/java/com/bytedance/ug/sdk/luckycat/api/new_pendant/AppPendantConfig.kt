package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

/**
 * @desc: APP专属任务挂件配置
 **/
data class AppPendantConfig(
    override val context: Context,
    val taskKey: String
) : PendantConfig(context)
