/*
 * Contract for items that expose a nullable text through pickerViewText.
 */
package com.alibaba.aliyun.uikit.pickerview.model

interface KIPickerViewData {
    val pickerViewText: String?
}
