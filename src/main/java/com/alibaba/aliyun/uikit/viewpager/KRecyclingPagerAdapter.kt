/*
 * Turns ViewPager's instantiate and destroy callbacks into a list-adapter style getView contract.
 * Destroyed page views go into a KRecycleBin keyed by position and view type, and instantiateItem
 * hands one back to getView as convertView. Each page's key object is the View itself.
 * notifyDataSetChanged empties the bin before the pager refreshes. Subclasses set the types
 * through getItemViewType and getViewTypeCount, and a type of -1 keeps a page out of recycling.
 */
package com.alibaba.aliyun.uikit.viewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * This class can be used to recycle views which aren't needed anymore.
 *
 * @see androidx.viewpager.widget.PagerAdapter
 * @see androidx.viewpager.widget.ViewPager
 */
public abstract class KRecyclingPagerAdapter public constructor(
    private val recycleBin: KRecycleBin
) :
    PagerAdapter() {
    init {
        // This is the only place the count is read, so the bin's number of type piles stays fixed
        // for the adapter's life. When the count is above one, getItemViewType must return 0 up to
        // count minus one, or -1.
        recycleBin.setViewTypeCount(getViewTypeCount())
    }

    public constructor() : this(KRecycleBin())

    public abstract fun getView(position: Int, convertView: View?, container: ViewGroup?): View?

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view: View = `object` as View

        container.removeView(view)

        // Recycle the view
        val viewType = getItemViewType(position)

        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType)
        }
    }

    public override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewType = getItemViewType(position)

        val scrapView = if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.getScrapView(position, viewType)
        } else {
            null
        }

        val view = getView(position, scrapView, container)
        container.addView(view)
        return view!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun notifyDataSetChanged() {
        recycleBin.clear()
        super.notifyDataSetChanged()
    }

    public open fun getItemViewType(position: Int): Int {
        return 0
    }

    public open fun getViewTypeCount(): Int {
        return 1
    }

    public companion object {
        public const val IGNORE_ITEM_VIEW_TYPE: Int = -1
    }
}
