/*
 * Describes the DeleteFollow action, naming the instance to unfollow by the same product and
 * instance id pair that CheckFollow uses.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class DeleteFollow extends CommonContainerInterface {

    public String product;
    public String instanceId;

    @Override
    public String action() {
        return "DeleteFollow";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
