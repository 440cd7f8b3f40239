package com.alibaba.android.raindrop.bean;

/**
 * 类型
 *
 */
public enum RaindropType {
    /**
     * 独一无二的
     */
    SINGLE,

    /**
     * 级联的
     */
    CASCADE;
}
