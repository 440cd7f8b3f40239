/*
 * Describes a container call that lists feasible domains for a name. The call is identified by an
 * action and an app name rather than by an mtop api name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ListDomainName extends CommonContainerInterface {

    public String name;

    public ListDomainName(String name) {
        this.name = name;
    }

    @Override
    public String action() {
        return "ListFeasibleDomain";
    }

    @Override
    public String appName() {
        return "one-console-app-product-center";
    }
}
