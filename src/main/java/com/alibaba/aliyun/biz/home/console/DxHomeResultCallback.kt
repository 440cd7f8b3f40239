/*
 * Bridges a callback-style request into a suspended coroutine. Success resumes with the response
 * and failure resumes with null. An exception resumes with that exception and then sends a
 * message_load_ai_assistant bus message. A continuation may be resumed only once, so each instance
 * serves a single request.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.GetJsonConfigResult
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DxHomeResultCallback(
    private val continuation: Continuation<GetJsonConfigResult?>,
    private val viewModel: ConsoleDXViewModel
) : GenericsCallback<GetJsonConfigResult?>() {
    override fun onSuccess(response: GetJsonConfigResult?) {
        super.onSuccess(response)
        continuation.resume(response)
    }

    override fun onException(exception: HandlerException) {
        super.onException(exception)
        continuation.resumeWithException(exception)
        Bus.getInstance().send(viewModel.application, Message("message_load_ai_assistant", null))
    }

    override fun onFail(error: Any) {
        super.onFail(error)
        continuation.resume(null)
    }
}
