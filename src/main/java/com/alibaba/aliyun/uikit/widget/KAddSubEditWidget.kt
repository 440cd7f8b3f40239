/*
 * Builds a one-row stepper from three children added in fixed order: a minus area, an editable
 * number field and an add area. The value lives in mCurrentNumber. The side areas move it by
 * mActionFrequency within mMinNum..mMaxNum. Typed input is parsed by numETNum and clamped when the
 * IME sends an action or the soft keyboard closes. Clicks and commits write the value back as
 * number plus mTextAppend and report to the optional AddSubWidgetCallback. onMeasure widens the
 * field to fit the largest allowed text and makes each side area a square as tall as the field.
 */
package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.edittext.LabelEditText
import com.alibaba.android.utils.ui.DensityUtils

/**
 * Widget with a minus button, an editable number view and an add button.
 * Min, max, step and current number can be set.
 */
class KAddSubEditWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Built on first access without synchronization; initializeView is the first code to touch
     * each of these three lazy children.
     */
    private val mMinusImageButton by lazy(LazyThreadSafetyMode.NONE) {
        ImageView(context)
    }
    private val mNumberView by lazy(LazyThreadSafetyMode.NONE) {
        NullMenuEditText(context)
    }
    private val mAddImageButton by lazy(LazyThreadSafetyMode.NONE) {
        ImageView(context)
    }
    private val mContext: Context

    /**
     * Drawable resource ids read once in init from the styled attributes, each with a bundled
     * default.
     */
    private val mMidTextViewBackground: Int
    private val mMinusResource: Int
    private val mAddResource: Int
    private val mLeftAreaResource: Int
    private val mRightAreaResource: Int

    /**
     * Defaults are in sp or dp; init converts each to pixels and overwrites it, so after
     * construction these hold pixel values.
     */
    private var mTextSize = 15
    private var mVerticalPadding = 7
    private var mHorizontalPadding = 7
    private var mButtonSize = 10
    private var mViewSpace = 0

    /**
     * Used only to measure the width of the largest possible text at the field's pixel text size.
     */
    private val paintCache = Paint()

    private var mMaxNum = Int.MAX_VALUE // max num
    private var mActionFrequency = 10 // the num per add or subtract
    /**
     * Character budget for the length filter; the suffix length is added on top of it.
     */
    private val etMaxLength = 7
    private var mTextAppend = ""
    private var mETEnabled = false // 编辑框是否可编辑

    private var mLabelText = ""
    private var mLabelTextSize = 15
    /**
     * Pixel width of mMaxNum plus the suffix; onMeasure recomputes it before each use.
     */
    private var mMaxTextWidth = 0
    private var mMinNum = 0 // 最小值,是显示给用户的最小值
    var currentNumber: Int  // 当前值
        get() {
            // Reading clamps the stored value into mMinNum..mMaxNum and writes the clamped value
            // back, so a read can change state. Example: min 0, max 100, stored 120 returns 100
            // and stores 100.
            if (mCurrentNumber > mMaxNum) {
                mCurrentNumber = mMaxNum
            } else if (mCurrentNumber < mMinNum) {
                mCurrentNumber = mMinNum
            }
            return mCurrentNumber
        }
        set(number) {
            // Stores the number as given, without clamping, then refreshes the field without
            // calling onNumberChange.
            mCurrentNumber = number
            numberChanged(false)
        }

    /**
     * Runs before the init block reads the attributes; the init block then sets it to the MinNum
     * attribute.
     */
    private var mCurrentNumber = mMinNum

    /**
     * Built from the raw mCurrentNumber, not the clamping getter; 12 with suffix "pcs" gives
     * "12pcs".
     */
    val currentText: String
        get() {
            return mCurrentNumber.toString() + mTextAppend
        }

    /**
     * Whatever the field currently shows, which may be uncommitted typing and includes any suffix;
     * empty string when the text is null.
     */
    val numberText: String
        get() {
            return mNumberView.text?.toString() ?: ""
        }


    private var callback: AddSubWidgetCallback? = null
    /**
     * Created on first access, which is during initializeView, from whatever rootView is at that
     * moment.
     */
    private val softKeyboardStateHelper by lazy {
        SoftKeyboardStateHelper(rootView)
    }

    /**
     * canNotSub and canNotAdd fire in place of onNumberChange when a step would leave the range;
     * all three receive the number and its suffixed text.
     */
    interface AddSubWidgetCallback {
        fun onNumberChange(currentNum: Int, currentStr: String)
        fun canNotSub(currentNum: Int, currentStr: String)
        fun canNotAdd(currentNum: Int, currentStr: String)
    }

    init {

        // Fails construction if children already exist; the measure and layout code relies on
        // exactly the three children added below.
        if (childCount > 0) {
            throw RuntimeException("no child view allowed!")
        }

        this.mContext = context

        val array = context.obtainStyledAttributes(attrs, R.styleable.AddSubEditWidget)
        mMidTextViewBackground = array.getResourceId(R.styleable.AddSubEditWidget_TextBackground,R.drawable.bg_left)
        mMinusResource = array.getResourceId(R.styleable.AddSubEditWidget_MinusResource, R.drawable.ic_minus_black)
        mAddResource = array.getResourceId(R.styleable.AddSubEditWidget_AddResource, R.drawable.ic_add_black)
        mLeftAreaResource = array.getResourceId(R.styleable.AddSubEditWidget_LeftAreaResource,R.drawable.bg_left)
        mRightAreaResource = array.getResourceId(R.styleable.AddSubEditWidget_RightAreaResource, R.drawable.bg_right)
        mTextSize = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_MidTextSize, DensityUtils.sp2px(context, mTextSize.toFloat()))
        mVerticalPadding = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_VerticalPadding, DensityUtils.dp2px(context, mVerticalPadding.toFloat()))
        mHorizontalPadding = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_HorizontalPadding, DensityUtils.dp2px(context, mHorizontalPadding.toFloat()))
        mViewSpace = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_ViewSpace, DensityUtils.dp2px(context, mViewSpace.toFloat()))
        mButtonSize = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_ButtonSize, DensityUtils.dp2px(context, mButtonSize.toFloat()))

        mMaxNum = array.getInt(R.styleable.AddSubEditWidget_MaxNum, mMaxNum)
        mMinNum = array.getInt(R.styleable.AddSubEditWidget_MinNum, mMinNum)
        // Starts at the minimum only now that MinNum has been read; the earlier initializer saw
        // the default 0.
        mCurrentNumber = mMinNum

        mActionFrequency = array.getInt(R.styleable.AddSubEditWidget_ActionFrequency, mActionFrequency)
        mTextAppend = array.getString(R.styleable.AddSubEditWidget_TextAppend) ?: ""

        mLabelText = array.getString(R.styleable.AddSubEditWidget_NumberViewLabel) ?: ""
        mLabelTextSize = array.getDimensionPixelSize(R.styleable.AddSubEditWidget_NumberViewLabelSize, DensityUtils.dp2px(context, mLabelTextSize.toFloat()))

        mETEnabled = array.getBoolean(R.styleable.AddSubEditWidget_Edtext_enabled,mETEnabled)
        array.recycle()

        paintCache.textSize = mTextSize.toFloat()
        // The paint text size must be set first so this width matches the field's pixel text size.
        mMaxTextWidth = paintCache.measureText(mMaxNum.toString() + mTextAppend).toInt()
        // Views are built only after every attribute is read, since initializeView uses the sizes,
        // resources and mETEnabled.
        initializeView()
    }

    /**
     * Adds children in the order minus area (index 0), number field (index 1), add area (index 2);
     * onMeasure and onLayout depend on this order.
     */
    private fun initializeView() {
        // 左边区域
        val minusButtonParams = LinearLayout.LayoutParams(mButtonSize, mButtonSize)
        val minusArea = LinearLayout(mContext)
        minusArea.gravity = Gravity.CENTER
        minusArea.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        minusArea.setBackgroundResource(mLeftAreaResource)
        addView(minusArea)

        mMinusImageButton.layoutParams = minusButtonParams
        mMinusImageButton.setImageResource(mMinusResource)
        // Clicks go to the whole left area, not only the icon, and are ignored while the widget
        // itself is disabled.
        minusArea.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (!isEnabled) {
                    return
                }
                if (mCurrentNumber - mActionFrequency >= mMinNum) { // 当前数量-每次减少的数量>=设置最小值
                    mCurrentNumber -= mActionFrequency
                    numberChanged()
                } else {
                    // Example: current 5, step 10, min 0 gives -5, below the minimum, so the value
                    // stays 5 and canNotSub reports it.
                    callback?.canNotSub(mCurrentNumber, mCurrentNumber.toString() + mTextAppend)
                }
            }
        })
        minusArea.addView(mMinusImageButton)

        // 中间区域
        mNumberView.showDel(false)
        val textViewParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mNumberView.layoutParams = textViewParams
        mNumberView.setBackgroundResource(mMidTextViewBackground)
        mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        mNumberView.setText(mCurrentNumber.toString() + mTextAppend)

        // Number-only keyboard, so the suffix is never typed; the cursor stays hidden until the
        // keyboard opens.
        mNumberView.inputType = InputType.TYPE_CLASS_NUMBER
        mNumberView.isCursorVisible = false
        // Caps the field at 7 characters plus the length of the appended suffix.
        mNumberView.filters = arrayOf(InputFilter.LengthFilter(etMaxLength + mTextAppend.length))
        val primaryColor = resources.getColor(R.color.color_text_primary)
        mNumberView.setTextColor(primaryColor)
        // With a label the field uses fixed paddings (18dp left, 10dp right) and vertical
        // centering; without one it is centred with the attribute paddings.
        if (mLabelText.isNotEmpty()) {
            mNumberView.setLabelTextSize(mLabelTextSize)
            mNumberView.setLabelText(mLabelText)
            val size = DensityUtils.dp2px(mContext, 10f)
            mNumberView.setLabelTextMargin(size)
            val secondColor = resources.getColor(R.color.color_text_1)
            mNumberView.setLabelTextColor(secondColor)
            mHorizontalPadding = DensityUtils.dp2px(mContext, 18f)
            mNumberView.setPadding(mHorizontalPadding, mVerticalPadding, size, mVerticalPadding)
            mNumberView.gravity = Gravity.CENTER_VERTICAL
        } else {
            mNumberView.gravity = Gravity.CENTER
            mNumberView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding)
        }

        // 监听数字编辑框变化
        mNumberView.addTextChangedListener(EmptyTextWatcher())

        // Registers the keyboard open and close handling; this call creates the lazy helper.
        setSoftKeyboardStateHelper()

        if (Build.VERSION.SDK_INT >= 3) {
            mNumberView.setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Any of these IME actions commits the typed text: parsed, clamped into range
                    // and written back with the suffix. Example: min 1, max 99, typed 150 shows
                    // 99.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        mNumberView.isCursorVisible = false
                        var num_et = numETNum

                        if (num_et < mMinNum) {
                            num_et = mMinNum
                        } else if (num_et > mMaxNum) {
                            num_et = mMaxNum
                        }
                        mNumberView.setSelection(mNumberView.text.length)// 移动光标到最后
                        mNumberView.setText(num_et.toString() + mTextAppend)

                        if (num_et != mCurrentNumber) {//数值被修改了
                            mCurrentNumber = num_et
                            // Only a real change reaches onNumberChange; typing 0 when the value
                            // is already 1 and min is 1 clamps back to 1 and stays silent.
                            callback?.onNumberChange(mCurrentNumber, mCurrentNumber.toString() + mTextAppend)
                        }
                    }
                    // Returning false leaves the action unconsumed, so the default IME handling
                    // still runs.
                    return false
                }
            })
        }

        //是否可编辑
        setETEnabled(mETEnabled)
        // Added second, after the minus area, so it is child index 1.
        addView(mNumberView)

        // 右边区域
        val addButtonParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val addArea = LinearLayout(mContext)
        addArea.gravity = Gravity.CENTER
        addArea.layoutParams = addButtonParams
        addArea.setBackgroundResource(mRightAreaResource)
        addView(addArea)

        mAddImageButton.layoutParams = minusButtonParams
        mAddImageButton.setImageResource(mAddResource)
        // As on the left, the whole right area takes the click, and nothing happens while the
        // widget is disabled.
        addArea.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (!isEnabled) {
                    return
                }
                if (mCurrentNumber + mActionFrequency <= mMaxNum) {
                    mCurrentNumber += mActionFrequency
                    numberChanged()
                } else {
                    // Example: current 95, step 10, max 100 gives 105, so the value stays 95 and
                    // canNotAdd fires.
                    callback?.canNotAdd(mCurrentNumber, mCurrentNumber.toString() + mTextAppend)
                }
            }
        })
        addArea.addView(mAddImageButton)

        // The callback is still null at this point in construction, so this only writes the
        // initial text.
        numberChanged()
    }

    private fun setSoftKeyboardStateHelper() {
        softKeyboardStateHelper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            // On open, a focused field shows its cursor at the end so that typing appends.
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                if (mNumberView.isFocused) {
                    mNumberView.isCursorVisible = true
                    mNumberView.setSelection(mNumberView.text.length)// 移动光标到最后
                }
            }

            override fun onSoftKeyboardClosed() {
                // On close, a focused field commits exactly as the IME actions do: parse, clamp,
                // rewrite with the suffix, and report only a changed value.
                if (mNumberView.isFocused) {
                    mNumberView.isCursorVisible = false
                    var num_et = numETNum

                    if (num_et < mMinNum) {
                        num_et = mMinNum
                    } else if (num_et > mMaxNum) {
                        num_et = mMaxNum
                    }
                    mNumberView.setSelection(mNumberView.text.length)// 移动光标到最后
                    mNumberView.setText(num_et.toString() + mTextAppend)

                    if (num_et != mCurrentNumber) {//数值被修改了
                        mCurrentNumber = num_et
                        callback?.onNumberChange(mCurrentNumber, mCurrentNumber.toString() + mTextAppend)
                    }
                }
            }
        })
    }

    /**
     * Re-run at each measure so that changes from setMaxNum or setTextAppend are picked up.
     */
    private fun calculateMaxTextWidth() {
        mMaxTextWidth = paintCache.measureText(mMaxNum.toString() + mTextAppend).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so that the field's natural size is known before it is
        // widened.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        calculateMaxTextWidth()

        // Index 1 is the number field, per the add order in initializeView.
        val textView = getChildAt(1)
        val textViewHeight = textView.measuredHeight
        var textViewWidth = textView.measuredWidth

        if (TextUtils.isEmpty(mLabelText)) {
            // Example: "100pcs" measuring 40px with 7px padding means a field narrower than 54px
            // is widened to 54px so the largest value fits.
            if (textViewWidth < mMaxTextWidth + mHorizontalPadding * 2) {
                textViewWidth = mMaxTextWidth + mHorizontalPadding * 2
            }
        }

        textView.measure(MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textViewHeight, MeasureSpec.EXACTLY))

        val childCount = childCount
        var currentWidth = textViewWidth
        for (i in 0..childCount - 1) {
            if (i == 1) continue
            var child = getChildAt(i)
            // Each side area becomes a square whose side is the field's height.
            child.measure(MeasureSpec.makeMeasureSpec(textViewHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textViewHeight, MeasureSpec.EXACTLY))
            currentWidth += textViewHeight
        }

        // Example: field 54x30, two side areas, space 4: width 54 + 30 + 30 + 8 = 122, height 30.
        setMeasuredDimension(currentWidth + mViewSpace * 2, textViewHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        // Places children left to right from the left edge at top 0, each at its measured size,
        // with mViewSpace between neighbours but not after the last.
        var childLeft = 0
        for (i in 0..childCount - 1) {
            var child = getChildAt(i)
            val width = child.measuredWidth
            val height = child.measuredHeight
            val childTop = 0
            val childRight = childLeft + width
            child.layout(childLeft, childTop, childRight, childTop + height)
            childLeft = childRight
            if (i != childCount - 1) {
                childLeft += mViewSpace
            }
        }
    }


    /**
     * 结果改变回调
     * @param isTriggerChanged 是否触发回调，setCurrentNumber方法调用时，不触发；点击+-按钮时，触发
     */
    private fun numberChanged(isTriggerChanged: Boolean = true) {
        // The shown text always comes from currentText, the raw value plus the suffix.
        mNumberView.setText(currentText)
        if (isTriggerChanged) {
            callback?.onNumberChange(mCurrentNumber, currentText)
        }
    }

    fun setCallback(callback: AddSubWidgetCallback?) {
        this.callback = callback
    }

    /**
     * Only shows the minimum in the field; mCurrentNumber is untouched and no callback fires.
     */
    fun setMinNum2View(){
        mNumberView.setText(mMinNum.toString() + mTextAppend)
    }

    /**
     * Stores the bound only; neither the value nor the field is adjusted until a click, a commit
     * or a read of currentNumber.
     */
    fun setMinNum(mMinNum: Int) {
        this.mMinNum = mMinNum
    }

    /**
     * Stores the bound only; the new maximum also changes the field's minimum width at the next
     * measure.
     */
    fun setMaxNum(mMaxNum: Int) {
        this.mMaxNum = mMaxNum
    }

    fun setTextAppend(append: String) {
        this.mTextAppend = append
        // The length filter is updated at once; the shown text changes only at the next rewrite.
        mNumberView.filters = arrayOf(InputFilter.LengthFilter(etMaxLength + append.length))
    }

    fun setActionFrequency(frequency: Int) {
        this.mActionFrequency = frequency
    }

    //是否可编辑
    fun setETEnabled(enabled: Boolean) {
        mETEnabled = enabled
        // A non-focusable field never has focus, so the keyboard listeners skip their commit
        // logic; the + and - areas still work.
        mNumberView.isFocusable = enabled
        mNumberView.isFocusableInTouchMode = enabled
        mNumberView.isEnabled = enabled
    }

    val numETNum: Int
        get() {
            // Parses the field for commits: every suffix occurrence is removed, then the rest is
            // read as an Int; empty text gives 0. Example: suffix "pcs", text "12pcs" gives 12.
            var num_et = 0
            val text = mNumberView.text
            if (text.isNotEmpty()) {
                var num_txt = mNumberView.text.toString()
                if (mTextAppend.isNotEmpty())
                    num_txt = num_txt.replace(mTextAppend, "")
                // 无法解析为数字时按0处理
                num_et = num_txt.toIntOrNull() ?: 0
            }
            return num_et
        }

    /**
     * 屏蔽键盘粘贴
     */
    private class NullMenuEditText : LabelEditText {

        /**
         * Delegates to the two-argument constructor, which does all the setup.
         */
        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            // Long-press and text selection are turned off so no selection handles or menu can
            // start from a touch.
            isLongClickable = false
            setTextIsSelectable(false)
            // Returning false from onCreateActionMode cancels any selection action mode, so no
            // cut, copy or paste menu appears.
            customSelectionActionModeCallback = object : ActionMode.Callback {
                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                }

                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    return false
                }
            }
        }

        fun canCopy(): Boolean {
            return false
        }

        fun canCut(): Boolean {
            return false
        }

        fun canPaste(): Boolean {
            return false
        }

        fun canSelectAllText(): Boolean {
            return false
        }

        fun canSelectText(): Boolean {
            return false
        }

        /**
         * Reports every context-menu command as handled without doing anything, so paste and
         * similar commands have no effect on the text.
         */
        override fun onTextContextMenuItem(id: Int): Boolean {
            return true
        }

        fun textCanBeSelected(): Boolean {
            return false
        }
    }
}
