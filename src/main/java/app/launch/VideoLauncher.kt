package app.launch

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.presenter.RiskPresenter
import com.bytedance.sdk.dp.DPDrama
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.video.csj.DramaApiDetailActivity
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import com.ralvemex.supertheater.video.tx.TxVideoActivity
import json.JsonUtils

/**
 * Opens a drama in its player and reports which episode is being watched. A drama with a thirdId
 * (the SDK's drama id) plays in the drama-SDK screen; one continued from the recommend feed (next:
 * from the episode after the one shown) in TxVideoActivity; any other in NewTxVideoActivity.
 */
object VideoLauncher {
    fun openVideo(activity: Activity, vedioBean: VedioBean?, next: Boolean = false) {
        vedioBean ?: return
        // thirdId takes priority over next: such a drama opens in the drama-SDK screen even when
        // next is true.
        val third = !TextUtils.isEmpty(vedioBean.thirdId)
        val screen = if (third) DramaApiDetailActivity::class.java else if (next) TxVideoActivity::class.java else NewTxVideoActivity::class.java
        // thirdId must be a decimal number, or toLong throws. The drama is handed over through a
        // static setter, so it has to be set before startActivity.
        if (third) DramaApiDetailActivity.setDrama(DPDrama().apply { id = vedioBean.thirdId.toLong(); title = vedioBean.title; total = vedioBean.vedioTotal })
        val intent = Intent(activity, screen)
        // The bean travels as JSON under VEDIO_BEAN; the target screen parses it back.
        intent.putExtra("VEDIO_BEAN", JsonUtils.toJson(vedioBean))
        intent.putExtra("VEDIO_NEXT", next)
        intent.putExtra("VEDIO_THIRD", third)
        activity.startActivity(intent)
    }

    fun playVideo(vedioBean: VedioBean?) {
        vedioBean ?: return
        // A fresh presenter is used for each report and not kept afterwards.
        val presenter = RiskPresenter()
        presenter.bindApplication(MintsApplication.getContext() as MintsApplication)
        presenter.reportEvent(hashMapOf("vedioId" to vedioBean.vedioId, "vedioIndex" to vedioBean.seeIndex, "orderTags" to vedioBean.orderTags))
    }
}
