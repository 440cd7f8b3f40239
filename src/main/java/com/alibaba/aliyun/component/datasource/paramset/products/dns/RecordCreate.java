/*
 * Describes a request that adds one DNS record, holding the domain, host record, type, value, TTL,
 * priority and line. Its id is built from the user, the API name and all seven fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordCreate extends MtopParamSet {
    String domainName;
    String rr;
    String type;
    String value;
    long ttl;
    long priority;
    String line;

    public RecordCreate(String domainName, String rr, String type, String value, long ttl, long priority, String line) {
        this.domainName = domainName;
        this.rr = rr;
        this.type = type;
        this.value = value;
        this.ttl = ttl;
        this.priority = priority;
        this.line = line;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.addDomainRecord";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName + rr + type + value + ttl + priority + line;
    }
}
