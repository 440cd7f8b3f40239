/*
 * Declares the CheckDomainSunriseClaim call on the domain product, carrying Lang (set to zh) and
 * DomainName, with no body builder of its own.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class CheckDomainSunriseClaim extends CommonOneConsoleInterface {
    public String Lang = "zh";
    public String DomainName;

    public CheckDomainSunriseClaim() {
    }

    public String apiName() {
        return "CheckDomainSunriseClaim";
    }

    public String product() {
        return "domain";
    }
}
