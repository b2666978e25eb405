package app.video.view

import com.ralvemex.supertheater.mvp.model.DrawInfoBean

/**
 * Adds draw callbacks to LoadingView. onWechatAuthSuccess carries no data.
 */
interface DrawView : LoadingView {
    //显示抽奖信息
    fun showDrawInfo(drawInfoBean: DrawInfoBean)

    //抽奖回调
    fun showRedPacketData(drawInfoBean: DrawInfoBean)

    //抽奖完成
    fun onWechatAuthSuccess()
}
