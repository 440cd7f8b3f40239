/*
 * Describes a paged request for the records of one domain, with needEcode set to true and an id
 * made of the user, the API name, the domain and both paging values.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RecordListRequest extends MtopParamSet {
    public String domainName;
    public Long pageNum;
    public Long pageSize;

    public RecordListRequest(String domainName,Long pageNum, Long pageSize){
        this.domainName = domainName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.listDomainRecord";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The paging values are boxed Longs, so a null prints as "null". For example, "a.com" with
        // page 1 and size 20 ends in "listDomainRecorda.com120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName + pageNum + pageSize;
    }

}
