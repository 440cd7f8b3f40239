/*
 * Footer for a search section with a "more" row: setTitle writes the moreTitle text, and click
 * listeners go to that row alone.
 */
package com.alibaba.aliyun.biz.search.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.R

class AllSearchMoreView(context: Context) : RelativeLayout(context) {
    var url:String? = null
    val moreLayout:LinearLayout
    val moreTitle: TextView
    val title: TextView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_all_search_more, this, true)
        moreLayout = view.findViewById(R.id.moreLayout)
        moreTitle = view.findViewById(R.id.moreTitle)
        title = view.findViewById(R.id.title)
    }

    /**
     * Writes to moreTitle, not to the title view, which callers set directly.
     */
    fun setTitle(title: String) {
        moreTitle.text = title
    }


    // Clicks are handled by the "more" row rather than the whole view
    override fun setOnClickListener(listener: OnClickListener?) {
        // super is not called, so the outer view gets no listener and taps outside moreLayout do
        // nothing.
        moreLayout.setOnClickListener(listener)
    }
}
