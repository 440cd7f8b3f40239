/*
 * Builds a single-line labelled input: a fixed-width title, an EditText created in code inside the
 * content row, an optional clear icon, and an underline view whose colour follows focus and error
 * state. Each constructor fills the style fields first, then calls initView. initView inflates the
 * layout, lets setupViews build and style the children, and only then wires the suggestion popup
 * to the EditText. isError is shared by setError and the focus listener, so focus changes leave an
 * error colour in place. The popup adapter and its item click handler both read the hint list by
 * position.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.uikit.R

/**
 * 通用编辑框（单行）
 */
class KInputOne : LinearLayout {

    private var titleView: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var editText: EditText? = null
    private var deleteIcon: ImageView? = null
    private var lineView: View? = null

    /**
     * While true, the focus listener leaves the underline colour alone and only setError changes
     * it.
     */
    private var isError: Boolean = false
    /**
     * Suggestions shown in the popup; the adapter and the click handler both index into whichever
     * list was set last.
     */
    private var hintList: List<String>? = null
    /**
     * Assigned in initView, which every constructor runs, so it is ready before any public method
     * is called.
     */
    private lateinit var adapter: HintAdapter
    /**
     * Either supplied through the constructor that takes a popup window or created in initView.
     */
    private var hintLPW: ListPopupWindow? = null

    //自定义属性
    private var titleText: String? = null
    /**
     * Sizes are in pixels: the attribute defaults of 16sp for both text sizes and 50dp for
     * titleLength are converted with the display metrics, so setupViews applies them with
     * COMPLEX_UNIT_PX.
     */
    private var titleTextSize: Int = 0
    private var titleTextColor: Int = 0
    private var titleLength: Int = 0
    private var textSize: Int = 0
    private var textColor: Int = 0
    /**
     * Defaults to true when read from attributes, but stays false in the constructor that takes a
     * popup window.
     */
    private var showDelete: Boolean = false
    private var hintText: String? = null
    private var hintTextColor: Int = 0

    /**
     * The window passed here is stored first, and initView sets it up instead of building its own. No
     * AttributeSet is read, so sizes, colours and showDelete keep their field defaults (0, false,
     * null).
     */
    constructor(context: Context, hintLPW: ListPopupWindow) : super(context) {
        this.hintLPW = hintLPW
        initView(context, null)
    }

