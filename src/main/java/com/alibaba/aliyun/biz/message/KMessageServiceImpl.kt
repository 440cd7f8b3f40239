package com.alibaba.aliyun.biz.message

import android.content.BroadcastReceiver
import android.content.Context
import com.alibaba.aliyun.base.service.MessageService
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The message service (/message/service): the unread badge from the message centre's cached
 * counts, and a receiver told of each change of that cache.
 */
@Route(path = "/message/service")
class KMessageServiceImpl : MessageService {

    override fun init(context: Context?) {
    }

    override fun registerContentObserver(context: Context, receiver: BroadcastReceiver) {
        MessageCenterDao.registerContentObserver(context, MessageCenterDao::class.java, receiver)
    }

    override fun unregisterContentOberver(context: Context, receiver: BroadcastReceiver) {
        MessageCenterDao.unregisterContentOberver(context, receiver)
    }

    /**
     * The count of important (p0) unread messages as text; "" (a dot) when only ordinary (p1)
     * messages are unread; null when nothing is unread.
     */
    override fun calcMessage(): String? {
        val p0 = MessageCenterDao.getP0TotalUnreadCount()
        if (p0 > 0) {
            return p0.toString()
        }
        return if (MessageCenterDao.getP1UnreadCount() > 0) "" else null
    }
}
