/*
 * Two style version constants, STYLE_V1 equal to 0 and STYLE_V2 equal to 1.
 */
package com.alibaba.aliyun.uikit;

/**
 * 样式配置常量
 */
public class UiConfig {
    public static final int STYLE_V1 = 0;
    public static final int STYLE_V2 = 1;
}
