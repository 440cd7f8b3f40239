/*
 * Describes the ListAllProductV3 action on the mobile home app; it sends no fields of its own,
 * only the action and the app name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ListAllProduct extends CommonContainerInterface {

    @Override
    public String action() {
        return "ListAllProductV3";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
