/*
 * Builds a dropdown filter header that opens a ListMultiPopDownDialog of options anchored under
 * itself. Construction inflates the shared dropdown_filter_header layout into this LinearLayout
 * and reads the XML styling. It then creates the dialog and anchors it to the inflated header, so
 * the lazy view lookups only work after that inflation. Each header click pushes the listener,
 * colors and text size to the dialog again, shows it and turns the arrow. Options and title arrive
 * later through setOptions and setTitle.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.alibaba.android.utils.ui.UiKitUtils

@StabilityInferred(parameters = 0)
class KDropdownMultiFilterView<T : ListMultiPopDownDialog.FilterOption> @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    // Read from android:background, with white as the fallback. It is applied to the header and
    // this view, and it is passed to the dialog on every header click.
    @JvmField
    @ColorInt
    var backgroundColor: Int = 0

    @JvmField
    @ColorInt
    var textColor: Int = 0

    // Size in pixels, passed to the dialog's items and not used for the title. If the XML omits
    // it, the default is 14sp converted with the display metrics, for example 42px at density 3.
    @JvmField
    var textSize: Int = 0

    @JvmField
    var title: String? = null

    @ColorInt
    @JvmField
    var titleColor: Int = 0

    // Maximum number of characters shown by setTitle. The XML default of -1, or any negative
    // value, turns truncation off.
    @JvmField
    var titleLength: Int = 0
    // Assigned in init, so it is set once construction finishes.
    lateinit var dialog: ListMultiPopDownDialog<T>
    // Still null when init runs, so the dialog first receives null options. setOptions later
    // replaces a null list with an empty list.
    private var options: List<T>? = null
    // findViewById can only find these views once initHeader has inflated the header layout into
    // this view. LazyThreadSafetyMode.NONE skips synchronization.
    private val titleView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(com.alibaba.aliyun.uikit.R.id.title)
    }
    private val arrowView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(com.alibaba.aliyun.uikit.R.id.arrow)
    }
    private val filterHeader by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(com.alibaba.aliyun.uikit.R.id.filter_header) }

    // Declared above the init block, so the array exists when initAttributes reads it during
    // construction.
    private val styleAttrs =
        intArrayOf(android.R.attr.background)

    private var actionListener: ListMultiPopDownDialog.OnActionListener<T>? = null

    private var headerClickedListener: DropdownFilterView.OnHeaderClickedListener? = null

    init {
        // The header must be inflated before the dialog can be anchored to it
        initAttributes(context, attrs)

        dialog = ListMultiPopDownDialog(context)
        dialog.setAnchor(filterHeader)
        // At this point options is still null, because nothing can call setOptions before the
        // constructor returns.
        dialog.setDisplayOptions(options)
    }

    fun initHeader(context: Context) {
        // Passing this as the root attaches the inflated header as a child, which is what lets the
        // lazy lookups find title, arrow and filter_header.
        LayoutInflater.from(context)
            .inflate(
                com.alibaba.aliyun.uikit.R.layout.dropdown_filter_header,
                this,
            )
        filterHeader.setOnClickListener { v ->
            onHeaderClick()
        }
    }

    fun dismiss() {
        UiKitUtils.dismissDialogSafe(dialog)
    }

    fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // The header must exist before the styling below can set colors and text on its views.
        initHeader(context)
        // Without attrs, such as when the view is built in code, all style fields keep 0 or null
        // and no color or title is applied here.
        if (attrs != null) {
            var a =
                context.obtainStyledAttributes(
                    attrs,
                    com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView,
                )
            textSize =
                a.getDimensionPixelSize(
                    com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView_TextSize,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f,
                        getContext().resources.displayMetrics,
                    ).toInt(),
                )
            textColor =
                a.getColor(
                    com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView_TextColor,
                    ContextCompat.getColor(
                        context,
                        com.alibaba.aliyun.uikit.R.color.text_subtlest,
                    ),
                )
            title = a.getString(com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView_Title)
            titleColor =
                a.getColor(
                    com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView_TitleColor,
                    ContextCompat.getColor(
                        context,
                        com.alibaba.aliyun.uikit.R.color.text_subtle,
                    ),
                )
            titleLength =
                a.getInteger(
                    com.alibaba.aliyun.uikit.R.styleable.DropdownFilterView_TitleLength,
                    -1,
                )
            // The TypedArray must be recycled before the variable is reused for the second lookup.
            a.recycle()

            // The array holds one attribute, so index 0 below is android.R.attr.background.
            a = context.obtainStyledAttributes(attrs, styleAttrs)
            backgroundColor =
                a.getColor(
                    0,
                    ContextCompat.getColor(context, com.alibaba.aliyun.uikit.R.color.white),
                )
            a.recycle()

            filterHeader.setBackgroundColor(backgroundColor)
            setBackgroundColor(backgroundColor)
            titleView.setTextColor(titleColor)
            titleView.setText(title ?: "")
        }
    }

    // A null input becomes an empty string. Truncation applies only when titleLength is 0 or more,
    // for example titleLength 4 turns "Instances" into "Inst", while -1 leaves it whole.
    fun truncateTitle(show: String?): String {
        var s = show ?: ""
        if (titleLength >= 0) {
            if (s.length > titleLength) {
                s = s.substring(0, titleLength)
            }
        }
        return s
    }

    // Listeners and styling are set again on every click, so changes made through the public
    // fields or setters since the last opening take effect.
    fun onHeaderClick() {
        dialog.setOnDropdownItemSelectedListener(actionListener)
        // Closing turns the arrow from -180 through -90 to 0. That continues in the same direction
        // as the 0 to 180 turn on show, because -180 and 180 look the same, giving one full turn
        // over an open/close cycle.
        dialog.setOnDismissListener {
            val headerArrowAnim =
                ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f)
                    .apply {
                        duration = 200
                    }
            headerArrowAnim.start()
        }
        dialog.setOnShowListener {
            val headerArrowAnim =
                ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f)
                    .apply {
                        duration = 200
                    }
            headerArrowAnim.start()
        }
        dialog.setBackgroundColor(backgroundColor)
        dialog.setTextColor(textColor)
        dialog.setTextSize(textSize)
        // The header-clicked callback fires only after the dialog has been asked to show.
        UiKitUtils.showDialogSafe(dialog)
        if (null != headerClickedListener) {
            headerClickedListener?.onHeaderClicked()
        }
    }

    // Only the header's clickability and the arrow change here. A disabled header hides the arrow
    // with GONE, so it no longer takes up space.
    override public fun setEnabled(enable: Boolean) {
        filterHeader.isEnabled = enable
        if (enable) {
            arrowView.visibility = View.VISIBLE
        } else {
            arrowView.visibility = View.GONE
        }
    }

    // The listener is stored so that onHeaderClick can apply it again, and it is also applied
    // right away.
    fun setOnActionListener(onActionListener: ListMultiPopDownDialog.OnActionListener<T>?) {
        this.actionListener = onActionListener
        dialog.setOnDropdownItemSelectedListener(onActionListener)
    }

    fun setOnHeaderClicked(listener: DropdownFilterView.OnHeaderClickedListener?) {
        this.headerClickedListener = listener
    }

    fun setOptions(options: List<T>?) {
        // Null is turned into an empty list, so the dialog never receives null after this call.
        this.options = options ?: ArrayList(0)
        dialog.setDisplayOptions(this.options)
    }

    // The full string is kept in title, while the view shows the version cut to titleLength.
    fun setTitle(show: String?) {
        title = show
        titleView.text = truncateTitle(show)
    }

    fun setTitleColor(
        @ColorInt color: Int,
    ) {
        this.titleColor = color
        titleView.setTextColor(titleColor)
    }
}
