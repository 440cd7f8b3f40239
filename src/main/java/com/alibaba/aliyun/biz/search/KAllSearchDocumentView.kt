/*
 * Builds one row of a document search result: a horizontal white LinearLayout that inflates its
 * child layout into itself and pads every side by 16dp. The child views are found lazily on first
 * use, and setContent writes highlighted text through KAllSearchUtils but skips empty content.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

class KAllSearchDocumentView(context: Context, searchKey: String?) : LinearLayout(context) {
    private val searchKey: String?
    val picture: AliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.picture) }
    val title: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.title) }
    val content: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.content) }
    val label: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.label) }
    val time: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.time) }
    var url: String? = null
    var type: String? = null
    var name: String? = null
    private fun initLayout(context: Context) {
        setOrientation(HORIZONTAL)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        LayoutInflater.from(context).inflate(R.layout.view_all_search_document, this, true)
        // Converts 16dp to pixels using the display density, so a density of 2.0 gives 32px, with
        // the fraction dropped by toInt.
        val dp16: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.getResources().getDisplayMetrics()
        ).toInt()
        setPadding(dp16, dp16, dp16, dp16)
    }

    /**
     * Null or empty content returns early and leaves the TextView's current text in place.
     */
    fun setContent(textView: TextView?, docContent: String?) {
        if (TextUtils.isEmpty(docContent)) {
            return
        }
        KAllSearchUtils.setHighLightText(getContext(), textView, docContent)
    }

    init {
        this.searchKey = searchKey
        initLayout(context)
    }
}
