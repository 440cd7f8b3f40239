/*
 * Describes the one-console domain call that asks why a domain's real-name verification failed.
 * Callers assign DomainName and RealNameVerificationAction directly, and Lang starts as zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryFailReasonForDomainRealNameVerification extends CommonOneConsoleInterface {
    public String Lang = "zh";
    public String DomainName;
    public String RealNameVerificationAction;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryFailReasonForDomainRealNameVerification";
    }
}
