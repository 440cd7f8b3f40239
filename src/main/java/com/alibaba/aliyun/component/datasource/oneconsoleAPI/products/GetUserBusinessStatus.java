package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * Asks whether the account has a product's service open (serviceCode, e.g. "oss"); the answer is a
 * {@link GetUserBusinessStatusResult}.
 */
public class GetUserBusinessStatus extends CommonContainerInterface {

    public String serviceCode;

    @Override
    public String action() {
        return "GetUserBusinessStatus";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }
}
