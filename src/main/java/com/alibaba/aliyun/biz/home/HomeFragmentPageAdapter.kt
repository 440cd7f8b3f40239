package com.alibaba.aliyun.biz.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The main screen's pages, one fragment per bottom tab. A new list from setPageList replaces the
 * pages; each fragment instance has its own item id, so replaced pages are created anew.
 */
class HomeFragmentPageAdapter(activity: FragmentActivity, private var fragments: MutableList<Fragment>) :
    FragmentStateAdapter(activity) {

    fun setPageList(pages: MutableList<Fragment>) {
        fragments = pages
    }

    /** The fragment at position, or null past the end. */
    fun getItem(position: Int): Fragment? = fragments.getOrNull(position)

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }
}
