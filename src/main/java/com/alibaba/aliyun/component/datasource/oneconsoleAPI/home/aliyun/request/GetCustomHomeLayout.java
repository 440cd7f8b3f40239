/*
 * Describes the GetCustomHomeLayout action on one-console-app-mobile-home, with the same namespace
 * and name defaults as the common layout request; only the action differs.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetCustomHomeLayout extends CommonContainerInterface {

    public String namespace = "AliyunApp:Home";
    public String name = "Layout";

    @Override
    public String action() {
        return "GetCustomHomeLayout";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
