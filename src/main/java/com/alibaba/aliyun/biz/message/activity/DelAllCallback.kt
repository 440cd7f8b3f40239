package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.OperationResult
import com.alibaba.android.galaxy.facade.DataCallback

/**
 * Runs onDeleted once the server confirms the delete; local rows and the list are cleared there.
 */
class DelAllCallback(private val onDeleted: () -> Unit) : DataCallback<OneConsoleResponse<OperationResult>>() {
    override fun onSuccess(response: OneConsoleResponse<OperationResult>) {
        onDeleted()
    }
}
