package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Priority and TTL are Strings, so numeric values are passed as text, e.g. "10" and "600".
 */
public class AddDomainRecord extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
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
        return "AddDomainRecord";
    }
    public String Lang = "zh";
}