    /**
     * Every style field is read from the attribute set, with a default for any attribute not
     * given, and the TypedArray is recycled before initView uses the fields.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.InputOne)
        titleText = typedArray.getString(R.styleable.InputOne_IO_TitleText)
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TitleTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext().resources.displayMetrics).toInt())
        titleTextColor = typedArray.getColor(R.styleable.InputOne_IO_TitleTextColor,
                ContextCompat.getColor(getContext(), R.color.white))
        titleLength = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TitleLength,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getContext().resources.displayMetrics).toInt())
        textSize = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext().resources.displayMetrics).toInt())
        textColor = typedArray.getColor(R.styleable.InputOne_IO_TextColor,
                ContextCompat.getColor(getContext(), R.color.white))
        showDelete = typedArray.getBoolean(R.styleable.InputOne_IO_ShowDelete, true)
        hintText = typedArray.getString(R.styleable.InputOne_IO_HintText)
        hintTextColor = typedArray.getColor(R.styleable.InputOne_IO_HintTextColor,
                ContextCompat.getColor(getContext(), R.color.text_subtlest))
        typedArray.recycle()
        initView(context, attr)
    }

    /**
     * Reads the same attributes as the two-argument constructor, but style is passed as the
     * default style attribute, so values can also come from the theme.
     */
    constructor(context: Context, attr: AttributeSet?, style: Int) : super(context, attr, style) {
        val typedArray = context.obtainStyledAttributes(attr,
                R.styleable.InputOne, style, 0)
        titleText = typedArray.getString(R.styleable.InputOne_IO_TitleText)
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TitleTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext().resources.displayMetrics).toInt())
        titleTextColor = typedArray.getColor(R.styleable.InputOne_IO_TitleTextColor,
                ContextCompat.getColor(getContext(), R.color.white))
        titleLength = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TitleLength,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getContext().resources.displayMetrics).toInt())
        textSize = typedArray.getDimensionPixelSize(R.styleable.InputOne_IO_TextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext().resources.displayMetrics).toInt())
        textColor = typedArray.getColor(R.styleable.InputOne_IO_TextColor,
                ContextCompat.getColor(getContext(), R.color.white))
        showDelete = typedArray.getBoolean(R.styleable.InputOne_IO_ShowDelete, true)
        hintText = typedArray.getString(R.styleable.InputOne_IO_HintText)
        hintTextColor = typedArray.getColor(R.styleable.InputOne_IO_HintTextColor,
                ContextCompat.getColor(getContext(), R.color.text_subtlest))
        typedArray.recycle()
        initView(context, attr)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        isError = false
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_input_one, this)
        titleView = view.findViewById(R.id.input_one_title)
        contentLayout = view.findViewById(R.id.input_one_layout)
        lineView = view.findViewById(R.id.input_one_line)
        // Must come before the popup setup below, because setupViews creates the EditText that
        // becomes the popup's anchor.
        setupViews(context, attrs)
        //弹出
        hintLPW = hintLPW ?: ListPopupWindow(context)
        adapter = HintAdapter()
        hintLPW?.setAdapter(adapter)
        hintLPW?.setAnchorView(editText)
        // Non-modal, so the list does not take focus from the EditText while it shows.
        hintLPW?.setModal(false)
        // Picking a row copies that suggestion into the field and moves the cursor to its end.
        hintLPW?.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            if (hintList != null) {
                val content = hintList!![position]
                editText?.setText(content)
                editText?.setSelection(editText!!.text.length)
            }
        })
        // An empty or missing hint attribute leaves whatever hint the EditText already has.
        if (!TextUtils.isEmpty(hintText)) {
            editText?.hint = hintText
            editText?.setHintTextColor(hintTextColor)
        }
    }

    private fun setupViews(context: Context, attrs: AttributeSet?) {
        titleView?.text = titleText
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        titleView?.setTextColor(titleTextColor)
        // The title gets a fixed width of titleLength pixels, whatever its text.
        var titleParams = LayoutParams(titleLength, LayoutParams.MATCH_PARENT)
        titleView?.layoutParams = titleParams

        //edittext
        editText = EditText(context, attrs)
        var editLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Weight 1 makes the field take the row space left over after the clear icon.
        editLayoutParams.weight = 1f
        contentLayout?.addView(editText, editLayoutParams)

        // Removes the default field background so the separate line view serves as the underline.
        editText?.setBackgroundResource(0)
        try {
            // Sets the cursor drawable through a private TextView field; if the field is missing
            // or not writable, the exception is ignored and the default cursor stays.
            var field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(editText, R.drawable.bg_edittext_primary_cursor)
        } catch (e: Exception) {
        }

        // These padding values are raw pixels, not dp.
        editText?.setPadding(10, 0, 10, 0)
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        editText?.setTextColor(textColor)
        editText?.setSingleLine(true)

        //delete iocn
        if (showDelete) {
            deleteIcon = ImageView(context)
            var imgSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
            var layoutParams = LayoutParams(imgSize, imgSize)
            layoutParams.gravity = android.view.Gravity.CENTER_VERTICAL
            deleteIcon?.setImageResource(R.drawable.ic_delete_circle_gray)
            contentLayout?.addView(deleteIcon, layoutParams)
            deleteIcon?.setOnClickListener { editText?.setText("") }
        }
        //line
        editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (!isError) {
                    lineView?.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_primary))
                }
            } else {
                //失去焦点
                if (!isError) {
                    lineView?.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold))
                }
            }
        }
    }

    fun addTextChangedListener(watcher: TextWatcher?) {
        editText?.addTextChangedListener(watcher)
    }

    fun getText(): String? {
        // Returns a String copy of the current text, not the live Editable.
        return editText?.text.toString()
    }

    fun setEnable(enable: Boolean) {
        editText?.isEnabled = enable
    }

    /**
     * Clearing the error always sets the unfocused colour, even if the field has focus; the
     * focused colour comes back at the next focus change.
     */
    fun setError(error: Boolean) {
        isError = error
        if (error) {
            lineView?.setBackgroundColor(ContextCompat.getColor(context, R.color.border_error))
        } else {
            lineView?.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold))
        }
    }

    /**
     * Passing null or an empty list closes the popup; any other list shows it with the new rows.
     */
    fun setHintList(hints: List<String>?) {
        hintList = hints
        refreshHintPopup()
    }

    fun setText(text: String?) {
        editText?.setText(text)
        // Puts the cursor after the last character, e.g. at position 5 for "hello".
        editText?.setSelection(editText?.text!!.length)
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    //刷新提示下拉列表
    private fun refreshHintPopup() {
        // Example: three hints show the popup and redraw three rows, while null or zero hints
        // close it.
        if (hintList == null || hintList?.size == 0) {
            hintLPW?.dismiss()
            return
        }
        hintLPW?.show()
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads hintList on each call, so notifyDataSetChanged is enough to show a new list. getItem
     * returns null and every id is 0, so click handling works from positions only.
     */
    inner class HintAdapter : BaseAdapter() {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun getCount(): Int {
            return hintList?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are reused: a new row stores its ViewHolder in the tag, and a recycled row gets
            // it back from there.
            val row = convertView ?: inflater.inflate(R.layout.item_input_hint_listview, parent, false).also {
                it.tag = ViewHolder(it)
            }
            var holder = row.tag as ViewHolder
            holder.itemContent.text = hintList!![position]
            return row
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    class ViewHolder(v: View) {
        var itemContent: TextView = v.findViewById(R.id.item_content)
    }
}
