/*
 * Describes the CheckFollow action, naming one instance by the same product and instance id pair
 * that AddFollow and DeleteFollow use.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class CheckFollow extends CommonContainerInterface {
    public String product;
    public String instanceId;

    @Override
    public String action() {
        return "CheckFollow";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
