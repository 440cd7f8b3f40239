/*
 * Request that records a share of a resource by type, id and tag, aimed at the same content app by
 * fixed appName and action strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ShareResource extends CommonContainerInterface {
    public String type;
    public long id;
    public String tag;

    public ShareResource() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "ShareResource";
    }
}
