/*
 * Describes the GetCommonHomeLayout action on one-console-app-mobile-home, sending namespace
 * "AliyunApp:Home" and name "Layout" by default.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetCommonHomeLayout extends CommonContainerInterface {

    public String namespace = "AliyunApp:Home";
    public String name = "Layout";

    @Override
    public String action() {
        return "GetCommonHomeLayout";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
