/*
 * Holds one feed item along with the state the list adapter attaches to it: saved playback
 * progress, like and collect status, and the card view last bound to it.
 */
package com.alibaba.aliyun.biz.video;

import com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView;
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;

public class FeedDataWrapper {

    public FeedData feedData;
    public VideoStatus videoStatus;
    public ResourceStatus status;// 资源状态，包含点赞和收藏状态
    public FeedVideoCardView videoCardView;
    public FeedPictureCardView pictureCardView;

}
