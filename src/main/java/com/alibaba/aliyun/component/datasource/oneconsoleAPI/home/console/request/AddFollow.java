/*
 * Describes the AddFollow action on the mobile home app, sending a product and instance id plus an
 * instance name, extend data and a url for the resource.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class AddFollow extends CommonContainerInterface {

    public String product;
    public String instanceId;
    public String instanceName;
    public String extend;
    public String url;

    @Override
    public String action() {
        return "AddFollow";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
