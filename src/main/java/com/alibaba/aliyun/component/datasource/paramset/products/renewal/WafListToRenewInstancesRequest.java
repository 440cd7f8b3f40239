/*
 * Mirrors the highddos list request for the waf listToRenewInstances API. Int paging is set by the
 * constructor and needEcode is true. The id is the API name, pageNum and pageSize with no user id,
 * so page 2 with size 20 gives the suffix "220".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.renewal;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class WafListToRenewInstancesRequest extends MtopParamSet {
    public int pageNum;
    public int pageSize;
    public WafListToRenewInstancesRequest(int pageNum,int pageSize){
        this.pageNum=pageNum;
        this.pageSize=pageSize;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.waf.listToRenewInstances";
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
