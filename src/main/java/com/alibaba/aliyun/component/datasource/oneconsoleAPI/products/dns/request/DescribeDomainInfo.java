/*
 * Asks Alidns for one domain's information; needDetailAttributes starts false, so the caller must
 * set it to true to request every attribute.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainInfo extends CommonOneConsoleInterface {
    //域名
    public String domainName;
    //是否需要返回所有属性
    public boolean needDetailAttributes = false;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainInfo";
    }
    public String Lang = "zh";
}
