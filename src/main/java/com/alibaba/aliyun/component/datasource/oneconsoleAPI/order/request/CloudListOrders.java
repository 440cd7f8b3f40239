/*
 * Parameter set for a paged cloud order listing filtered by order type, pay status and
 * creation-time period; every filter and both paging values go into the request id, and needEcode
 * returns true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 查询订单接口
 */
public class CloudListOrders extends MtopParamSet {

    public CloudListOrders(String orderType, String payStatus, String createTimePeriod, int pageSize, int pageNum) {
        this.orderType = orderType;
        this.payStatus = payStatus;
        this.createTimePeriod = createTimePeriod;
        // The int arguments are autoboxed into the Integer fields, so the paging fields are not
        // null after construction.
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    public String orderType;
    public String payStatus;
    public String createTimePeriod;
    public Integer pageSize;
    public Integer pageNum;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.listorders";
    }

    @Override
    public String getId() {
        // Values are joined with no separator, so pageSize 10 and pageNum 2 end the id in 102, and
        // a null filter appears as the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderType + payStatus + createTimePeriod + pageSize + pageNum;
    }
    @Override
    public boolean needEcode() {

        return true;
    }
}
