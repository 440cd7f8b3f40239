/*
 * Requests one page of DNS product instances from Alidns; PageNumber and PageSize are primitive
 * longs, so they stay 0 unless the caller sets them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDnsProductInstances extends CommonOneConsoleInterface {
    //页码
    public long PageNumber;
    //每页数量
    public long PageSize;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDnsProductInstances";
    }
    public String Lang = "zh";
}
