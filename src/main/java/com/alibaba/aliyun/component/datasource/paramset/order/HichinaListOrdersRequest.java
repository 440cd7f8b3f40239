/*
 * Parameter set for the hichina list-orders API with needEcode set, carrying pay status, creation
 * period and domain keyword filters plus page size and page number.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class HichinaListOrdersRequest extends MtopParamSet {

    public String payStatus;
    public String createTimePeriod;
    public String domainKeyword;
    public int pageSize;
    public int pageNum;

    public HichinaListOrdersRequest(String payStatus, String createTimePeriod, String domainKeyword, int pageSize, int pageNum) {
        this.payStatus = payStatus;
        this.createTimePeriod = createTimePeriod;
        this.domainKeyword = domainKeyword;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.hichina.listorders";
    }

    @Override
    public String getId() {
        // The id joins the user id, the API name and all five fields with no separator, with nulls
        // as the text null; pay status paid, period null, keyword abc, size 10 and page 1 end it
        // with paidnullabc101.
        return AccountHolder.mProvider.getUserId() + getApiName() + payStatus + createTimePeriod + domainKeyword + pageSize + pageNum;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
