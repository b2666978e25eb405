/*
 * Pages a ViewPager2 with one DrawCashFragment for each drawType value in items. Each value also
 * serves as the page's stable item id, so the values must be distinct. Every created fragment is
 * also stored by position in fragmentMap.
 */
package com.ralvemex.supertheater.ui.fragment.draw

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class DrawPageAdapter(
    private val items: List<Int>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {
    private val fragmentMap = mutableMapOf<Int, Fragment>()
    /**
     * Matches the ids from getItemId, so the pager keeps a page's saved fragment while its value
     * stays in items.
     */
    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val fragment=DrawCashFragment.newInstance(items[position])
        fragmentMap[position]=fragment
        return fragment
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return items[position].toLong()
    }

}
