/*
 * Compound view that inflates the progress_bar layout into itself and keeps the progress bar and
 * text view from it. The bar's indeterminate drawable is swapped for ic_loading, and the two
 * setters forward to the text view, doing nothing if that view was not found.
 */
package com.alibaba.aliyun.uikit.listview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.aliyun.R

class KProgressTextBar : LinearLayout {

    protected var mTextView: TextView? = null
    protected var mProgressBar: ProgressBar? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.progress_bar, this)

        mProgressBar = findViewById(R.id.ProgressBar)
        mTextView = findViewById(R.id.ProgressTextView)
        mProgressBar?.setIndeterminateDrawable(context.getDrawable(R.drawable.ic_loading))
    }

    fun setText(resid: Int) {
        mTextView?.setText(resid)
    }

    fun setTextColor(color: Int) {
        mTextView?.setTextColor(color)
    }

}
