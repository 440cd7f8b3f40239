/*
 * Hosts a tab strip above a ViewPager2 that pages fragments supplied by a TabBuilder, with the
 * strip styled from XML attributes. The init block inflates the layout and reads the attributes,
 * which sets the strip's look and the page limit before any builder exists. setTabBuilder stores
 * the activity and builder, and setupViewPager then creates the adapter, binds the strip to the
 * pager and registers a page callback. That callback keeps currentIndex in step with the pager and
 * forwards each selection to the TabChangeListener. The nested-scroll overrides turn paging off
 * when a nested scroll is accepted and back on when it stops.
 */
package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.KPagerSlidingTabStrip

class KTabSlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), NestedScrollingParent {

    /**
     * The view lookup is deferred until first use, which comes after the inflate in init. The !!
     * throws if the layout lacks this id, and NONE means there is no locking, so access belongs on
     * the UI thread.
     */
    private val indicatorLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<KPagerSlidingTabStrip>(R.id.indicator)!! }
    val indicator by indicatorLazy

    private val fragmentContainerLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<ViewPager2>(R.id.fragment_container)!! }
    private val mFragmentContainer by fragmentContainerLazy

    private var activity: FragmentActivity? = null

    private var adapter: TabPageAdapter? = null

    private var tabBuilder: TabBuilder? = null
    private var tabChangeListener: TabChangeListener? = null
    /**
     * Updated by setCurrentPage when the index is in range and by the page callback, then
     * reapplied as the starting page each time setupViewPager runs.
     */
    var currentIndex = 0
        private set

    var helper: NestedScrollingParentHelper = NestedScrollingParentHelper(this)
    /**
     * Overwritten from XML in readAttributes but read only in setupViewPager, so it takes effect
     * when setTabBuilder is called.
     */
    private var offscreenPageLimit: Int = 2

    private var scrollable = false

    /**
     * Pages appear only after this call; calling it again builds a fresh adapter and keeps the
     * last currentIndex.
     */
    fun setTabBuilder(activity: FragmentActivity, builder: TabBuilder) {
        this.activity = activity
        this.tabBuilder = builder
        setupViewPager()
    }

    fun setTabChangeEventListener(listener: TabChangeListener?) {
        this.tabChangeListener = listener
    }

    /**
     * Only indexes below tabCount are stored. For example, with 3 tabs a call with 5 leaves
     * currentIndex unchanged, and the pager is sent back to the previous index. Without a builder
     * the call does nothing.
     */
    fun setCurrentPage(pageIndex: Int) {
        tabBuilder?.let {
            if (pageIndex < it.tabCount) {
                currentIndex = pageIndex
            }
            mFragmentContainer.setCurrentItem(currentIndex)
        }
    }

    /**
     * activity!! depends on setTabBuilder having assigned the activity before calling this.
     */
    private fun setupViewPager() {
        tabBuilder ?: return

        adapter = TabPageAdapter(activity!!)
        mFragmentContainer.offscreenPageLimit = offscreenPageLimit
        mFragmentContainer.adapter = adapter
        indicator.apply {
            setTitleBuilder(tabBuilder!!)
            setViewPager(mFragmentContainer)
            setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Positions at or beyond the builder's tabCount are not recorded or reported.
                    if (position < tabBuilder!!.tabCount) {
                        currentIndex = position
                        tabChangeListener?.tabChangeEvent(position)
                    }
                }
            })
        }
        // Restores the remembered page on the new adapter, so rebuilding keeps the user's tab.
        mFragmentContainer.setCurrentItem(currentIndex)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_slide_view_k, this)

        attrs?.let {
            readAttributes(context, attrs)
        }
    }

    /**
     * load user defined attributes
     */
    fun readAttributes(context: Context, attrs: AttributeSet) {
        // The values are copied into locals and the array is recycled before they are pushed to
        // the strip.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabSlideView)

        // colors
        val indicatorColor = a.getColor(
            R.styleable.TabSlideView_IndicatorColor,
            ContextCompat.getColor(context, R.color.bg_primary)
        )
        val underlineColor = a.getColor(
            R.styleable.TabSlideView_UnderlineColor,
            ContextCompat.getColor(context, R.color.border_bold)
        )
        val dividerColor = a.getColor(
            R.styleable.TabSlideView_DividerColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        // sizes
        val indicatorHeight = a.getDimensionPixelSize(
            R.styleable.TabSlideView_IndicatorHeight,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        )
        val indicatorWidth = a.getDimensionPixelSize(
            R.styleable.TabSlideView_IndicatorWidth,
            -1
        )
        val underlineHeight = a.getDimensionPixelSize(R.styleable.TabSlideView_UnderlineHeight, 0)

        val dividerPadding = a.getDimensionPixelSize(
            R.styleable.TabSlideView_DividerPadding,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
        )

        // tabs
        val tabPaddingLeftRight = a.getDimensionPixelSize(
            R.styleable.TabSlideView_TabPaddingLeftRight,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        )

        val tabBackground = a.getResourceId(
            R.styleable.TabSlideView_TabBackground,
            R.drawable.bg_tab_action_color
        )

        val backgroundColor = a.getColor(
            R.styleable.TabSlideView_BackgroundColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        val shouldExpand = a.getBoolean(R.styleable.TabSlideView_ShouldExpand, false)
        // The fallback 52 is returned as-is in pixels, unlike the dp-converted defaults around it.
        val scrollOffset = a.getDimensionPixelSize(R.styleable.TabSlideView_ScrollOffset, 52)
        val textAllCaps = a.getBoolean(R.styleable.TabSlideView_TextAllCaps, true)

        val tabTextColor = a.getColor(
            R.styleable.TabSlideView_TabTextColor,
            ContextCompat.getColor(context, R.color.text_subtlest)
        )

        // The 15sp default also scales with the user's font size before it is truncated to pixels.
        val tabTextSize = a.getDimensionPixelSize(
            R.styleable.TabSlideView_TabTextSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics).toInt()
        )

        offscreenPageLimit = a.getInteger(R.styleable.TabSlideView_OffscreenPageLimit, 2)

        a.recycle()

        indicator.shouldExpand = shouldExpand
        indicator.indicatorColor = indicatorColor
        indicator.underlineColor = underlineColor
        indicator.dividerColor = dividerColor
        indicator.indicatorHeight = indicatorHeight
        indicator.indicatorWidth = indicatorWidth
        indicator.underlineHeight = underlineHeight
        indicator.dividerPadding = dividerPadding
        indicator.setTabPaddingLeftRight(tabPaddingLeftRight)
        indicator.scrollOffset = scrollOffset
        indicator.isTextAllCaps = textAllCaps
        indicator.textColor = tabTextColor
        indicator.textSize = tabTextSize
        indicator.setBackgroundColor(backgroundColor)
        indicator.tabBackground = tabBackground
    }

    /**
     * Refreshes both the pager and the strip so that they reflect the builder's current tabCount
     * and titles.
     */
    fun freshFragment() {
        adapter?.notifyDataSetChanged()
        indicator.notifyDataSetChanged()
    }

    /**
     * Returns null when there is no adapter yet or when the page at this index has not been
     * created.
     */
    fun getFragment(index: Int): Fragment? {
        return adapter?.getFragment(index)
    }

    fun setIndicatorVisible(isVisible: Boolean) {
        indicator.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Blocks swiping on the pager and also disables the strip, so neither can change the page.
     */
    fun setScrollable(isScrollable: Boolean) {
        mFragmentContainer.isUserInputEnabled = isScrollable
        indicator.setEnable(isScrollable)
    }

    /**
     * Returning false declines every nested scroll offered by a child.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return false
    }

    /**
     * Turns off paging for the duration of the nested scroll.
     */
    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        setScrollable(false)
        super.onNestedScrollAccepted(child, target, nestedScrollAxes)
    }

    /**
     * Turns paging back on, then lets the helper clear its recorded scroll axes.
     */
    override fun onStopNestedScroll(target: View) {
        setScrollable(true)
        helper.onStopNestedScroll(target)
    }

    interface TabBuilder {
        val tabCount: Int

        fun getTabTitle(position: Int): String

        fun buildFragment(position: Int): Fragment
    }

    interface TabChangeListener {
        fun tabChangeEvent(position: Int)
    }

    /**
     * Declared inner so that it can read the view's current tabBuilder. itemCount therefore
     * follows the builder directly.
     */
    inner class TabPageAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Sized from itemCount at construction time. The capacity is only a hint, and the array
         * still grows if the tab count rises later.
         */
        private val fragments: SparseArray<Fragment> = SparseArray(itemCount)

        private val fragmentManager: FragmentManager = fragmentActivity.supportFragmentManager

        override fun getItemCount(): Int {
            return tabBuilder?.tabCount ?: 0
        }

        /**
         * Records each fragment that is created, and a later re-creation at the same position
         * replaces the stored one. The !! assumes a builder exists whenever the pager asks for a
         * page.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = tabBuilder!!.buildFragment(position)
            fragments.put(position, fragment)
            return fragment
        }

        /**
         * Falls back to an empty title when no builder is set.
         */
        fun getPageTitle(position: Int): CharSequence {
            return tabBuilder?.getTabTitle(position) ?: ""
        }

        fun getFragment(position: Int): Fragment? {
            return fragments[position]
        }
    }
}
