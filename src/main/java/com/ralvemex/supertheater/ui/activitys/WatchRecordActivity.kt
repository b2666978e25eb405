/*
 * Lists the user's watch history. The presenter is attached and asked for the history, and
 * showHistory later refills the records list and refreshes the adapter. Rows are grouped by
 * StickHeaderDecoration, and an empty-history view stands in when there are no rows. Tapping a row
 * opens its video. The collect control on a row flips its favourite state locally and sends the
 * matching collect or cancel request.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launch.VideoLauncher
import presenters.WatchRecordPresenter
import app.video.view.WatchRecordView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.adapter.WatchRecordAdapter
import com.ralvemex.supertheater.ui.widgets.StickHeaderDecoration
import com.ralvemex.supertheater.utils.TimeUtils

class WatchRecordActivity : BaseActivity(), WatchRecordView {

    private var adapter: WatchRecordAdapter? = null
    /**
     * The presenter is created on first use, which happens in initViewsAndEvents when the view is attached.
     */
    private val presenter by lazy { WatchRecordPresenter() }
    /**
     * records is the list given to the adapter and is only changed in place. Adapter positions are
     * therefore used directly as indexes into it.
     */
    private var records = mutableListOf<VedioBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_watch_record
    }

    override fun usesPrimaryBackground(): Boolean {
        return true
    }

    override fun showNetworkError() {

    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showError() {

    }

    override fun initViewsAndEvents() {
        presenter.attachView(this)

        findViewById<TextView>(R.id.tv_title).text = "观看记录"

        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back)
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener { closeOnClick(it) }

        // The request is sent before the adapter is created. showHistory reaches the adapter
        // through a safe call, so a result that arrives early only fills records.
        presenter.getWatchHistory()

        adapter = WatchRecordAdapter()
        val view = LayoutInflater.from(this).inflate(R.layout.item_empty_history, null)
        adapter?.setEmptyView(view)

        adapter?.setNewInstance(records)

        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }

        adapter?.setOnItemCollectClickListener(object : WatchRecordAdapter.OnItemCollectClickListener {
            override fun onItemCollect(i: Int) {

                // A collect value of 0 means not collected, and any other value counts as
                // collected and is reset to 0. The local flag flips before the request is sent,
                // and the row is redrawn whatever the request's outcome.
                if (records[i].collect == 0) {
                    // 收藏
                    records[i].collect = 1
                    presenter.collect("" + records[i].vedioId)
                } else {
                    // 取消收藏
                    records[i].collect = 0
                    presenter.cancelCollect("" + records[i].vedioId)
                }

                adapter?.notifyItemChanged(i)
            }

        })

        findViewById<RecyclerView>(R.id.rv_watch_record).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_watch_record).addItemDecoration(StickHeaderDecoration(this))
        findViewById<RecyclerView>(R.id.rv_watch_record).setAdapter(adapter)
    }

    override fun showHistory(historyBean: BannerList) {
        records.clear()
        for (bean in historyBean.list) {
            // The stored time is multiplied by 1000 before formatting, so 90 becomes 90000. The
            // formatted text is kept in topTabsReamrk for the row.
            bean.topTabsReamrk = TimeUtils.formatTimestamp(bean.seeUpdateTime * 1000)
            records.add(bean)
        }

        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        // This pairs with attachView in initViewsAndEvents.
        presenter.detachView()
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes records directly, the same list the adapter shows.
        VideoLauncher.openVideo(this, records[position])
    }

}
