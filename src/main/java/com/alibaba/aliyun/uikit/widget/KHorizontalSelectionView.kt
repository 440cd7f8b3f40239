/*
 * Shows a horizontal row of text items and highlights one of them with white text on an orange
 * rounded background. setItem builds one TextView per string and commits the starting position. A
 * tap only reports the tapped index and text to the listener and leaves the highlight where it is,
 * so the caller either confirms with commit or returns to the earlier choice with rollback.
 * currentPosition and previousPosition are shared by these calls: they record which view to
 * un-highlight and where rollback goes.
 */
package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

class KHorizontalSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    View.OnClickListener {

    /**
     * Receives the index stored in the tapped item's tag and that item's current text.
     */
    interface SelectionListener {
        fun selectItem(
            pos: Int,
            text: String?
        )

    }

    /**
     * Index of the highlighted item, or -1 after setItem until the first commit; setCurrentItem
     * reads it to know which view to clear.
     */
    private var currentPosition = 0
    /**
     * Position held before the last commit and used by rollback; -1 means there is none, and
     * rollback then goes to 0.
     */
    private var previousPosition = 0

    private val scrollView: HorizontalScrollView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.scrollView)
    }

    /**
     * Vertical centering is applied once, when the container is first accessed.
     */
    private val container: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.view_container).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private var selectionListener: SelectionListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_horizontal_selection, this)
        orientation = HORIZONTAL
    }

    fun setItem(items: List<String>, textSize: Int, initPos: Int) {
        // Old views are removed and both positions reset to -1, so the first commit does not clear
        // an index left over from the previous list.
        container.removeAllViews()
        //  默认选中位置
        currentPosition = -1
        // 上次选中位置
        previousPosition = -1
        var index = 0
        for (item in items) {
            val curIndex = index
            val textView = TextView(context)
            textView.text = item
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_subtle))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            textView.setPadding(40, 18, 40, 20)
            // The tag carries the index to onClick, which ignores any view whose tag is not an
            // Int.
            textView.tag = curIndex
            textView.gravity = Gravity.CENTER
            textView.setOnClickListener(this)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(40, 0, 0, 0)
            container.addView(textView, params)
            index++
        }
        // Example: with three items and initPos 1, item 1 is highlighted, previousPosition stays
        // -1 and currentPosition becomes 1.
        commit(initPos)
    }

    /***
     * 设置默认位置
     * @param pos
     */
    fun commit(pos: Int) {
        // This must run before currentPosition changes, because it un-highlights the view at the
        // old currentPosition. Example: at 1, commit(2) clears 1 and highlights 2, leaving
        // previousPosition 1 and currentPosition 2; with three items, commit(5) highlights and
        // stores 0.
        setCurrentItem(pos)
        previousPosition = currentPosition
        currentPosition = if (pos < container.childCount) pos else 0
    }

    override fun onClick(view: View) {
        if (view !is TextView) return
        if (view.tag !is Int) return
        val pos = view.tag as Int
        // The highlight is not changed here; the listener decides whether to commit or rollback.
        selectionListener?.selectItem(pos, view.text.toString())
    }

    /**
     * Only currentPosition changes and previousPosition is kept, so repeated rollbacks return to
     * the same item.
     */
    fun rollback() {
        if (previousPosition == -1) {
            setCurrentItem(0)
            currentPosition = 0
        } else {
            setCurrentItem(previousPosition)
            currentPosition = previousPosition
        }
    }

    /**
     * Only recolors views and never updates currentPosition, so each caller must set
     * currentPosition afterwards or the next call clears the wrong item. With no items it returns
     * at once; an index at or past the count falls back to 0.
     */
    fun setCurrentItem(pos: Int) {
        var _pos = pos
        if (container.childCount == 0) return
        if (_pos >= container.childCount) {
            _pos = 0
        }
        // 重置上次选中恢复
        if (currentPosition >= 0) {
            val lastView = container.getChildAt(currentPosition)
            if (lastView is TextView) {
                lastView.setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
            }
            lastView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
        val curView = container.getChildAt(_pos)
        if (curView is TextView) {
            curView.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        curView.setBackgroundResource(R.drawable.bg_orange_400_full_round_16)
    }

    fun setItemText(pos: Int, _text: String) {
        // An index at or past the item count is ignored, and the highlight is untouched.
        if (pos >= container.childCount) return
        val view = container.getChildAt(pos)
        if (view is TextView) {
            view.text = _text
        }
    }

    fun setSelectListener(listener: SelectionListener) {
        selectionListener = listener
    }
}
