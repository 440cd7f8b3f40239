/*
 * Builds a horizontal alert strip with a leading icon, a marquee text and an optional trailing
 * icon, styled from XML attributes or from code. The constructor first reads text, type and notice
 * type from the AlertItem styleable, then inflates the layout and applies them; the child views
 * are looked up lazily, so they resolve only after that inflation. setType picks icons, text color
 * and background for one of five type constants, and setJumpListener attaches a click listener
 * only when the type in effect at that moment is one of the two jump types.
 */
package com.alibaba.aliyun.uikit.alert

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.selftextview.MarqueeTextView

class KAlertItem: LinearLayout {
    //最左边小图标
    private val noticeIV: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.notice_icon) }
    //中间文案
    private val noticeTV: MarqueeTextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<MarqueeTextView>(R.id.notice_text) }
    //最右边小图标
    private val actionIV: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.action_icon) }
    //初始文案
    private var text: String? = null
    //消息类型 0: 单行; 1: 最多1行; 其他: 最多5行
    private var noticeType = 0
    //默认类型：不显示右侧图标
    private var type: Int = TYPE_DISCLOSE

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ): super(context, attrs,defStyleAttr,defStyleRes){
        // Without attributes, text stays null, type stays TYPE_DISCLOSE and noticeType stays 0, so
        // the strip shows an empty disclose alert.
        if (attrs != null) {
            readAttributes(context, attrs)
        }
        // Runs after readAttributes so that initView applies the values just read rather than the
        // field defaults.
        initView(context)
    }

    private fun readAttributes(context: Context, attr: AttributeSet){
        context.obtainStyledAttributes(attr, R.styleable.AlertItem).apply {
            text = getString(R.styleable.AlertItem_AlertItemText)
            type = getInt(R.styleable.AlertItem_AlertItemType, TYPE_DISCLOSE)
            noticeType = getInt(R.styleable.AlertItem_AlertNoticeType, 0)
        }.recycle()
    }


    private fun initView(context: Context){
        // Inflating into this view must come before any lazy child lookup, otherwise the lookups
        // would find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_alert_item, this)
        orientation = HORIZONTAL
        // 16dp converted to pixels and used for both side paddings; at a display density of 2.0
        // this gives 32 px.
        val arrowSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f, resources.displayMetrics).toInt()
        setPadding(arrowSize, 0, arrowSize, 0)
        // Orange is only a starting color: every named type in setType replaces it, so it remains
        // only when the type is unrecognised.
        setBackgroundColor(ContextCompat.getColor(context, R.color.orange_200))
        // noticeType 0 keeps the layout's own line setting; 1 allows one line and any other value
        // allows up to five.
        if (noticeType != 0) {
            noticeTV.isSingleLine = false
            noticeTV.maxLines = if (noticeType == 1) { 1 } else { 5 }
        }
        setType(type)
        noticeTV.text = text
    }

    fun setJumpListener(listener: View.OnClickListener?){
        // The type is checked only when the listener is set; a later setType call neither adds nor
        // removes the listener.
        if(type == TYPE_ERRJUMP || type == TYPE_OKJUMP){
            setOnClickListener(listener)
        }
    }

    //设置文字
    fun setNotice(notice: String?){
        noticeTV.text = notice
    }

    //设置状态
    fun setType(type: Int){
        // The new type is stored before styling so that a later setJumpListener call checks
        // against it.
        this.type = type
        when(type){
            TYPE_ENCLOSE->{
                noticeIV.setImageResource(R.drawable.ic_tips_warning)
                actionIV.visibility = VISIBLE
                actionIV.setImageResource(R.drawable.ic_close_red)
                noticeTV.setTextColor(ContextCompat.getColor(context, R.color.text_error))
                setBackgroundColor(ContextCompat.getColor(context, R.color.red_200))
            }
            TYPE_DISCLOSE->{
                noticeIV.setImageResource(R.drawable.ic_tips_warning)
                actionIV.visibility = GONE
                noticeTV.setTextColor(ContextCompat.getColor(context, R.color.text_error))
                setBackgroundColor(ContextCompat.getColor(context, R.color.red_200))
            }
            TYPE_ERRJUMP->{
                noticeIV.setImageResource(R.drawable.ic_tips_warning)
                actionIV.visibility = VISIBLE
                actionIV.setImageResource(R.drawable.ic_right_arrow_red)
                noticeTV.setTextColor(ContextCompat.getColor(context, R.color.text_error))
                setBackgroundColor(ContextCompat.getColor(context, R.color.red_200))
            }
            TYPE_OKJUMP->{
                noticeIV.setImageResource(R.drawable.ic_ok)
                actionIV.visibility = VISIBLE
                actionIV.setImageResource(R.drawable.ic_right_arrow_green)
                noticeTV.setTextColor(ContextCompat.getColor(context, R.color.text_success))
                setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success_pc))
            }
            TYPE_OKCLOSE->{
                noticeIV.setImageResource(R.drawable.ic_ok)
                actionIV.visibility = VISIBLE
                actionIV.setImageResource(R.drawable.ic_close_green)
                noticeTV.setTextColor(ContextCompat.getColor(context, R.color.text_success))
                setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success_pc))
            }
            else->{
                // An unknown value only hides the trailing icon; the leading icon, text color and
                // background keep whatever they had before.
                actionIV.visibility = GONE
            }
        }
    }

    fun setActionIVImageClose(){
    }

    companion object{
        const val TYPE_ENCLOSE = 0
        const val TYPE_DISCLOSE = 1
        const val TYPE_ERRJUMP = 2
        const val TYPE_OKJUMP = 3
        const val TYPE_OKCLOSE = 4
    }
}
