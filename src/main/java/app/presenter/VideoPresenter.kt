/*
 * Fetches the recommend banners and toggles a video's favorite state for a RecommendView. Each of
 * the three methods issues one dataManager request through ResponseTransformers. Its subscriber
 * hides loading in onNext, onCompleted and onFailure, then calls either a success callback or the
 * matching fail callback plus a toast. All callbacks return at once when the view is detached. The
 * class holds no state, so favorite and unfavorite requests are independent and report through
 * separate callbacks.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.video.view.RecommendView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.google.gson.JsonObject
import java.util.HashMap

class VideoPresenter : BasePresenter<RecommendView>(){


    fun loadBannerList(){
        // getAutoList takes no parameters. A 200 response's BannerList goes to showBanners; any
        // other status, or a failure, goes to onRecommendFail.
        ResponseTransformers.getInstance<BaseResponse<BannerList>>(application)
            .call(dataManager.getAutoList(),
                object : ApiSubscriber<BaseResponse<BannerList>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        // hideLoading also runs in onNext, so a normal response hides it twice.
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<BannerList>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val bannerList: BannerList = baseResponse.data
                            view.showBanners(bannerList)
                        } else {
                            view.onRecommendFail()
                            view.showToast(message)
                        }
                    }

                    // e is nullable here, so e?.message passes null to the toast when e is null.
                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onRecommendFail()
                    }
                })
    }

    /** 喜欢 */
    fun favoriteVideo(vedioId: String) {
        val pParam: MutableMap<String, Any> = HashMap()
        // The id is sent under the key "vedioId" as spelled. favoriteVideo and unfavoriteVideo
        // build the same map and differ only in calling collect or cancelCollect.
        pParam["vedioId"] = vedioId
        ResponseTransformers.getInstance<BaseResponse<JsonObject>>(application)
            .call(dataManager.collect(pParam),
                object : ApiSubscriber<BaseResponse<JsonObject>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status = baseResponse.status
                        val message = baseResponse.message
                        // Success depends on the status alone; the JsonObject body is not read.
                        if (status == 200) {
                            view.onFavoriteSuccess()
                        } else {
                            // For a non-200 status the fail callback comes before the toast; in
                            // onFailure the toast comes first.
                            view.onFavoriteFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onFavoriteFail()
                    }
                })
    }

    /** 不喜欢 */
    fun unfavoriteVideo(vedioId: String) {
        val pParam: MutableMap<String, Any> = HashMap()
        pParam["vedioId"] = vedioId
        ResponseTransformers.getInstance<BaseResponse<JsonObject>>(application)
            .call(dataManager.cancelCollect(pParam),
                object : ApiSubscriber<BaseResponse<JsonObject>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            view.onUnfavoriteSuccess()
                        } else {
                            view.onUnfavoriteFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onUnfavoriteFail()
                    }
                })
    }
}
