/*
 * Callback for the single-message server delete; on success it only writes a debug log, since the
 * row is removed locally without waiting.
 */
package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.utils.app.AppLog

class DelSingleCallback : DataCallback<OneConsoleResponse<String>>() {
    override fun onSuccess(response: OneConsoleResponse<String>?) {
        AppLog.debug(KMessageListActivity.TAG, "remote message del success.")
    }
}
