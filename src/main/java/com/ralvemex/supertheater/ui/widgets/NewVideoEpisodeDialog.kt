/*
 * Shows a bottom dialog that lists a video's episodes in pages of 30, with one ViewPager2 page for
 * each TabLayout tab. The constructor sets up the window and header, then initVp builds
 * EpisodeBean items from vedioBean and data into mData, and the adapter's pages render those
 * items. Callers later change the same items through changeLockStatus and setCurrentIndex, and
 * each of these refreshes the adapter. setOnEpisodeClickListener passes the listener on to the
 * adapter, which exists only when vedioBean was non-null.
 */
package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.EpisodeBean
import com.ralvemex.supertheater.mvp.model.VedioBean
import com.ralvemex.supertheater.mvp.model.TypedEpisodeMultiItemEntity
import com.ralvemex.supertheater.ui.adapter.VideoEpisodeAdapter
import com.ralvemex.supertheater.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class NewVideoEpisodeDialog(
    context: Context,
    val vedioBean: VedioBean?,
    val data: MutableList<TypedEpisodeMultiItemEntity>
) : Dialog(context, R.style.dialog) {

    private var mOnEpisodeClickListener: VideoEpisodeAdapter.OnEpisodeClickListener? = null

    private var adapter: VideoEpisodeAdapter? = null
    private val mData: MutableList<EpisodeBean> = mutableListOf()
    private var mRealSeeIndex = 0

    private val lp: WindowManager.LayoutParams
    private val vp2: ViewPager2
    private val tab: TabLayout
    private val ivClose: ImageView

    init {
        setContentView(R.layout.dialog_video_episode)
        lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = lp

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Returning true for KEYCODE_BACK consumes the back key, so the dialog closes only through
        // the close icon, a touch outside it, or a call to dismiss().
        setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }


        vp2 = findViewById(R.id.vp2_episode)
        tab = findViewById(R.id.tab_episode)
        ivClose = findViewById(R.id.close_iv)
        ivClose.setOnClickListener {
            dismiss()
        }
        val titleTv: TextView = findViewById(R.id.title_tv)
        titleTv.text = vedioBean?.title
        val labelTv: TextView = findViewById(R.id.label_tv)
        // A completeStatus of 0 selects the first label; a null vedioBean or any other status
        // selects the second.
        labelTv.text = if (vedioBean != null && vedioBean.completeStatus == 0) {
            "已完结"
        } else {
            "更新中"
        }



        initVp()
    }

    private fun getTabView(title: String, index: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_epsiode_tab, null)
        val tv = view.findViewById<TextView>(R.id.item_tv)
        tv.text = title
        return view
    }

    private fun initVp() {
        // With no vedioBean, mData stays empty and no adapter is created.
        if (vedioBean == null) return
        // data is indexed by episode position, so it must hold at least vedioTotal entries or this
        // loop throws IndexOutOfBoundsException.
        for (index in 0 until vedioBean.vedioTotal) {
            // Only free episodes can be flagged as the seen one; other types are built with the
            // first flag true and the second false. Titles are 1-based, so position 0 gets the
            // title 1.
            if (data[index].type == "free") {
                mData.add(EpisodeBean(false, vedioBean.seeIndex == index, (index + 1).toString()))
            } else {
                mData.add(EpisodeBean(true, false, (index + 1).toString()))
            }
        }


        // episodes grouped into pages of 30
        val list = AppUtils.partition(30, mData)

        adapter = VideoEpisodeAdapter()
        adapter!!.setList(list)
        vp2.adapter = adapter

        // The mediator builds one tab per page and labels each tab with its first and last episode
        // titles, so 65 episodes give the tabs 1-30, 31-60 and 61-65.
        TabLayoutMediator(tab, vp2) { tabItem: TabLayout.Tab, position: Int ->
            tabItem.id = position
            tabItem.setCustomView(getTabView("${list[position][0].title}-${list[position][list[position].size - 1].title}", position))
        }.attach()

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tabItem: TabLayout.Tab?) {
                updateTab(tabItem, true)
            }

            override fun onTabUnselected(tabItem: TabLayout.Tab?) {
                updateTab(tabItem, false)
            }

            override fun onTabReselected(tabItem: TabLayout.Tab?) {
                // The tab selected before this listener was added is only reselected below.
                updateTab(tabItem, true)
            }

        })
        // Opens on the page that holds the seen episode; for a seeIndex of 45 this is tab 45 / 30
        // = 1.
        if (mRealSeeIndex == 0) {
            tab.getTabAt(vedioBean.seeIndex / 30)?.select()
        } else {
            tab.getTabAt(mRealSeeIndex / 30)?.select()
        }

    }

    private fun updateTab(tabItem: TabLayout.Tab?, isSelected: Boolean) {
        tabItem?.customView?.let {
            val tv = it.findViewById<TextView>(R.id.item_tv)
            if (isSelected) {
                tv.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                tv.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }
    }

    /**
     * Unlocks positions 0 through index and locks every later one; with an index of 4, positions 0
     * to 4 are unlocked and positions 5 onward are locked.
     */
    fun changeLockStatus(index: Int) {
        for (i in 0 until mData.size) {
            mData[i].lock = i > index
        }
        adapter?.notifyDataSetChanged()
    }

    fun setCurrentIndex(index: Int) {
        mRealSeeIndex = index
        for (bean in mData) {
            bean.playing = false
        }
        // An out-of-range index leaves every item unmarked and skips the adapter refresh.
        if (mData.size > index) {
            mData[index].playing = true
            adapter?.notifyDataSetChanged()
        }
    }

    fun setOnEpisodeClickListener(listener: VideoEpisodeAdapter.OnEpisodeClickListener) {
        mOnEpisodeClickListener = listener
        adapter?.setOnEpisodeClickListener(listener)
    }
}
