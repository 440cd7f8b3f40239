/*
 * Lists chart kinds, each pairing a lowercase type key with a customDXName value.
 */
package com.alibaba.aliyun.component.widget

/**
 * Chart 类型定义
 */
enum class ChartType(val type: String, val customDXName:String) {
    LINE("line", "LineChart"),
    PIE("pie", "PieChart"),
    AREA("area", "AreaChart"),
    OTHER("other", "OtherChart");
}
