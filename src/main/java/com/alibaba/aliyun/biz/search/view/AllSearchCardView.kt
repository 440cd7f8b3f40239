/*
 * Search result card that inflates its layout into itself and exposes title, content and resource
 * text views for callers to fill. It has a white background and 16dp padding on every side.
 * Callers pass text through setContent, which hands non-empty strings to KAllSearchUtils for
 * highlighted rendering.
 */
package com.alibaba.aliyun.biz.search.view

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.search.KAllSearchUtils

class AllSearchCardView(context: Context) : ConstraintLayout(context) {

     val title:TextView
     val content:TextView
     val resource:TextView

    init {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        // With attachToRoot true, the layout's children are added to this card and the call
        // returns this card, so the lookups below search inside it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_all_search_card, this, true)
        title = view.findViewById(R.id.title)
        content = view.findViewById(R.id.content)
        resource = view.findViewById(R.id.resource)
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
     * Null or empty text returns early, so the TextView keeps whatever it showed before.
     */
    fun setContent(textView: TextView, docContent: String?) {
        if (docContent.isNullOrEmpty()) {
            return
        }
        KAllSearchUtils.setHighLightText(context,textView, docContent!!)
    }
}
