/*
 * Draws a horizontally scrolling row of tabs that follows a ViewPager2. setViewPager registers a
 * page callback and calls notifyDataSetChanged, which rebuilds one child per adapter item inside a
 * horizontal LinearLayout: icon tabs when the adapter implements IconTabProvider, otherwise
 * TabItem views titled by the title builder. Page scroll events update currentPosition and
 * positionOffset, scroll the strip and redraw it. onDraw then paints the sliding indicator, the
 * underline, the dividers and any per-position icons over the children. contentWidth estimates the
 * total tab width while tabs are built, and onLayout widens the tab padding and rebuilds when that
 * estimate falls short of the measured view width.
 */
package com.alibaba.aliyun.uikit.pagerslidingtabstrip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.textview.RemindView
import com.alibaba.aliyun.uikit.widget.KTabSlideView
import com.alibaba.android.utils.ui.UiKitUtils

import java.util.HashMap
import java.util.Locale

/**
 * tab p滑动选择器
 *
 * @constructor
 *
 * @param context
 * @param attrs
 */
@SuppressLint("NewApi")
@Suppress("unused")
class KPagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * icon分页
     */
    interface IconTabProvider {
        /**
         * When the pager's adapter implements this, notifyDataSetChanged builds an ImageButton tab
         * from the returned drawable resource for each position, and the title builder is not
         * consulted.
         */
        fun getPageIconResId(position: Int): Int
    }

    /**
     * Bridges ViewPager2 events to the strip and then forwards each event to
     * delegatePageChangeCallback, so callers observe the pager without registering a second
     * callback.
     */
    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            // Once the pager settles, snap the strip to the final page with zero offset so the
            // last partial scroll does not leave it between tabs.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager!!.currentItem, 0)
            }
            delegatePageChangeCallback?.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Pager pages may outnumber tab children, for example before notifyDataSetChanged has
            // run after an adapter change; such events are ignored so getChildAt below never
            // returns null.
            if (position >= tabsContainer.childCount) {
                return
            }
            currentPosition = position
            this@KPagerSlidingTabStrip.positionOffset = positionOffset
            // Converts the page fraction into pixels of the current tab, e.g. a 200 px wide tab at
            // offset 0.25 scrolls the strip 50 px past that tab's left edge.
            val offset = (tabsContainer.getChildAt(position).width * positionOffset).toInt()
            scrollToTab(position, offset)
            invalidate()
            delegatePageChangeCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)

        }

        /**
         * Only forwards; the selected index reaches currentPosition through onPageScrolled and the
         * idle snap, not here.
         */
        override fun onPageSelected(position: Int) {
            delegatePageChangeCallback?.onPageSelected(position)
        }
    }

    /**
     * Receives every callback after the strip has handled it; null means no forwarding.
     */
    var delegatePageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Holds every tab view in pager order; child index equals page position, which scrollToTab,
     * onDraw and updateTabStyles all rely on.
     */
    private val tabsContainer: LinearLayout
    private var viewPager: ViewPager2? = null
    /**
     * Running estimate of the total tab width in pixels, reset and rebuilt by notifyDataSetChanged
     * and compared with viewWidth in onLayout.
     */
    private var contentWidth = 0f
    /**
     * Last width reported by onSizeChanged; stays 0 until the first size change, so onLayout
     * cannot widen tabs before then.
     */
    private var viewWidth = 0
    private val dividerPaint: Paint
    private val rectPaint: Paint

    /**
     * 存放分页的容器布局宽高信息
     */
    private val tabLayoutParams: LinearLayout.LayoutParams
    /**
     * Shared by all tabs when shouldExpand is true: zero width with weight 1, so the tabs split
     * the container width equally.
     */
    private val expandLayoutParams: LinearLayout.LayoutParams

    /**
     * Last value passed to scrollTo; lets scrollToTab skip calls that would not move the strip.
     */
    private var lastScrollX = 0
    /**
     * Set from the adapter's item count in notifyDataSetChanged; while 0, scrolling and drawing
     * return early and the style loops do nothing.
     */
    private var tabCount = 0
    private var locale: Locale? = null
    /**
     * Index of the tab the indicator starts from; updated by page scrolls, the global layout
     * listener and state restore.
     */
    private var currentPosition = 0
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab, used to
     * interpolate the indicator.
     */
    private var positionOffset = 0f
    private val pageChangeListener = PageChangeListener()
    /**
     * Pixel sizes of 1, 2 and 5 dp computed once in init; the 2 and 5 dp values position special
     * icons in onDraw.
     */
    private val dp1Px: Int
    private val dp2Px: Int
    private val dp5Px: Int
    private var typeface: Typeface? = null
    private var typefaceStyle = Typeface.NORMAL

    /**
     * 携带特殊图标
     */
    private val specialIcons: MutableMap<Int, Drawable?> = HashMap()

    /**
     * 标题构建器
     */
    private var titleBuilder: KTabSlideView.TabBuilder? = null

    /*******************************自定义可使用参数*******************************/
    // 每个分页的内边距
    var tabPaddingLeftRight: Float = 24f
        /**
         * Changed from outside only through setTabPaddingLeftRight, which rebuilds the tabs;
         * onLayout also grows it to fill spare width.
         */
        private set
    // 滚动总偏移量
    var scrollOffset = 52
        set(value) {
            // Holds a dp value until init converts it to pixels; scrollToTab subtracts it so the
            // selected tab sits this far from the strip's left edge.
            field = value
            invalidate()
        }

    // 横线动画滑动的宽度 -1为跟随标题宽度
    var indicatorWidth: Int = -1
        set(value) {
            // A negative value makes the indicator span the title; a non-negative value caps it at
            // that many pixels, centred under the title.
            field = value
            invalidate()
        }

    // 横线动画滑动的高度
    var indicatorHeight = 2
        set(value) {
            field = value
            invalidate()
        }
    // 底部完整横线的颜色
    @ColorInt
    var underlineColor = R.color.border_bold
        set(value) {
            // Takes effect on the next draw, where it colours the full-width bottom line.
            field = value
            invalidate()
        }
    // 底部完整横线的高度
    var underlineHeight = 0
        set(value) {
            // The default of 0 draws a zero-height underline; init converts the dp value and XML
            // may override it.
            field = value
            invalidate()
        }
    /**
     * 分割线上下的内边距
     */
    var dividerPadding = 12
        set(value) {
            // Insets each divider line by this many pixels from both the top and the bottom of the
            // strip.
            field = value
            invalidate()
        }
    /** 横线动画滑动的颜色  */
    @ColorInt
    var indicatorColor = R.color.bg_primary
        set(value) {
            // Used both for the indicator bar and for the title colour of the current tab in
            // onDraw.
            field = value
            invalidate()
        }
    /**
     * 文字颜色
     */
    var textColor: Int = R.color.text_always_white
        set(value) {
            // Restyles TextView tabs immediately; TabItem titles pick the colour up on the next
            // draw or rebuild.
            field = value
            updateTabStyles()
        }

    /**
     * 分页之间的分割线颜色
     */
    @ColorInt
    var dividerColor: Int = R.color.transparent
        set(value) {
            // Divider lines are drawn between tabs with this colour, the default resource being
            // transparent.
            field = value
            invalidate()
        }
    /** 分页之间的分割线宽度  */
    private var dividerWidth = 1
    /** 分页文字大小  */
    var textSize = 15
        set(value) {
            // Pixel size, converted from sp in init; applied to plain TextView tabs here and to
            // TabItem titles when they are created.
            field = value
            updateTabStyles()
        }
    /**
     * Background resource applied to every tab child by updateTabStyles.
     */
    var tabBackground = R.drawable.bg_tab_action_color
    /**
     * 是否展开tab
     */
    var shouldExpand = false
        set(value) {
            // Only tabs added after the change use the new layout params; requestLayout alone does
            // not re-parent existing tabs.
            field = value
            requestLayout()
        }

    /** 是否全部采用大写字母  */
    var isTextAllCaps = true

    /**
     * 删除所有特殊图标
     */
    fun clearAllSpecialIcon() {
        // Removes every icon from the map without invalidating, so they disappear at the next
        // draw.
        specialIcons.clear()
    }

    private fun onTabClicked(v: KPagerSlidingTabStrip, position: Int, tab: View, view: View) {
        // Selecting the page drives the strip through the pager callback; a TabItem also persists
        // its remind view state on click.
        viewPager!!.currentItem = position
        (tab as? TabItem)?.saveRemindStatus()
    }

    /**
     * 添加分页视图
     *
     * 支持的item类型：1、textView
     * 2、imgViewItem
     */
    fun addTabView(position: Int, tab: View) {
        // Each click listener captures its own position, so positions must match child indices,
        // which notifyDataSetChanged guarantees by inserting in order.
        tab.isFocusable = true
        tab.setOnClickListener { v ->
            onTabClicked(this@KPagerSlidingTabStrip, position, tab, v)
        }
        tab.setPadding(tabPaddingLeftRight.toInt(), 0, tabPaddingLeftRight.toInt(), 0)
        // Only the padding is counted here; the caller adds the content width, e.g. the icon width
        // in addIconTab or the measured title in notifyDataSetChanged.
        contentWidth += 2 * tabPaddingLeftRight
        // Inserts at index position, which must not exceed the current child count.
        tabsContainer.addView(tab, position, if (shouldExpand) expandLayoutParams else tabLayoutParams)
    }

    /**
     * 添加显示icon的分页
     *
     * @param position
     * @param resId
     */
    fun addIconTab(position: Int, resId: Int) {
        val tab: ImageView = ImageButton(context)
        tab.setImageResource(resId)
        // Adds the icon's intrinsic width to the estimate before addTabView adds the padding on
        // both sides.
        contentWidth += tab.drawable.intrinsicWidth.toFloat()
        addTabView(position, tab)
    }

    /**
     * 添加分页
     *
     * @param position 分页位置
     * @param title    分页标题
     */
    fun addTextTab(position: Int, title: String?) {
        // The title width is not added to contentWidth here; notifyDataSetChanged measures and
        // adds it separately.
        val tab = TabItem(context)
        tab.setTitleText(title)
        tab.gravity = Gravity.CENTER
        tab.titleSingleLine()
        // 设置默认字体
        tab.setTitleTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize)
        tab.setTitleTypeface(typeface, typefaceStyle)
        // 设置默认颜色
        tab.setTitleTextColor(textColor)
        addTabView(position, tab)
    }

    /**
     * 滑动到指定分页位置
     *
     * @param position 分页位置
     * @param offset   偏移量
     */
    fun scrollToTab(position: Int, offset: Int) {
        // 分页总数
        val tabCount = tabCount
        // 若分页总数为0则是啥都不干
        if (tabCount == 0) {
            // Guards getChildAt below, which would return null with no tabs.
            return
        }
        // 取位置前面的分页的宽度的和与偏移量的和
        var newScrollX = tabsContainer.getChildAt(position).left + offset
        // 如果当前分页位置大于0或者偏移量大于0，将滑动总偏移量减去newScrollX
        if (position > 0 || offset > 0) {
            // No scrollOffset inset for the first tab at rest, so tab 0 stays flush left; e.g. tab
            // 2 at left 300 with offset 40 and scrollOffset 52 gives 300 + 40 - 52 = 288.
            newScrollX -= scrollOffset
        }
        // 如果newScrollX 与上一次滑动后的scrollX不等则滑动到newScrollX的位置
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX
            // The horizontal scroll view clamps the value to its range, so negative results scroll
            // to the start.
            scrollTo(newScrollX, 0)
        }
    }

    /**
     * 设置文字相关样式
     */
    fun updateTabStyles() {
        // Only direct TextView children are restyled; a TabItem is a RelativeLayout, so it
        // receives just the background here and keeps the title style set in addTextTab.
        for (i in 0 until tabCount) {
            val v = tabsContainer.getChildAt(i)
            v.setBackgroundResource(tabBackground)
            if (v is TextView) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                v.setTypeface(typeface, typefaceStyle)
                v.setTextColor(textColor)
                // 设置文字是否全部大写
                if (isTextAllCaps) {
                    // Caps are never switched off here, so clearing isTextAllCaps leaves
                    // already-capitalised tabs unchanged.
                    v.isAllCaps = true
                }
            }
        }
    }

    /**
     * 数据发生变动
     */
    fun notifyDataSetChanged() {
        // Rebuilds from scratch, so per-tab state such as enabled flags set by setEnable is lost;
        // the pager and its adapter must be set, or the !! calls throw.
        tabsContainer.removeAllViews()
        contentWidth = 0f
        // 设置分页总数
        tabCount = viewPager!!.adapter!!.itemCount
        // 设置分页的显示及容器
        val textPaint = Paint()
        textPaint.textSize = textSize.toFloat()
        textPaint.setTypeface(Typeface.create(typeface, typefaceStyle))
        textPaint.color = textColor
        // 文字两侧的间距
        val textPadding = UiKitUtils.dp2px(context, 3f)
        for (position in 0 until tabCount) {
            if (viewPager!!.adapter is IconTabProvider) {
                addIconTab(position, (viewPager!!.adapter as IconTabProvider).getPageIconResId(position))
            } else {
                // Text tabs require a title builder; without one this throws.
                val title = titleBuilder!!.getTabTitle(position)
                addTextTab(position, title)
                val measureText = textPaint.measureText(title)
                // Adds the measured title plus 3 dp on each side, on top of the tab padding
                // counted in addTabView.
                contentWidth += measureText + textPadding * 2
            }
        }
        updateTabStyles()
        // 当视图树完全初始化后调用该方法
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressLint("NewApi")
            override fun onGlobalLayout() {
                // Removed on first call so it fires once per rebuild; onLayout can trigger further
                // rebuilds, each adding its own listener.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 获取当前的分页
                currentPosition = viewPager!!.currentItem
                // 滑动至指定指定分页
                scrollToTab(currentPosition, 0)
            }
        })
    }

    /**
     * 对容器内所有子元素进行绘制,并对底部滑动横线，底部完整横线和分页间隔进项绘制
     *
     * @param canvas 画板
     */
    public override fun onDraw(canvas: Canvas) {
        // The tab children are drawn by the superclass first, so the indicator, underline,
        // dividers and icons below paint over them.
        super.onDraw(canvas)
        // 在编辑模式或者分页总数为0时不进行绘制
        if (isInEditMode || tabCount == 0) {
            return
        }
        // 总高度
        val height = height
        rectPaint.color = indicatorColor

        // 遍历总分页数,设置特殊图标及选中状态下的文字颜色
        for (i in 0 until tabCount) {
            val tab = tabsContainer.getChildAt(i)
            if (tab is TabItem) {
                if (i == currentPosition) {
                    tab.setTitleTextColor(indicatorColor)
                } else {
                    // 设置文字颜色
                    tab.setTitleTextColor(textColor)
                }
                // 特殊图标
                if (specialIcons.containsKey(i)) {
                    val drawable = specialIcons[i]
                    if (drawable != null) {
                        // The icon's left edge sits 7 dp (5 + 2) inside the centred title's right
                        // edge and it extends rightward by its minimum width.
                        val right: Int =
                            tab.right - (tab.width - tab.titleWidth) / 2 - (dp5Px + dp2Px)
                        val left: Int = right + drawable.minimumWidth
                        // The icon's bottom edge is 10 dp below the top of the vertically centred
                        // title, and it rises by its minimum height.
                        val top: Int = tab.top + (tab.height - tab.titleHeight) / 2 + 2 * dp5Px
                        drawable.setBounds(
                            right,
                            top - drawable.minimumHeight,
                            left,
                            top
                        )
                        drawable.draw(canvas)
                    }
                }
            }
        }
        // 当前分页位置的滑动横线
        val currentTab = tabsContainer.getChildAt(currentPosition)
        var lineLeft: Float = currentTab.left.toFloat()
        var lineRight: Float = currentTab.right.toFloat()

        // 如果未到最后一个分页且存在偏移，按偏移量计算横线位置
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            val nextTab = tabsContainer.getChildAt(currentPosition + 1)
            var nextTabLeft: Float = nextTab.left.toFloat()
            var nextTabRight: Float = nextTab.right.toFloat()
            if (currentTab is TabItem) {
                // For a TabItem the edges follow the centred title rather than the whole tab. The
                // centring term is integer division, and tabPaddingLeftRight is added to the edges
                // of both tabs.
                lineLeft = currentTab.left + (currentTab.width - currentTab.titleWidth) / 2 + tabPaddingLeftRight
                lineRight = currentTab.right - (currentTab.width - currentTab.titleWidth) / 2 + tabPaddingLeftRight
                nextTabLeft = (nextTab.left + (nextTab.width - (nextTab as TabItem).titleWidth) / 2) + tabPaddingLeftRight
                nextTabRight = (nextTab.right - (nextTab.width - nextTab.titleWidth) / 2) + tabPaddingLeftRight
            }
            // Linear blend of the two tabs' edges, e.g. left edges 100 and 300 at offset 0.25 give
            // 0.25 * 300 + 0.75 * 100 = 150.
            lineLeft = positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft
            lineRight = positionOffset * nextTabRight + (1f - positionOffset) * lineRight
        } else {
            // A non-TabItem tab uses its full width, so the indicator spans the whole tab shifted
            // by the padding.
            var titleLeft = 0f
            var titleRight = currentTab.width.toFloat()
            if (currentTab is TabItem) {
                // The title edges are relative to the title's parent, not to the strip, so they
                // are added to the tab's own edges below.
                titleLeft = currentTab.titleLeft
                titleRight = currentTab.titleRight
            }
            lineLeft += titleLeft + tabPaddingLeftRight
            lineRight = lineRight - (currentTab.width - titleRight) + tabPaddingLeftRight
        }

        // 绘制当前分页滑动横线rectPaint
        if (indicatorWidth < 0) {
            // Draw border rectangle.
            canvas.drawRect(
                lineLeft,
                (height - indicatorHeight).toFloat(),
                lineRight,
                height.toFloat(),
                rectPaint
            )
        } else {
            // 滚动条宽度为固定值
            val diffWidth = lineRight - lineLeft
            // A fixed width wider than the span falls back to the full span rather than
            // overhanging it.
            if (indicatorWidth > diffWidth) {
                canvas.drawRect(
                    lineLeft, (height - indicatorHeight).toFloat(), lineRight, height.toFloat(),
                    rectPaint
                )
            } else {
                // Centres the fixed-width bar, e.g. span 120 and width 80 give dx = 40 / 2 = 20,
                // so the bar covers the middle 80 px.
                val dx = ((diffWidth - indicatorWidth).toInt() / 2).toFloat()
                canvas.drawRect(
                    lineLeft + dx, (height - indicatorHeight).toFloat(), lineRight - dx,
                    height.toFloat(), rectPaint
                )
            }
        }

        // 绘制完整最下方横线
        rectPaint.color = underlineColor
        // Spans the full container width, so it runs under tabs that are scrolled out of view as
        // well.
        canvas.drawRect(
            0F,
            (height - underlineHeight).toFloat(),
            tabsContainer.width.toFloat(),
            height.toFloat(),
            rectPaint
        )
        // draw divider
        dividerPaint.color = dividerColor
        // 绘制分割线
        for (i in 0 until tabCount - 1) {
            val tab = tabsContainer.getChildAt(i)
            canvas.drawLine(
                tab.right.toFloat(),
                dividerPadding.toFloat(),
                tab.right.toFloat(),
                (height - dividerPadding).toFloat(),
                dividerPaint
            )
        }
    }

    /**
     * 当内容宽度小于视图宽度时增大分页内边距并重建分页
     *
     * @param changed 边界改变量
     * @param l       左
     * @param t       上
     * @param r       右
     * @param b       下
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // For example, viewWidth 1080, contentWidth 680 and 4 tabs give 400 spare px, 400 / 8 = 50
        // px added per side; the rebuild then adds 4 * 2 * 50 = 400 to contentWidth, reaching 1080
        // and ending the cycle.
        val w: Int = contentWidth.toInt()
        // The 2 px margin tolerates rounding between the float estimate and the integer width.
        if (tabCount > 0 && w < viewWidth - 2) {
            val padding: Int = viewWidth - w
            val marginPerTab = padding.toFloat() / (tabCount * 2)
            tabPaddingLeftRight += marginPerTab
            notifyDataSetChanged()
        }
    }

    /**
     * 用于在被销毁后恢复重建显示时获取之前 current position(特定于 view)
     */
    public override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the SavedState produced by onSaveInstanceState, from which the superclass state
        // is unwrapped before being passed up.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        currentPosition = savedState.currentPosition
        // Only the index is restored; the indicator moves there on the next layout and draw.
        requestLayout()
    }

    /**
     * 用于在被销毁前存储 current position,以便在恢复重建的时候使用
     */
    public override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.currentPosition = currentPosition
        return savedState
    }

    /**
     * 记录视图宽度
     *
     * @param w    新尺寸的宽度
     * @param h    新尺寸的长度
     * @param oldw old尺寸的宽度
     * @param oldh old尺寸的长度
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recorded for onLayout, which runs after the size change and compares it against
        // contentWidth.
        viewWidth = w
    }

    /**
     * 设置分页分割线的颜色
     *
     * @param resId 颜色资源id
     */
    fun setDividerColorResource(resId: Int) {
        // The resource is resolved to a colour value here, so the property always holds a colour,
        // not a resource id.
        dividerColor = resources.getColor(resId)
        invalidate()
    }

    /**
     * 设置是否可点击
     *
     * @param enable true:可点击，false:不可点击
     */
    fun setEnable(enable: Boolean) {
        // Affects only the current children; notifyDataSetChanged recreates them enabled.
        for (i in 0 until tabCount) {
            val tab = tabsContainer.getChildAt(i)
            tab.isEnabled = enable
        }
    }

    /**
     * 设置动画条的颜色
     *
     * @param resId 颜色资源id
     */
    fun setIndicatorColorResource(resId: Int) {
        indicatorColor = resources.getColor(resId)
        invalidate()
    }

    /**
     * 设置页面变化回调
     *
     * @param listener 滑动事件监听
     */
    fun setOnPageChangeCallback(listener: ViewPager2.OnPageChangeCallback) {
        // Replaces any previous delegate; only one forwarded callback is kept.
        delegatePageChangeCallback = listener
    }

    /**
     * 设置特殊图标
     *
     * @param icon     图标drawable
     * @param position 图标位置
     */
    fun setSpecialIcon(icon: Drawable?, position: Int) {
        // Replaces any icon already stored at that position; positions without a tab are kept but
        // never drawn.
        specialIcons[position] = icon
        invalidate()
    }

    /**
     * 设置分页标题左右padding
     *
     * @param px 左右的padding，单位px
     */
    fun setTabPaddingLeftRight(px: Int) {
        // The padding only affects tabs as they are added, so existing tabs are rebuilt when there
        // are any.
        tabPaddingLeftRight = px.toFloat()
        updateTabStyles()
        if (tabCount > 0) {
            notifyDataSetChanged()
        }
    }

    /**
     * 设置文字颜色
     *
     * @param resId 颜色资源id
     */
    fun setTextColorResource(resId: Int) {
        // The textColor setter already restyles, so TextView tabs are updated even before the
        // explicit call below.
        textColor = resources.getColor(resId)
        updateTabStyles()
    }

    /**
     * 设置标题构建器
     *
     * @param builder 标题构建器
     */
    fun setTitleBuilder(builder: KTabSlideView.TabBuilder?) {
        // Must be set before setViewPager for adapters that do not implement IconTabProvider.
        titleBuilder = builder
    }

    /**
     * 设置文字样式
     *
     * @param typeface      字体
     * @param typefaceStyle       样式，Normal，Bold, Italic, BOLD_ITALIC
     */
    fun setTypeface(typeface: Typeface?, typefaceStyle: Int) {
        this.typeface = typeface
        this.typefaceStyle = typefaceStyle
        // Restyles existing TextView tabs; TabItem titles and the measuring paint use the new
        // typeface at the next rebuild.
        updateTabStyles()
    }

    /**
     * 设置下划线的颜色
     *
     * @param resId 颜色资源id
     */
    fun setUnderlineColorResource(resId: Int) {
        underlineColor = resources.getColor(resId)
        invalidate()
    }

    /**
     * view pager setter
     *
     * @param pager the view pager
     */
    fun setViewPager(pager: ViewPager2) {
        viewPager = pager
        if (pager.adapter == null) {
            // The adapter is read at once by notifyDataSetChanged, so a pager without one is
            // rejected.
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }
        // Registered before building the tabs, so scroll events arriving after this point already
        // update the strip.
        pager.registerOnPageChangeCallback(pageChangeListener)
        notifyDataSetChanged()
    }

    /**
     * 用于在页面被销毁重建后获取获取 current position
     */
    class SavedState : BaseSavedState {
        var currentPosition = 0
        constructor(superState: Parcelable?) : super(superState)
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // Reads the int after the superclass fields, matching the order in which writeToParcel
            // writes them.
            currentPosition = parcelIn.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(currentPosition)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    // Required by Parcelable to rebuild the state through the private parcel
                    // constructor.
                    override fun createFromParcel(parcelIn: Parcel): SavedState {
                        return SavedState(parcelIn)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    @SuppressLint("ViewConstructor")
    inner class TabItem
    /**
     * 创建分页内部布局
     *
     * @param context 上下文
     */
    (context: Context) : RelativeLayout(context) {
        // Both views come from the inflated item layout; a missing id makes the !! in init throw.
        val titleView: TextView
        val remindView: RemindView

        fun saveRemindStatus() {
            // Delegates to the remind view, which onTabClicked calls when the tab is tapped.
            remindView.saveShowStatus()
        }

        fun setRemindEnabled(show: Boolean) {
            remindView.setRemindEnable(show)
        }

        fun setRemindId(id: String?) {
            remindView.setRemindId(id)
        }

        val titleText: CharSequence?
            get() = titleView.text

        // The geometry getters read the title view's current layout and return 0 until it has been
        // laid out.
        val titleHeight: Int
            get() = titleView.height
        val titleLeft: Float
            get() = titleView.left.toFloat()
        val titlePaddingLeft: Int
            get() = titleView.paddingLeft
        val titlePaddingRight: Int
            get() = titleView.paddingRight
        val titleRight: Float
            get() = titleView.right.toFloat()
        val titleTop: Float
            get() = titleView.top.toFloat()
        val titleWidth: Int
            get() = titleView.width

        /**
         * 设置是否使用全部大写字母
         *
         * @param allCaps 是否使用全部大写字母
         */
        fun setTitleAllCaps(allCaps: Boolean) {
            titleView.isAllCaps = allCaps
        }

        /**
         * 设置此文本视图是否应表现为单行( setSingleLine 此外，它还可以设置)
         */
        fun titleSingleLine() {
            titleView.setSingleLine()
        }

        /**
         * 设置文本
         *
         * @param title 文本
         */
        fun setTitleText(title: String?) {
            titleView.text = title
        }

        /**
         * 设置标题文字颜色
         *
         * @param color 颜色
         */
        fun setTitleTextColor(color: Int) {
            titleView.setTextColor(color)
        }

        /**
         * 设置标题文字大小（此中单位使用sp)
         *
         * @param size 大小
         */
        fun setTitleTextSize(size: Int) {
            // Uses the single-argument setter, whose unit is scaled pixels, unlike
            // setTitleTextSizeWithUnit.
            titleView.textSize = size.toFloat()
        }

        /**
         * 设置文字大小
         *
         * @param unit 单位
         * @param size 大小
         */
        fun setTitleTextSizeWithUnit(unit: Int, size: Int) {
            titleView.setTextSize(unit, size.toFloat())
        }

        /**
         * 设置字体
         *
         * @param tf    字体类型
         * @param style 字体样式
         */
        fun setTitleTypeface(tf: Typeface?, style: Int) {
            titleView.setTypeface(tf, style)
        }

        init {
            // Inflated without a parent and then added as the single child of this layout.
            val view = LayoutInflater.from(context).inflate(R.layout.item_pager_tab, null)
            titleView = view.findViewById<TextView>(R.id.title)!!
            remindView = view.findViewById<RemindView>(R.id.remind)!!
            addView(view)
            // Centres the inflated content inside the tab, which the title-centred indicator math
            // in onDraw assumes.
            gravity = Gravity.CENTER
        }
    }

    companion object {
        /**
         * Index 0 reads android:textSize and index 1 reads android:textColor, matching the order
         * in this array.
         */
        private val ATTRS = intArrayOf(
            android.R.attr.textSize, android.R.attr.textColor
        )
    }

    init {
        // Lets the tab container stretch to at least the viewport width, which shouldExpand's
        // weighted tabs need.
        isFillViewport = true
        // A scroll view skips onDraw by default; this enables the indicator and underline drawing.
        setWillNotDraw(false)
        tabsContainer = LinearLayout(context)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        tabsContainer.layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(tabsContainer)
        val dm = resources.displayMetrics
        // Defaults are dp values; each is converted to pixels first so the XML reads below fall
        // back to pixel values.
        scrollOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset.toFloat(), dm)
                .toInt()
        indicatorHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            indicatorHeight.toFloat(),
            dm
        ).toInt()
        underlineHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            underlineHeight.toFloat(),
            dm
        ).toInt()
        dividerPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dividerPadding.toFloat(),
            dm
        ).toInt()
        tabPaddingLeftRight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            tabPaddingLeftRight, dm
        )
        dividerWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dividerWidth.toFloat(),
            dm
        ).toInt()
        // Converted with sp units, so the default text size follows the user's font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), dm)
            .toInt()
        // get system attrs (android:textSize and android:textColor)
        val a = context.obtainStyledAttributes(attrs, ATTRS)
        // android:textSize, when present, replaces the converted default with its own pixel size.
        textSize = (a.getDimensionPixelSize(0, textSize))
        textColor = (a.getColor(1, ContextCompat.getColor(getContext(), R.color.text_always_white)))
        a.recycle()

        // get custom attrs
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.PagerSlidingTabStrip
        )
        // Custom attributes override the converted defaults; each assignment runs the property
        // setter, which only invalidates or restyles.
        indicatorColor = (ta.getColor(
            R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
            ContextCompat.getColor(getContext(), R.color.bg_primary)
        ))
        underlineColor = (ta.getColor(
            R.styleable.PagerSlidingTabStrip_pstsUnderlineColor,
            ContextCompat.getColor(getContext(), R.color.border_bold)
        ))
        dividerColor = (ta.getColor(
            R.styleable.PagerSlidingTabStrip_pstsDividerColor,
            ContextCompat.getColor(getContext(), R.color.transparent)
        ))
        indicatorHeight = (ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
            indicatorHeight
        ))
        indicatorWidth = (ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth,
            indicatorWidth
        ))
        underlineHeight = (ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
            underlineHeight
        ))
        dividerPadding = (ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
            dividerPadding
        ))
        tabPaddingLeftRight = ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
            tabPaddingLeftRight.toInt()
        ).toFloat()
        tabBackground = ta.getResourceId(
            R.styleable.PagerSlidingTabStrip_pstsTabBackground,
            tabBackground
        )
        shouldExpand = ta.getBoolean(
            R.styleable.PagerSlidingTabStrip_pstsShouldExpand,
            shouldExpand
        )
        scrollOffset = (ta.getDimensionPixelSize(
            R.styleable.PagerSlidingTabStrip_pstsScrollOffset,
            scrollOffset
        ))
        isTextAllCaps = (ta.getBoolean(
            R.styleable.PagerSlidingTabStrip_pstsTextAllCaps,
            isTextAllCaps
        ))
        ta.recycle()
        // Created after the attribute reads; the setters called above only invalidate, so the
        // paints are not needed until drawing.
        rectPaint = Paint()
        rectPaint.isAntiAlias = true
        rectPaint.style = Paint.Style.FILL
        dividerPaint = Paint()
        dividerPaint.isAntiAlias = true
        dividerPaint.strokeWidth = dividerWidth.toFloat()
        // Shared by all tabs when shouldExpand is false: each tab is as wide as its content and as
        // tall as the strip.
        tabLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        expandLayoutParams = LinearLayout.LayoutParams(
            0,
            LayoutParams.MATCH_PARENT,
            1.0f
        )
        if (locale == null) {
            locale = resources.configuration.locale
        }
        // dp2px results depend on the display density and are cached for onDraw.
        dp1Px = UiKitUtils.dp2px(getContext(), 1f)
        dp2Px = UiKitUtils.dp2px(getContext(), 2f)
        dp5Px = UiKitUtils.dp2px(getContext(), 5f)
    }
}
