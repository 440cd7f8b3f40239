/*
 * Event parameter map holding the task activity's pluginId under PLUGIN_ID.
 */
package com.alibaba.aliyun.biz.message.activity

internal class DelMessageParams(task: SingleDelTask) : HashMap<String, Any?>() {
    init {
        put(KMessageListActivity.PLUGIN_ID, task.activity.pluginId)
    }
}
