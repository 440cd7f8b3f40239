package com.alibaba.aliyun.biz.message.activity

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.OperationResult
import com.alibaba.android.galaxy.facade.DataCallback

/**
 * The remote result is ignored, because local rows and the list were already cleared when the
 * request was sent.
 */
class DelAllCallback : DataCallback<OneConsoleResponse<OperationResult>>() {
    override fun onSuccess(response: OneConsoleResponse<OperationResult>) {}
}
