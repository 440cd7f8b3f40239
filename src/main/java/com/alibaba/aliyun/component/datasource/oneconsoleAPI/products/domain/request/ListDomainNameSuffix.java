/*
 * Describes the container call that lists feasible domain suffixes, with one flag about Chinese
 * domains set at construction. It uses the same app name as ListDomainName and
 * PrecheckDomainNames.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ListDomainNameSuffix extends CommonContainerInterface {

    public boolean shouldSupportChineseDomain;

    public ListDomainNameSuffix(boolean shouldSupportChineseDomain) {
        this.shouldSupportChineseDomain = shouldSupportChineseDomain;
    }

    @Override
    public String action() {
        return "ListFeasibleDomainSuffix";
    }

    @Override
    public String appName() {
        return "one-console-app-product-center";
    }
}
