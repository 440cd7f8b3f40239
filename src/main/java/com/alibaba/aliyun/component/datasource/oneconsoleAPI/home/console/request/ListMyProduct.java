/*
 * Describes the GetMyProductV3 action, which takes no parameters; the action string differs from
 * the class name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ListMyProduct extends CommonContainerInterface {

    @Override
    public String action() {
        return "GetMyProductV3";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
