/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.aliyun.weex.component.chart;

public final class ChartPlaceholderTwo {
}
