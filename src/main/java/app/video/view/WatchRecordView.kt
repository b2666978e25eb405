/*
 * Screen contract for the watch history list: history, loading, error, empty and network-error
 * states.
 */
package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList

// 观看记录
interface WatchRecordView : LoadingView {
    fun showHistory(historyBean: BannerList)

    fun showLoading()

    fun showError()

    fun showEmpty()

    fun showNetworkError()
}
