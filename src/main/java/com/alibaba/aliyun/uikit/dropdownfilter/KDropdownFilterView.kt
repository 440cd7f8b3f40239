/*
 * Shows a single-choice filter: a header with a title and an arrow that, when tapped, opens a
 * ListPopDownDialog of options and reports the option chosen there. The view is its own dialog
 * item listener, so picks in the dialog come back through onDropdownItemSelected, which retitles
 * the header and notifies listeners. selectedPosition is shared by the programmatic setters and
 * the dialog callback. It holds -1 for no selection and decides whether the change-only listener
 * fires. The header layout must be inflated before the lazy view lookups are first read.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils
import org.apache.commons.collections4.CollectionUtils

class KDropdownFilterView<T : ListPopDownDialog.FilterOption> : LinearLayout,
    ListPopDownDialog.OnDropdownItemSelectedListener<T> {

    var textSize: Int = 0
    var textColor: Int = 0
    private var backgroundColor: Int = 0
    var titleLength: Int = 0
    var titleColor: Int = 0
    /**
     * Base title from the Title attribute, shown whenever nothing is selected.
     */
    private var title: String? = null

    /**
     * These lookups resolve on first use and keep that result, so they are only read after
     * inflateHeader has added the header layout.
     */
    private val titleView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.title) }
    private val arrowView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.arrow) }
    private val filterHeader by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.filter_header) }
    private val dialog: ListPopDownDialog<T> = ListPopDownDialog(context)
    private var options: List<T> = mutableListOf()
    /**
     * Index into options of the current choice, with -1 meaning none; incoming positions are
     * compared against it to decide whether onFilterChangedListener fires.
     */
    var selectedPosition = 0

    private val attributeIds = intArrayOf(android.R.attr.background)
    /**
     * Unlike onFilterChangedListener, this one is notified on every selection, even a repeat pick
     * of the already-selected position.
     */
    var onFilterChangedListener1: OnFilterChangedListener1<T>? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        // The dialog is wired before the body replaces options and resets selectedPosition, so it
        // starts with an empty list and index 0 until setOptions runs.
        with(dialog) {
            setDisplayOptions(options)
            setSelectedOption(selectedPosition)
            setOnDropdownItemSelectedListener(this@KDropdownFilterView)
        }
        options = mutableListOf()
        selectedPosition = -1
        applyAttributes(context, attrs)
        // Anchoring needs filterHeader, which only exists after applyAttributes has inflated the
        // layout.
        dialog.setAnchor(filterHeader)
    }

    private fun updateTitle(option: T?) {
        if (option == null) {
            titleView.text = clipTitle(title)
        } else {
            titleView.text = clipTitle(option.display)
        }
    }

    private fun inflateHeader(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this)
        filterHeader.setOnClickListener { onHeaderClick() }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        inflateHeader(context)
        // The header is inflated before this return, so a view built from code with no attributes
        // still gets its header, just with the fields left at their defaults.
        attrs ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DropdownFilterView)
        // Default text size in pixels; with a font scale of 2, 16 sp becomes 32 px.
        val size16sp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            16f,
            context.resources.displayMetrics
        ).toInt()
        textSize =
            ta.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, size16sp)
        textColor = ta.getColor(
            R.styleable.DropdownFilterView_TextColor,
            ContextCompat.getColor(context, R.color.text_subtle)
        )
        title = ta.getString(R.styleable.DropdownFilterView_Title)
        titleColor = ta.getColor(
            R.styleable.DropdownFilterView_TitleColor,
            ContextCompat.getColor(context, R.color.text_subtle)
        )
        // A value of -1 turns off clipping in clipTitle.
        titleLength = ta.getInteger(R.styleable.DropdownFilterView_TitleLength, -1)
        ta.recycle()

        val ta2 = context.obtainStyledAttributes(attrs, attributeIds)
        backgroundColor =
            ta2.getColor(0, ContextCompat.getColor(context, R.color.white))
        ta2.recycle()

        with(filterHeader) { setBackgroundColor(backgroundColor) }
        this@KDropdownFilterView.setBackgroundColor(backgroundColor)
        with(titleView) {
            setTextColor(titleColor)
            // textSize is already in pixels, so it is applied as PX to avoid scaling it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@KDropdownFilterView.textSize.toFloat())
            text = clipTitle(title)
        }
    }

    /**
     * Only the header's click handling and the arrow's visibility change; when disabled, the arrow
     * is GONE so it takes no space.
     */
    override fun setEnabled(enable: Boolean) {
        with(filterHeader) {
            isEnabled = enable
        }

        if (enable) {
            arrowView.visibility = View.VISIBLE
        } else {
            arrowView.visibility = View.GONE
        }
    }

    /**
     * Replacing the list always clears the selection and shows the base title; null becomes an
     * empty list, after which header clicks open nothing.
     */
    fun setOptions(options: List<T>?) {
        selectedPosition = -1
        this.options = options ?: ArrayList(0)
        if (selectedPosition == -1) {
            updateTitle(null)
        }
        dialog.setDisplayOptions(this.options)
        setDefaultSelectedOption(selectedPosition)
    }

    /**
     * Any index outside 0 until options.size, including every index on an empty list, resets to -1
     * and the base title. No listener is notified here.
     */
    fun setDefaultSelectedOption(index: Int) {
        this.selectedPosition = index
        val size = options.size
        if (this.selectedPosition >= 0 && this.selectedPosition < size) {
            updateTitle(options[this.selectedPosition])
            dialog.setSelectedOption(this.selectedPosition)
        } else {
            selectedPosition = -1
            updateTitle(null)
        }
    }

    /**
     * Only changes the text shown; the stored base title used when the selection clears is kept.
     */
    fun setTitle(title: String) {
        titleView.text = clipTitle(title)
    }

    /**
     * Selects as if picked in the dialog, but out-of-range positions are ignored.
     * onFilterChangedListener fires only when position differs from selectedPosition, and here
     * selectedPosition is updated before onFilterChangedListener1 runs.
     */
    fun setDropdownItemSelectedPosition(position: Int) {
        if (CollectionUtils.isNotEmpty(options) && position < options.size && position >= 0) {
            val it = options[position]
            updateTitle(it)
            dialog.setSelectedOption(position)
            if (selectedPosition != position) {
                onFilterChangedListener?.onFilterChanged(position, it)
            }
            selectedPosition = position
            onFilterChangedListener1?.onFilterChanged(position, it)
        }
    }

    /**
     * Null gives an empty string. With titleLength 4, "Region" becomes "Regi"; a negative
     * titleLength or a shorter text leaves it whole.
     */
    private fun clipTitle(show: String?): String =
        if (show == null) "" else (if (titleLength < 0 || show.length <= titleLength) show else show.substring(
            0,
            titleLength
        ))

    /**
     * The dialog opens only when there are options, but the header-click listener is called either
     * way.
     */
    fun onHeaderClick() {
        if (options.isNotEmpty()) {
            UiKitUtils.showDialogSafe(dialog)
        }
        onHeaderClickedListener?.onHeaderClicked()
    }

    /**
     * Called by the dialog. selectedPosition is updated only after both listeners, so during their
     * callbacks it still holds the previous index.
     */
    override fun onDropdownItemSelected(position: Int, option: T) {
        updateTitle(option)
        if (selectedPosition != position) {
            onFilterChangedListener?.onFilterChanged(position, option)
        }

        onFilterChangedListener1?.onFilterChanged(position, option)
        selectedPosition = position
    }

    private var onHeaderClickedListener: OnHeaderClickedListener? = null
    var onFilterChangedListener: OnFilterChangedListener<T>? = null

    fun setOnHeaderClicked(listener: OnHeaderClickedListener?) {
        onHeaderClickedListener = listener
    }

    interface OnHeaderClickedListener {
        fun onHeaderClicked()
    }

    interface OnFilterChangedListener<T : ListPopDownDialog.FilterOption> {
        fun onFilterChanged(position: Int, option: T)
    }

    interface OnFilterChangedListener1<T : ListPopDownDialog.FilterOption> {
        fun onFilterChanged(position: Int, option: T)
    }
}
