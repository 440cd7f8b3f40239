/*
 * Mutable holder that pairs one feed item with the video or picture card view showing it, plus its
 * playback state and resource status. Every field starts null and is set by callers.
 */
package com.alibaba.aliyun.biz.video

import androidx.compose.runtime.internal.StabilityInferred

import com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus

@StabilityInferred(parameters = 0)
class KFeedDataWrapper {

    var feedData: FeedData? = null

    var videoCardView: FeedVideoCardView? = null

    var pictureCardView: FeedPictureCardView? = null

    var videoStatus: VideoStatus? = null

    var status: ResourceStatus? = null

}
