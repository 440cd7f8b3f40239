/*
 * Describes the Overview action on the mobile home app, which takes no parameters and sends only
 * the action and app name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class Overview extends CommonContainerInterface {

    @Override
    public String action() {
        return "Overview";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
