/*
 * Loads episode lists, filtered lists and a video record, and reports ad rewards, for an
 * IndexListView. Two loaders fetch an episode list by one id, from getIndexListAlt or
 * getIndexList, and both answer through onIndexListSuccess and onIndexListFail. loadFilteredIndex
 * forwards a caller-built map to unlockVideo. loadRdVideo and reportAdReward pass their parsed
 * results to the view. Each subscriber returns at once when the view is detached, and every method
 * except reportAdReward hides loading in onNext, onCompleted and onFailure.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.video.view.IndexListView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.IndexList
import com.ralvemex.supertheater.mvp.model.RDVideoBean
import com.google.gson.JsonObject
import java.util.HashMap

class VideoIndexPresenter: BasePresenter<IndexListView>() {

    /** 加载视频分集 */
    fun loadVideoIndex(thirdId: String, isThirdId: Boolean = false) {
        // The single id goes under one key chosen by isThirdId. loadVideoIndex("42") sends
        // vedioId=42, and loadVideoIndex("42", true) sends thirdId=42; both keys are never sent
        // together.
        val pParam: MutableMap<String, Any> = HashMap()
        if (isThirdId) {
            pParam["thirdId"] = thirdId
        } else {
            pParam["vedioId"] = thirdId
        }
        // This subscriber matches the one in loadIndexList; only the dataManager call differs, so
        // the view callbacks do not show which of the two answered.
        ResponseTransformers.getInstance<BaseResponse<IndexList>>(application)
            .call(
                dataManager.getIndexListAlt(pParam),
                object : ApiSubscriber<BaseResponse<IndexList>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<IndexList>) {
                        if (isViewDetached) return
                        // Hiding loading here and again in onCompleted means hideLoading can run
                        // twice for one successful request.
                        view.hideLoading()
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val indexList: IndexList = baseResponse.data
                            view.onIndexListSuccess(indexList)
                        } else {
                            // In the non-200 branch the fail callback comes before the toast; in
                            // onFailure it comes after.
                            view.onIndexListFail()
                            view.showToast(message)
                        }
                    }

                    // e is nullable in this override, so e?.message passes null to the toast when
                    // e is null.
                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onIndexListFail()
                    }
                })
    }

    /** 加载视频分集 */
    fun loadIndexList(thirdId: String, isThirdId:Boolean = false) {
        // Counterpart of loadVideoIndex with the same key choice, calling dataManager.getIndexList
        // instead.
        val pParam: MutableMap<String, Any> = HashMap()
        if (isThirdId) {
            pParam["thirdId"] = thirdId
        } else {
            pParam["vedioId"] = thirdId
        }
        ResponseTransformers.getInstance<BaseResponse<IndexList>>(application)
            .call(
                dataManager.getIndexList(pParam),
                object : ApiSubscriber<BaseResponse<IndexList>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<IndexList>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val indexList: IndexList = baseResponse.data
                            view.onIndexListSuccess(indexList)
                        } else {
                            view.onIndexListFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onIndexListFail()
                    }
                })
    }


    /** 观看视频 */
    fun loadRdVideo() {
        ResponseTransformers.getInstance<BaseResponse<RDVideoBean>>(application)
            .call(
                dataManager.getVideoMsg(),
                object : ApiSubscriber<BaseResponse<RDVideoBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<RDVideoBean>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            // Only a 200 status with non-null data reaches the view. Other
                            // statuses, and a null body, end with just hideLoading: no toast and
                            // no fail callback.
                            val bean: RDVideoBean? = baseResponse.data
                            if (bean != null) {
                                view.onRdVideoSuccess(bean)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                    }
                })
    }

    /** 奖励上报 */
     fun reportAdReward(carrierType: String, ecpmId: String) {
        val pParam: MutableMap<String, Any> = HashMap()
        pParam["ecpmId"] = ecpmId
        pParam["carrierType"] = carrierType
        ResponseTransformers.getInstance<BaseResponse<JsonObject>>(application)
            .call(
                dataManager.reportAddCoinMsg(pParam),
                object : ApiSubscriber<BaseResponse<JsonObject>>() {
                    // Unlike the other methods here, this subscriber never hides loading.
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                        if (isViewDetached) return
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val data: JsonObject? = baseResponse.data
                            if (data != null) {
                                // data["coin"] uses Kotlin's indexing operator for JsonObject.get,
                                // the same lookup RewardPresenter writes as data.get. The two
                                // integers go to onRewardReported.
                                val coin: Int = data["coin"].asInt
                                val di: Int = data["di"].asInt
                                view.onRewardReported(coin, di)
                            }
                        } else {
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                    }
                })
    }


    /** 加载筛选过后的数据 */
    fun loadFilteredIndex(params: HashMap<String, Any>) {
        // params is passed to dataManager.unlockVideo as given; this method adds no keys, so every
        // filter value comes from the caller.
        ResponseTransformers.getInstance<BaseResponse<IndexList>>(application)
            .call(
                dataManager.unlockVideo(params),
                object : ApiSubscriber<BaseResponse<IndexList>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                        view.hideLoading()
                    }

                    override fun onNext(baseResponse: BaseResponse<IndexList>) {
                        if (isViewDetached) return
                        view.hideLoading()
                        val status: Int = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val indexList: IndexList = baseResponse.data
                            // Filtered results use their own view pair, onFilteredIndexSuccess and
                            // onFilteredIndexFail, separate from the episode list callbacks.
                            view.onFilteredIndexSuccess(indexList)
                        } else {
                            view.onFilteredIndexFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        if (isViewDetached) return
                        view.hideLoading()
                        view.showToast(e?.message)
                        view.onFilteredIndexFail()
                    }
                })
    }
}
