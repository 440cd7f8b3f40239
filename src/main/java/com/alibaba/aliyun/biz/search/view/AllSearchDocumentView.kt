/*
 * Search result row for a document: a white, horizontal layout with 16dp padding that holds
 * picture, title, content, label and time views from the inflated layout. The url, name and type
 * fields and the searchKey value are carried on the instance for callers. setContent passes
 * non-empty text to KAllSearchUtils for highlighting.
 */
package com.alibaba.aliyun.biz.search.view

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.search.KAllSearchUtils
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

class AllSearchDocumentView(context: Context,val searchKey:String?) :
    LinearLayout(context) {
    var url:String? = null
    var name:String? = null
    var type:String? = null
    val picture:AliyunImageView
    val title: TextView
    val content: TextView
    val label: TextView
    val time: TextView

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_all_search_document, this, true)
        picture = view.findViewById(R.id.picture)
        title = view.findViewById(R.id.title)
        content = view.findViewById(R.id.content)
        label = view.findViewById(R.id.label)
        time = view.findViewById(R.id.time)
        // The 16dp is converted to pixels using the screen density, for example 32px at a density
        // of 2.0, and is used for all four sides.
        val padding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            )
                .toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Does nothing for null or empty input and leaves the previous text in place, so the non-null
     * assertion below cannot fail.
     */
    fun setContent(textView: TextView, docContent: String?) {
        if (docContent.isNullOrEmpty()) {
            return
        }
        KAllSearchUtils.setHighLightText(context,textView, docContent!!)
    }
}
