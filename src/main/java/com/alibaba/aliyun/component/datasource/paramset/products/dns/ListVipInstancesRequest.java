/*
 * Describes a paged request for VIP instances, keyed by the user, the API name, the page number
 * and the page size.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListVipInstancesRequest extends MtopParamSet {
    public long pageNum;
    public long pageSize;

    public ListVipInstancesRequest(long pageNum, long pageSize){
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.listvipinstances";
    }

    @Override
    public String getId() {
        // The two longs are appended as decimals one after the other, so pageNum 1 with pageSize
        // 20 gives userId + "mtop.aliyun.mobile.dns.listvipinstances120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum + pageSize;
    }
}
