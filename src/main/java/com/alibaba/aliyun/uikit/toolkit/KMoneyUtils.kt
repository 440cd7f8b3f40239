/*
 * Formats a numeric string to two decimals inside the rmb string resource and returns a
 * SpannableString whose first character is sized smallDp and whose remaining characters are sized
 * bigDp, both in dip; null or empty text yields null.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import com.alibaba.aliyun.uikit.R
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.Format

object KMoneyUtils {

    /**
     * 根据大小字体大小，截取bigDp区间内的数字和文字描述
     */
    fun getBigAndSmallSpannableString(context: Context, bigDp: Int, smallDp: Int, text: String?): SpannableString? {
        return if (!TextUtils.isEmpty(text)) {
            // BigDecimal throws NumberFormatException for non-numeric text; DecimalFormat "0.00"
            // rounds half-even, so "12.5" becomes "12.50" and "3" becomes "3.00".
            val bigDecimal = BigDecimal(text)
            val format: Format = DecimalFormat("0.00")
            val tmpStr = context.getString(R.string.rmb, format.format(bigDecimal))
            val spannableString = SpannableString(tmpStr)
            //截取增加小字体
            val sizeSpanSmall = AbsoluteSizeSpan(smallDp, true)
            spannableString.setSpan(sizeSpanSmall, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //截取文字增加大字体
            val sizeSpanBig = AbsoluteSizeSpan(bigDp, true)
            spannableString.setSpan(sizeSpanBig, 1, tmpStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString
        } else {
            null
        }
    }
}
