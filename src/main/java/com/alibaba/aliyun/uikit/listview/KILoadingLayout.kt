package com.alibaba.aliyun.uikit.listview

import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * 交互切换层
 *
 * 包含Pull to refresh, Release to refresh, Refreshing
 */
interface KILoadingLayout {
    /** 设置松开刷新的文案 */
    fun setReleaseLabel(releaseLabel: CharSequence?)
    /** 刷新中的文案 */
    fun setRefreshingLabel(refreshingLabel: CharSequence?)
    /** 下拉刷新的提示 */
    fun setPullLabel(pullLabel: CharSequence?)
    /**
     * Sets the loading indicator image. The signature accepts null.
     */
    fun setLoadingDrawable(drawable: Drawable?)
    /** 上次刷新的时间 */
    fun setLastUpdatedLabel(label: CharSequence?)
    /** 文案字体 */
    fun setTextTypeface(tf: Typeface?)
}
