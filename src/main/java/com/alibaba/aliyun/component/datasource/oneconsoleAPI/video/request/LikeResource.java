/*
 * Request that likes a resource identified by type, id and tag; the fixed appName and action
 * strings select the content app call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class LikeResource extends CommonContainerInterface {
    public String type;
    public long id;
    public String tag;

    public LikeResource() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "LikeResource";
    }
}
