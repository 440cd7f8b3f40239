/*
 * Mutable holder that groups one feed item with its view holder, video, video status, resource
 * status and collection data, plus two request flags; it has no behaviour of its own.
 */
package com.alibaba.aliyun.biz.video;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.SelectedCollection;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;

public class VideoWrapper {

    /**
     * Both flags start false, and nothing in this class sets them.
     */
    public boolean videoRequest = false;// 是否已经请求过详情视频地址
    public boolean isCheckCollection = false;// 是否已经查询过收藏

    public FeedData feedData;
    public long id;
    public String tag;
    public RecyclerView.ViewHolder holder;
    public Video video;
    public VideoStatus videoStatus;
    public ResourceStatus status;
    public SelectedCollection collection;
}
