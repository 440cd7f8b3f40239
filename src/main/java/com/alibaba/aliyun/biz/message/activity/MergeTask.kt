/*
 * Runnable that merges a fetched message page into the DAO store; save submits it after a refresh.
 */
package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.cache.dao.message.MessageDao
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity

internal class MergeTask(private val list: List<MessageEntity?>) : Runnable {
    override fun run() {
        MessageDao.mergeAll(list)
    }
}
