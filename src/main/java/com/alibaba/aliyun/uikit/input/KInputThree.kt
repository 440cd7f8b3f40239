/*
 * Shows a tip label, an optional prompt line and an editable field, all inflated from a layout and
 * filled once from styled attributes in init. The public methods act only on the edit text. They
 * watch and read its text, set its text and colour, and switch its background between a normal
 * border and a red error border.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.aliyun.uikit.R

class KInputThree @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var tipsView: TextView? = null
    private var promptView: TextView? = null
    private var descEditText: EditText? = null
    private var tipText: String? = null
    private var edText: String? = null
    private var promptText: String? = null
    private var hintText: String? = null

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.InputThree, defStyleAttr, 0)
        bindAttributes(context, attributes)
        attributes.recycle()
    }

    private fun bindAttributes(context: Context, attributes: TypedArray) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_input_three, this)
        descEditText = view.findViewById(R.id.input_three_desc)
        tipsView = view.findViewById<TextView>(R.id.input_three_tips)
        promptView = view.findViewById<TextView>(R.id.input_three_prompt)

        tipText = attributes.getString(R.styleable.InputThree_IThree_TipText)
        edText = attributes.getString(R.styleable.InputThree_IThree_EDText)
        promptText = attributes.getString(R.styleable.InputThree_IThree_PromptText)
        hintText = attributes.getString(R.styleable.InputThree_IThree_HintText)

        tipsView?.text = tipText
        // Missing or empty prompt text hides the prompt view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(promptText)) {
            promptView?.text = promptText
        } else {
            promptView?.visibility = View.GONE
        }
        // Sets the initial field text from the attribute; a missing attribute gives null, which
        // leaves the field empty.
        descEditText?.setText(edText)
        // An empty or missing hint leaves the field's current hint untouched.
        if (!TextUtils.isEmpty(hintText)) {
            descEditText?.hint = hintText
        }
    }

    fun addTextChangedListener(watcher: TextWatcher?) {
        descEditText?.addTextChangedListener(watcher)
    }

    /**
     * Returns the field's live Editable, which changes as the user types; call toString on it to
     * keep a fixed value.
     */
    fun getText(): CharSequence? {
        return descEditText?.text
    }

    /**
     * True restores the default primary border, and false switches to the red error drawable.
     */
    fun setETBackground(isTextValidate: Boolean) {
        if (isTextValidate) {
            setETDefaultBg()
        } else {
            descEditText?.setBackgroundResource(R.drawable.bg_red_600_empty_white_full_round_2)
        }
    }

    fun setETDefaultBg() {
        descEditText?.setBackgroundResource(R.drawable.bg_edit_primary_border)
    }

    fun setText(text: CharSequence?) {
        descEditText?.setText(text)
    }

    /**
     * Colours only the field's text, not the tip or prompt labels.
     */
    fun setTextColor(color: Int) {
        descEditText?.setTextColor(color)
    }
}
