/*
 * Fetches two cash-page payloads and binds an openid for the draw screen. Each request goes to
 * ResponseTransformers.call as a data-manager request paired with an ApiSubscriber. Every callback
 * returns early once the view is detached, so late results are dropped, including the hide of the
 * loading indicator. The two loaders share one shape: each callback hides the loading indicator,
 * and a non-200 status does nothing more. bindOpenid is the only method here that shows the
 * loading indicator itself, and it reports non-200 messages through showError.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.video.view.DrawView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.DrawInfoBean
import app.net.ApiSubscriber
import java.util.HashMap

class DrawPresenter : BasePresenter<DrawView>() {

    /**
     * Requests the coin cash page; on status 200 the DrawInfoBean goes to showRedPacketData.
     */
    fun loadDrawInfo() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getCoinCashPage(), object : ApiSubscriber<BaseResponse<DrawInfoBean>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<DrawInfoBean>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        // A 200 response is expected to carry data; a null payload throws at the
                        // non-null assertion inside onNext.
                        view.showRedPacketData(response.data!!)
                    }
                }
            })
    }

    /**
     * Same flow as loadDrawInfo, but against the di cash page, and it delivers the same
     * DrawInfoBean type to showDrawInfo instead.
     */
    fun loadDrawRecords() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getDiCashPage(), object : ApiSubscriber<BaseResponse<DrawInfoBean>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<DrawInfoBean>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.showDrawInfo(response.data!!)
                    }
                }
            })
    }

    /**
     * Sends the openid as the only entry of a one-key map through reportWeixinMsg; status 200
     * calls onWechatAuthSuccess, and any other status shows the server message.
     */
    fun bindOpenid(openid: String) {
        view.showLoading("加载中...")
        val params = HashMap<String, Any>()
        params["openid"] = openid

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.reportWeixinMsg(params), object : ApiSubscriber<BaseResponse<Any>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<Any>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.onWechatAuthSuccess()
                    } else {
                        view.showError(message)
                    }
                }
            })
    }
}
