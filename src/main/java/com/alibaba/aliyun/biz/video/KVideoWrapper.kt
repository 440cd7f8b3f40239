/*
 * Mutable record for one video entry in a list. It holds the video and its feed data, playback and
 * resource status, a collection, the bound RecyclerView view holder, an id, a tag, and flags for a
 * video request and a collection check. Fields default to null, false or 0.
 */
package com.alibaba.aliyun.biz.video

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.SelectedCollection
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video

@StabilityInferred(parameters = 0)
class KVideoWrapper {

    var video: Video? = null

    var feedData: FeedData? = null

    var videoStatus: VideoStatus? = null

    var videoRequest = false

    var isCheckCollection = false

    var status: ResourceStatus? = null

    var collection: SelectedCollection? = null

    var holder: RecyclerView.ViewHolder? = null

    var id = 0L

    var tag: String? = null

}
