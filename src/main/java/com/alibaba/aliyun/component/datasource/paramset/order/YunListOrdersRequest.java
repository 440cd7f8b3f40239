/*
 * Parameter set for the cloud list-orders API with needEcode set, carrying order type, pay status
 * and creation period filters plus paging. Page size and number arrive as int and are boxed into
 * Integer fields, so they start non-null.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class YunListOrdersRequest extends MtopParamSet {

    public String orderType;
    public String payStatus;
    public String createTimePeriod;
    public Integer pageSize;
    public Integer pageNum;

    public YunListOrdersRequest(String orderType, String payStatus, String createTimePeriod, int pageSize, int pageNum) {
        this.orderType = orderType;
        this.payStatus = payStatus;
        this.createTimePeriod = createTimePeriod;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.listorders";
    }

    @Override
    public String getId() {
        // The id joins the user id, the API name, the three filters and both page values with no
        // separator; size 20 and page 3 end it with 203.
        return AccountHolder.mProvider.getUserId() + getApiName() + orderType + payStatus + createTimePeriod + pageSize + pageNum;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
