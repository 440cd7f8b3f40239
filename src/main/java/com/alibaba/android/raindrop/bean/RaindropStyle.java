package com.alibaba.android.raindrop.bean;

/**
 * 雨滴样式
 *
 */
public enum RaindropStyle {

    /**
     * 小红点
     */
    DOT,

    /**
     * 数字
     */
    NUM,

    /**
     * 字符串
     */
    STR,

    /**
     * 图片
     */
    PIC;
}
