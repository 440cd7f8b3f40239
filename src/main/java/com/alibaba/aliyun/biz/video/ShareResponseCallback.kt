/*
 * Passes DataFetcher's share resource outcomes on to a KShareUtils.ShareCallback. On success it
 * sends the response's result as the share URL. On an exception it sends the exception message,
 * and on failure it sends an empty message.
 */
package com.alibaba.aliyun.biz.video

import com.alibaba.aliyun.biz.video.KShareUtils.ShareCallback
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ShareResourceResult as VideoShareResponse
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback

class ShareResponseCallback(callback: ShareCallback) : DataCallback<VideoShareResponse>() {
    private val callback: ShareCallback
    override fun onSuccess(response: VideoShareResponse) {
        callback.onSuccess(response.result)
    }

    fun onException(e: HandlerException) {
        callback.onException(e.message)
    }

    override fun onFail(o: Any?) {
        // The failure payload is dropped, so callers always receive an empty string here.
        callback.onFail("")
    }

    init {
        this.callback = callback
    }
}
