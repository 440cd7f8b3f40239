/*
 * Builds a white, padded list row that shows a title, a result line and a secondary action button.
 * The constructor calls initAttributes once; it inflates the layout into this view, sets the
 * padding, applies the List_2 XML attributes and wires the button click. The click handler reads
 * the ActionListener field each time it fires, so a listener can be set at any time after
 * construction, and clicks before that do nothing. The public setters change the child views
 * directly and apply values as given.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.button.SecondaryButton

class KList2 @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null
): RelativeLayout(context, attr) {
    private val titleTv: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.title)
    }
    private val contentTv: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.content)
    }
    private val actionSb: SecondaryButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<SecondaryButton>(R.id.action)
    }


    init {
        initAttributes(context, attr)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.item_list_2, this)

        // The padding is 8dp left, 13dp top, 8dp right and 15dp bottom; at density 3.0 it becomes
        // 24, 39, 24 and 45 px.
        setPadding(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        13f,
                        context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        context.resources.displayMetrics
                ).toInt()
        )

        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        val defaultTitleSize =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics).toInt()
        // The 12sp default is used only for the action text; the result text defaults to the 15sp
        // title size.
        val defaultResultSize =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics).toInt()

        // 初始值
        var title: String? = null
        var titleSize: Int = defaultTitleSize
        var titleColor: Int = ContextCompat.getColor(context, R.color.text_subtlest)

        var resultText: String? = null
        var resultSize: Int = defaultTitleSize
        var resultColor: Int = ContextCompat.getColor(context, R.color.text_subtle)

        var actionText: String? = null
        var actionTextColor: Int = ContextCompat.getColor(context, R.color.text_primary)
        var actionTextSize: Int = defaultResultSize
        // When this stays null, the button keeps the background from its layout.
        var actionBackground: Drawable? = null

        if (attrs != null) {
            // Every value read here is in pixels or resolved colours, and the typed array is
            // recycled only after the last read.
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.List_2)
            title = a.getString(R.styleable.List_2_List2Title)
            titleSize = a.getDimensionPixelSize(R.styleable.List_2_List2TitleSize,defaultTitleSize)
            titleColor = a.getColor(R.styleable.List_2_List2TitleColor, ContextCompat.getColor(context, R.color.text_subtlest))
            resultText = a.getString(R.styleable.List_2_List2Content)
            resultSize = a.getDimensionPixelSize(R.styleable.List_2_List2ContentSize,defaultTitleSize)
            resultColor = a.getColor(R.styleable.List_2_List2ContentColor, ContextCompat.getColor(context, R.color.text_subtle))
            actionText = a.getString(R.styleable.List_2_List2ActionText)
            actionTextColor = a.getColor(R.styleable.List_2_List2ActionTextColor, ContextCompat.getColor(context, R.color.text_primary))
            actionTextSize = a.getDimensionPixelSize(R.styleable.List_2_List2ActionTextSize,defaultResultSize)
            actionBackground = a.getDrawable(R.styleable.List_2_List2ActionBackground)
            a.recycle()
        }

        titleTv.setTextColor(titleColor)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())

        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }

        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize.toFloat())
        contentTv.setTextColor(resultColor)
        if (!TextUtils.isEmpty(resultText)) {
            contentTv.text = resultText
        }


        //action 文本
        if (!TextUtils.isEmpty(actionText)){
            actionSb.text = actionText // 设置 actionText
            // The text colour is applied only together with a non-empty action text; otherwise the
            // button keeps its layout colour.
            actionSb.setTextColor(actionTextColor)
        }

        if (actionBackground != null) {
            actionSb.background = actionBackground
        }

        // The action size is applied whether or not an action text was given, using the pixel size
        // from XML or the 12sp default.
        actionSb.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize)

        actionSb.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View) {
                // The safe call makes the click a no-op until a listener is set.
                actionListener?.actionClick()
            }
        })

    }

    /**
     * Affects only the action button; the title and result views do not change.
     */
    fun enableAction(enable: Boolean) {
        actionSb.isEnabled = enable
    }

    interface ActionListener {
        fun actionClick()
    }

    /**
     * Kotlin runs this null initializer after the init block, so anything stored here during
     * initAttributes would be reset; set it through setActionListener once the view has been
     * built.
     */
    private var actionListener: ActionListener? = null
    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    fun setContent(content: String?) {
        contentTv.text = content
    }

    fun setContentColor(color: Int) {
        contentTv.setTextColor(color)
    }

    /**
     * The textSize setter works in sp, unlike the pixel sizes applied from XML.
     */
    fun setContentSize(dimension: Int) {
        contentTv.textSize = dimension.toFloat()
    }

    /**
     * Unlike initAttributes, null or empty text is applied as given and clears the title.
     */
    fun setTitle(title: String?) {
        titleTv.text = title
    }

    fun setTitleColor(color: Int) {
        titleTv.setTextColor(color)
    }

    fun setTitleSize(dimension: Int) {
        titleTv.textSize = dimension.toFloat()
    }

}
