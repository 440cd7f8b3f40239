/*
 * Describes the one-console domain call that submits a domain's real-name verification by pointing
 * it at an existing registrant profile. The request carries InstanceId, DomainName and
 * RegistrantProfileId, and Lang starts as zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SaveTaskForSubmittingDomainRealNameVerificationByRegistrantProfileID extends CommonOneConsoleInterface {
    public String InstanceId;
    public String DomainName;
    public long RegistrantProfileId;
    public String Lang = "zh";

    @Override
    public String apiName() {
        return "SaveTaskForSubmittingDomainRealNameVerificationByRegistrantProfileID";
    }

    @Override
    public String product() {
        return "domain";
    }

}
