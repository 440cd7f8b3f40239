/*
 * Arranges a list of label strings into wrapped rows of LabelView children inside a vertical
 * LinearLayout. It also forwards each label's delete and select events to one group listener,
 * together with that label's position. setLabels clears the old views and then either lays out at
 * once or, while the recorded width is still zero, defers layout to the next global layout pass
 * through a single pending listener. onSizeChanged records the width that the row breaking in
 * layoutLabels depends on, and each label's tag carries its list index for the event callbacks.
 */
package com.alibaba.aliyun.uikit.label

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.alibaba.android.utils.ui.UiKitUtils
import org.apache.commons.collections4.CollectionUtils

class KLabelGroupView : FrameLayout, LabelView.OnLabelChanageListener {
    private var width: Int = 0
    private var height: Int = 0
    private var textColor: ColorStateList? = null
    /**
     * Kept so a later setLabels call can unregister a deferred layout that has not run yet, so
     * stale labels are never laid out after fresh ones.
     */
    private var pendingLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @JvmField
    var container: LinearLayout? = null
    @JvmField
    var listener: OnLabelGroupChanageListener? = null
    /**
     * Labels grouped by row, rebuilt on every layoutLabels call; reading it before the first
     * layout throws because it is still uninitialized.
     */
    lateinit var rows: MutableList<MutableList<LabelView>>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        throw NotImplementedError()
    }

    // Splits the labels into rows that fit the available width and adds them as views
    private fun layoutLabels(labelList: List<String?>) {
        val labelViews: MutableList<LabelView> = ArrayList(labelList.size)
        for (i in labelList.indices) {
            val labelView = LabelView(context)
            if (textColor != null) {
                labelView.setTextColor(textColor!!)
            }
            labelViews.add(labelView)
            labelView.setLabel(labelList[i])
            // The tag holds the index in labelList as a string, so positions reported by onDelete
            // and onSelected are relative to the list passed to setLabels.
            labelView.tag = i.toString()
        }
        rows = ArrayList()
        val leftAndRightPadding = UiKitUtils.dp2px(
            context, 32f
        )
        // 32dp is taken off the view width as horizontal padding; if the width is smaller, the
        // budget goes negative and each label after the first starts its own row.
        val usableWidth = width - leftAndRightPadding
        val columnSpacing = UiKitUtils.dp2px(context, 12f)
        val rowSpacing = UiKitUtils.dp2px(context, 12f)
        var usedWidth = 0
        var i = 0
        rows.add(ArrayList())
        for (labelView in labelViews) {
            val row = rows[i]
            // usedWidth is the running width of the current row; spacing is added only between
            // labels, never before the first one in a row.
            if (usedWidth > 0) {
                usedWidth += columnSpacing
            }
            usedWidth += labelView.measureWidth
            // The isEmpty check only matters for the first label, keeping it on row 0 even when
            // wider than usableWidth. Example: usableWidth 300, widths 120 and 150 with 12 spacing
            // give 120, then 282, both on row 0; a third label of 50 makes 344, so it starts row 1
            // and usedWidth resets to 50.
            if (usedWidth <= usableWidth || row.isEmpty()) {
                row.add(labelView)
            } else {
                val rowAdd: MutableList<LabelView> = ArrayList()
                rowAdd.add(labelView)
                rows.add(rowAdd)
                usedWidth = labelView.measureWidth
                i += 1
            }
        }

        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // i is the index of the last row created, so 0..i covers every row in rows.
        for (rowIndex in 0..i) {
            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            val rowLabels = rows[rowIndex]
            var index = 0

            for (label in rowLabels) {
                val layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                // A left margin is set only from the second label on, matching the spacing counted
                // while splitting rows.
                if (index++ > 0) {
                    layoutParams.leftMargin = columnSpacing
                }
                linearLayout.addView(label, layoutParams)
                // The group registers itself so each label's delete and select events reach
                // onDelete and onSelected.
                label.setOnLabelChanageListener(this)
            }

            val layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Rows after the first get a top margin, so spacing appears only between rows.
            if (rowIndex > 0) {
                layoutParams.topMargin = rowSpacing
            }
            container?.addView(linearLayout, layoutParams)
        }
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(container, layoutParams)
    }

    override fun onDelete(view: LabelView) {
        // Parses the tag set in layoutLabels back into the label's position; a view without that
        // string tag fails the cast here.
        val index = (view.tag as String).toInt()
        if (listener != null) {
            listener!!.onDelete(view, index)
        }
    }

    override fun onSelected(view: LabelView) {
        val index = (view.tag as String).toInt()
        if (listener != null) {
            listener!!.onSelected(view, index)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored for layoutLabels; width stays zero until the first size change, and setLabels
        // uses that zero to decide whether to defer.
        width = w
        height = h
    }

    fun setLabels(labelList: List<String?>) {
        // Drops any deferred layout that is still pending before clearing, so only the latest list
        // is ever shown.
        pendingLayoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        pendingLayoutListener = null
        removeAllViews()
        // An empty list leaves the group with no children.
        if (CollectionUtils.isEmpty(labelList)) {
            return
        }
        // The width is not known before the first layout pass
        if (width == 0) {
            val layoutListener = object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Clears the pending reference and then removes itself, so this deferred
                    // layout runs only once.
                    pendingLayoutListener = null
                    layoutLabels(labelList)
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            pendingLayoutListener = layoutListener
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        } else {
            layoutLabels(labelList)
        }
    }


    fun setOnLabelGroupChanageListener(listener: OnLabelGroupChanageListener?) {
        this.listener = listener
    }

    fun setTextColor(@ColorInt color: Int) {
        setTextColor(ColorStateList.valueOf(color))
    }

    fun setTextColor(colors: ColorStateList?) {
        textColor = colors!!
    }

    interface OnLabelGroupChanageListener {
        fun onDelete(view: LabelView?, position: Int)
        fun onSelected(view: LabelView?, position: Int)
    }

    companion object {
        const val TAG = "KLabelGroupView"
    }
}
