/*
 * A header bar that inflates a layout with a back control, a tappable selector that opens a
 * dropdown list, and three right-side slots addressed as positions 1 to 3. Tapping the title
 * layout toggles a ListPopDownDialog anchored to the selector text. Picking an item stores the
 * option, shows its display text and forwards the choice to the registered SelectedListener, while
 * the dialog's show and dismiss callbacks rotate the arrow. In each right slot, an image or text
 * child is created on the first set call and reused afterwards, and showRightImage or
 * showRightText chooses which child type is visible.
 */
package com.alibaba.aliyun.uikit.header

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog
import com.alibaba.android.utils.ui.UiKitUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class KSelectorHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    fun interface SelectedListener {
        fun onItemSelected(position: Int, item: SelectFilterOption?)
    }

    class SelectFilterOption : ListPopDownDialog.FilterOption() {
        @JvmField
        var attach: Any? = null
    }

    /**
     * Holds the last chosen option, written both by the dropdown callback and by setSelectOption.
     */
    private var selectedOption: SelectFilterOption? = null
    private var selectedListener: SelectedListener? = null

    /**
     * Each view is looked up on first use, so none of these may be read before initView has
     * inflated the layout into this view; NONE skips locking because access stays on the UI
     * thread.
     */
    private val back by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.vhs_back) }
    private val titleLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.vhs_title_layout) }
    private val title by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.vhs_title) }
    private val selectLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<RelativeLayout>(R.id.vhs_select_layout) }
    private val selectImage by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.vhs_select_imageView) }
    private val select by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.vhs_select_textView) }
    private val selectArrow by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.vhs_arrow_imageView) }
    private val rightLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.vhs_right_layout) }
    private val rightItem1 by lazy(LazyThreadSafetyMode.NONE) { findViewById<FrameLayout>(R.id.vhs_right_item_1) }
    private val rightItem2 by lazy(LazyThreadSafetyMode.NONE) { findViewById<FrameLayout>(R.id.vhs_right_item_2) }
    private val rightItem3 by lazy(LazyThreadSafetyMode.NONE) { findViewById<FrameLayout>(R.id.vhs_right_item_3) }
    /**
     * Declared above the init block, so Kotlin initializes it before initView runs and registers
     * listeners on it.
     */
    private val dropDownDialog = ListPopDownDialog<SelectFilterOption>(context)

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_header_selector, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        // Reading select here resolves the lazy lookup, which only works because the inflate call
        // above has already run.
        dropDownDialog.setAnchor(select)
        dropDownDialog.setOnDropdownItemSelectedListener { position, item ->
            selectedOption = item
            select.text = selectedOption?.display
            selectedListener?.onItemSelected(position, item)
        }
        // Rotate the arrow back when the dropdown closes
        dropDownDialog.setOnDismissListener {
            // The dismiss animation starts at -180, which looks the same as the 180 where the show
            // animation ends, so the arrow turns back to 0 without a visible jump.
            val animator = ObjectAnimator.ofFloat(selectArrow, "rotation", -180f, -90f, 0f)
            animator.duration = 200
            animator.start()
        }
        // Flip the arrow when the dropdown opens
        dropDownDialog.setOnShowListener {
            val animator = ObjectAnimator.ofFloat(selectArrow, "rotation", 0f, 180f)
            animator.duration = 200
            animator.start()
        }
        // Acts as a toggle: a tap while the dialog is showing hides it, otherwise it is shown
        // through UiKitUtils.showDialogSafe.
        titleLayout.setOnClickListener {
            if (dropDownDialog.isShowing) {
                dropDownDialog.hide()
            } else {
                UiKitUtils.showDialogSafe(dropDownDialog)
            }
        }
    }

    fun hideBack() {
        back.visibility = View.GONE
    }

    fun hideRight() {
        rightLayout.visibility = View.GONE
    }

    /**
     * Only the first ImageView child is updated on reuse, and its padding and size are left as
     * they are. A new image is a 40dp square with 8dp padding, so at density 2.0 it is 80px wide
     * with 16px per side, leaving 48px for the drawable. A null listener clears any earlier click
     * handler.
     */
    private fun populateImageItem(item: FrameLayout, resId: Int, listener: OnClickListener?) {
        // Reuse an existing ImageView child if there is one
        var imageItem: ImageView? = null
        var i = 0
        val count = item.childCount
        while (i < count) {
            val child = item.getChildAt(i)
            if (child != null && child is ImageView) {
                imageItem = child
                break
            }
            ++i
        }
        if (imageItem != null) {
            imageItem.setImageResource(resId)
            imageItem.setOnClickListener(listener)
            return
        }
        imageItem = ImageView(context)
        imageItem.setImageResource(resId)
        imageItem.setOnClickListener(listener)
        imageItem.scaleType = ImageView.ScaleType.FIT_XY
        val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
        ).toInt()
        imageItem.setPadding(padding, padding, padding, padding)
        val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics
        ).toInt()
        val layoutParams = ViewGroup.LayoutParams(width, width)
        item.addView(imageItem, layoutParams)
    }

    /**
     * Reuse matches any TextView subclass through the is check, so an existing button-like child
     * in the slot would be relabelled instead of gaining a new TextView.
     */
    private fun populateTextItem(item: FrameLayout, title: String?, listener: OnClickListener?) {
        // Reuse an existing TextView child if there is one
        var textItem: TextView? = null
        var i = 0
        val count = item.childCount
        while (i < count) {
            item.getChildAt(i)
            val child = item.getChildAt(i)
            if (child != null && child is TextView) {
                textItem = child
                break
            }
            ++i
        }
        if (textItem != null) {
            textItem.text = title
            textItem.setOnClickListener(listener)
            return
        }
        textItem = TextView(context)
        textItem.text = title
        textItem.setOnClickListener(listener)
        textItem.setTextColor(ContextCompat.getColor(context, R.color.white))
        textItem.gravity = Gravity.CENTER
        textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        item.addView(textItem)
    }

    /**
     * Positions outside 1 to 3 are ignored. Matching compares exact runtime classes, so a child
     * whose class is a subclass of the requested type is hidden. Every non-matching child is set
     * to GONE, and an empty slot is left unchanged.
     */
    private fun showRightItemOfType(position: Int, clazz: Class<*>) {
        if (position > 3 || position < 1) {
            return
        }
        val item: ViewGroup = when (position) {
            1 -> rightItem1
            2 -> rightItem2
            else -> rightItem3
        }
        val count = item.childCount
        for (i in 0 until count) {
            val child = item.getChildAt(i)
            child?.also {
                it.visibility = if (child.javaClass == clazz) View.VISIBLE else View.GONE
            }
        }
    }

    fun setBackEnabled(isEnable: Boolean) {
        back.isEnabled = isEnable
    }

    fun setBackListener(listener: OnClickListener?) {
        back.setOnClickListener(listener)
    }

    /**
     * An out-of-range position returns silently, so the else branch below is never reached.
     */
    fun setRightImage(rightItemPos: Int, resId: Int, listener: OnClickListener) {
        if (rightItemPos > 3 || rightItemPos < 1) {
            return
        }
        when (rightItemPos) {
            1 -> populateImageItem(rightItem1, resId, listener)
            2 -> populateImageItem(rightItem2, resId, listener)
            3 -> populateImageItem(rightItem3, resId, listener)
            else -> {}
        }
    }

    fun setRightText(rightItemPos: Int, title: String, listener: OnClickListener) {
        if (rightItemPos > 3 || rightItemPos < 1) {
            return
        }
        when (rightItemPos) {
            1 -> populateTextItem(rightItem1, title, listener)
            2 -> populateTextItem(rightItem2, title, listener)
            3 -> populateTextItem(rightItem3, title, listener)
            else -> {}
        }
    }

    /**
     * A disabled title layout does not perform clicks, so tapping it no longer opens the dropdown.
     */
    fun setSelectEnabled(isEnable: Boolean) {
        titleLayout.isEnabled = isEnable
    }

    /**
     * The dialog receives the list and the index before the local copy is made. An out-of-range
     * index throws inside the try block and is swallowed. For example, with 3 options and index 5,
     * the dialog still gets 5 while selectedOption and the selector text keep their previous
     * values. This method does not call selectedListener itself.
     */
    fun setSelectOption(optionList: List<SelectFilterOption>, defaultIndex: Int) {
        dropDownDialog.setDisplayOptions(optionList)
        dropDownDialog.setSelectedOption(defaultIndex)

        try {
            selectedOption = optionList[defaultIndex]
            select.text = selectedOption?.display
        } catch (ignore: Exception) {
        }
    }

    fun setSelectedListener(listener: SelectedListener?) {
        selectedListener = listener
    }

    fun setTitle(title: String?) {
        // The qualifier is needed because the title parameter shadows the title view property.
        this.title.text = title
    }

    fun showBack() {
        back.visibility = View.VISIBLE
    }

    fun showRight() {
        rightLayout.visibility = View.VISIBLE
    }

    /**
     * This has an effect only after setRightImage has created an image in that slot.
     */
    fun showRightImage(rightItemPos: Int) {
        showRightItemOfType(rightItemPos, ImageView::class.java)
    }

    /**
     * This has an effect only after setRightText has created text in that slot; it also hides the
     * slot's image child.
     */
    fun showRightText(rightItemPos: Int) {
        showRightItemOfType(rightItemPos, TextView::class.java)
    }
}
