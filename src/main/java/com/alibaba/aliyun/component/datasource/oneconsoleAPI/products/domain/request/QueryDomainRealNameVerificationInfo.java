/*
 * Describes the one-console domain call for a domain's real-name verification info. FetchImage is
 * off and Lang is zh unless a caller changes them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryDomainRealNameVerificationInfo extends CommonOneConsoleInterface {
    public String Lang = "zh";
    public String DomainName;
    public boolean FetchImage = false;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryDomainRealNameVerificationInfo";
    }

}
