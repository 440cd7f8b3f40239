/*
 * Holds fixed banner settings (indicator styles, indicator alignment, indicator size, padding,
 * switch interval, autoplay flag and title style defaults) as read-only instance properties rather
 * than companion constants, so each one must be read through a KBannerConfig object.
 */
package com.alibaba.aliyun.uikit.banner

class KBannerConfig {

    /**
     * 不显示指示器和标题
     */
    val NOT_INDICATOR = 0

    /**
     * 圆形指示器
     */
    val CIRCLE_INDICATOR = 1

    /**
     * 数字指示器
     */
    val NUM_INDICATOR = 2

    /**
     * 数字指示器和标题
     */
    val NUM_INDICATOR_TITLE = 3

    /**
     * 圆形指示器和标题
     */
    val CIRCLE_INDICATOR_TITLE = 4

    /**
     * 圆形指示器和内部标题
     */
    val CIRCLE_INDICATOR_TITLE_INSIDE = 5

    /**
     * 指示器居左
     */
    val LEFT = 5

    /**
     * 指示器居中
     */
    val CENTER = 6

    /**
     * 指示器居右
     */
    val RIGHT = 7

    /**
     * 正常指示器宽度
     */
    val INDICATOR_SIZE_WIDTH = 10

    /**
     * 指示器的高度
     */
    val INDICATOR_SIZE_HEIGHT = 2

    val PADDING_SIZE = 10

    /**
     * 默认5秒切换
     */
    val TIME = 5000

    val IS_AUTO_PLAY = true

    /**
     * 标题背景样式
     */
    val TITLE_BACKGROUND = -1

    /**
     * 标题高度
     */
    val TITLE_HEIGHT = -1

    /**
     * 标题文字颜色
     */
    val TITLE_TEXT_COLOR = -1

    /**
     * 标题文字大小
     */
    val TITLE_TEXT_SIZE = -1
}
