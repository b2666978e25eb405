/*
 * Callbacks for index channel lists, filtered lists, reward reports and RD video data; the failure
 * and start hooks default to no-ops, so implementers may skip them.
 */
package app.video.view

import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.RDVideoBean

interface IndexListView : LoadingView {

    //    默认显示推荐频道
    fun onIndexListSuccess(indexList: IndexList)

    //显示频道信息
    fun onFilteredIndexSuccess(indexList: IndexList)

    //更新进度
    fun onRewardReported(coin: Int, diamond: Int)

    //显示视频
    fun onRdVideoSuccess(data: RDVideoBean)

    //首页频道列表为空
    fun onIndexListFail() {}

    //刷新失败
    fun onFilteredIndexFail() {}

    fun onLoadStart() {}
}
