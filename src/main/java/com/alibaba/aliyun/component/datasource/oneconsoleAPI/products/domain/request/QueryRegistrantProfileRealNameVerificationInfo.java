/*
 * Describes the one-console domain call for a registrant profile's real-name verification info.
 * FetchImage starts false, Lang starts as zh, and RegistrantProfileId is 0 until set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryRegistrantProfileRealNameVerificationInfo extends CommonOneConsoleInterface {

    public boolean FetchImage = false;
    public long RegistrantProfileId;
    public String Lang = "zh";

    @Override
    public String apiName() {
        return "QueryRegistrantProfileRealNameVerificationInfo";
    }

    @Override
    public String product() {
        return "domain";
    }
}
