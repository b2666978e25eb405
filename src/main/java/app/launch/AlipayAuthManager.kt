package app.launch

import android.app.Activity
import app.net.ApiSubscriber
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.BaseResponse

/**
 * Binds the user's Alipay account for cash-outs: the auth code an Alipay sign-in returns is sent
 * to the server (reportAlipayMsg), which keeps the binding (also kept in UserPrefs), and the result
 * comes back as Alipay's resultStatus ("9000" ok).
 * This build carries no Alipay client, so there is no sign-in: without an auth code given by the
 * "alipay.authCode" setting (or set by a test) it fails with "6001", as a cancelled sign-in does.
 */
object AlipayAuthManager {

    interface AuthCallback {
        fun onAuthSuccess()
        fun onAuthFailed(resultStatus: String)
    }

    /**
     * Read once, when the object is first used; a test may overwrite it before calling authorize.
     */
    @JvmField
    var authCode: String? = System.getProperty("alipay.authCode")

    fun authorize(activity: Activity, callback: AuthCallback) {
        val code = authCode
        // Null and empty both fail at once, without any request.
        if (code.isNullOrEmpty()) {
            callback.onAuthFailed("6001")
            return
        }
        // The activity's Application must be MintsApplication, or this cast throws.
        val application = activity.application as MintsApplication
        val params = HashMap<String, Any>()
        params["authCode"] = code
        ResponseTransformers.getInstance<Any>(application)
            .call(application.vcashApi.reportAlipayMsg(params), object : ApiSubscriber<BaseResponse<Any>>() {
                override fun onNext(response: BaseResponse<Any>) {
                    // Only status 200 counts as bound. Any other status and any request error both
                    // report "4000".
                    if (response.status == 200) {
                        // The flag is stored before the callback runs, so onAuthSuccess already
                        // sees isAlipaySet() as true.
                        UserPrefs.getInstance().setAlipaySet(true)
                        callback.onAuthSuccess()
                    } else callback.onAuthFailed("4000")
                }

                override fun onError(e: Throwable) {
                    callback.onAuthFailed("4000")
                }
            })
    }
}
