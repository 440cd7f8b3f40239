/*
 * Names the DescribeDomainAccessStatus call of product waf20190910; unlike DescribeDomain, its
 * InstanceId and Domain fields start with capitals.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainAccessStatus extends CommonOneConsoleInterface {
    public String InstanceId;
    public String Domain;


    @Override
    public String apiName() {
        return "DescribeDomainAccessStatus";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
