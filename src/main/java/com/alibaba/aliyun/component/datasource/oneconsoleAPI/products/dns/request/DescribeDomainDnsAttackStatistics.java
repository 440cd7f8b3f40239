/*
 * Asks Alidns for attack statistics of one domain on one date; Date is a plain String, and nothing
 * here checks its format.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainDnsAttackStatistics extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    //查询日期
    public String Date;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainDnsAttackStatistics";
    }
    public String Lang = "zh";
}
