/*
 * Shows a bottom sheet with two tabs over a ViewPager2 whose pages come from DrawPageAdapter,
 * built from the tabTypes list. onCreateView inflates the layout and runs initViews. That method
 * fills tabTypes, sets the adapter, attaches a TabLayoutMediator that gives each tab a custom
 * view, registers a listener that restyles tabs on selection, and finally moves to initialPage.
 * The order matters: tab views exist only after the mediator is attached, and the listener must be
 * registered before the page change so that the change restyles the tabs.
 */
package com.ralvemex.supertheater.ui.fragment.draw

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.widgets.bottomsheet.BaseBottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class DrawCashDialog : BaseBottomSheetDialog {
    private var initialPage = 0
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var pageAdapter: DrawPageAdapter
    /**
     * Holds one type code per tab and page and is shared by DrawPageAdapter and the mediator
     * callback; createTabView treats 1 as the 红包 tab and any other value as the 金元宝 tab.
     */
    private val tabTypes = mutableListOf<Int>()


    /**
     * Also generates a no-argument constructor, which leaves initialPage at 0.
     */
    @JvmOverloads
    constructor(initialPage: Int = 0) : super() {
        this.initialPage = initialPage
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_drawcash, container)
        initViews(view)
        return view
    }


    private fun initViews(view: View) {
        tabTypes.add(1)
        tabTypes.add(2)
        tabLayout = view.findViewById(R.id.tab_draw)
        viewPager = view.findViewById(R.id.vp2_draw)
        pageAdapter = DrawPageAdapter(tabTypes, this)
        viewPager.adapter = pageAdapter
        // ViewPager2's first child is its internal RecyclerView; turning off nested scrolling
        // stops its scrolls from being passed to ancestors such as the bottom sheet.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        recyclerView.isNestedScrollingEnabled = false
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.id = position
            if (tabTypes.size > 0) {
                tab.customView = createTabView(tabTypes[position])
            }

        }.attach()

        // Registered after attach, so this listener does not see the selection of tab 0 made while
        // attaching; tab 0 is styled by hand just below.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 初始化第一个选中项样式
        updateTabStyle(tabLayout.getTabAt(0), true)
        // The mediator keeps tab selection in step with the page, so with initialPage 1 the
        // listener restyles tab 0 as unselected and tab 1 as selected.
        viewPager.currentItem = initialPage

    }


    private fun createTabView(type: Int): View {
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.item_draw_tab, null)
        if (type == 1) {
            tabView.findViewById<View>(R.id.item_indicator).visibility = View.VISIBLE
            val itemTV = tabView.findViewById<TextView>(R.id.item_tv)
            itemTV.text = "红包提现"
        } else {
            tabView.findViewById<View>(R.id.item_indicator).visibility = View.INVISIBLE
            val itemTV = tabView.findViewById<TextView>(R.id.item_tv)
            itemTV.text = "金元宝提现"
        }
        return tabView
    }

    /**
     * Selected tabs get a visible indicator, bold 22sp text and the black_text color; unselected
     * tabs get a hidden indicator, normal 20sp text and color_8D8F90. Tabs without a custom view
     * are skipped.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.customView?.let { customView ->
            val itemTV = customView.findViewById<TextView>(R.id.item_tv)
            val indicator = customView.findViewById<View>(R.id.item_indicator)
            if (isSelected) {
                indicator.visibility = View.VISIBLE
                itemTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                itemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                itemTV.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.black_text
                    )
                )
            } else {
                indicator.visibility = View.INVISIBLE
                itemTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                itemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                itemTV.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_8D8F90
                    )
                )
            }
        }
    }


}
