/*
 * Request that undoes a collect on one resource: appName and action return fixed strings for the
 * content app, and the public fields carry the resource's type, ids value and tag.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class CancelCollectResource extends CommonContainerInterface {
    public String type;
    public long ids;
    public String tag;

    public CancelCollectResource() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "CancelCollectResource";
    }
}
