/*
 * Describes the GetResourceHealthCheck action with no parameters; unlike the other console
 * requests here, it targets the product center app, not mobile home.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ResourceHealthCheck extends CommonContainerInterface {

    @Override
    public String action() {
        return "GetResourceHealthCheck";
    }

    @Override
    public String appName() {
        return "one-console-app-product-center";
    }
}
