/*
 * Request for one video's detail, carrying the video id and a tag alongside the fixed content app
 * name and action string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetSingleVideoDetailV2 extends CommonContainerInterface {
    public long id;
    public String tag;

    public GetSingleVideoDetailV2() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "GetSingleVideoDetailV2";
    }
}
