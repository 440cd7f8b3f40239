/*
 * Chip click handler that ignores every click, used for placeholder chips.
 */
package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.biz.message.adapter.MessageTypeAdapter

internal class NoOpTypeClick : MessageTypeAdapter.Click {
    override fun onClick(position: Int, id: String?) {}
}
