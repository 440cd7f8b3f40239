package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * One page of a feed tab's cards (the answer is a {@code GetFeedsByTabResult}), asked of the content
 * app that also serves the video tab's feeds; the action is named after its answer.
 */
public class FeedListRequest extends CommonContainerInterface {
    public String category;
    public int pageNum;
    public int pageSize;

    public FeedListRequest() {
    }

    public String appName() {
        return "one-console-app-content";
    }

    public String action() {
        return "GetFeedsByTab";
    }
}
