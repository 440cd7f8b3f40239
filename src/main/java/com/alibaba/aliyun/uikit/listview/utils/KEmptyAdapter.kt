/*
 * Supplies a single-row list adapter that shows an empty-state hint made of an optional icon and
 * top and bottom tip texts. The three constructors set the texts and icon. getView reads these
 * mutable fields each time it binds, so changing them takes effect on the next redraw.
 */
package com.alibaba.aliyun.uikit.listview.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.aliyun.R

@SuppressLint("NewApi")
internal abstract class KEmptyAdapter : BaseAdapter {
    var tipTopStr: String
    var tipBottomStr: String? = null
    /**
     * Zero or negative means no icon, and getView then hides the image view.
     */
    var drawPicId = 0
    private var context: Context;


    constructor(context: Context, tipTopStr: String) {
        this.context = context
        this.tipTopStr = tipTopStr
    }

    constructor(context: Context, tipTopStr: String, tipBottomStr: String) {
        this.context = context
        this.tipTopStr = tipTopStr
        this.tipBottomStr = tipBottomStr
    }

    constructor(context: Context, drawPicId: Int, tipTopStr: String, tipBottomStr: String) {
        this.context = context
        this.tipTopStr = tipTopStr
        this.tipBottomStr = tipBottomStr
        this.drawPicId = drawPicId
    }

    override fun getCount(): Int {
        // Always one row, so the hint shows even when the list has no data.
        return 1
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates list_empty_hint when convertView is null; a recycled convertView must already
     * contain empty_icon, text_top and text_bottom.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, with no view-holder tag, so each call looks up the
        // three child views again.
        val convertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_empty_hint, parent, false)
        val emptyIcon = convertView.findViewById<ImageView>(R.id.empty_icon)
        if (drawPicId > 0) {
            emptyIcon.setBackgroundResource(drawPicId)
            emptyIcon.visibility = View.VISIBLE
        } else {
            // Clears a background left by an earlier bind so a recycled row shows no stale icon;
            // below API 16 only the deprecated setter exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                emptyIcon.background = null
            } else {
                @Suppress("DEPRECATION")
                emptyIcon.setBackgroundDrawable(null)
            }
            emptyIcon.visibility = View.GONE
        }
        val tipBottom = convertView.findViewById<TextView>(R.id.text_bottom)
        val tipTop = convertView.findViewById<TextView>(R.id.text_top)
        if (!TextUtils.isEmpty(tipTopStr)) {
            tipTop.text = tipTopStr
            tipTop.visibility = View.VISIBLE
        } else {
            tipTop.visibility = View.GONE
        }
        // A null bottom tip, as left by the first constructor, hides its view.
        if (!TextUtils.isEmpty(tipBottomStr)) {
            tipBottom.text = tipBottomStr
            tipBottom.visibility = View.VISIBLE
        } else {
            tipBottom.visibility = View.GONE
        }
        return convertView
    }
}
