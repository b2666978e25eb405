/*
 * Shows a bottom-anchored dialog listing every episode of one video, split into pages of 30 with
 * one tab per page. Construction builds one EpisodeBean per episode from the video's total count,
 * unlock boundary and watched index. It groups those beans into pages for the ViewPager2 adapter,
 * links the tabs to the pager through TabLayoutMediator, and selects the tab that holds the
 * watched episode. Afterwards the host calls changeLockStatus and setCurrentIndex, which change
 * flags on the beans in mData and then ask the adapter to redraw. Close clicks and the dialog
 * itself are handed to the supplied DialogListener.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.EpisodeBean
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.supertheater.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 选集弹窗
 */
class VideoEpisodeDialog(
    context: Context,
    val vedioBean: VedioBean?,
    private val listener: DialogListener
) : Dialog(context, R.style.dialog) {
    private val lp: WindowManager.LayoutParams
    private val vp2: ViewPager2
    private val tab: TabLayout
    private val ivClose: ImageView
    private val mData = ArrayList<EpisodeBean>() //所有剧集信息
    private var adapter: VideoEpisodeAdapter? = null
    private var mOnEpisodeClickListener: VideoEpisodeAdapter.OnEpisodeClickListener? = null
    private var mRealSeeIndex = 0//真实播放的剧集角标
    init {
        setContentView(R.layout.dialog_video_episode)
        lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = lp
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Returning true for every back key event consumes it, so the back button does not close
        // the dialog even though it is cancelable.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        listener.setDialog(this)
        vp2 = findViewById(R.id.vp2_episode)
        tab = findViewById(R.id.tab_episode)
        ivClose = findViewById(R.id.close_iv)
        ivClose.setOnClickListener(listener)
        findViewById<TextView>(R.id.title_tv).text = vedioBean?.title
        // A completeStatus of 0 shows the finished label; any other value shows the updating
        // label.
        findViewById<TextView>(R.id.label_tv).text = if (vedioBean?.completeStatus == 0) {
            "已完结"
        } else {
            "更新中"
        }
        initVp()
    }

    /**
     * 获取tab布局
     */
    private fun getTabView(title: String, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_epsiode_tab, null)
        view.findViewById<TextView>(R.id.item_tv).text = title
        return view
    }

    /**
     * 初始化vp
     */
    private fun initVp() {
        val data = ArrayList<EpisodeBean>()
        // Labels are 1-based while positions are 0-based. For example, with vedioTotal 5,
        // unlockIndex 3 and seeIndex 1, episodes 1–3 are unlocked, episode 2 is marked as playing,
        // and episodes 4–5 are locked.
        for (value in 0 until vedioBean!!.vedioTotal) {
            val label = "${value + 1}"
            if (value < vedioBean.unlockIndex) {
                data.add(EpisodeBean(false, value == vedioBean.seeIndex, label))
            } else {
                data.add(EpisodeBean(true, false, label))
            }
        }
        mData.addAll(data)
        // Each page from partition feeds both one pager page and one tab. The tab selection below
        // divides by 30 with the same page size.
        val listPage = AppUtils.partition(30, mData)
        adapter = VideoEpisodeAdapter().apply {
            setList(listPage)
        }
        vp2.adapter = adapter
        // Each tab is titled with the labels of its page's first and last beans, so a page holding
        // episodes 31 to 60 reads "31-60".
        TabLayoutMediator(tab, vp2) { tab, position ->
            val dataList = listPage[position]
            tab.id = position
            tab.setCustomView(
                getTabView(
                    "${dataList[0].title}-${dataList[dataList.size - 1].title}",
                    position
                )
            )
        }.attach()
        // The listener recolours a tab's custom text whenever selection changes, which keeps
        // exactly the shown tab red.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTab(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // The tab selected before this listener was added is only reselected below.
                updateTab(tab, true)
            }
        })
        // Selects the page holding the episode by integer division; for example, seeIndex 45 gives
        // 45 / 30 = 1, which is the second tab.
        if (mRealSeeIndex == 0) {
            tab.getTabAt(vedioBean.seeIndex / 30)?.select()
        } else {
            tab.getTabAt(mRealSeeIndex / 30)?.select()
        }
    }

    /**
     * 处理tab选中上色
     * @param tab
     * @param isSelected true选中，false未选中
     */
    private fun updateTab(tab: TabLayout.Tab?, isSelected: Boolean) {
        // Does nothing when the tab or its custom view is null, which covers tabs without a view
        // from getTabView.
        tab?.let {
            it.customView?.let { tabView ->
                val textView = tabView.findViewById<TextView>(R.id.item_tv)
                if (isSelected) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black))
                }
            }
        }
    }

    /**
     * 调节解锁位置
     */
    fun changeLockStatus(index: Int) {
        // The index is the 0-based position of the last unlocked episode. For example, index 2
        // unlocks positions 0–2 and locks every later one.
        for (i in 0 until mData.size) {
            mData[i].lock = i > index
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the playing flag on every bean and then marks only the one at index. If index is
     * outside mData, all flags are cleared but the adapter is not refreshed.
     */
    fun setCurrentIndex(index: Int) {
        mRealSeeIndex = index
        for (bean in mData) {
            bean.playing = false
        }
        if (mData.size > index) {
            mData[index].playing = true
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The adapter is created during init, so forwarding the listener takes effect at once. The
     * listener is also kept in mOnEpisodeClickListener.
     */
    fun setOnEpisodeClickListener(onEpisodeClickListener: VideoEpisodeAdapter.OnEpisodeClickListener) {
        mOnEpisodeClickListener = onEpisodeClickListener
        adapter?.setOnEpisodeClickListener(onEpisodeClickListener)
    }
}
