package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.biz.message.adapter.KMessageTypeAdapter

/**
 * Click handler that ignores every type selection.
 */
internal class NoOpTypeClick : KMessageTypeAdapter.Click {
    override fun onClick(position: Int, id: String?) {}
}
