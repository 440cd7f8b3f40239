/*
 * Supplies one page fragment per feed tab for a ViewPager2, choosing the fragment type from each
 * tab's key. Created fragments are remembered by page index so the host can reach them later. Only
 * the constructor that takes tab results fills in tabs; the other constructors yield no pages, and
 * getFragment then returns null.
 */
package com.alibaba.aliyun.biz.home.community

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.aliyun.biz.video.FeedListFragment
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab

class CommunityPageAdapter : FragmentStateAdapter {
    private var tabResults: List<FeedTab>? = null
    private var fragments: MutableList<Fragment?>? = null

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragment: Fragment, feedTabsResults: List<FeedTab>?) : super(fragment) {
        tabResults = feedTabsResults
        // The argument is an initial capacity, not a size, so the list starts empty. tabResults is
        // already set at this point, so itemCount equals the tab count.
        fragments = ArrayList<Fragment?>(itemCount)
    }

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    override fun createFragment(i: Int): Fragment {
        val key = tabResults?.getOrNull(i)?.key ?: ""

        // Any other key, including one for a missing tab, gets a plain empty Fragment.
        val fragment = when (key) {
            "ranking" -> {
                KRankingFragment()
            }
            "recommend" -> {
                FeedListFragment().also {
                    val arguments: Bundle = Bundle()
                    arguments.putString(FeedListFragment.PARAMS_FROM, "社区")
                    arguments.putString(FeedListFragment.PARAMS_CATEGORY, key)
                    it.arguments = arguments
                }
            }
            else -> {
                Fragment()
            }
        }

        // The fragment is stored at its page index so getFragment can look it up by position.
        fragments?.let {
            // Pads the list with nulls up to index i. For example, an empty list with i = 2 gains
            // three slots before slot 2 is set. Pages not yet created stay null.
            while (it.size <= i) it.add(null)
            it[i] = fragment
        }
        return fragment
    }

    override fun getItemCount(): Int = tabResults?.size ?: 0

    fun getFragment(position: Int): Fragment? {
        return fragments?.getOrNull(position)
    }
}
