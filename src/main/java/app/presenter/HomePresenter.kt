/*
 * Drives the home screen. A device-based visitor login comes first, followed by four loads for
 * banners, history, hot style types and the first video, plus fetches for user info and sign-in
 * info. On a successful login, loginByDevice saves the returned user through UserPrefs and then
 * starts the four loaders. loadFirstVideo falls back to loadUserInfo when it fails or gets a
 * non-200 status; within this class, that is the only place loadUserInfo is called. Only the login
 * touches the loading indicator, and each request goes through ResponseTransformers.call with its
 * own ApiSubscriber.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.launch.UserPrefs
import app.video.view.HomeView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.FirstVedioBean
import com.ralvemex.supertheater.mvp.model.HotStyleTypesList
import com.ralvemex.supertheater.mvp.model.SignInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import app.launch.DeviceIdManager
import app.net.ApiSubscriber
import app.device.DeviceInfo
import json.JsonUtils
import java.util.HashMap

/**
 * Presenter for the home screen. Its loaders check for a detached view before calling it.
 */
class HomePresenter : BasePresenter<HomeView>() {

    /**
     * Status 200 shows the first video and stops there; a transport error or any other status
     * triggers loadUserInfo instead.
     */
    fun loadFirstVideo() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getFirstVideo(), object : ApiSubscriber<BaseResponse<FirstVedioBean>>() {
                // This callback has no detach check of its own; loadUserInfo performs one in its
                // onNext.
                override fun onError(e: Throwable) { loadUserInfo() }
                override fun onNext(response: BaseResponse<FirstVedioBean>) {
                    if (isViewDetached) return
                    if (response.status == 200) view.showFirstVideo(response.data!!)
                    else loadUserInfo()
                }
                override fun onComplete() {}
            })
    }

    /**
     * Success hands the type list to onHotStyleTypesLoaded; both a non-200 status and a transport
     * error surface through showError.
     */
    fun loadHotStyles() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getTypes(), object : ApiSubscriber<BaseResponse<HotStyleTypesList>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                    view.showError(e.message)
                }

                override fun onNext(response: BaseResponse<HotStyleTypesList>) {
                    if (isViewDetached) return
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.onHotStyleTypesLoaded(response.data!!)
                    } else {
                        view.showError(message)
                    }
                }
            })
    }

    /**
     * Failures are silent: a transport error and any non-200 status leave the view untouched.
     */
    fun loadUserInfo() {
        ResponseTransformers.getInstance<Any>(application).call(dataManager.getMostMsg(), object : ApiSubscriber<BaseResponse<UserBean>>() {
            override fun onNext(res: BaseResponse<UserBean>) {
                if (isViewDetached) return
                if (res.status == 200) view.showUserInfo(res.data!!)
            }
            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
    }

    /**
     * The caller passes the user in, so the view receives it together with the sign info in one
     * onUserInfoLoaded call. The sign data is passed without a non-null assertion, and failures
     * are silent.
     */
    fun loadSignInfo(user: UserBean) {
        ResponseTransformers.getInstance<Any>(application).call(dataManager.getSignMsg(), object : ApiSubscriber<BaseResponse<SignInfoBean>>() {
            override fun onNext(res: BaseResponse<SignInfoBean>) { if (!isViewDetached && res.status == 200) view.onUserInfoLoaded(user, res.data) }
            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
    }

    /**
     * A transport error is dropped silently, while a non-200 status shows the server message;
     * loadHomeBanners follows the same rule.
     */
    fun loadHistory() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getHistory(), object : ApiSubscriber<BaseResponse<BannerList>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                }

                override fun onNext(response: BaseResponse<BannerList>) {
                    if (isViewDetached) return
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.onVideoListLoaded(response.data)
                    } else {
                        view.showError(message)
                    }
                }
            })
    }

    fun loadHomeBanners() {
        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.getTopTabs(), object : ApiSubscriber<BaseResponse<BannerList>>() {
                override fun onComplete() {
                    if (isViewDetached) return
                }

                override fun onError(e: Throwable) {
                    if (isViewDetached) return
                }

                override fun onNext(response: BaseResponse<BannerList>) {
                    if (isViewDetached) return
                    val status = response.status
                    val message = response.message
                    if (status == 200) {
                        view.onBannersLoaded(response.data)
                    } else {
                        view.showError(message)
                    }
                }
            })
    }

    /**
     * Builds the visitor-login body from three entries: the device and shumeiId values at the top
     * level, plus ter, which holds the device fields serialized by JsonUtils into one JSON string.
     */
    fun loginByDevice() {
        val params = HashMap<String, Any?>()

        val terParams = HashMap<String, Any?>()
        val deviceInfo = DeviceInfo.getInstance()
        val mac = deviceInfo.macAddress
        // The MAC is sent twice: once with its colons stripped under mac, and once unchanged under
        // mac1.
        terParams["mac"]       = mac.replace(":", "")
        terParams["mac1"]      = mac
        terParams["androidid"] = deviceInfo.getAndroidId(null)
        terParams["imei"]      = deviceInfo.imei
        terParams["oaid"]      = MintsApplication.sharedText
        // Only two os values are possible: "android-HarmonyOS" when DeviceInfo reports it,
        // otherwise "android".
        terParams["os"]        = if (deviceInfo.isHarmonyOs) "android-HarmonyOS" else "android"
        terParams["model"]     = deviceInfo.model
        terParams["uuid"]      = DeviceUuidFactory().deviceUuid
        terParams["osversion"] = deviceInfo.osVersion
        terParams["appversion"] = deviceInfo.appVersion

        // The same device UUID is sent twice: here as a string, and inside ter as the raw object
        // from DeviceUuidFactory.
        params["device"]    = DeviceUuidFactory().deviceUuid.toString()
        params["shumeiId"]  = DeviceIdManager.getInstance().shumeiDeviceId
        params["ter"]       = JsonUtils.toJson(terParams)

        ResponseTransformers.getInstance<Any>(application)
            .call(dataManager.visitorLogin(params), object : ApiSubscriber<BaseResponse<UserBean?>>() {
                override fun onComplete() {
                    if (isViewDetached) return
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
                        // With status 200 but no user in the response, nothing is saved, nothing
                        // is loaded and no error is shown.
                        if (userBean != null) {
                            // The user is saved before the loaders are issued, so it is already
                            // stored when their requests start.
                            UserPrefs.getInstance().saveUser(userBean)
                            loadHomeBanners()
                            loadHistory()
                            loadHotStyles()
                            loadFirstVideo()
                        }
                    } else {
                        view.showError(message)
                    }
                }
            })
    }
}
