/*
 * Kinds of drop. Raindrop uses CASCADE unless told otherwise.
 */
package com.alibaba.aliyun.uikit.raindrop.bean;

/**
 * Raindrop类型
 */
public enum RaindropType {

    SINGLE,

    CASCADE
}
