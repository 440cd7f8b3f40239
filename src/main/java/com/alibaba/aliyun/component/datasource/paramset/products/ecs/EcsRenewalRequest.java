/*
 * Carries a region and paging values for the renewable instance list call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsRenewalRequest extends MtopParamSet{

    public String regionId;
    public long pageNum;
    public long pageSize;

    public EcsRenewalRequest(String regionId, long pageNum, long pageSize){
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;

    }
    @Override
    public String getId() {
        // The long page values are appended as decimal text, so region "r", page 2 and size 10 end
        // the key with "r210".
        return SessionHolder.mProvider.getUserId()+getApiName() + regionId + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listRenewInstance";
    }
}
