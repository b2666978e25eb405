/*
 * Loads a music item and reports reward claims, each through ResponseTransformers.call with a
 * detach check in every callback. A failed music load, whether a transport error or a non-200
 * status, calls both showError and onMusicLoadFailed, so the view is told of the failure apart
 * from the message text. claimReward turns a 200 response into coin and di integers, which it
 * passes to onRewardGranted.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.video.view.MusicRewardView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.MusicBean
import com.google.gson.JsonObject
import app.net.ApiSubscriber
import java.util.HashMap

class MusicRewardPresenter : BasePresenter<MusicRewardView>() {

    fun loadMusic() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getSongMsg(), object : ApiSubscriber<BaseResponse<MusicBean>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.showError(e.message)
                    // Here the message is shown before the failure callback; the non-200 branch
                    // below calls them in the opposite order.
                    view.onMusicLoadFailed()
                }

                override fun onNext(response: BaseResponse<MusicBean>) {
                    if (isViewDetached) return
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.showMusic(response.data!!)
                    } else {
                        view.onMusicLoadFailed()
                        view.showError(message)
                    }
                }
            })
    }

    /**
     * ecpmId is optional but always sent, taking its default when the caller omits it.
     */
    fun claimReward(carrierType: String, ecpmId: String = "") {
        val params = HashMap<String, Any>()
        params["ecpmId"]       = ecpmId
        params["carrierType"]  = carrierType

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.reportAddCoinMsg(params), object : ApiSubscriber<BaseResponse<JsonObject?>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<JsonObject?>) {
                    if (isViewDetached) return
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        val data = response.data
                        // A 200 response with no data grants nothing and shows no error.
                        if (data != null) {
                            // Both coin and di must be present as numbers: Gson returns null for a
                            // missing key, so asInt would then throw inside onNext.
                            val coin = data["coin"].asInt
                            val di   = data["di"].asInt
                            view.onRewardGranted(coin, di)
                        }
                    } else {
                        view.showError(message)
                    }
                }
            })
    }
}
