/*
 * Loads the watch history for a WatchRecordView and sends favourite or unfavourite requests for
 * one drama id. getWatchHistory shows loading first. When an answer arrives it hides loading and
 * chooses between the error, empty and list states. A network failure shows the network error
 * instead. Both favourite calls send the id under the key vedioId.
 */
package presenters

import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.presenter.BasePresenter
import app.video.view.WatchRecordView
import com.google.gson.JsonObject
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.BaseResponse

/**
 * Presenter for the watch history: loads the list and toggles a drama's favourite state (the
 * screen flips the row itself, so those answers are not passed on).
 */
class WatchRecordPresenter : BasePresenter<WatchRecordView>() {

    fun getWatchHistory() {
        view.showLoading()
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getHistory(), object : ApiSubscriber<BaseResponse<BannerList>>() {
                override fun onNext(response: BaseResponse<BannerList>) {
                    // The answer can arrive after the screen is gone. In that case nothing is
                    // called on the view, not even hideLoading.
                    if (isViewDetached) return
                    view.hideLoading()
                    // The status is checked first, so any status other than 200 shows the error
                    // even when data is present. With status 200, both null data and an empty list
                    // lead to showEmpty; for example, status 200 with list [] calls showEmpty.
                    if (response.status != 200) view.showError()
                    else if (response.data?.list.isNullOrEmpty()) view.showEmpty()
                    else view.showHistory(response.data)
                }

                override fun onFailure(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    // A transport failure is kept apart from a server-side error: it calls
                    // showNetworkError, not showError.
                    view.showNetworkError()
                }
            })
    }

    fun collect(vedioId: String) {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.collect(hashMapOf<String, Any>("vedioId" to vedioId)), object : ApiSubscriber<BaseResponse<JsonObject>>() {
                // The answer body is ignored. Any change to the row's state is handled by the
                // screen, not by this presenter.
                override fun onNext(response: BaseResponse<JsonObject>) {}
            })
    }

    fun cancelCollect(vedioId: String) {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.cancelCollect(hashMapOf<String, Any>("vedioId" to vedioId)), object : ApiSubscriber<BaseResponse<JsonObject>>() {
                override fun onNext(response: BaseResponse<JsonObject>) {}
            })
    }
}
