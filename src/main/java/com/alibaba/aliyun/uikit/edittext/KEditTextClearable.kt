/*
 * An EditText that adds a clear icon at its right, a suffix drawn just after the typed text, and a
 * dropdown of string options. A TextWatcher refreshes the icon on every edit and toggles the
 * popup: typing closes it, and emptying the field reopens it when options exist. Clicks go through
 * an internal listener that calls the caller's stored listener first and then toggles the popup,
 * which is built lazily on first access. onDraw measures the current text to place the suffix
 * right after it.
 */
package com.alibaba.aliyun.uikit.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownWindow
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownWindow.FilterOption

/**
 * EditText增强类
 * 1. 一键删除
 * 2. 文字后缀
 * 3. 输入提示框
 */
class KEditTextClearable @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle,
        defStyleRes: Int = 0
) : EditText(context, attrs, defStyleAttr, defStyleRes) {
    var clickListener: OnClickListener? = null
    var suffix = ""
    /**
     * suffixColor and suffixSize take the text color and size at construction; setSuffix overrides
     * them.
     */
    var suffixColor: Int = currentTextColor
    var suffixSize = textSize
    val suffixPaint = Paint()
    val textBounds = Rect()
    var delShown = true
    /**
     * Picking an item replaces the text and puts the cursor at its end, e.g. choosing "abc" sets
     * the selection to 3.
     */
    private val historyListView: ListPopDownWindow<FilterOption> by lazy {
        val window = ListPopDownWindow<FilterOption>(context)
        window.setOutsideTouchable(true)
        window.setOnDropdownItemSelectedListener { position: Int, option: FilterOption ->
            this@KEditTextClearable.setText(option.display)
            this@KEditTextClearable.setSelection(option.display.length)
        }
        window
    }

    init {
        suffixPaint.textAlign = Paint.Align.RIGHT
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateDeleteIcon()
                // Any non-empty text hides the popup; an empty field reopens it only if setOptions
                // has supplied options.
                if (s.length > 0) {
                    if (this@KEditTextClearable.historyListView.isShowing()) {
                        this@KEditTextClearable.historyListView.dismiss()
                    }
                } else if (this@KEditTextClearable.historyListView.getOptionCount() > 0) {
                    this@KEditTextClearable.historyListView.showAsDropDown(this@KEditTextClearable)
                }
            }
        })
        updateDeleteIcon()
        // The override below only stores the caller's listener, so this wrapper is the real one:
        // it calls the stored listener, then shows or dismisses the popup.
        super.setOnClickListener { view ->
            if (clickListener != null) {
                clickListener!!.onClick(view)
            }
            // The popup is shown only when it has options and is not already showing. Otherwise
            // a click dismisses it.
            if (this.historyListView.getOptionCount() > 0 && !this.historyListView.isShowing()) {
                this.historyListView.showAsDropDown(this)
            } else {
                this.historyListView.dismiss()
            }
        }
    }

    /**
     * 如果有输入，则显示一键删除按钮
     */
    fun updateDeleteIcon() {
        // A showDel change takes effect only at the next call here, i.e. the next text change or
        // redraw.
        if (length() >= 1 && delShown) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.drawable.ic_delete_circle_gray), null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!TextUtils.isEmpty(suffix)) {
            suffixPaint.textSize = textSize
            // Bounds are measured at the main text size so the suffix starts where the text
            // actually ends, not where it would end at suffixSize.
            suffixPaint.getTextBounds(text.toString(), 0, text.toString().length, textBounds)
            suffixPaint.textSize = suffixSize
            val fontMetrics = suffixPaint.fontMetricsInt
            // Centers the suffix vertically: with height 100, top -30 and bottom 8, baseline =
            // (100 - 8 - 30) / 2 + 30 = 61.
            val baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
            // x is the measured text width plus a 20 px gap; the suffix starts there only under
            // the LEFT alignment set by setSuffix, since assigning suffix directly keeps the RIGHT
            // alignment from init.
            canvas.drawText(suffix, com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(textBounds) + 20f,
                    baseline.toFloat(), suffixPaint)
        }
        // Refreshing on each draw lets a showDel change appear without a text edit.
        updateDeleteIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // While delete is shown, a release within 50 px of the right edge clears the text. The
            // event still reaches super.
            if (delShown && this.width - event.x < 50) {
                // setText("") fires the watcher, which removes the icon and may reopen the popup.
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Only stores the listener; the wrapper installed in init stays attached.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setOptions(options: List<String>) {
        // An empty list keeps any earlier options instead of clearing them.
        if (options.isEmpty()) {
            return
        }
        val displayOptions = ArrayList<FilterOption>()
        for (value in options) {
            val option = FilterOption()
            option.display = value
            displayOptions.add(option)
        }
        historyListView.setDisplayOptions(displayOptions)
    }

    fun setSuffix(suffix: String, color: Int, size: Float) {
        this.suffix = suffix
        this.suffixColor = color
        // A negative size means using the current text size.
        if (size < 0) {
            this.suffixSize = textSize
        } else {
            this.suffixSize = size
        }
        suffixPaint.color = suffixColor
        suffixPaint.textAlign = Paint.Align.LEFT
        invalidate()
    }

    fun showDel(isShow: Boolean) {
        this.delShown = isShow
    }
}
