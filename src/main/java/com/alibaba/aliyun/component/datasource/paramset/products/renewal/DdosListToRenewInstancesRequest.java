/*
 * Requests one page of instances due for renewal from the highddos listToRenewInstances API.
 * Paging uses primitive ints, so neither value can be null. getId is the API name, page number and
 * page size only, without the user id that the rds requests add. Page 1 with size 10 ends the id
 * with "110".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.renewal;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class DdosListToRenewInstancesRequest extends MtopParamSet {
    public int pageNum;
    public int pageSize;
    public DdosListToRenewInstancesRequest(int pageNum,int pageSize){
        this.pageNum=pageNum;
        this.pageSize=pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.highddos.listToRenewInstances";
    }

    @Override
    public String getId() {
        return getApiName()+pageNum+pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
