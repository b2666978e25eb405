/*
 * Handles three sign-in steps: WeChat login with a wxInfo payload, SMS-code login, and the request
 * that sends the SMS code. Both logins show a loading indicator first and attach the device UUID
 * and the colon-free MAC. On status 200 with a user present, they save it through UserPrefs and
 * then call onLoginSuccess. Every callback hides the indicator and returns early once the view is
 * detached, and a non-200 status or a transport error ends in showError.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.launch.UserPrefs
import app.video.view.LoginView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import app.net.ApiSubscriber
import app.device.DeviceInfo
import java.util.HashMap

class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * wxInfo is forwarded unchanged as a string; this presenter does not parse it.
     */
    fun loginWithWechat(wxInfo: String) {
        view.showLoading("加载中...")
        val params = HashMap<String, Any>()
        params["device"]    = DeviceUuidFactory().deviceUuid.toString()
        params["wxInfo"]    = wxInfo
        // Colons are removed, so the MAC is sent as one unbroken string of hex digits.
        params["mac"]       = DeviceInfo.getInstance().macAddress.replace(":", "")

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.wechatLogin(params), object : ApiSubscriber<BaseResponse<UserBean?>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<UserBean?>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    val userBean = response.data
                    if (status == 200) {
                        // A 200 response without a user hides the loading indicator but neither
                        // reports success nor shows an error, so the screen stays where it was.
                        if (userBean != null) {
                            // Saving comes first, so the stored user exists by the time the view
                            // reacts to onLoginSuccess.
                            UserPrefs.getInstance().saveUser(userBean)
                            view.onLoginSuccess()
                        }
                    } else {
                        view.showError(message)
                    }
                }
            })
    }

    /**
     * Same flow as loginWithWechat, with the phone number and the received code in place of
     * wxInfo.
     */
    fun loginWithSms(mobile: String, smsCode: String) {
        view.showLoading("加载中...")
        val params = HashMap<String, Any>()
        params["mobile"]    = mobile
        params["smsCode"]   = smsCode
        params["device"]    = DeviceUuidFactory().deviceUuid.toString()
        params["mac"]       = DeviceInfo.getInstance().macAddress.replace(":", "")

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.mobileLogin(params), object : ApiSubscriber<BaseResponse<UserBean?>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<UserBean?>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        // Unlike loginWithWechat, this reads the payload only after the status
                        // check; the outcome is the same.
                        val userBean = response.data
                        if (userBean != null) {
                            UserPrefs.getInstance().saveUser(userBean)
                            view.onLoginSuccess()
                        }
                    } else {
                        view.showError(message)
                    }
                }
            })
    }

    /**
     * Requests a code for the given number, with type fixed at 1.
     */
    fun sendSmsCode(mobile: String) {
        view.showLoading("")
        val params = HashMap<String, Any>()
        params["mobile"] = mobile
        params["type"]   = 1

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.sendMobileCode(params), object : ApiSubscriber<BaseResponse<Any?>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.hideLoading()
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<Any?>) {
                    if (isViewDetached) return
                    view.hideLoading()
                    val status = response.status
                    val message = response.message
                    // A 200 status produces no view call; only a non-200 status is reported,
                    // through showError.
                    if (status != 200) {
                        view.showError(message)
                    }
                }
            })
    }
}
