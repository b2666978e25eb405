/*
 * Sends favorite add and remove requests and a banner request through dataManager, and turns each
 * response into calls on the attached VideoDetailView. Each method builds its observable, gets a
 * transformer from ResponseTransformers with application, and subscribes an ApiSubscriber whose
 * callbacks first check isViewDetached. A response counts as success only when its status is 200.
 * Any other status, or an error, calls the matching failure callback and shows a message.
 */
package app.presenter

import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.google.gson.JsonObject
import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.video.view.VideoDetailView

class VideoDetailPresenter : BasePresenter<VideoDetailView>() {

    //填写收藏
    fun addFavorite(videoId: String) {
        val params = HashMap<String, Any>()
        // The id goes under the key "vedioId", spelled as is; removeFavorite uses the same key.
        params["vedioId"] = videoId
        val observable = dataManager.collect(params)
        val transformer = ResponseTransformers.getInstance<Any>(application)
        transformer.call(observable, object : ApiSubscriber<BaseResponse<JsonObject>>() {
            override fun onError(t: Throwable?) {
                // The request may finish after the view has detached, so every callback touches
                // the view only while it is still attached.
                if (!isViewDetached) {
                    view.hideLoading()
                    // t can be null, in which case showMessage receives null.
                    view.showMessage(t?.message)
                    view.onAddFailed()
                }
            }

            // hideLoading also runs in onNext, so a successful stream hides the loading twice and
            // the view has to accept repeated calls.
            override fun onComplete() {
                if (!isViewDetached) {
                    view.hideLoading()

                }
            }

            override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                if (!isViewDetached) {
                    view.hideLoading()
                    val status = baseResponse.status
                    val message = baseResponse.message
                    // Only 200 counts as success. A response with status 500 still arrives in
                    // onNext, but it goes to onAddFailed and then to showMessage with the server's
                    // message.
                    if (status == 200) {
                        view.onAddSucceeded()
                    } else {
                        // Here the failure callback comes before the message, the reverse of the
                        // order in onError.
                        view.onAddFailed()
                        view.showMessage(message)
                    }
                }
            }
        })
    }

    //取消收藏
    fun removeFavorite(videoId: String) {
        val params = HashMap<String, Any>()
        params["vedioId"] = videoId
        // Mirrors addFavorite but calls cancelCollect and reports through the remove callbacks.
        val observable = dataManager.cancelCollect(params)
        val transformer = ResponseTransformers.getInstance<Any>(application)
        transformer.call(observable, object : ApiSubscriber<BaseResponse<JsonObject>>() {
            override fun onError(t: Throwable?) {
                if (!isViewDetached) {
                    view.hideLoading()
                    view.showMessage(t?.message)
                    view.onRemoveFailed()
                }
            }

            override fun onComplete() {
                if (!isViewDetached) {
                    view.hideLoading()

                }
            }

            override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                if (!isViewDetached) {
                    view.hideLoading()
                    val status = baseResponse.status
                    val message = baseResponse.message
                    if (status == 200) {
                        view.onRemoveSucceeded()
                    } else {
                        view.onRemoveFailed()
                        view.showMessage(message)
                    }
                }
            }
        })
    }

    //视频轮播图
    fun loadBanners() {
        // Takes no parameters; the response is read as BaseResponse<BannerList>.
        val observable = dataManager.getTopTabs()
        val transformer = ResponseTransformers.getInstance<Any>(application)
        transformer.call(observable, object : ApiSubscriber<BaseResponse<BannerList>>() {
            override fun onError(t: Throwable?) {
                if (!isViewDetached) {
                    view.hideLoading()
                    view.showMessage(t?.message)
                    view.onBannerFailed()
                }
            }

            override fun onComplete() {
                if (!isViewDetached) {
                    view.hideLoading()
                }
            }

            override fun onNext(baseResponse: BaseResponse<BannerList>) {
                if (!isViewDetached) {
                    view.hideLoading()
                    val status = baseResponse.status
                    val message = baseResponse.message
                    if (status == 200) {
                        view.showBanners(baseResponse.data)
                    } else {
                        view.onBannerFailed()
                        view.showMessage(message)
                    }
                }
            }
        })
    }
}
