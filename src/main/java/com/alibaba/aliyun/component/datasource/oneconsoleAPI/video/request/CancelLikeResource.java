/*
 * Request that undoes a like; it targets the same content app as its siblings, with fixed appName
 * and action strings and fields for type, id and tag.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class CancelLikeResource extends CommonContainerInterface {
    public String type;
    public long id;
    public String tag;

    public CancelLikeResource() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "CancelLikeResource";
    }
}
