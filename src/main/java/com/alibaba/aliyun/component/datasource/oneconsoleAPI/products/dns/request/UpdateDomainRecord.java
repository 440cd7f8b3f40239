package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Same record fields as AddDomainRecord, but keyed by RecordId instead of DomainName; Priority and
 * TTL are Strings.
 */
public class UpdateDomainRecord extends CommonOneConsoleInterface {
    //解析记录ID
    public String RecordId;
    //主机记录 eg: www
    public String RR;
    //记录类型 eg: A NS MX
    public String Type;
    //线路类型
    public String Line;
    //记录值 eg: www.taobao.com
    public String Value;
    //MX优先级
    public String Priority;
    //TTL
    public String TTL;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "UpdateDomainRecord";
    }
    public String Lang = "zh";
}
