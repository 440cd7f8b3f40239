/*
 * Turns a list of page views into an endlessly looping banner with an indicator, a timed
 * auto-advance and horizontal nested scrolling. The caller's list has one helper page at each end
 * around the real pages. The pager shows positions 1..pageCount, and when a scroll settles on a
 * helper page it jumps without animation to the real page that helper copies. A Handler runs
 * BannerTask every interval while autoScrollEnabled is set; dragging clears the flag and the idle
 * state sets it again. Call setBannerStyle before setBannerViews, because setBannerViews reads the
 * current style to build the dots or the number text.
 */
package com.alibaba.aliyun.uikit.banner

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils

/**
 * 轮播广告控件为内嵌的方式
 */
class KBannerContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OnPageChangeListener, NestedScrollingChild {

    /**
     * Real pages only, without the two helper pages; for example 5 non-null views give 3.
     */
    private var pageCount = 0
    /**
     * Pager index that BannerTask advances from; it is synced to viewPager.currentItem whenever a
     * scroll goes idle.
     */
    private var currentPage = 0
    private var bannerStyle = BANNER_STYLE_ZHENG_SHI
    private val autoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL
    /**
     * Raw pixels, applied as rightMargin to every dot without dp conversion.
     */
    private val indicatorMargin = DEFAULT_INDICATOR_MARGIN
    private val selectedIndicatorRes = R.drawable.bg_black_banner_indicator
    private val unselectedIndicatorRes = R.drawable.bg_oval_gray_400_full

