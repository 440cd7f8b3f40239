/*
 * Names the one-console container app and the "ListAllProductLinks" action that a container
 * request for product links is built from.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ListALLProductLinks extends CommonContainerInterface{
    @Override
    public String appName() {
        return "one-console-app-mobile";
    }

    @Override
    public String action() {
        return "ListAllProductLinks";
    }
}
