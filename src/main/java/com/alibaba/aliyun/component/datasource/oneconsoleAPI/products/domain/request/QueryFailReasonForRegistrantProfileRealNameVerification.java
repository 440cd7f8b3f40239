/*
 * Describes the one-console domain call that asks why a registrant profile's real-name
 * verification failed. Its fields are lower-case, unlike most neighbouring requests, and
 * registrantProfileId starts at 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryFailReasonForRegistrantProfileRealNameVerification extends CommonOneConsoleInterface {

    public String lang = "zh";
    public long registrantProfileId;

    @Override
    public String apiName() {
        return "QueryFailReasonForRegistrantProfileRealNameVerification";
    }

    @Override
    public String product() {
        return "domain";
    }

}
