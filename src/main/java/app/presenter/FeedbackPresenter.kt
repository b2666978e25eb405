/*
 * Submits one feedback entry with a type and free-text content, showing a loading indicator until
 * the request settles. Status 200 ends in onSubmitSuccess; a non-200 status shows the server
 * message, and a transport error shows the exception message. A detached view receives none of
 * these.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.video.view.FeedbackView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.google.gson.JsonObject
import app.net.ApiSubscriber
import java.util.HashMap

class FeedbackPresenter : BasePresenter<FeedbackView>() {

    fun submitFeedback(type: String, content: String) {
        view.showLoading("")

        // Both values are sent as given under the keys type and content, with no trimming or empty
        // check here.
        val params = HashMap<String, Any>()
        params["type"] = type
        params["content"] = content

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.submitFeedback(params), object : ApiSubscriber<BaseResponse<JsonObject>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<JsonObject>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.onSubmitSuccess()
                    } else {
                        view.showError(message)
                    }
                }
            })
    }
}
