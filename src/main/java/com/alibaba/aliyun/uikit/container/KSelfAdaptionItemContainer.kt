/*
 * Lays out item views in wrapping rows inside a vertical LinearLayout whose children are
 * horizontal RowContainer rows. Each add goes to the latest row until that row's running width
 * would pass the row width. At that point a new row is appended, unless maxRow rows already exist.
 * setWidth must be called before items are added, because each row copies rowWidth when it is
 * created. removeAllViews clears the current-row pointer so the next add starts a fresh row.
 */
package com.alibaba.aliyun.uikit.container

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.aliyun.uikit.R

/*
 * 自适应Item 容器
 @attr R.styleable.SelfAdaptionItemContainer
 */
class KSelfAdaptionItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var rowWidth = 0
    private var currentRow: RowContainer? = null
    /**
     * Values of zero or below mean there is no row limit.
     */
    private var maxRow = -1
    private var itemMargin = 0
    var itemMaxWidth = -1
    
    init {
        // The default gap before each item is 8dp, for example 16 px at a density of 2.
        itemMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        itemMaxWidth = -1
        
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.SelfAdaptionItemContainer)
            maxRow = typedArray.getInt(R.styleable.SelfAdaptionItemContainer_saic_maxRow, maxRow)
            itemMargin = typedArray.getDimensionPixelSize(R.styleable.SelfAdaptionItemContainer_saic_margin, itemMargin)
            typedArray.recycle()
        }
        orientation = VERTICAL
    }
    
    /**
     * 添加itemView
     * @param itemView
     * @param itemWidth 需要正确赋值
     * @param itemHeight 小于等于0表示wrap_content
     * @return true 添加成功 false 添加失败(已达到最大行数)
     */
    fun addItemView(itemView: View, itemWidth: Int, itemHeight: Int): Boolean {
        if (currentRow == null) {
            currentRow = RowContainer(context, rowWidth, itemMargin, itemMaxWidth)
            val params = LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 20, 0, 20)
            addView(currentRow, params)
        }
        currentRow?.let {
            if (it.add(itemView, itemWidth, itemHeight)) {
                return true
            } else {
                // childCount counts rows, so a new row is added unless the limit is positive and
                // has already been reached.
                if (maxRow <= 0 || maxRow != childCount) {
                    currentRow = RowContainer(context, rowWidth, itemMargin, itemMaxWidth)
                    val params = LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, 20, 0, 20)
                    addView(currentRow, params)
                    // Returns false if the item is too wide even for the empty new row.
                    return currentRow!!.add(itemView, itemWidth, itemHeight)
                }
                return false
            }
        }
        return false
    }
    
    override fun removeAllViews() {
        // Dropping the reference makes the next add create and attach a new row instead of filling
        // a detached one.
        currentRow = null
        super.removeAllViews()
    }
    
    /**
     * 移除最后一项
     */
    fun removeLastItemView() {
        // Only the last row is touched; if it is empty nothing is removed, even when earlier rows
        // still hold items.
        currentRow?.let {
            if (it.childCount > 0) {
                it.removeViewAt(it.childCount - 1)
            }
        }
    }
    
    /**
     * 设置ItemView
     * @param itemViews itemViews
     * @param itemWidths itemViews的实际宽度
     */
    fun setItemView(itemViews: List<View?>, itemWidths: List<Int>) {
        // Mismatched list sizes make the call do nothing; null entries are skipped, and heights
        // are wrap_content.
        if (itemViews.size != itemWidths.size) return
        
        if (currentRow == null) {
            currentRow = RowContainer(context, rowWidth, itemMargin, itemMaxWidth)
            val params = LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Unlike the rows made in addItemView, rows created here get no vertical margins.
            addView(currentRow, params)
        }
        if (currentRow != null) {
            for ((index, itemView) in itemViews.withIndex()) {
                if (itemView != null && !currentRow!!.add(itemView, itemWidths[index], 0)) {
                    val rowCount = childCount
                    if (maxRow > 0 && rowCount == maxRow) {
                        // The remaining items are dropped once the row limit is reached.
                        return
                    } else {
                        currentRow = RowContainer(context, rowWidth, itemMargin, itemMaxWidth)
                        addView(currentRow, LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
                        currentRow!!.add(itemView, itemWidths[index], 0)
                    }
                }
            }
        }
    }
    
    fun setWidth(width: Int) {
        rowWidth = width
    }
    
    private class RowContainer(
        context: Context, 
        private val mWidth: Int, 
        private val itemMargin: Int,
        private val itemMaxWidth: Int): LinearLayout(context) {
        private var usedWidth = 0
        private var maxItemWidth = 300
        private val childWidths = ArrayList<Int>()
        
        init {
            orientation = HORIZONTAL
            maxItemWidth = if (itemMaxWidth <= 0) maxItemWidth else itemMaxWidth
        }
        
        fun add(item: View, itemWidth: Int, itemHeight: Int): Boolean {
            // Widths are clamped only when itemMaxWidth is positive; a limit of 150 turns a width
            // of 200 into 150.
            val itemWidth = if (itemMaxWidth > 0) minOf(itemWidth, maxItemWidth) else itemWidth
            // Each item uses its width plus its left margin plus 5 px. With a 600 px row, a 16 px
            // margin and 200 px items, the totals go 221, 442, then 663, which rejects the third
            // item.
            val newWidth = usedWidth + itemWidth + itemMargin + 5
            
            if (newWidth > mWidth) {
                return false
            } else {
                usedWidth = newWidth
                val params = LinearLayout.LayoutParams(itemWidth, if (itemHeight > 0) itemHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(itemMargin, 0, 0, 0)
                addView(item, params)
                childWidths.add(itemWidth)
                return true
            }
        }
        
        override fun removeViewAt(index: Int) {
            try {
                val itemWidth = childWidths[index]
                // Subtracts the same amount that add counted; an out-of-range index is swallowed
                // here, so super.removeViewAt still runs.
                usedWidth -= (itemWidth + itemMargin + 5)
                childWidths.removeAt(index)
            } catch (e: Exception) {
            }
            super.removeViewAt(index)
        }
    }
}
