/*
 * Formats pie slice values with grouping, one decimal and a % sign, e.g. 45.67 becomes "45.7%".
 */
package com.alibaba.aliyun.biz.home.mine.activity

import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

class PercentValueFormatter : ValueFormatter() {
    val decimalFormat = DecimalFormat("###,###,##0.0")

    override fun getFormattedValue(value: Float): String {
        return decimalFormat.format(value.toDouble()).toString() + "%"
    }
}
