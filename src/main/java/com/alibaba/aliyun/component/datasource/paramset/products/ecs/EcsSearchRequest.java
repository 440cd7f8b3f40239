/*
 * Carries region, instance id, instance name, public IP and paging values for the instance search
 * call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsSearchRequest extends MtopParamSet {
    public String regionId;
    public String instanceId;
    public String instanceName;
    public String publicIpAddress;
    public long pageNum;
    public long pageSize;

    public EcsSearchRequest(String regionId, String instanceId, String instanceName,
                            String publicIpAddress, long pageNum, long pageSize){
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.publicIpAddress = publicIpAddress;
        this.pageNum = pageNum;
        this.pageSize = pageSize;

    }
    @Override
    public String getId() {
        // Every search field goes into the key without separators, so any change to a filter or
        // page gives a new key; null filters appear as "null", and page 1 with size 10 adds "110".
        return SessionHolder.mProvider.getUserId()+getApiName() +
                regionId+instanceId+instanceName+publicIpAddress+pageNum+pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.searchInstance";
    }
}
