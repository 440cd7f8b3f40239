/*
 * Holds filter and paging values for the listDomain call: a domain name, start and end times, an
 * optional status, a page number and a page size.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainListRequest extends MtopParamSet {

    public String domainName;

    public Long startTime;

    /**
     * startTime and endTime are boxed Longs, so either may be null, which shows up as the text
     * null in the id.
     */
    public Long endTime;

    public String status;

    public int pageNum;

    public int pageSize;

    /**
     * This constructor leaves status null; use the other constructor to filter by status.
     */
    public DomainListRequest (String domainName, Long startTime, Long endTime, int pageNum, int pageSize){
        this.domainName = domainName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public DomainListRequest (String domainName, Long startTime, Long endTime,  String status,int pageNum, int pageSize){
        this.domainName = domainName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.status =status;
    }

    @Override
    public String getId() {
        // Every filter and paging value enters the id, so page 2 and page 3 of the same query get
        // different ids. For example, with domain a.com, no times, no status, page 1 and size 10,
        // the tail reads a.comnullnullnull110.
        return AccountHolder.mProvider.getUserId() + getApiName() + domainName + startTime + endTime + status + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.listDomain";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
