/*
 * Builds share links for videos in two ways. The first appends a video id and an optional
 * collection id to a fixed page URL locally. The second sends a share resource request through
 * DataFetcher, and ShareResponseCallback reports the returned URL to a ShareCallback.
 * ShareCallback keeps success, failure and exception outcomes apart.
 */
package com.alibaba.aliyun.biz.video

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.ShareResource as VideoShareRequest
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams
import com.alibaba.android.mercury.fetcher.DataFetcher

object KShareUtils {
    const val SHARE_VIDEO_ID = "videoId="
    const val SHARE_COLLECTION_ID = "collectionId="
    const val VIDEO_SHARE_URL = "https://app.example/app/mobileapp/content/videoplay.html?"
    var nativeSharePlatforms: List<String> = object : ArrayList<String>() {
        init {
            add(ShareServiceParams.SHARE_WECHAT)
            add(ShareServiceParams.SHARE_WXCIRCLE)
            add(ShareServiceParams.SHARE_DING)
            add(ShareServiceParams.SHARE_ALIPAY)
            add(ShareServiceParams.SHARE_WEIBO)
        }
    }

    /**
     * 拼接视频分享url
     */
    fun getShareUrl(videoId: Long, collectionId: Long): String {
        val sb = StringBuilder()
        sb.append(VIDEO_SHARE_URL)
        sb.append(SHARE_VIDEO_ID).append(videoId)
        // A collection id of 0 means there is none. For example, videoId 42 with collectionId 0
        // gives ...videoplay.html?videoId=42, while collectionId 7 adds &collectionId=7.
        if (collectionId != 0L) {
            sb.append("&")
            sb.append(SHARE_COLLECTION_ID).append(collectionId)
        }
        return sb.toString()
    }

    fun getShareUrl(id: Long, type: String, tag: String, shareCallback: ShareCallback?) {
        // With no callback the result has nowhere to go, so no request is sent.
        if (null == shareCallback) {
            return
        }
        val request = VideoShareRequest()
        request.id = id
        request.type = type
        request.tag = tag
        DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(request.appName(),
                request.action(), request.buildJsonParams()), ShareResponseCallback(shareCallback))
    }

    interface ShareCallback {
        fun onSuccess(shareUrl: String?)
        fun onFail(errorMsg: String?)
        fun onException(excMsg: String?)
    }
}
