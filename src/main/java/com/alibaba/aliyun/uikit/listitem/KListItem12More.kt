/*
 * A list row with a title, two title/content lines and a trailing "more" icon, built by inflating
 * a fixed layout into this horizontal-by-default LinearLayout. The constructor inflates first;
 * every child view is then looked up by id on first use and kept, so all setters below only touch
 * views that already exist. Callers configure the row purely through these setters: text, color
 * and size per label, plus the third line's visibility and the icon's image, click listener and
 * visibility.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

class KListItem12More @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookup matters: these properties are initialized before the init block runs, so an
     * eager findViewById here would search before inflation and get null. NONE skips locking, so
     * first access must happen on the UI thread like any view work.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.title) }
    private val line2TitleView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.line_2_title) }
    private val line2ContentView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.line_2_content) }

    private val line3TitleView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.line_3_title) }
    private val line3ContentView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.line_3_content) }

    private val moreView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.more) }
    private val line3View: View by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.line_3) }

    init {
        initView(context)
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this view. The
     * padding is converted from dp to pixels: at density 2.0, 16dp becomes 32px horizontally and
     * 8dp becomes 16px vertically.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_1_2_more, this)
        val paddingHorizontal =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, context.resources.displayMetrics).toInt()
        val paddingVertical =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, context.resources.displayMetrics).toInt()
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Hides or shows the whole line_3 container; GONE also frees its space, so the row shrinks to
     * two lines. The line-3 text setters still work while it is hidden.
     */
    fun setLin3Show(show: Boolean) {
        if (show) {
            line3View.visibility = View.VISIBLE
        } else {
            line3View.visibility = View.GONE
        }
    }

    fun setLine2Content(content: String?) {
        line2ContentView.text = content
    }

    fun setLine2ContentColor(@ColorInt color: Int) {
        line2ContentView.setTextColor(color)
    }

    /**
     * Size is read as sp, so it follows the user's font scale.
     */
    fun setLine2ContentSize(spSize: Float) {
        line2ContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    fun setLine2Title(title: String?) {
        line2TitleView.text = title
    }

    fun setLine2TitleColor(@ColorInt color: Int) {
        line2TitleView.setTextColor(color)
    }

    fun setLine2TitleSize(spSize: Float) {
        line2TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    fun setLine3Content(content: String?) {
        line3ContentView.text = content
    }

    fun setLine3ContentColor(@ColorInt color: Int) {
        line3ContentView.setTextColor(color)
    }

    fun setLine3ContentSize(spSize: Float) {
        line3ContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    fun setLine3Title(title: String?) {
        line3TitleView.text = title
    }

    fun setLine3TitleColor(@ColorInt color: Int) {
        line3TitleView.setTextColor(color)
    }

    fun setLine3TitleSize(spSize: Float) {
        line3TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    fun setMoreIcon(@DrawableRes resId: Int) {
        moreView.setImageResource(resId)
    }

    /**
     * Passing null clears any earlier listener; a non-null listener also makes the icon clickable.
     */
    fun setMoreListener(listener: OnClickListener?) {
        moreView.setOnClickListener(listener)
    }

    /**
     * GONE rather than INVISIBLE, so the text lines can take the icon's width.
     */
    fun setMoreVisible(visible: Boolean) {
        if (visible) {
            moreView.visibility = View.VISIBLE
        } else {
            moreView.visibility = View.GONE
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleSize(spSize: Float) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

}
