/*
 * Request that collects a resource; besides type, id and tag it sends title, link and cover, and
 * the fixed appName and action strings select the content app call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class CollectResource extends CommonContainerInterface {
    public String type;
    public long id;
    public String tag;
    public String title;
    public String link;
    public String cover;

    public CollectResource() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "CollectResource";
    }
}
