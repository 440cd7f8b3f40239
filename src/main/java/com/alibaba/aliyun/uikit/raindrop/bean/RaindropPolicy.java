/*
 * Rules for dismissing a drop. Raindrop uses CLICK unless told otherwise.
 */
package com.alibaba.aliyun.uikit.raindrop.bean;

/**
 * Raindrop消除逻辑
 */
public enum RaindropPolicy {

    CLICK,

    KEEP
}
