/*
 * Builds a single settings-style row in code: a top divider, a fixed-height container and a bottom
 * divider, stacked vertically. The container holds an optional icon, a label, a hint and several
 * right-side controls: a checkbox, an edit field, an option text and an arrow. setActionType
 * decides which of those controls is visible, and for the picker type it also creates an
 * OptionsPickerView that opens when the row is tapped. Setters for the picker data write the
 * chosen item's text into the option text. Pixel sizes are computed once and kept in companion
 * fields that every instance shares.
 */
package com.alibaba.aliyun.uikit.expandview

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView
import com.alibaba.android.utils.annotation.DoNotConfusion
import com.alibaba.android.utils.ui.UiKitUtils

import java.util.ArrayList

/**
 * 可点击列表控件
 */
class KActionItemView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Evaluated once when the companion is first used, by comparing the running SDK level with
         * the given level.
         */
        internal val apiLevelSupported = isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN)

        const val itemHeightDp = 48
        const val minWidthDp = 120

        /**
         * These fields start at -1 and are filled by initDimensions from the first instance's
         * resources and density; later instances reuse them.
         */
        private var dividerHeight = -1
        private var textSize = -1f
        private var contentPadding = -1
        private var iconMargin = -1
        private var smallPadding = -1
        private var tinyPadding = -1
        private var horizontalPadding = -1

        /**
         * The array order matches each PositionType's nativeInt, so an integer read from XML can
         * be used directly as an index.
         */
        private val positionTypes = arrayOf(PositionType.TOP, PositionType.MIDDLE, PositionType.BOTTOM, PositionType.SINGLE)
        /**
         * The array order matches each ActionType's value, so the actionType XML integer can be
         * used directly as an index.
         */
        private val actionTypes = arrayOf(ActionType.BLANK, ActionType.EDITTEXT, ActionType.PICKERVIEW, ActionType.CHECKBOX, ActionType.TEXTVIEW)

        fun isCompatibleApiLevel(apiLevel: Int): Boolean {
            return Build.VERSION.SDK_INT >= apiLevel
        }
    }

    enum class PositionType(val nativeInt: Int) {
        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3);
    }

    enum class ActionType(val value: Int) {
        BLANK(0), EDITTEXT(1), PICKERVIEW(2), CHECKBOX(3), TEXTVIEW(4);
    }

    private val itemContainer by lazy(LazyThreadSafetyMode.NONE) { RelativeLayout(context) }
    private val itemIcon by lazy(LazyThreadSafetyMode.NONE) { ImageView(context) }
    private val itemContent by lazy(LazyThreadSafetyMode.NONE) { TextView(context) }
    private val itemHint by lazy(LazyThreadSafetyMode.NONE) { TextView(context) }
    /**
     * Each child view is created on first access. Every one of them is first touched in init, so
     * in practice they all exist once construction finishes.
     */
    private val actionEditText by lazy(LazyThreadSafetyMode.NONE) { EditText(ContextThemeWrapper(context, R.style.AliyunEditText), null, 0) }
    private val checkBox by lazy(LazyThreadSafetyMode.NONE) { CheckBox(ContextThemeWrapper(context, R.style.aliyun_switch_checkbox), null, 0) }
    private val optionTextView by lazy(LazyThreadSafetyMode.NONE) { TextView(context) }
    private val rightArrow by lazy(LazyThreadSafetyMode.NONE) { ImageView(context) }
    private val dividerTop by lazy(LazyThreadSafetyMode.NONE) { View(context) }
    private val dividerBottom by lazy(LazyThreadSafetyMode.NONE) { View(context) }
    /**
     * If attrs is null, init never calls setActionType. The checkbox, edit field and option text
     * then all keep the visibility they were created with, even though this field says EDITTEXT.
     */
    private var actionType: ActionType = ActionType.EDITTEXT
    private var pickerView: OptionsPickerView<T>? = null

    /**
     * Throws unless the row is in picker mode. The value is null until setActionType(PICKERVIEW)
     * runs initPickerView.
     */
    fun getPickerView(): OptionsPickerView<T>? {
        if (actionType != ActionType.PICKERVIEW) {
            throw IllegalStateException("current item mActionType != pickerview!")
        }
        return pickerView
    }

    fun setPickerView(pickerView: OptionsPickerView<T>?) {
        if (actionType != ActionType.PICKERVIEW) {
            throw IllegalStateException("current item mActionType != pickerview!")
        }
        this.pickerView = pickerView
    }

    /**
     * Throws unless the row is in checkbox mode. It never returns null, because the lazy checkbox
     * always exists.
     */
    val actionCheckBox: CheckBox?
        get() {
            if (actionType != ActionType.CHECKBOX) {
                throw IllegalStateException("current item mActionType != checkbox!")
            }
            return checkBox
        }

    /**
     * Reads the edit field whatever the action type is, so a row that is not in edit mode still
     * returns that field's text.
     */
    val editableText: String?
        get() = actionEditText.editableText.toString()

    val optionText: String?
        get() = optionTextView.text.toString()

    init {
        val res = context.resources
        // Uses dividerHeight as the flag that the shared dimensions are ready. If the divider
        // resource resolves to 0, the dimensions are recomputed for every instance.
        if (dividerHeight <= 0) {
            initDimensions(res, context)
        }
        orientation = LinearLayout.VERTICAL
        addView(dividerTop, LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight))

        itemContainer.setPadding(horizontalPadding, tinyPadding, horizontalPadding, tinyPadding)
        // The container has a fixed height of itemHeightDp (48dp), converted to pixels. Its
        // vertical padding comes from tinyPadding.
        addView(itemContainer, LayoutParams(LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(getContext(), itemHeightDp.toFloat())))
        addView(dividerBottom, LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight))

        // Any resource failure here is swallowed, and the container and dividers keep their
        // default backgrounds.
        try {
            itemContainer.setBackgroundResource(R.drawable.bg_actionbar_item_enable)
            dividerTop.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold))
            dividerBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold))
        } catch (e: Throwable) {
            // IGNORE
        }

        // The icon is a 22dp square pinned to the left and centred vertically. Its right margin
        // separates it from the label.
        val itemParam = RelativeLayout.LayoutParams(UiKitUtils.dp2px(getContext(), 22.0f), UiKitUtils.dp2px(getContext(), 22.0f))
        itemParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        itemParam.addRule(RelativeLayout.CENTER_VERTICAL)
        itemParam.rightMargin = contentPadding
        itemIcon.id = R.id.itemIcon
        itemContainer.addView(itemIcon, itemParam)

        val itemParamText = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemParamText.addRule(RelativeLayout.CENTER_VERTICAL)
        // alignWithParent lets the label fall back to the parent's left edge when the icon is
        // GONE, which is the default unless itemShowIcon is true.
        itemParamText.addRule(RelativeLayout.RIGHT_OF, itemIcon.id)
        itemParamText.alignWithParent = true
        itemContent.id = R.id.itemContent
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        itemContent.setTextColor(res.getColorStateList(R.color.text_color_enable_selector))
        // Duplicating the parent state lets the color selector follow the container's pressed and
        // enabled state.
        itemContent.isDuplicateParentStateEnabled = true
        itemContent.gravity = Gravity.RIGHT
        itemContainer.addView(itemContent, itemParamText)


        val itemParamHint = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemParamHint.addRule(RelativeLayout.CENTER_VERTICAL)
        // The hint sits just to the right of the label, 4dp away via tinyPadding.
        itemParamHint.addRule(RelativeLayout.RIGHT_OF, itemContent.id)
        itemParamHint.alignWithParent = true
        itemParamHint.leftMargin = tinyPadding
        itemHint.id = R.id.txtHint
        itemHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        itemHint.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest))
        itemContainer.addView(itemHint, itemParamHint)

        // The checkbox, the edit field and the arrow are all pinned to the right edge. Only the
        // visibility set by setActionType and setShowArrow keeps them from overlapping.
        val itemParamCheckbox = RelativeLayout.LayoutParams(UiKitUtils.dp2px(getContext(), 48.0f), UiKitUtils.dp2px(getContext(), 30.0f))
        itemParamCheckbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        itemParamCheckbox.addRule(RelativeLayout.CENTER_VERTICAL)
        // The checkbox starts checked, so isChecked() returns true until setChecked or the user
        // changes it.
        checkBox.isChecked = true
        itemContainer.addView(checkBox, itemParamCheckbox)

        // The edit field fills the row height, is at least 128dp wide and right-aligns its text.
        // Its right margin keeps it clear of the arrow area.
        val itemParamEditText = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        itemParamEditText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        itemParamEditText.addRule(RelativeLayout.CENTER_VERTICAL)
        itemParamEditText.rightMargin = contentPadding
        actionEditText.setBackgroundResource(R.drawable.select_enable_line_bg)
        actionEditText.maxLines = 1
        actionEditText.clearFocus()
        actionEditText.setPadding(16, 0, 16, 0)
        actionEditText.isCursorVisible = true
        actionEditText.minWidth = UiKitUtils.dp2px(getContext(), 128f)
        actionEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        actionEditText.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        itemContainer.addView(actionEditText, itemParamEditText)


        val arrowRParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        arrowRParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        arrowRParam.addRule(RelativeLayout.CENTER_VERTICAL)
        arrowRParam.setMargins(tinyPadding, 0, 0, 0)
        // This id is also what setArrowImageResource uses to find the arrow again.
        rightArrow.id = R.id.iv_arrow
        try {
            rightArrow.setImageResource(R.drawable.ic_right_arrow_more_gray)
        } catch (throwable: Throwable) {
        }

        itemContainer.addView(rightArrow, arrowRParam)

        val optionParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        optionParam.addRule(RelativeLayout.CENTER_VERTICAL)
        // The option text sits left of the arrow. When the arrow is GONE, alignWithParent makes it
        // align to the parent's right edge instead.
        optionParam.addRule(RelativeLayout.LEFT_OF, rightArrow.id)

        optionParam.addRule(RelativeLayout.RIGHT_OF, itemContent.id)
        // RelativeLayout keeps one anchor per rule type, so this RIGHT_OF replaces the one on the
        // line above. The option text is therefore anchored to the hint, or to the parent when the
        // hint is GONE.
        optionParam.addRule(RelativeLayout.RIGHT_OF, itemHint.id)
        optionParam.alignWithParent = true

        optionParam.rightMargin = contentPadding
        optionParam.leftMargin = iconMargin

        optionTextView.id = R.id.itemOption
        optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        optionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle))
        // The option text is limited to one line and ends with an ellipsis, so a long picker value
        // cannot push into the label.
        optionTextView.ellipsize = TextUtils.TruncateAt.END
        optionTextView.isDuplicateParentStateEnabled = true
        optionTextView.gravity = Gravity.RIGHT
        optionTextView.maxLines = 1
        itemContainer.addView(optionTextView, optionParam)

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ActionItemView)
            try {
                // A result of -1 means the attribute is absent. Only values 0 to 3 map to a
                // position; anything else leaves both dividers visible.
                val type = ta.getInt(R.styleable.ActionItemView_itemPositionType, -1)
                if (type >= 0 && type < positionTypes.size) {
                    setPositionType(positionTypes[type])
                }

                val icon = ta.getDrawable(R.styleable.ActionItemView_itemIconSrc)
                itemIcon.setImageDrawable(icon)

                // The icon is hidden unless itemShowIcon is explicitly true. The drawable is set
                // regardless of this flag.
                val showIcon = ta.getBoolean(R.styleable.ActionItemView_itemShowIcon, false)
                itemIcon.visibility = if (showIcon) View.VISIBLE else View.GONE

                val textContent = ta.getString(R.styleable.ActionItemView_itemContentText)
                itemContent.text = textContent

                val showHint = ta.getBoolean(R.styleable.ActionItemView_itemShowHint, false)
                itemHint.visibility = if (showHint) View.VISIBLE else View.GONE
                // The hint text is read only when showHint is true, so a hidden hint keeps its
                // empty text.
                if (showHint) {
                    val textHint = ta.getString(R.styleable.ActionItemView_itemtHint)
                    itemHint.text = textHint
                }

                val actionTypeInt = ta.getInt(R.styleable.ActionItemView_actionType, 0)
                // There is no range check here, unlike the position type. An out-of-range value
                // throws into the catch below, and the remaining attributes (arrow, input type,
                // option text) are then not applied.
                setActionType(actionTypes[actionTypeInt])

                var arrow = ta.getBoolean(R.styleable.ActionItemView_itemShowArrowIcon, true)
                // The arrow defaults to visible when the attribute is absent.
                rightArrow.visibility = if (arrow) View.VISIBLE else View.GONE

                // When the attribute is absent, the edit field keeps its current input type.
                val inputType = ta.getInt(R.styleable.ActionItemView_itemEditInputType, actionEditText.inputType)
                actionEditText.inputType = inputType

                val options = ta.getString(R.styleable.ActionItemView_itemOptionText)
                optionTextView.text = options

            } catch (throwable: Throwable) {
                // 防止自定义属性问题造成的crash
            } finally {
                // The TypedArray is recycled even when reading an attribute throws.
                ta.recycle()
            }

        }

    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        // The watcher is attached to the edit field whatever the action type is.
        actionEditText.addTextChangedListener(textWatcher)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the container's window token. Before the view is attached, that token is null.
        imm.hideSoftInputFromWindow(this.itemContainer.windowToken, 0)
    }

    /**
     * Writes the shared companion dimensions. textSize and dividerHeight come from resources, and
     * the paddings are fixed dp values converted with this context's density.
     */
    fun initDimensions(res: Resources, context: Context) {
        dividerHeight = res.getDimensionPixelSize(R.dimen.single_list_item_divider_height)
        textSize = res.getDimensionPixelSize(R.dimen.single_list_item_text_size).toFloat()
        contentPadding = UiKitUtils.dp2px(context, 12.0f)
        iconMargin = UiKitUtils.dp2px(context, 22.0f)
        smallPadding = UiKitUtils.dp2px(context, 8.0f)
        tinyPadding = UiKitUtils.dp2px(context, 4.0f)
        horizontalPadding = UiKitUtils.dp2px(context, 16.0f)
    }

    fun enableCheckbox(enable: Boolean) {
        checkBox.isEnabled = enable
    }

    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    /**
     * Each branch shows exactly one of the checkbox, the edit field and the option text. BLANK,
     * PICKERVIEW and TEXTVIEW all show the option text, and only PICKERVIEW adds the picker
     * behaviour.
     */
    fun setActionType(actionType: ActionType) {
        this.actionType = actionType
        when (actionType) {
            ActionType.BLANK -> {
                checkBox.visibility = View.GONE
                actionEditText.visibility = View.GONE
                optionTextView.visibility = View.VISIBLE
            }
            ActionType.EDITTEXT -> {
                checkBox.visibility = View.GONE
                actionEditText.visibility = View.VISIBLE
                optionTextView.visibility = View.GONE
            }
            ActionType.CHECKBOX -> {
                checkBox.visibility = View.VISIBLE
                actionEditText.visibility = View.GONE
                optionTextView.visibility = View.GONE
            }
            ActionType.PICKERVIEW -> {
                checkBox.visibility = View.GONE
                actionEditText.visibility = View.GONE
                optionTextView.visibility = View.VISIBLE
                // Each call to the PICKERVIEW branch builds a new picker. Data set on an earlier
                // picker is lost, so set the type before supplying options.
                initPickerView()
            }
            ActionType.TEXTVIEW -> {
                checkBox.visibility = View.GONE
                actionEditText.visibility = View.GONE
                optionTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Replaces any existing picker and installs a container click listener that hides the
     * keyboard, then shows the picker. Switching to another type later does not remove this
     * listener.
     */
    fun initPickerView() {
        pickerView = OptionsPickerView(context)
        itemContainer.setOnClickListener {
            if (pickerView == null) {
                return@setOnClickListener
            }
            hideKeyboard()
            pickerView!!.show()
        }
        pickerView!!.setCyclic(false)
    }

    fun setChecked(check: Boolean) {
        checkBox.isChecked = check
    }

    fun setEditTextActivated(activated: Boolean) {
        actionEditText.isActivated = activated
    }

    /**
     * Passes the enabled state to every interactive child. A disabled row dims the option text to
     * the subtlest color and the arrow to 30% alpha; the hint and the icon are left unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        actionEditText.isEnabled = enabled
        optionTextView.isEnabled = enabled
        itemContent.isEnabled = enabled
        checkBox.isEnabled = enabled
        itemContainer.isEnabled = enabled
        val res = context.resources
        if (enabled) {
            optionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle))
            rightArrow.alpha = 1f
        } else {
            optionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest))
            rightArrow.alpha = 0.3f
        }

    }

    fun setHint(text: CharSequence?) {
        itemHint.text = text
    }

    fun setHint(text: SpannableStringBuilder?) {
        itemHint.text = text
    }

    fun setHint(res: Int) {
        itemHint.setText(res)
    }

    fun setHintViewVisibility(visibility: Int) {
        itemHint.visibility = visibility
    }

    fun setItemContent(content: String?) {
        itemContent.text = content
    }

    fun setItemContent(res: Int) {
        itemContent.setText(res)
    }

    fun setItemContentColor(color: Int) {
        itemContent.setTextColor(color)
    }

    /**
     * Unlike the sizes set in init, which are in pixels, this size is interpreted as sp.
     */
    fun setItemContentSize(size: Int) {
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * Overrides the row's focus listener so that it goes only to the edit field. The row itself
     * receives no focus callback.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        actionEditText.onFocusChangeListener = listener
    }

    fun setOnOptionsSelectedListener(listener: OptionsPickerView.OnOptionsSelectListener?) {
        // getPickerView throws when the row is not in picker mode.
        getPickerView()!!.setOnoptionsSelectListener(listener)
    }

    /**
     * Unlike setPositionType, this hides the top divider, leaving only the bottom line.
     */
    fun setOnlyShowBottomDivider() {
        dividerTop.visibility = View.GONE
        dividerBottom.visibility = View.VISIBLE
    }

    fun setOptionTextColor(color: Int) {
        optionTextView.setTextColor(color)
    }

    fun setOptionTextView(res: Int) {
        optionTextView.setText(res)
    }

    fun setOptionTextView(text: CharSequence?) {
        optionTextView.text = text
    }

    /**
     * 设置pickView数据
     * @param pickerOption1
     */
    fun setPickerOption1(pickerOption1: ArrayList<T>) {
        // The list is handed to the picker only if it exists, but the label below is updated
        // either way. For example, with [A, B], the option text shows A.toString().
        if (pickerView != null) {
            pickerView!!.setPicker(pickerOption1)
            pickerView!!.setCyclic(false)
        }
        if (pickerOption1.size > 0) {
            setOptionTextView(pickerOption1[0].toString())
        }
    }

    /**
     * 设置pickView数据
     * @param pickerOption1
     * @param selectindex 选中的index
     */
    fun setPickerOption1(pickerOption1: ArrayList<T>, selectindex: Int) {
        if (pickerView != null) {
            pickerView!!.setPicker(pickerOption1)
            pickerView!!.setCyclic(false)
            // The index is applied only when it is below the list size. For example, with a list
            // of size 3 and selectindex 3, the selection and the text both stay as they were.
            if (pickerOption1.size > selectindex) {
                pickerView!!.setSelectOptions(selectindex)
            }
        }
        if (pickerOption1.size > selectindex) {
            setOptionTextView(pickerOption1[selectindex].toString())
        }
    }

    /**
     * 设置pickView选中
     * @param selectindex
     */
    fun setPickerSelection(selectindex: Int) {
        // Changes only the picker's wheel position, not the option text. Out-of-range indexes are
        // logged and ignored.
        if (pickerView != null) {
            try {
                pickerView!!.setSelectOptions(selectindex)
            } catch (indexOutOfBoundsException: IndexOutOfBoundsException) {
                indexOutOfBoundsException.printStackTrace()
            }

        }

    }

    /**
     * TOP and MIDDLE rows drop their bottom line, so in a TOP, MIDDLE, BOTTOM stack each boundary
     * is drawn once by the next row's top divider. BOTTOM, SINGLE and null show both lines.
     */
    fun setPositionType(type: PositionType?) {
        val hideBottomDivider = type == PositionType.TOP || type == PositionType.MIDDLE
        dividerTop.visibility = View.VISIBLE
        dividerBottom.visibility = if (hideBottomDivider) View.GONE else View.VISIBLE
    }

    fun setShowArrow(showArrow: Boolean) {
        if (showArrow) {
            rightArrow.visibility = View.VISIBLE
        } else {
            rightArrow.visibility = View.GONE
        }
    }

    fun setShowIcon(showAppIcon: Boolean) {
        if (showAppIcon) {
            itemIcon.visibility = View.VISIBLE
        } else {
            itemIcon.visibility = View.GONE
        }
    }

    fun setArrowImageResource(resId: Int) {
        // Finds the same view as rightArrow through the id assigned in init, then replaces its
        // image.
        var arrow: ImageView = findViewById<ImageView>(R.id.iv_arrow)
        arrow.setImageResource(resId)
        arrow.maxHeight = 10
        arrow.maxWidth = 10
    }

    /**
     * Picker item whose displayed text is value, or key when value is null or empty.
     */
    class KeyValueForPickView(var key: String, var value: String) {
        @DoNotConfusion
        fun getPickerViewText(): String {
            return if (TextUtils.isEmpty(value)) key else value
        }

        /**
         * Delegating toString lets setPickerOption1 write the same text into the option text that
         * the picker displays.
         */
        override fun toString(): String = getPickerViewText()
    }

}
