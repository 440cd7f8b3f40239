/*
 * Parameter set for a paged hichina order listing filtered by pay status, creation-time period and
 * a domain keyword; all five constructor values feed the request id, and needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class HichinaListOrders extends MtopParamSet {

    public HichinaListOrders(String payStatus, String createTimePeriod, String domainKeyword,int pageSize,int pageNum){
        this.payStatus=payStatus;
        this.createTimePeriod=createTimePeriod;
        this.domainKeyword=domainKeyword;
        this.pageSize=pageSize;
        this.pageNum=pageNum;
    }

    public String payStatus;
    public String createTimePeriod;
    public String domainKeyword;
    public int pageSize;
    public int pageNum;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.hichina.listorders";
    }

    @Override
    public String getId() {
        // No separators are used, so pageSize 20 and pageNum 1 end the id in 201, and a null
        // domainKeyword is written as null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + payStatus + createTimePeriod + domainKeyword + pageSize + pageNum;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
