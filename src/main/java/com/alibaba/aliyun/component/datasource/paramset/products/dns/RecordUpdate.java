/*
 * Carries the fields for updating one DNS record through the updateDomainRecord API, with
 * needEcode returning true. getId joins the current user's id, the API name and every field into
 * one string.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordUpdate extends MtopParamSet {
    /**
     * Package-private fields that only the constructor sets; the class has no setters.
     */
    String rrId;
    String rr;
    String type;
    String value;
    long ttl;
    long priority;
    String line;

    public RecordUpdate(String rrId,String rr,String type,String value,long ttl,long priority,String line) {
        this.rrId = rrId;
        this.rr = rr;
        this.type = type;
        this.value = value;
        this.ttl = ttl;
        this.priority = priority;
        this.line = line;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.updateDomainRecord";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Values are joined by Java string concatenation with no separators, so a null String
        // appears as the text null, and ttl 600 with priority 10 adds 60010.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+rrId+rr+type+value+ttl+priority+line;
    }
}
