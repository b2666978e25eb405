/*
 * Red packet callbacks over LoadingView. The four request failure hooks at the end default to
 * forwarding into the display callbacks, so implementers get failure handling without overriding
 * them.
 */
package app.video.view

import com.ralvemex.supertheater.mvp.model.HongbaoBean

// 定义奖励视图
interface RewardView : LoadingView {
    // 显示红包
    fun showRedPacket(hongbaoBean: HongbaoBean)

    // 显示红包结果
    fun showRedPacketResult(success: Boolean, current: Double, bank: String)

    // 隐藏红包
    fun hideRedPacket()

    // 显示红包详情
    fun showRedPacketDetail(hongbaoBean: HongbaoBean)

    // 打开红包
    fun showRedPacketReward(hongbaoBean: HongbaoBean)

    // 红包为空
    fun showRedPacketEmpty()

    // 更新进度
    fun updateProgress(second: Int, current: Int)

    // 红包打开
    fun onRedPacketOpened()

    // 红包失败
    fun onRedPacketFailed()

    // 各请求失败
    fun onCashInfoFail() = onRedPacketFailed()

    /**
     * A failed hongbao request hides the packet instead of calling onRedPacketFailed.
     */
    fun onHongbaoFail() = hideRedPacket()

    /**
     * A failed cash request shows the empty state.
     */
    fun onHongbaoCashFail() = showRedPacketEmpty()

    fun onHongbaoTaskFail() = onRedPacketFailed()
}
