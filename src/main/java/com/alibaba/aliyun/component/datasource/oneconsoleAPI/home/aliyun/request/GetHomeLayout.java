/*
 * Describes the GetConfigOfHomeLayout action on one-console-app-mobile-home; nameSpace defaults to
 * "home_console_v3" and appVersion to "*".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class GetHomeLayout extends CommonContainerInterface {
    /**
     * Spelled nameSpace, unlike the namespace field of the other layout requests.
     */
    public String nameSpace = "home_console_v3";
    public String appVersion = "*";

    @Override
    public String action() {
        return "GetConfigOfHomeLayout";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
