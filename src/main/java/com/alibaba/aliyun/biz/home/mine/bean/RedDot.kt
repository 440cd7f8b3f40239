/*
 * Describes a badge by type and value and applies it to a TextView. Rendering hides the view when
 * the hint id is empty, or when the user cache holds a non-empty string under PREFIX_REDDOT plus
 * that hint id. Otherwise it shapes the view as a text pill or a small dot, depending on the type.
 */
package com.alibaba.aliyun.biz.home.mine.bean

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.ui.UiKitUtils

import java.io.Serializable

class RedDot : Serializable {
    /**
     * 1. string
     * 2. number
     * 3. dot
     */
    var type = ""
    var value = ""

    /**
     * The TextView must be non-null even on the early exits. Any type other than string, number or
     * dot hides the view.
     */
    fun render(redDot: TextView?, hintId: String?, context: Context?) {
        if (TextUtils.isEmpty(hintId)) {
            redDot!!.visibility = View.GONE
            return
        }

        if (!TextUtils.isEmpty(CacheUtils.user.getString("$PREFIX_REDDOT$hintId", null))) {
            redDot!!.visibility = View.GONE
            return
        }

        redDot!!.visibility = View.VISIBLE
        val lp = redDot.layoutParams
        when (type) {
            "string", "number" -> {
                // For string and number types, an empty value hides the badge rather than showing
                // a blank pill.
                if (TextUtils.isEmpty(value)) {
                    redDot.visibility = View.GONE
                    return
                }
                val minWidth = UiKitUtils.dp2px(context, 15f)
                val padding = UiKitUtils.dp2px(context, 2f)
                redDot.minWidth = minWidth
                redDot.gravity = Gravity.CENTER
                lp.height = minWidth
                redDot.setPadding(padding, 0, padding, 0)
                redDot.text = value
                redDot.layoutParams = lp
            }

            "dot" -> {
                val size = UiKitUtils.dp2px(context, 5f)
                lp.height = size
                lp.width = size
                redDot.layoutParams = lp
            }

            else -> redDot.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Prefix for user-cache keys whose non-empty value suppresses the badge for that hint id.
         */
        const val PREFIX_REDDOT = "mine_reddot_"
    }
}
