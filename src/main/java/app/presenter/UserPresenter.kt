/*
 * Handles visitor login and the follow-up loads of user and task details for a TaskView. login
 * gathers device identifiers into a request. When the server returns status 200 with a user, that
 * user is stored in UserPrefs and loadUserInfo and loadTaskInfo are started. Those two fetch the
 * full profile, which is saved to UserPrefs again, and the task list. Each subscriber returns
 * early once the view is detached. hideLoading runs on completion or failure, or for login on its
 * first response.
 */
package app.presenter

import app.device.DeviceInfo
import app.launch.DeviceIdManager
import app.launch.ResponseTransformers
import app.launch.UserPrefs
import app.net.ApiSubscriber
import json.JsonUtils
import app.video.view.TaskView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.TaskInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import java.util.HashMap

class UserPresenter : BasePresenter<TaskView>() {

    /** 加载用户信息 */
    fun loadUserInfo() {
        ResponseTransformers.getInstance<BaseResponse<UserBean>>(application)
            .call(
                dataManager.mostMsg,
                object : ApiSubscriber<BaseResponse<UserBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<UserBean>) {
                        if (isViewDetached) return
                        val status: Int = baseResponse.status
                        val message: String = baseResponse.message
                        if (status == 200) {
                            // The profile is persisted before showUserInfo runs, so the stored
                            // copy is already current when the view is updated.
                            UserPrefs.getInstance().saveUser(baseResponse.data)
                            val userBean: UserBean = baseResponse.data
                            view.showUserInfo(userBean)
                        }else{
                            view.showToast(message)
                        }
                    }

                    // Failures here only hide loading; no message is shown, while login's
                    // onFailure calls showError.
                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                    }
                })
    }

    /** 加载任务信息 */
    fun loadTaskInfo() {
        ResponseTransformers.getInstance<BaseResponse<TaskInfoBean>>(application)
            .call(
                dataManager.userHallList,
                object : ApiSubscriber<BaseResponse<TaskInfoBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<TaskInfoBean>) {
                        if (isViewDetached) return
                        val status: Int = baseResponse.status
                        val message: String = baseResponse.message
                        if (status == 200) {
                            val taskInfoBean: TaskInfoBean = baseResponse.data
                            view.showTaskInfo(taskInfoBean)
                        }else{
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                    }
                })
    }

    /** 登录 */
    fun login() {
        // Two maps are built. terParam holds device details and is serialized by JsonUtils into a
        // JSON string under "ter". pParam carries that string plus the device uuid and
        // DeviceIdManager's device id at top level.
        val pParam: MutableMap<String, Any> = HashMap()
        val terParam: MutableMap<String, Any> = HashMap()
        val info = DeviceInfo.getInstance()
        val mac = info.getMacAddress()
        // The MAC is sent twice: with every colon removed under "mac", and unchanged under "mac1".
        // For example, six colon-separated pairs become twelve characters in the first.
        terParam["mac"] = mac.replace(":", "")
        terParam["mac1"] = mac
        terParam["androidid"] = info.getAndroidId(null)
        terParam["imei"] = info.getImei()
        terParam["oaid"] = MintsApplication.sharedText
        // The os value depends only on isHarmonyOs: "android-HarmonyOS" when it is true, otherwise
        // "android".
        terParam["os"] = if (info.isHarmonyOs()) "android-HarmonyOS" else "android"
        terParam["model"] = info.getModel()
        // A DeviceUuidFactory is created here and again for "device". "uuid" holds the deviceUuid
        // value for JsonUtils to serialize, while "device" holds its toString().
        terParam["uuid"] = DeviceUuidFactory().deviceUuid
        terParam["osversion"] = info.getOsVersion()
        terParam["appversion"] = info.getAppVersion()
        pParam["device"] = DeviceUuidFactory().deviceUuid.toString()
        pParam["shumeiId"] = DeviceIdManager.getInstance().shumeiDeviceId
        pParam["ter"] = JsonUtils.toJson(terParam)
        ResponseTransformers.getInstance<BaseResponse<UserBean>>(application)
            .call(
                dataManager.visitorLogin(pParam),
                object : ApiSubscriber<BaseResponse<UserBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<UserBean>) {
                        if (isViewDetached) return
                        // Loading is hidden on the first response here, since onCompleted does
                        // nothing but check detachment.
                        view.hideLoading()
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        val userBean: UserBean? = baseResponse.data
                        if (status == 200) {
                            // The follow-up loads are issued only after a non-null user has been
                            // saved. A 200 status with null data just hides loading.
                            if (userBean != null) {
                                UserPrefs.getInstance().saveUser(userBean)
                                // 登录成功后尝试获取用户详细信息和任务明细信息
                                loadUserInfo()
                                // Both loads are started from here, one after the other, against
                                // the same view, and each hides loading in its own callbacks.
                                loadTaskInfo()
                            }
                        }else{
                            view.showToast(message)
                        }
                    }

                    // A failed login reports through showError rather than a toast.
                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showError(e.message)
                    }
                })
    }
}
