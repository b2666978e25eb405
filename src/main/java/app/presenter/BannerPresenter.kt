/*
 * Requests one page of banners of a given type and reports the outcome to a BannerView.
 * loadBanners builds the query map and hands the request and an ApiSubscriber to
 * ResponseTransformers. The subscriber sends a 200 status to onVideoListLoaded. Any other status,
 * or a failure, shows a toast and calls onBannerListFail. Each callback first returns if
 * isViewDetached is true, so no view method runs once the view is detached.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.video.view.BannerView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.BaseResponse
import java.util.HashMap

class BannerPresenter : BasePresenter<BannerView>() {

    fun loadBanners(type:Int, pageNum: Int, pageSize: Int) {
        val pParam: MutableMap<String, Any> = HashMap()
        // Arguments map one to one onto query keys: loadBanners(3, 1, 20) sends typeId=3, page=1,
        // size=20.
        pParam["typeId"] = type
        pParam["page"] = pageNum
        pParam["size"] = pageSize
        ResponseTransformers.getInstance<BaseResponse<BannerList>>(application)
            .call(
                dataManager.listByType(pParam),
                object : ApiSubscriber<BaseResponse<BannerList>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<BannerList>) {
                        if (isViewDetached) return
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val bannerList: BannerList = baseResponse.data
                            view.onVideoListLoaded(bannerList)
                        }else{
                            view.showToast(message)
                            view.onBannerListFail()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                        view.onBannerListFail()
                    }
                })
    }
}
