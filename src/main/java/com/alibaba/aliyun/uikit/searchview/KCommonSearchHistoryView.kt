/*
 * Shows a titled, clearable list of past search terms as labelled chips wrapped into rows that fit
 * a given pixel width. setHistory walks the list and hands each entry to the current
 * HistoryListContainer row; when a row reports that the chip would overflow, a fresh row is
 * created, appended and given that entry. Chip taps travel from the row's onClick through one
 * shared ItemClickListener to ActionListener.select. The delete button empties all rows and then
 * calls ActionListener.clear.
 */
package com.alibaba.aliyun.uikit.searchview

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.utils.app.Logger
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

class KCommonSearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val title by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.title) }
    private val deleteButton by lazy(LazyThreadSafetyMode.NONE) { findViewById<AliyunImageView>(R.id.delete) }
    /**
     * Vertical holder for the HistoryListContainer rows built by setHistory.
     */
    private val historyContainer by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.history) }
    /**
     * One LayoutParams instance is shared by every row added; setupView gives it 20 px top and
     * bottom margins.
     */
    private val layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    /**
     * Created once, on the first setHistory call. It reads actionListener at click time, so a
     * listener set later is still reached.
     */
    private var itemClickListener: HistoryListContainer.ItemClickListener? = null
    private var actionListener: ActionListener? = null
    /**
     * Copied into each row when the row is built, so changing it affects only rows created
     * afterwards.
     */
    private var maxItemLength: Int = 10

    interface ActionListener {
        fun clear()
        fun select(obj: HistoryObject?)
    }

    init {
        setupView(context, attrs)
    }

    private fun setupView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Inflating with attachToRoot true makes the layout's views children of this one, which
        // the findViewById lazies need.
        LayoutInflater.from(context).inflate(R.layout.view_common_search_history, this, true)

        val margin = 20
        layoutParams.setMargins(0, margin, 0, margin)
        // The delete-icon lookup is wrapped so that a failure there is logged and the title is
        // still read and the array recycled.
        attrs?.apply {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchHistoryView)
            try {
                val deleteIconResId = typeArray.getResourceId(R.styleable.CommonSearchHistoryView_deleteIconSrc, 0)
                if (deleteIconResId != 0) {
                    deleteButton.setImageResource(deleteIconResId)
                }
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error ${e.message}")
            }

            typeArray.getString(R.styleable.CommonSearchHistoryView_title)?.let {
                title.text = it
            }
            typeArray.recycle()
        }

        deleteButton.setOnClickListener {
            onDeleteClick(it)
        }
    }

    private fun onDeleteClick(it: View) {
        historyContainer.removeAllViews()
        actionListener?.clear()
    }

    /**
     * Unlike the delete button, this removes rows without calling ActionListener.clear.
     */
    fun clearHistory() {
        historyContainer.removeAllViews()
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * A non-empty list is appended after any rows already present; only a null or empty list
     * clears them first. width is the full pixel width each row may use.
     */
    fun setHistory(historyList: List<HistoryObject>?, width: Int) {
        if (itemClickListener == null) {
            itemClickListener = object : HistoryListContainer.ItemClickListener {
                override fun click(obj: HistoryObject?) {
                    actionListener?.select(obj)
                }
            }
        }

        if (historyList == null || historyList.isEmpty()) {
            historyContainer.removeAllViews()
        }
        // A row is always added, even when the list is null or empty.
        var container = HistoryListContainer(context, width, itemClickListener)
        container.maxItemLength = maxItemLength
        historyContainer.addView(container, layoutParams)
        historyList?.forEach {
            // A false result means the chip did not fit on a non-empty row, so the entry is
            // retried on a new row. A new row always accepts its first chip.
            if (!container.add(it)) {
                container = HistoryListContainer(context, width, itemClickListener)
                container.maxItemLength = maxItemLength
                historyContainer.addView(container, layoutParams)
                container.add(it)
            }
        }
    }

    fun setMaxItemLength(maxItemLength: Int) {
        this.maxItemLength = maxItemLength
    }

    fun setTitle(s: String?) {
        title.text = s
    }

    class HistoryObject {
        var name: String = ""
        var id: Any? = null
    }

    /**
     * One horizontal row of chips that tracks the width it has used and refuses chips that would
     * push it past maxWidth.
     */
    class HistoryListContainer(context: Context, width: Int = 0, private val listener: ItemClickListener? = null) : LinearLayout(context),
        View.OnClickListener {
        private val itemPadding: Int
        private val itemMargin: Int
        private val maxWidth: Int
        /**
         * Running total of the estimated pixel width used by chips already added to this row.
         */
        private var currentWidth: Int = 0
        var maxItemLength = 10

        init {
            orientation = HORIZONTAL
            itemPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                context.resources.displayMetrics
            ).toInt()

            itemMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                context.resources.displayMetrics
            ).toInt()

            val layoutPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            ).toInt()
            setPadding(layoutPadding, 0, layoutPadding, 0)

            // Usable width after side padding. Example: width 1080 at density 3 gives padding 48
            // and maxWidth 1080 − 96 = 984.
            maxWidth = width - layoutPadding * 2
        }

        /**
         * Uses the label's paint, whose size was set to 13sp before the call, and returns the
         * tight glyph bounds width.
         */
        private fun measureTextWidth(textView: TextView, content: String): Int {
            val paint = textView.paint
            val bound = Rect()
            paint.getTextBounds(content, 0, content.length, bound)
            return bound.width()
        }

        /**
         * Returns false only when the chip would overflow a row that already has children. Null
         * entries and blank names are skipped and still return true.
         */
        fun add(obj: HistoryObject?): Boolean {
            if (obj != null && !TextUtils.isEmpty(obj.name)) {
                val label = TextView(context)
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                label.setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
                val item = HistoryObject()
                item.name = obj.name
                item.id = obj.id

                // 处理 文字过长问题
                var nameTemp = obj.name
                // With maxItemLength 10, a 15-character name keeps its first 11 characters and
                // gains "...".
                if (nameTemp.length > maxItemLength + 1) {
                    nameTemp = nameTemp.substring(0, maxItemLength + 1)
                    nameTemp += "..."
                }
                val width = measureTextWidth(label, nameTemp)

                // Estimated chip width is text plus itemPadding (split across both sides of the
                // label) plus 5 px. Example at density 3: text 200 gives 200 + 90 + 5 = 295.
                currentWidth = currentWidth + (width + itemPadding + 5)
                if (currentWidth > maxWidth && childCount > 0) {
                    return false
                }

                // Continuing the example, adding the 45 px margin brings the total to 340. If that
                // passes maxWidth, the chip gets no right margin.
                currentWidth += itemMargin
                val rightMargin: Int = if (currentWidth > maxWidth) {
                    0
                } else {
                    itemMargin
                }
                label.text = nameTemp
                // The tag holds a copy of the entry, which onClick casts back and passes to the
                // listener.
                label.tag = item
                label.setBackgroundResource(R.drawable.bg_border_bold_full_round_16)
                label.setPadding(itemPadding / 2, 20, itemPadding / 2, 20)
                val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, rightMargin, 0)
                addView(label, params)
                label.setOnClickListener(this)
            }
            return true
        }

        override fun onClick(v: View) {
            try {
                // A failed cast or an exception from the listener is printed rather than thrown.
                if (listener != null && v is TextView) {
                    val tag = v.tag
                    val obj = tag as HistoryObject
                    listener.click(obj)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The JvmName avoids a JVM signature clash with the setter generated for the maxItemLength
         * property.
         */
        @JvmName("setMaxItemLength1")
        fun setMaxItemLength(length: Int) {
            maxItemLength = length
        }

        interface ItemClickListener {
            fun click(obj: HistoryObject?)
        }
    }
}
