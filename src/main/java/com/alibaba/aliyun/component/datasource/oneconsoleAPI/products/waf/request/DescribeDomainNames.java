/*
 * Names the DescribeDomainNames call of product waf20190910 and carries an instanceId as its only
 * field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainNames extends CommonOneConsoleInterface {
    public String instanceId;


    @Override
    public String apiName() {
        return "DescribeDomainNames";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
