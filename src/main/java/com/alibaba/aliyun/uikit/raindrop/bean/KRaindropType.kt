/*
 * Marks a node as standalone or as having child nodes.
 */
package com.alibaba.aliyun.uikit.raindrop.bean

enum class KRaindropType {
    /**
     * 单一事件
     */
    SINGLE,
    /**
     * 存在子事件
     */
    CASCADE
}
