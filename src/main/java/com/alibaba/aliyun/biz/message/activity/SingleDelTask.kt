/*
 * Runnable that deletes one message from the DAO store. When that message's isRead is the string
 * "false", it also sends a del_message event carrying the activity's pluginId. A null entity sends
 * no event.
 */
package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.cache.dao.message.MessageDao
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity

internal class SingleDelTask(
    val activity: KMessageListActivity,
    private val entity: MessageEntity?
) : Runnable {
    override fun run() {
        MessageDao.delete(entity)
        if ("false" == entity?.isRead) {
            EventBus.getInstance().send(activity, EventMessage("del_message", DelMessageParams(this)))
        }
    }
}
