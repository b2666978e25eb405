package com.bytedance.ug.sdk.luckycat.api.new_pendant

import com.bytedance.ug.sdk.luckycat.api.view.IEventListener

/**
 * @desc: 支持金币签到的挂件接口
 **/
interface ISigninPendantView : IPendantView {
    /**
     * 外部注册监听器
     */
    fun registerEventListener(listener : IEventListener)
}