    /**
     * Resolved on first access, which comes after init has inflated the layout, so findViewById
     * can find the child.
     */
    private val viewPager by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ViewPager>(R.id.viewpager)
    }
    private val indicator by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.indicator)
    }
    private val numIndicator by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.numIndicator)
    }
    /**
     * Handler() binds to the looper of the thread that builds the view, so BannerTask runs on that
     * thread.
     */
    internal var handler = Handler()
    private var pagerAdapter = BannerPagerAdapter()
    private var autoScrollEnabled = false
    /**
     * Index into indicatorViews of the dot currently drawn wide with the selected image.
     */
    private var selectedIndicatorIndex = 0
    /**
     * Holds one dot per real page even for styles where addIndicatorView puts none of them in the
     * layout.
     */
    private val indicatorViews = mutableListOf<ImageView>()
    private var clickListener: OnBannerClickListener? = null
    private var pageChangeListener: OnPageChangeListener? = null
    /**
     * Includes both helper pages, so the adapter count is pageCount + 2.
     */
    private val pageViews = mutableListOf<View>()
    private val nestedScrollHelper = NestedScrollingChildHelper(this)
    /**
     * A single instance, so removeCallbacks in scheduleAutoScroll and onDetachedFromWindow can
     * cancel exactly the pending tick.
     */
    private val bannerTask = BannerTask()

    init {
        // Inflation must come first, because the lazy lookups on the next lines need the inflated
        // children.
        inflateLayout(context)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(this)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_banner_container, this)
    }

    /**
     * 仅在圆形指示器样式下把指示器子项加入布局
     */
    private fun addIndicatorView(child: ImageView, index: Int, layoutParams: ViewGroup.LayoutParams) {
        // The number style, the none style and CAIXIANG fall into the empty branch, so their dots
        // are built but never shown.
        when (bannerStyle) {
            BANNER_STYLE_ZHENG_SHI, BANNER_STYLE_JINGXUAN -> indicator.addView(child, index, layoutParams)
            else -> {
            }
        }
    }

    /**
     * Rebuilds the dots from scratch: the first dot is 10x2 dp with the selected image and each
     * other dot is 2x2 dp with the unselected one.
     */
    private fun buildIndicators() {
        indicatorViews.clear()
        indicator.removeAllViews()
        var indicatorLayoutParams: LinearLayout.LayoutParams
        for (i in 0 until pageCount) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            if (i == 0) {
                indicatorLayoutParams = LinearLayout.LayoutParams(
                        UiKitUtils.dp2px(context, 10f), UiKitUtils.dp2px(context, 2f)
                )
                indicatorLayoutParams.rightMargin = indicatorMargin
                imageView.setImageResource(selectedIndicatorRes)
            } else {
                indicatorLayoutParams = LinearLayout.LayoutParams(
                        UiKitUtils.dp2px(context, 2f), UiKitUtils.dp2px(context, 2f)
                )
                indicatorLayoutParams.rightMargin = indicatorMargin
                imageView.setImageResource(unselectedIndicatorRes)
            }
            addIndicatorView(imageView, i, indicatorLayoutParams)
            indicatorViews.add(imageView)
        }
        // setBannerViews guarantees pageCount >= 1, and a single real page gets no dot row.
        if (pageCount == 1) {
            indicator.visibility = View.GONE
        }
    }

    private fun scheduleAutoScroll() {
        if (autoScrollEnabled) {
            // Removing first leaves at most one pending tick, however often this is called.
            handler.removeCallbacks(bannerTask)
            handler.postDelayed(bannerTask, autoScrollInterval.toLong())
        }
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Sends nested scroll start and stop to the parent but never consumes the event; super
        // still dispatches it to the pager.
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指松开或事件取消时结束嵌套滚动
                stopNestedScroll()
            }
            MotionEvent.ACTION_DOWN -> {
                // 手指按下时开始水平方向的嵌套滚动
                startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL)
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollHelper.isNestedScrollingEnabled()
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING // 触摸拖曳或滑动时停止滚动
            -> autoScrollEnabled = false
            ViewPager.SCROLL_STATE_SETTLING // 当监测到手指抬起之后，自动开启状态
            -> autoScrollEnabled = true
            ViewPager.SCROLL_STATE_IDLE // 滚动结束时更新当前的页码
            -> {
                // With pageCount 3 the adapter holds 0..4: settling on 0 jumps to 3 and settling
                // on 4 jumps to 1, both without animation, which closes the loop.
                if (viewPager.currentItem == 0) {
                    viewPager.setCurrentItem(pageCount, false)
                } else if (viewPager.currentItem == pageCount + 1) {
                    viewPager.setCurrentItem(1, false)
                }
                this.currentPage = viewPager.currentItem
                // Dragging had cleared the flag, so it is set again here and a fresh tick is
                // posted.
                autoScrollEnabled = true
                scheduleAutoScroll()
            }
            else -> {
            }
        }
        // The external listener hears the state after the jump and the rescheduling above.
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrollStateChanged(state)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onPageSelected(position: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageSelected(position)
        }
        when (bannerStyle) {
            BANNER_STYLE_ZHENG_SHI, BANNER_STYLE_JINGXUAN, BANNER_STYLE_CAIXIANG -> {
                // Positions 1..pageCount+1 map to dots through (position - 1) % pageCount; with
                // pageCount 3, positions 1 and 4 both give dot 0 and position 3 gives dot 2.
                // Position 0, the leading helper, is skipped.
                if (indicatorViews.size > 0 && position > 0 && position < pageCount + 2) {
                    val selectPosition = (position - 1) % pageCount
                    // Each dot is re-added at its own index with new size params. The old dot is
                    // done first, so when selectPosition equals selectedIndicatorIndex the same
                    // dot ends up wide and selected.
                    indicatorViews[selectedIndicatorIndex].setImageResource(unselectedIndicatorRes)
                    indicatorViews[selectPosition].setImageResource(selectedIndicatorRes)
                    indicator.removeView(indicatorViews[selectedIndicatorIndex])
                    var indicatorLayoutParams = LinearLayout.LayoutParams(
                            UiKitUtils.dp2px(context, 2f), UiKitUtils.dp2px(context, 2f)
                    )
                    indicatorLayoutParams.rightMargin = indicatorMargin
                    addIndicatorView(indicatorViews[selectedIndicatorIndex], selectedIndicatorIndex, indicatorLayoutParams)
                    indicator.removeView(indicatorViews[selectPosition])
                    indicatorLayoutParams = LinearLayout.LayoutParams(
                            UiKitUtils.dp2px(context, 10f), UiKitUtils.dp2px(context, 2f)
                    )
                    indicatorLayoutParams.rightMargin = indicatorMargin
                    addIndicatorView(indicatorViews[selectPosition], selectPosition, indicatorLayoutParams)
                    selectedIndicatorIndex = selectPosition
                }
            }
            else -> {
            }
        }
        // Example: position 2 with pageCount 3 shows "2/3".
        if (bannerStyle == BANNER_STYLE_TU_PIAN) {
            val pageIndex: Int
            // The helper pages show the real page they stand for: the trailing one (pageCount + 1)
            // as 1 and the leading one (0) as pageCount.
            pageIndex = if (position > pageCount) {
                1
            } else if (position < 1) {
                pageCount
            } else {
                position
            }
            numIndicator.text = "$pageIndex/$pageCount"
        }
    }

    /**
     * 初始化banner控件的样式
     *
     * @param bannerStyle banner的样式标识
     */
    fun setBannerStyle(bannerStyle: Int) {
        // Only makes views visible; nothing here hides the other indicator if the style is
        // switched later, and CAIXIANG changes no visibility.
        this.bannerStyle = bannerStyle
        when (bannerStyle) {
            BANNER_STYLE_NONE -> {
            }
            BANNER_STYLE_ZHENG_SHI -> indicator.visibility = View.VISIBLE
            BANNER_STYLE_TU_PIAN -> numIndicator.visibility = View.VISIBLE
            BANNER_STYLE_JINGXUAN -> {
                indicator.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * 设置banner的数据，数据的size必须确保>=3（首尾全是有效数据保证无限循环滑动）
     *
     * @param bannerPageViews 首尾的banner页面为无效数据仅作为辅助，实际展示的为第二页到倒数第二页的banner数据
     */
    fun setBannerViews(bannerPageViews: List<View?>) {
        // Same lock that BannerTask takes, so a tick cannot advance currentPage while the page
        // list is being replaced.
        synchronized(this) {
            // A list with fewer than three entries is ignored and leaves all earlier state
            // untouched.
            if (bannerPageViews.isEmpty() || bannerPageViews.size < 3) {
                return
            }
            pageViews.clear()
            // Nulls are dropped before counting, so [a, null, b, c] keeps three views and gives
            // pageCount 1.
            for (pageView in bannerPageViews) {
                if (pageView != null) {
                    pageViews.add(pageView)
                }
            }
            this.pageCount = pageViews.size - 2
            // Re-applies visibility for the current style now that the views exist.
            setBannerStyle(bannerStyle)
            when (bannerStyle) {
                BANNER_STYLE_NONE -> {
                }
                // CAIXIANG builds dots too; onPageSelected still swaps their images even though
                // they are not in the layout.
                BANNER_STYLE_ZHENG_SHI, BANNER_STYLE_JINGXUAN, BANNER_STYLE_CAIXIANG -> buildIndicators()
                BANNER_STYLE_TU_PIAN -> numIndicator.text = "1/$pageCount"
                else -> {
                }
            }
            currentPage = 1
            // getItemPosition returns POSITION_NONE, so every page is dropped and re-created from
            // the new list.
            pagerAdapter.notifyDataSetChanged()
            viewPager.isFocusable = true
            // Starts on the first real page, past the leading helper.
            viewPager.currentItem = 1
            indicator.gravity = Gravity.CENTER
            autoScrollEnabled = true
            scheduleAutoScroll()
        }
        // Done outside the lock; nested scrolling is enabled only once pages are set.
        nestedScrollHelper.isNestedScrollingEnabled = true
    }

    fun setListener(listener: OnBannerClickListener) {
        clickListener = listener
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * 设置viewpager的滑动监听
     */
    fun setOnPageChangeListener(onPageChangeListener: OnPageChangeListener) {
        this.pageChangeListener = onPageChangeListener
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-posts the tick that onDetachedFromWindow cancelled, if auto scroll is still enabled.
        scheduleAutoScroll()
    }

    override fun onDetachedFromWindow() {
        // Cancelled before detaching, so no tick runs while the view is off screen.
        handler.removeCallbacks(bannerTask)
        super.onDetachedFromWindow()
    }

    inner class BannerPagerAdapter : PagerAdapter() {
        /**
         * Tracks the pager's primary item; nothing in this class reads it.
         */
        var currentPosition = 1
            private set

        override fun getCount(): Int {
            return pageViews.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Adds the stored view instance itself, so each entry in pageViews can sit in only one
            // page at a time.
            container.addView(pageViews[position])
            pageViews[position].setOnClickListener { v ->
                if (clickListener != null) {
                    // Adapter position p is reported as p - 1, so the first real page reports 0.
                    clickListener!!.onBannerClick(v, position - 1)
                }
            }
            return pageViews[position]
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            currentPosition = position
        }
    }

    /**
     * Each tick reposts itself only while enabled and with more than one real page; once the chain
     * stops, only scheduleAutoScroll starts it again.
     */
    inner class BannerTask : Runnable {
        override fun run() {
            if (autoScrollEnabled) {
                if (pageCount > 1) {
                    synchronized(this@KBannerContainer) {
                        // With pageCount 3 the sequence runs 1→2→3→4, then 4 % 4 + 1 = 1. Landing
                        // on 4 animates onto the trailing helper, and the idle handler then moves
                        // to 1.
                        currentPage = currentPage % (pageCount + 1) + 1
                        if (currentPage < viewPager.adapter!!.count) {
                            // The wrap to page 1 jumps without animation so the pager does not
                            // scroll back across every page.
                            if (currentPage == 1) {
                                viewPager.setCurrentItem(currentPage, false)
                            } else {
                                viewPager.setCurrentItem(currentPage)
                            }
                            handler.postDelayed(bannerTask, autoScrollInterval.toLong())
                        }
                    }
                }
            }
        }
    }

    /**
     * banner item的点击事件
     */
    interface OnBannerClickListener {
        /**
         * item的点击回调
         *
         * @param view item点击的layout view
         * @param position view的索引
         */
        fun onBannerClick(view: View?, position: Int)
    }

    companion object {
        /**
         * 圆形指示器banner的项目样式
         */
        private const val BANNER_STYLE_ZHENG_SHI = 1

        /**
         * 数字指示器banner的项目样式
         */
        private const val BANNER_STYLE_TU_PIAN = 2

        /**
         * 圆形指示器banner的项目样式
         */
        private const val BANNER_STYLE_JINGXUAN = 4

        /**
         * 生成圆形指示器但不加入布局的banner样式
         */
        private const val BANNER_STYLE_CAIXIANG = 5

        /**
         * banner的无指示器样式
         */
        private const val BANNER_STYLE_NONE = 3

        /**
         * 默认的自动播放间隔时间
         */
        private const val DEFAULT_AUTO_SCROLL_INTERVAL = 5000

        /**
         * 默认的指示器的间距大小（px）
         */
        private const val DEFAULT_INDICATOR_MARGIN = 10
    }
}
