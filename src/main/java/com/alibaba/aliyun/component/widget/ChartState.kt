/*
 * Maps each chart status to lowercase text; hasMonitorStatus matches NOT_SET's text ignoring case.
 */
package com.alibaba.aliyun.component.widget

/**
 * Chart 的状态定义
 */
enum class ChartState(val state: String) {
    NOT_SET("notset"),
    ERROR("error"),
    AVAILABLE("available"),
    UNKNOWN("unknown");
}
