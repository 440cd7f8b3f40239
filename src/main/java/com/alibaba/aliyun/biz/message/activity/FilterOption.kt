/*
 * Wraps a server message type as a dropdown option: its name is shown and its type filters.
 */
package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.component.datasource.entity.message.MessageTypeEntity
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog

class FilterOption(private val entity: MessageTypeEntity) : ListPopDownDialog.FilterOption() {


    init {
        display = entity.name
        type = entity.type
    }
}
