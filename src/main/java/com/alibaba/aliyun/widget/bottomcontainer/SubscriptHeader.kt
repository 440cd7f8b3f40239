/*
 * Inflates a fixed header layout into this LinearLayout and fills its index text, logo image and
 * source text from strings. The child views are looked up lazily, so the lookups only run after
 * the constructor's inflate has attached them.
 */
package com.alibaba.aliyun.widget.bottomcontainer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

class SubscriptHeader @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    private val supIndexText: TextView by lazy { findViewById(R.id.sup_index) }
    private val logoIV: AliyunImageView by lazy { findViewById(R.id.logo) }
    private val supFromText: TextView by lazy { findViewById(R.id.sup_from) }

    init {
        LayoutInflater.from(ctx).inflate(R.layout.subscript_header, this, true)
        init()
    }

    fun init() {

    }

    fun setData( supIndex: String,   logo: String,   supFrom: String){

        supIndexText.setText(supIndex)
        // An empty logo URL skips loading, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(logo)) {
            logoIV.setImageUrl(logo)
        }
        supFromText.setText(supFrom)

    }
}
