/*
 * Theme codes for the boardStyle argument of open: light 0, dark 1.
 */
package com.alibaba.aliyun.module.share.service;

public class BoardStyle {

    public static int STYLE_LIGHT = 0;

    public static int STYLE_DARK = 1;

}
