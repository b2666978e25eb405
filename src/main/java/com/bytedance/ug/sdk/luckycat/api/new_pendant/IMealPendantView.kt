package com.bytedance.ug.sdk.luckycat.api.new_pendant

import com.bytedance.ug.sdk.luckycat.api.view.IEventListener

/**
 * @desc: 支持Meal的红包挂件接口
 **/
interface IMealPendantView : IPendantView {
    /**
     * 外部注册监听器
     */
    fun registerEventListener(listener: IEventListener)
}
