/*
 * Describes the DescribeDomain call of product waf20190910 by overriding apiName and product, and
 * holds a domain and an instanceId as public fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomain extends CommonOneConsoleInterface {
    public String domain;
    public String instanceId;


    @Override
    public String apiName() {
        return "DescribeDomain";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
