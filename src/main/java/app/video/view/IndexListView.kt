package app.video.view

import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.RDVideoBean

/**
 * List and detail share the IndexList type; an empty list and a failed refresh each have their own
 * callback.
 */
interface IndexListView : LoadingView {

    //    默认显示推荐频道
    fun showIndexList(indexList: IndexList)

    //显示频道信息
    fun showIndexDetail(indexList: IndexList)

    //更新进度
    fun updateProgress(second: Int, current: Int)

    //显示视频
    fun showVideo(video: RDVideoBean)

    //首页频道列表为空
    fun onIndexEmpty()

    //刷新失败
    fun onIndexRefresh()
}
