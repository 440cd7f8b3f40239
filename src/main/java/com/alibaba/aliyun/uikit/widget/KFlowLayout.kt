/*
 * A view group that places children left to right and wraps to a new line when the next child
 * would exceed the available width. `onMeasure` computes one rectangle per child into `rects`, and
 * `onLayout` positions each child at its rectangle. Children come from an `Adapter`: `setAdapter`
 * builds them and registers an `Observer`. The adapter's `notifyChanged` rebuilds all children,
 * while `notifyItemChanged` rebinds one. `rects` must hold exactly one entry per child, which
 * `rebuildChildren` maintains.
 */
package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.database.DataSetObserver
import android.database.Observable
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.alibaba.aliyun.uikit.R
import kotlin.math.max

/**
 * 流失布局
 */
class KFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * This list is index-matched to the children: `onMeasure` fills it and `onLayout` reads it.
     */
    private val rects: ArrayList<Rect> = arrayListOf()
    private var adapter: Adapter? = null
    private var observer: Observer? = null

    /**
     * Both gaps default to 20 px when the attribute is missing.
     */
    private var itemGap: Float // 子元素间隙
    private var lineGap: Float // 行间隙


    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.FlowLayout,
        )

        itemGap = typedArray.getDimensionPixelSize(
            R.styleable.FlowLayout_itemGap,
            20
        ).toFloat()

        lineGap = typedArray.getDimensionPixelSize(
            R.styleable.FlowLayout_lineGap,
            20
        ).toFloat()

        typedArray.recycle()
    }

    // 每个子元素的大小需要测量
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size of the width spec is used, not its mode. Example: with width 300, a gap of
        // 20 and three children each 100 wide, the first two sit at x 0 and 120, and the third
        // wraps because 240 + 100 > 300.
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        val childCount = childCount
        var x = 0
        var y = 0
        var lineHeight = 0
        var maxX = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // 换行的时候，子元素对 y 需要累加
            if (x + childWidth > specSize) { // 超过最大宽度就换行
                x = 0
                y += lineHeight + lineGap.toInt()
                lineHeight = 0
            }

            val rect = rects[index]
            rect.set(x, y, x + childWidth, y + childHeight)

            // `x` includes a trailing gap, so `maxX` counts the gap after the last item. In the
            // example above, the measured width is 240.
            x += (childWidth + itemGap.toInt())
            lineHeight = max(lineHeight, childHeight)
            maxX = max(maxX, x)
        }

        // The height is the top of the last line plus its tallest child. Neither dimension is
        // clamped to the incoming specs.
        setMeasuredDimension(maxX, y + lineHeight)
    }

    /**
     * The bounds passed in are ignored; positions come from `rects` as computed in the last
     * measure pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val rect = rects[index]
            child.layout(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    /**
     * set adapter.

     * @param adapter the adapter for [KFlowLayout]
     */
    fun setAdapter(adapter: Adapter) {
        // The observer is detached from the old adapter before the switch so that the old adapter
        // no longer triggers rebuilds.
        observer?.let { this.adapter?.unregisterDataSetObserver(it) }
        this.adapter = adapter

        // 先删除后get then add
        rebuildChildren()

        // 监听数据的变化
        observer = Observer()
        // A fresh observer is registered on every call.
        adapter.registerDataSetObserver(observer!!)

        // 重测，重绘子元素
        requestLayout()
    }

    /**
     * set item gap.
     *
     * @param itemGap gap length, unit:pixel.
     */
    fun setItemGap(itemGap: Int) {
        // Neither gap setter requests layout, so a new value takes effect at the next measure
        // pass.
        this.itemGap = itemGap.toFloat()
    }

    /**
     * set line gap.

     * @param lineGap pixel
     */
    fun setLineGap(lineGap: Int) {
        this.lineGap = lineGap.toFloat()
    }

    /**
     * 删除就有的子元素
     */
    fun rebuildChildren() {
        // Views and rects are cleared together to keep them in step. With no adapter, the layout
        // is simply left empty.
        removeAllViews()
        rects.clear()

        val adapter = adapter ?: return
        val count = adapter.getCount()
        for (index in 0 until count) {
            // get child
            val childView = adapter.getView(index, this)
            // bind child
            adapter.onBindData(childView, index)
            // add
            addView(childView)
            // One `Rect` is added per child so that `onMeasure` can index `rects` by child
            // position.
            rects.add(Rect())
        }
        // request re-layout
        requestLayout()
    }

    /**
     * bind the child.
     *
     * @param index the child index.
     */
    fun bindChild(index: Int) {
        // Calls only `onBindData` on the existing view. It does not rebuild, re-measure or request
        // layout itself.
        val adapter = adapter ?: return
        adapter.onBindData(getChildAt(index), index)
    }

    /**
     * `getView` is called for every position on each rebuild, and its result is passed straight to
     * `addView`.
     */
    abstract class Adapter(val context: Context) {
        protected val dataObservable = AdapterDataObservable()
        abstract fun getCount(): Int
        abstract fun getView(position: Int, viewGroup: ViewGroup?): View
        abstract fun onBindData(view: View?, position: Int)

        fun getItemType(position: Int): Int {
            return 1
        }

        fun notifyChanged() {
            dataObservable.notifyChanged()
        }

        fun notifyItemChanged(position: Int) {
            dataObservable.notifyItemChanged(position)
        }
        fun registerDataSetObserver(observer: Observer){
            dataObservable.registerObserver(observer)
        }
        fun unregisterDataSetObserver(observer: Observer){
            dataObservable.unregisterObserver(observer)
        }
    }

    /**
     * A full data change rebuilds all children, invalidation only re-lays them out, and a
     * single-item change rebinds that one child.
     */
    inner class Observer : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            rebuildChildren()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            requestLayout()
        }

        fun onItemChanged(index: Int) {
            bindChild(index)
        }
    }

    class AdapterDataObservable : Observable<Observer?>() {
        fun notifyChanged() {
            // Iterating from last to first means that an observer removing itself during the
            // callback does not shift the indexes still to be visited.
            var i = mObservers.size - 1
            while (i >= 0) {
                mObservers[i]!!.onChanged()
                i--
            }
        }

        fun notifyItemChanged(position: Int) {
            var i = mObservers.size - 1
            while (i >= 0) {
                mObservers[i]!!.onItemChanged(position)
                i--
            }
        }
    }

}
