/*
 * Names the DescribeDomainBasicConfigs call of product waf20190910, with instanceId, a domainKey
 * and the paging pair pageNumber and pageSize, whose ints stay 0 if never set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainBasicConfigs extends CommonOneConsoleInterface {
    public String instanceId;
    public String domainKey;
    public int pageNumber;
    public int pageSize;


    @Override
    public String apiName() {
        return "DescribeDomainBasicConfigs";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
