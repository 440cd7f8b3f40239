/*
 * Provides a search box made of a text field, a clear icon and a search button, styled from XML
 * attributes or built-in colours. A TextWatcher keeps the clear icon's visibility and the button's
 * enabled state in step with the text, the hint and the optional ResultListener.isValid check,
 * then forwards to an outside watcher. Pressing the button, or the keyboard's search action, sends
 * the typed text, or the hint when the field is empty, to ResultListener.search together with a
 * flag saying which was used. Views are looked up lazily after inflation, so setupView must finish
 * inflating before any of them is touched.
 */
package com.alibaba.aliyun.uikit.searchview

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.button.MainButton
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

class KCommonSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private val clearButton by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.clear) }
    private val searchButton by lazy(LazyThreadSafetyMode.NONE) { findViewById<MainButton>(R.id.search) }
    private val inputField by lazy(LazyThreadSafetyMode.NONE) { findViewById<EditText>(R.id.input) }
    /**
     * Optional. When set, its isValid decides whether the search button is enabled after each
     * edit.
     */
    private var resultListener: ResultListener? = null
    /**
     * Receives only afterTextChanged, relayed from the internal watcher.
     */
    private var textChangedListener: TextWatcher? = null

    init {
        setupView(context, attrs)
    }

    /**
     * isValid accepts any non-empty string. search receives either the typed text or the hint,
     * with isHint telling which.
     */
    abstract class ResultListener {
        fun search(s: String?, isHint: Boolean) {}
        fun isValid(s: String?): Boolean = !TextUtils.isEmpty(s)
    }

    private fun setupView(context: Context, attrs: AttributeSet?) {
        // 布局预览模式下不加载视图
        if (isInEditMode) {
            return
        }

        LayoutInflater.from(context).inflate(R.layout.view_common_search, this, true)
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
        val inputLeftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        // Converted to pixels, for example 15sp at scale 3 gives 45.
        val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics).toInt()
        var inputTextSize: Int = defaultTextSize
        val inputHintTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        var intputHintColor: Int
        var inputTextColor: Int
        var searchDrawableColor: Int
        var searchDrawableTextColor: Int
        var searchDrawableBackgroundColor: Int
        var searchTextSize: Int
        var hint: String? = null
        // With attrs, any missing attribute falls back to the listed colours. Without attrs a
        // separate default set applies, whose hint and text colours differ from the attrs
        // fallbacks.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchView)
            hint = typedArray.getString(R.styleable.CommonSearchView_CSV_hint)
            intputHintColor = typedArray.getColor(
                R.styleable.CommonSearchView_CSV_hint_Color,
                ContextCompat.getColor(context, R.color.border_bold)
            )
            // getDimensionPixelSize returns pixels, which is why both sizes are later applied with
            // COMPLEX_UNIT_PX.
            inputTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonSearchView_CSV_TextSize, defaultTextSize)
            inputTextColor = typedArray.getColor(
                R.styleable.CommonSearchView_CSV_TextColor,
                ContextCompat.getColor(context, R.color.text_subtle)
            )
            searchDrawableColor = typedArray.getColor(
                R.styleable.CommonSearchView_CSV_Search_Color,
                ContextCompat.getColor(context, R.color.text_primary)
            )
            searchDrawableTextColor = typedArray.getColor(
                R.styleable.CommonSearchView_CSV_Search_TextColor,
                ContextCompat.getColor(context, R.color.white)
            )
            searchDrawableBackgroundColor = typedArray.getColor(
                R.styleable.CommonSearchView_CSV_Search_Background,
                ContextCompat.getColor(context, R.color.white)
            )
            searchTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonSearchView_CSV_Search_TextSize, defaultTextSize)
            typedArray.recycle()
        } else {
            intputHintColor = ContextCompat.getColor(context, R.color.text_disabled)
            inputTextColor = ContextCompat.getColor(context, R.color.text_subtlest)
            searchDrawableColor = ContextCompat.getColor(context, R.color.text_primary)
            searchDrawableTextColor = ContextCompat.getColor(context, R.color.white)
            searchDrawableBackgroundColor = ContextCompat.getColor(context, R.color.white)
            // Without attrs, the button text uses the same 15sp-derived pixel size as the input.
            searchTextSize = inputTextSize
        }

        inputField.hint = hint
        inputField.setHintTextColor(intputHintColor)
        inputField.setTextColor(inputTextColor)
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        inputField.setBackgroundColor(searchDrawableBackgroundColor)
        // The button starts disabled and is enabled by text or a non-empty hint, either through
        // the watcher or through setHint.
        searchButton.isEnabled = false
        searchButton.setBackgroundColor(searchDrawableColor)
        searchButton.setTextColor(searchDrawableTextColor)
        searchButton.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize)
        clearButton.visibility = GONE

        searchButton.setOnClickListener { onSearchClick(it) }
        clearButton.setOnClickListener {
            onClearClick(it)
        }

        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Non-empty text shows the clear icon and enables search. Empty text hides the icon
            // and leaves search enabled only if a hint exists.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    clearButton.visibility = VISIBLE
                    searchButton.isEnabled = true
                } else {
                    clearButton.visibility = GONE
                    searchButton.isEnabled = !TextUtils.isEmpty(inputField.hint)
                }

                // When a ResultListener is present, its isValid result replaces the plain
                // emptiness test. Valid text enables search; otherwise only a hint keeps it
                // enabled.
                resultListener?.apply {
                    if (isValid(s.toString())) {
                        searchButton.isEnabled = true
                    } else {
                        searchButton.isEnabled = !TextUtils.isEmpty(inputField.hint)
                    }
                }

                textChangedListener?.afterTextChanged(s)
            }
        })

        inputField.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
    }

    /**
     * Consumes only the IME search action: it hides the keyboard, then clicks the button if it is
     * enabled. Other actions return false so default handling continues.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftKeyboard()
            if (searchButton.isEnabled) {
                searchButton.performClick()
            }
            return true
        }

        return false
    }

    private fun onClearClick(it: View) {
        clear()
    }

    /**
     * Empty text with hint "ecs" calls search("ecs", true). Typed "vpc" calls search("vpc",
     * false). With both empty it calls search("", false).
     */
    private fun onSearchClick(it: View) {
        val listener = resultListener

        var input = inputField.text?.toString() ?: ""
        val hint = TextUtils.isEmpty(input)
        if (hint) {
            input = inputField.hint?.toString() ?: ""
        }

        if (input.isNotEmpty()) {
            listener?.search(input, hint)
        } else {
            listener?.search("", false)
        }
    }

    /**
     * setText("") triggers the watcher, which hides the clear icon and recomputes the button
     * state.
     */
    fun clear() {
        inputField.setText("")
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    fun hideSoftKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the input field's window token. Flag 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(inputField.windowToken, 0)
    }

    /**
     * A non-empty hint enables search. An empty one leaves the current enabled state unchanged.
     */
    fun setHint(hint: String?) {
        inputField.hint = hint
        if (!TextUtils.isEmpty(hint)) {
            searchButton.isEnabled = true
        }
    }

    /**
     * setText runs the watcher before any click. The cursor is moved to the end of the new text.
     * With isSearchAction true the search runs immediately.
     */
    fun setInput(searchStr: String, isSearchAction: Boolean) {
        inputField.setText(searchStr)
        inputField.setSelection(searchStr.length)
        if (isSearchAction) {
            searchButton.performClick()
        }

    }

    fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }

    fun setTextChangedListener(textChangedListener: TextWatcher) {
        this.textChangedListener = textChangedListener
    }
}
