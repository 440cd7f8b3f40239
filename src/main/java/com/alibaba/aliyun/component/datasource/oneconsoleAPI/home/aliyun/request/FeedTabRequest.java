package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * Names the older home page's feed tabs (answered as a list of FeedTab: key and name) on the
 * content app, whose container calls serve the feeds and videos. No file names this action; it is
 * the class's own name.
 */
public class FeedTabRequest extends CommonContainerInterface {
    @Override
    public String appName() {
        return "one-console-app-content";
    }

    @Override
    public String action() {
        return "FeedTab";
    }
}
