/*
 * Holds a status filter and a long page number and page size for the host listHosts API; getId
 * turns all three into text after the user id and API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class VirtualHostListRequest extends MtopParamSet {
    public String status;
    public long pageNum;
    public long pageSize;

    public VirtualHostListRequest(String status, long pageNum, long pageSize) {
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.listHosts";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Values join with no separator, so status running, page 1 and size 10 append running110.
        return AccountHolder.mProvider.getUserId() + getApiName() + status + pageNum + pageSize;
    }
}
