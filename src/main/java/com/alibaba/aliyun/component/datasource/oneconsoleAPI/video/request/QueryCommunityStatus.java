/*
 * Request for the community status of one resource, identified only by type and id, with the fixed
 * content app name and action string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class QueryCommunityStatus extends CommonContainerInterface {
    public String type;
    public long id;

    public QueryCommunityStatus() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "QueryCommunityStatus";
    }
}
