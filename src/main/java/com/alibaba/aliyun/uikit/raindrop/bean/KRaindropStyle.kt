package com.alibaba.aliyun.uikit.raindrop.bean

/**
 * Copied by merge and cached, but the service logic never reads it.
 */
enum class KRaindropStyle {
    /**
     * 点
     */
    DOT,
    /**
     * 数字
     */
    NUM,
    /**
     * 文字
     */
    STR,
    /**
     * 图标
     */
    PIC
}
