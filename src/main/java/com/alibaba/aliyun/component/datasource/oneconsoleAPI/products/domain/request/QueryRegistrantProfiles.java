/*
 * Describes the one-console domain call for a paged list of registrant profiles, which can be
 * filtered by real-name status and registrant type.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryRegistrantProfiles extends CommonOneConsoleInterface {
    public String lang = "zh";

    public String realNameStatus;

    public String registrantType;

    public int pageNum;

    public int pageSize;

    /**
     * Because the field is boxed, null leaves the profile id unset, whereas a primitive would
     * default to 0.
     */
    public Long registrantProfileId = null;

    @Override
    public String apiName() {
        return "QueryRegistrantProfiles";
    }

    @Override
    public String product() {
        return "domain";
    }

}
