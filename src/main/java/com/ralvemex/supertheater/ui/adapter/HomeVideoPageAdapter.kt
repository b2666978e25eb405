/*
 * Gives a `ViewPager2` one `MovieFragment` per style type, and keeps a map of the fragments it has
 * created.
 */
package com.ralvemex.supertheater.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ralvemex.supertheater.mvp.model.HotStyleTypesBean
import com.ralvemex.supertheater.ui.fragment.MovieFragment

class HomeVideoPageAdapter(
    private val data: List<HotStyleTypesBean>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * Keyed by page position; a recreated page overwrites its earlier entry.
     */
    val fragments = mutableMapOf<Int, Fragment>()

    override fun createFragment(position: Int): Fragment {
        return MovieFragment.newInstance(data[position].typeId, position).apply {
            fragments[position] = this
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The item id comes from `torder`, so `torder` must be unique per entry. `containsItem` uses
     * the same mapping to keep saved fragments aligned with the data.
     */
    override fun getItemId(position: Int): Long {
        return data[position].torder.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return data.any { it.torder.toLong() == itemId }
    }
}
