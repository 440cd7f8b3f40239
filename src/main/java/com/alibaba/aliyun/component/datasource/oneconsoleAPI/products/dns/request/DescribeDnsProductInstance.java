/*
 * Holds one instance ID for the Alidns DescribeDnsProductInstance call; product() and apiName()
 * return fixed strings, and Lang defaults to "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDnsProductInstance extends CommonOneConsoleInterface {
    //实例ID
    public String InstanceId;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDnsProductInstance";
    }
    public String Lang = "zh";
}
