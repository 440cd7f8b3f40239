/*
 * Chooses whether a click clears a node or it stays on.
 */
package com.alibaba.aliyun.uikit.raindrop.bean

enum class KRaindropPolicy {
    /**
     * 事件点击（默认）
     */
    CLICK,

    /**
     * 永久有效
     */
    KEEP
}
