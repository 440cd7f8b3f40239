/*
 * Names the DescribeDomainStatus call of product waf20190910; like DescribeDomain it holds a
 * domain and an instanceId, but apiName returns a different call name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainStatus extends CommonOneConsoleInterface {
    public String domain;
    public String instanceId;


    @Override
    public String apiName() {
        return "DescribeDomainStatus";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
