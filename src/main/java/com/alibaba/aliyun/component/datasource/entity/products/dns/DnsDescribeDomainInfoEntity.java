package com.alibaba.aliyun.component.datasource.entity.products.dns;

/**
 * Basic domain info; field names keep the response's capitalized keys.
 */
public class DnsDescribeDomainInfoEntity {

    /**
     * InstanceId : InstanceId_demo
     * VersionCode : VersionCode_demo
     * DomainName : DomainName_demo
     * VersionName : VersionName_demo
     */

    public String InstanceId;
    public String VersionCode;
    public String DomainName;
    public String VersionName;

}
