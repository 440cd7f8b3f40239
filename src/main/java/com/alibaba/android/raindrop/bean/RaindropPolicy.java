package com.alibaba.android.raindrop.bean;

/**
 * 小雨滴的展示策略
 *
 */
public enum RaindropPolicy {

    /**
     * 判断到点击时，小雨滴失效
     */
    CLICK,

    /**
     * 点击后不失效
     */
    KEEP;
}
