/*
 * Orders month-consumption entries by total money, largest first, for the pie chart in
 * KFeeCenterActivity.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption

internal object MoneyDescendingComparator : Comparator<Map.Entry<String, MonthlyConsumption>> {
    override fun compare(lhs: Map.Entry<String, MonthlyConsumption>, rhs: Map.Entry<String, MonthlyConsumption>): Int {
        try {
            val lhsValue = moneyOf(lhs)
            val rhsValue = moneyOf(rhs)
            if (lhsValue < rhsValue) {
                return 1
            }
            else if (lhsValue > rhsValue) {
                return -1
            }
        } catch (e : Exception) {}
        return 0
    }

    /**
     * A null, unparseable or NaN amount counts as negative infinity, so such entries sort last and
     * compare equal to each other.
     */
    private fun moneyOf(entry: Map.Entry<String, MonthlyConsumption>): Float =
        entry.value.totalMoney?.toFloatOrNull()?.takeIf { !it.isNaN() } ?: Float.NEGATIVE_INFINITY
}
