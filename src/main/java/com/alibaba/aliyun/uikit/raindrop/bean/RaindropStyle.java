/*
 * Display styles for a drop. Raindrop uses DOT unless told otherwise.
 */
package com.alibaba.aliyun.uikit.raindrop.bean;

/**
 * Raindrop样式
 */
public enum RaindropStyle {

    DOT,

    NUM,

    STR,

    PIC
}
