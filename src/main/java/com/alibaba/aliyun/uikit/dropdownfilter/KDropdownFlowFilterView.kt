/*
 * Shows a header that opens a FlowMultiPopDownDialog of options grouped under string keys, and
 * animates the header arrow while the dialog is open. Selections are not tracked here; they go
 * straight from the dialog to the OnActionListener set by the caller. Each header click
 * re-attaches that listener and the show and dismiss callbacks before showing the dialog, so
 * settings made before a click take effect on that showing.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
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

class KDropdownFlowFilterView<T> : LinearLayout {
    var textSize: Int = 0
    var textColor: Int = 0
    private var backgroundColor: Int = 0
    var titleLength: Int = 0
    private var titleColor: Int = 0
    private var title: String? = null
    /**
     * Kept so onHeaderClick can hand it to the dialog again on every opening.
     */
    private var onActionListener: FlowMultiPopDownDialog.OnActionListener<T>? = null

    private val titleView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.title)
    }

    private val arrowView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.arrow)
    }

    private val filterHeader by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.filter_header)
    }

    /**
     * One dialog is built per view and reused for every opening.
     */
    private val dialog: FlowMultiPopDownDialog<T> = FlowMultiPopDownDialog(context)
    private var options: Map<String, List<FlowMultiPopDownDialog.FilterOption<T>>> = mutableMapOf()

    private val attributeIds = intArrayOf(
        android.R.attr.background
    )

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // The dialog receives the initial empty map before the field is replaced, so it holds no
        // options until setOptions is given a non-empty map.
        with(dialog) {
            setOptions(this@KDropdownFlowFilterView.options)
        }
        options = HashMap()
        applyAttributes(context, attrs)
        // Must follow applyAttributes, since filterHeader only resolves once the header layout is
        // inflated.
        dialog.setAnchor(filterHeader)
    }

    fun inflateHeader(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this)
        filterHeader.setOnClickListener { onHeaderClick() }
    }

    fun dismiss() {
        UiKitUtils.dismissDialogSafe(dialog)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        inflateHeader(context)
        // Inflation happens before this early return, so a view created with no attributes still
        // has a header.
        attrs ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DropdownFilterView)
        // Default text size in pixels, smaller than the single-choice filter's 16 sp default.
        val size14sp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            14f,
            context.resources.displayMetrics
        ).toInt()
        textSize =
            ta.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, size14sp)
        textColor = ta.getColor(
            R.styleable.DropdownFilterView_TextColor,
            ContextCompat.getColor(context, R.color.text_subtlest)
        )
        title = ta.getString(R.styleable.DropdownFilterView_Title)
        titleColor = ta.getColor(
            R.styleable.DropdownFilterView_TitleColor,
            ContextCompat.getColor(context, R.color.text_subtle)
        )
        titleLength = ta.getInteger(R.styleable.DropdownFilterView_TitleLength, -1)
        ta.recycle()

        val ta2 = context.obtainStyledAttributes(attrs, attributeIds)
        backgroundColor = ta2.getColor(0, ContextCompat.getColor(context, R.color.white))
        ta2.recycle()

        with(titleView) {
            setTextColor(titleColor)
            // Set unclipped here; only setTitle passes the text through clipTitle.
            text = title ?: ""
        }
    }

    /**
     * Null gives an empty string; with titleLength 3, "Zones" becomes "Zon". A negative
     * titleLength disables clipping.
     */
    fun clipTitle(show: String?): String =
        if (show == null) "" else (if (titleLength < 0 || show.length <= titleLength) show else show.substring(0, titleLength))

    fun onHeaderClick() {
        dialog.setOnDropdownItemSelectedListener(onActionListener)
        dialog.setOnDismissListener { onDialogDismissed(it) }
        dialog.setOnShowListener { onDialogShown(it) }
        // Unlike the single-choice filter, the dialog opens even when no options were set.
        UiKitUtils.showDialogSafe(dialog)
    }

    /**
     * Only header clicks and arrow visibility change; a GONE arrow frees its space.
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

    private fun onDialogShown(di: DialogInterface?) {
        // Turns the arrow upside down over 200 ms.
        with(ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f)) {
            this.duration = 200
            start()
        }
    }

    private fun onDialogDismissed(di: DialogInterface?) {
        // Starts at -180, the same angle as the 180 reached on show, and passes through -90 to end
        // at 0, so the arrow keeps turning in the same direction as it returns upright.
        with(
            ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f)
        ) {
            this.duration = 200
            start()
        }
    }

    fun setOnActionListener(onActionListener: FlowMultiPopDownDialog.OnActionListener<T>) {
        this.onActionListener = onActionListener
        dialog.setOnDropdownItemSelectedListener(onActionListener)
    }

    /**
     * Null or empty input is ignored, so the previous options stay in place rather than being
     * cleared.
     */
    fun setOptions(options: Map<String, List<FlowMultiPopDownDialog.FilterOption<T>>>?) {
        if (null != options && options.isNotEmpty()) {
            this.options = options
            dialog.setOptions(options)
        }
    }

    /**
     * Stores the raw title and shows the clipped form.
     */
    fun setTitle(title: String?) {
        this.title = title
        titleView.text = clipTitle(title)
    }

    fun setTitleColor(color: Int) {
        titleColor = color
        titleView.setTextColor(titleColor)
    }
}
