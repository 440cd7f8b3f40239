/*
 * White, horizontal row inflated from a layout that exposes two text views, which callers fill
 * through setContent.
 */
package com.alibaba.aliyun.biz.search.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R

class AllSearchRecommendView(context: Context) : LinearLayout(context) {

     val txt1:TextView
     val txt2:TextView

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        val view = LayoutInflater.from(context).inflate(R.layout.view_all_search_recommend, this, true)
        txt1 = view.findViewById(R.id.txt1)
        txt2 = view.findViewById(R.id.txt2)
    }

    /**
     * Sets the text as given, with no highlighting and no empty check, unlike setContent in the
     * other search views.
     */
    fun setContent(textView: TextView, docContent: String) {
        textView.text = docContent
    }
}
