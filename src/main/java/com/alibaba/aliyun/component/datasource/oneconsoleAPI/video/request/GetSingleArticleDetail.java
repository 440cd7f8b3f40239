/*
 * Request for one article's detail: a single long id parameter plus fixed content app name and
 * action strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetSingleArticleDetail extends CommonContainerInterface {
    public long id;

    public GetSingleArticleDetail() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "GetSingleArticleDetail";
    }
}
