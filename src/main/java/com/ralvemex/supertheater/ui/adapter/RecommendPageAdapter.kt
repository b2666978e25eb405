package com.ralvemex.supertheater.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2/FragmentStateAdapter 推荐页面适配器
 *
 * 主要功能：
 * - 继承 FragmentStateAdapter，为 ViewPager2 提供 Fragment 页面支持
 * - 记录已创建页面的 id 集合
 *
 */
class RecommendPageAdapter protected constructor(fragment: Fragment, fragments: List<Fragment>, itemIds: java.util.ArrayList<Long>) : FragmentStateAdapter(fragment) {

    // 存储所有 Fragment 页面对象列表
    private var fragments: List<Fragment> = fragments

    // 页面唯一 id 列表（与 fragments 一一对应）
    private var itemIds: java.util.ArrayList<Long> = itemIds

    // 已经创建过的 itemId 集合，便于快速判断历史存在
    private var createdItemIds: HashSet<Long> = HashSet()

    /**
     * 判断当前 itemId 是否已被创建
     * @param itemId 页面唯一 id
     * @return true：已存在，false：未存在
     */
    override fun containsItem(itemId: Long): Boolean {
        // True only for ids that createFragment has recorded.
        return createdItemIds.contains(itemId)
    }

    /**
     * 返回对应位置 position 的 Fragment 页面对象
     * @param position 页面索引
     * @return 目标 Fragment 实例
     */
    override fun createFragment(position: Int): Fragment {
        // Records itemIds[position], the id getItemId gives. containsItem only sees ids recorded
        // here.
        val itemId = itemIds[position]
        createdItemIds.add(itemId) // 标记 id 已创建
        return fragments[position]
    }

    /**
     * 返回页面总数
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * 以 itemIds 中的 id 作为 itemId
     * @param position 页面索引
     * @return itemId
     */
    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

}
