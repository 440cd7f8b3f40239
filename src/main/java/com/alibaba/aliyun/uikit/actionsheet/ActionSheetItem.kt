/*
 * Describes one action sheet entry: label, color resource, integer tag defaulting to -1, and a
 * mutable enabled flag.
 */
package com.alibaba.aliyun.uikit.actionsheet

import androidx.annotation.ColorRes
import com.alibaba.aliyun.uikit.R

data class ActionSheetItem(
        val name: String,
        @ColorRes
        val color: Int = R.color.text_primary,
        val tag: Int = -1,
        var enabled: Boolean = true,
)
