/*
 * Paged feed request: pageNum and pageSize get no defaults or checks here, so both stay zero until
 * the caller sets them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetVideoTabFeeds extends CommonContainerInterface {
    public int pageNum;
    public int pageSize;

    public GetVideoTabFeeds() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "GetVideoTabFeeds";
    }
}
