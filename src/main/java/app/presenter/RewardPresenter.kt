/*
 * Drives a RewardView: four loaders fetch red packet and cash data, and reportAdReward posts an ad
 * reward and receives updated coin figures. Each method sends one dataManager request through
 * ResponseTransformers with its own ApiSubscriber. In onNext, status 200 means success and the
 * data is unpacked. Other statuses and onFailure show a toast, and every method except
 * reportAdReward also calls its matching fail callback. Every callback returns at once when
 * isViewDetached is true, and the class keeps no fields of its own, so the methods can be called
 * in any order.
 */
package app.presenter

import app.launch.ResponseTransformers
import app.net.ApiSubscriber
import app.video.view.RewardView
import com.ralvemex.library.net.neterror.Throwable
import com.ralvemex.supertheater.mvp.model.BaseResponse
import com.ralvemex.supertheater.mvp.model.HongbaoBean
import com.google.gson.JsonObject
import java.util.HashMap

class RewardPresenter : BasePresenter<RewardView>() {

    /** 加载现金信息 */
    fun loadCashInfo() {
        // The body is typed as a raw JsonObject, not a model class, so its fields are read by key
        // below.
        ResponseTransformers.getInstance<BaseResponse<JsonObject>>(application)
            .call(
                dataManager.clickRedPacket(),
                object : ApiSubscriber<BaseResponse<JsonObject>>() {
                    // In this class onCompleted does nothing beyond the detach check; no loading
                    // indicator is hidden.
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                        if (isViewDetached) return
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val data: JsonObject? = baseResponse.data
                            // With status 200 but null data, no view method is called for this
                            // request.
                            if (data != null) {
                                // The payload nests its fields under "list". isCash decides the
                                // branch, and cash and unitId are read only when it is true.
                                val features: JsonObject = data.get("list").asJsonObject
                                val isCash = features.get("isCash").asBoolean
                                if (isCash) {
                                    val cash = features.get("cash").asDouble
                                    val unitId: String = features.get("unitId").asString
                                    view.showRedPacketResult(true, cash, unitId)
                                } else {
                                    // A non-cash result still goes through showRedPacketResult,
                                    // with false, 0.0 and an empty unitId.
                                    view.showRedPacketResult(false, 0.0, "")
                                }
                            }
                        } else {
                            // In the non-200 branch the fail callback runs before the toast;
                            // onFailure below does the reverse.
                            view.onCashInfoFail()
                            view.showToast(message)
                        }
                    }

                    // The imported library Throwable shadows kotlin.Throwable in this file, so
                    // each onFailure here receives that network error type.
                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                        view.onCashInfoFail()
                    }
                })
    }

    /** 加载红包信息 */
    fun loadHongbao() {
        // loadHongbao, loadHongbaoCash and loadHongbaoTask share this shape and the HongbaoBean
        // response type. Each calls a different dataManager endpoint and uses a different view
        // pair: showRedPacket with onHongbaoFail here, then showRedPacketDetail with
        // onHongbaoCashFail, and showRedPacketReward with onHongbaoTaskFail below.
        ResponseTransformers.getInstance<BaseResponse<HongbaoBean>>(application)
            .call(
                dataManager.getMoreRedPacket(),
                object : ApiSubscriber<BaseResponse<HongbaoBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<HongbaoBean>) {
                        if (isViewDetached) return
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val bean: HongbaoBean = baseResponse.data
                            view.showRedPacket(bean)
                        } else {
                            view.onHongbaoFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                        view.onHongbaoFail()
                    }
                })
    }

    /** 加载现金红包信息 */
    fun loadHongbaoCash() {
        ResponseTransformers.getInstance<BaseResponse<HongbaoBean>>(application)
            .call(
                dataManager.refreshRedPacket(),
                object : ApiSubscriber<BaseResponse<HongbaoBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<HongbaoBean>) {
                        if (isViewDetached) return
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val bean: HongbaoBean = baseResponse.data
                            view.showRedPacketDetail(bean)
                        } else {
                            view.onHongbaoCashFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                        view.onHongbaoCashFail()
                    }
                })
    }

    /** 加载红包任务 */
    fun loadHongbaoTask() {
        ResponseTransformers.getInstance<BaseResponse<HongbaoBean>>(application)
            .call(
                dataManager.getRedPacketTalk(),
                object : ApiSubscriber<BaseResponse<HongbaoBean>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<HongbaoBean>) {
                        if (isViewDetached) return
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val bean: HongbaoBean = baseResponse.data
                            view.showRedPacketReward(bean)
                        } else {
                            view.onHongbaoTaskFail()
                            view.showToast(message)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (isViewDetached) return
                        view.showToast(e.message)
                        view.onHongbaoTaskFail()
                    }
                })
    }

    /** 奖励上报 */
    fun reportAdReward(carrierType: String, ecpmId: String) {
        // Both values are sent exactly as passed, under "ecpmId" and "carrierType"; nothing checks
        // them here.
        val pParam: MutableMap<String, Any> = HashMap()
        pParam["ecpmId"] = ecpmId
        pParam["carrierType"] = carrierType
        ResponseTransformers.getInstance<BaseResponse<JsonObject>>(application)
            .call(
                dataManager.reportAddCoinMsg(pParam),
                object : ApiSubscriber<BaseResponse<JsonObject>>() {
                    override fun onCompleted() {
                        if (isViewDetached) return
                    }

                    override fun onNext(baseResponse: BaseResponse<JsonObject>) {
                        if (isViewDetached) return
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status == 200) {
                            val data: JsonObject? = baseResponse.data
                            if (data != null) {
                                // A successful body carries integer fields coin and di, which go
                                // to view.updateProgress in that order.
                                // VideoIndexPresenter.reportAdReward parses the same fields but
                                // sends them to onRewardReported.
                                val coin = data.get("coin").asInt
                                val di = data.get("di").asInt
                                view.updateProgress(coin, di)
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
}
