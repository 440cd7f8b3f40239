/*
 * Describes the container call that prechecks a list of domain names, kept as given in names. It
 * uses the same app name as the other container calls here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;

public class PrecheckDomainNames extends CommonContainerInterface {

    public List<String> names;

    public PrecheckDomainNames(List<String> names) {
        this.names = names;
    }

    @Override
    public String action() {
        return "PrecheckDomainNames";
    }

    @Override
    public String appName() {
        return "one-console-app-product-center";
    }
}
