/*
 * Header view that shows a title and an optional subtitle, and can open a ListPopDownDialog of
 * options anchored to itself. The init block creates the dialog, then init inflates the layout,
 * applies the XML attributes and wires the dialog and click listeners. Tapping the view toggles
 * the dialog, and the dialog's show and dismiss callbacks rotate the arrow. Choosing an item
 * stores it, notifies the SelectedListener and writes the item's display text into the subtitle.
 */
package com.alibaba.aliyun.uikit.header

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog
import com.alibaba.android.utils.ui.UiKitUtils

class KSelectTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Assigned in the init block before init() runs, because init() wires listeners on it.
     */
    private var dropDownDialog: ListPopDownDialog<SelectFilterOption>
    private var selectListener: SelectedListener? = null
    private var selectedOption: SelectFilterOption? = null

    /**
     * Resolved by findViewById on first use, so these must not be read before init() inflates the
     * layout; LazyThreadSafetyMode.NONE means they are meant to be accessed from the main thread
     * only.
     */
    private val title: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.stv_title) }
    private val subTitleContainer: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.stv_subTitle_container) }
    private val subTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.stv_subTitle) }
    private val arrow: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.stv_arrow) }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setTitleSize(size: Int) {
        // The textSize setter takes sp, whereas the sizes read from XML are applied in pixels.
        title.textSize = size.toFloat()
    }

    fun setSubTitle(text: String) {
        // Only the container is made visible; after showSubTitle(false), the inner TextView stays
        // GONE.
        subTitleContainer.visibility = View.VISIBLE
        subTitle.text = text
    }

    fun setSubTitleSize(size: Int) {
        subTitle.textSize = size.toFloat()
    }

    private fun onDropdownItemSelected(position: Int, option: SelectFilterOption) {
        selectedOption = option
        // The listener runs before the subtitle changes, so during the callback the view still
        // shows the previous subtitle text.
        selectListener?.onItemSelect(position, option)
        setSubTitle(selectedOption?.display ?: "")
    }

    private fun onDismiss(di: DialogInterface) {
        ObjectAnimator.ofFloat(arrow, "rotation", -180.0f, -90.0f, 0.0f).apply {
            duration = 200
            start()
        }
    }

    private fun onShow(di: DialogInterface) {
        // Turns the arrow from 0 to 180 degrees; onDismiss starts from -180, which is the same
        // visual angle, and goes up to 0, so both turns run in the same direction.
        ObjectAnimator.ofFloat(arrow, "rotation", 0.0f, 180.0f).apply {
            duration = 200
            start()
        }
    }

    private fun onClick(view: View) {
        if (dropDownDialog.isShowing) {
            dropDownDialog.hide()
        } else {
            UiKitUtils.showDialogSafe(dropDownDialog)
        }
    }

    private fun setSelectEnable(isEnabled: Boolean) {
        // A disabled view ignores taps, so when stv_selectEnable is false the dropdown cannot be
        // opened by touch.
        this.isEnabled = isEnabled
        subTitleContainer.visibility = if (isEnabled) View.VISIBLE else View.GONE
        arrow.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    fun showTitle(isShow: Boolean) {
        title.visibility = if (isShow) VISIBLE else GONE
    }

    fun showSubTitle(isShow: Boolean) {
        subTitleContainer.visibility = if (isShow) VISIBLE else GONE
        subTitle.visibility = if (isShow) VISIBLE else GONE
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SelectTitleView)
            val selectEnable = ta.getBoolean(R.styleable.SelectTitleView_stv_selectEnable, false)
            val text = ta.getString(R.styleable.SelectTitleView_stv_title)
            // Defaults to 18sp converted to pixels, which is 36 px at a scaled density of 2.0; the
            // value is applied below with COMPLEX_UNIT_PX.
            val titleSize = ta.getDimensionPixelSize(
                R.styleable.SelectTitleView_stv_titleSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    18.0f,
                    getContext().resources.displayMetrics
                ).toInt()
            )
            val subTitleText = ta.getString(R.styleable.SelectTitleView_stv_subTitle)
            val subTitleSize = ta.getDimensionPixelSize(
                R.styleable.SelectTitleView_stv_subTitleSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16.0f,
                    getContext().resources.displayMetrics
                ).toInt()
            )
            val ellipsis = ta.getBoolean(R.styleable.SelectTitleView_stv_titleEllipsis, false)
            ta.recycle()

            // setSelectEnable(false) hides the subtitle container, but a subtitle given in XML
            // then calls setSubTitle and shows the container again.
            setSelectEnable(selectEnable)
            text?.let { setTitle(it) }
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            subTitleText?.let { setSubTitle(it) }
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize.toFloat())
            if (ellipsis) {
                title.maxLines = 1
                title.ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_select_title, this)
        orientation = VERTICAL
        // Runs after inflation because applyAttributes reads the lazy views.
        applyAttributes(context, attrs)
        dropDownDialog.setAnchor(this)
        dropDownDialog.setOnDropdownItemSelectedListener { position, option ->
            onDropdownItemSelected(position, option)
        }
        dropDownDialog.setOnDismissListener { di -> onDismiss(di) }
        dropDownDialog.setOnShowListener { di -> onShow(di) }
        setOnClickListener { view -> onClick(view) }
    }

    fun setSelectFilterOption(
        options: List<SelectFilterOption>,
        defaultIndex: Int
    ) {
        try {
            dropDownDialog.setDisplayOptions(options)
            if (defaultIndex >= 0 && options.size > defaultIndex) {
                dropDownDialog.setSelectedOption(defaultIndex) // 如果默认项无效，就不设置
            }
            // If defaultIndex is out of range, options[defaultIndex] throws and the catch swallows
            // it, so the dialog gets the new options while the subtitle keeps its old text. For
            // example, with three options and defaultIndex 3, only setDisplayOptions takes effect.
            setSubTitle(options[defaultIndex].display)
        } catch (ignored: Exception) {
        }
    }

    fun setSelectListener(listener: SelectedListener) {
        selectListener = listener
    }

    /**
     * As an inner class, each instance needs an enclosing KSelectTitleView; attach carries the
     * caller's own payload for the option.
     */
    inner class SelectFilterOption(val attach: Any) : ListPopDownDialog.FilterOption()

    interface SelectedListener {
        fun onItemSelect(position: Int, item: SelectFilterOption)
    }

    init {
        // Runs after the property initializers above, so the lazy view delegates already exist
        // when init() uses them.
        dropDownDialog = ListPopDownDialog<SelectFilterOption>(context)
        init(context, attrs)
    }
}
