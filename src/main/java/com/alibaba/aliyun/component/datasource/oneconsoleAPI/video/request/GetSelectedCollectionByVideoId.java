/*
 * Request that looks up a selected collection from a video id, using the fixed content app name
 * and action string, with id as its only parameter.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetSelectedCollectionByVideoId extends CommonContainerInterface {
    public long id;

    public GetSelectedCollectionByVideoId() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "GetSelectedCollectionByVideoId";
    }
}
