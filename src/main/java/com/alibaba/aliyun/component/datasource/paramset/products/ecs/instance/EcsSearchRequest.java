/*
 * Describes a paged instance search in a region, filtered by instance id, name or public IP, and
 * returns true from needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSearchRequest extends MtopParamSet {

    public String regionId;
    public String instanceId;
    public String instanceName;
    public String publicIpAddress;
    public long pageNum;
    public long pageSize;

    public EcsSearchRequest(String regionId, String instanceId, String instanceName, String publicIpAddress, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.publicIpAddress = publicIpAddress;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getId() {
        // Every field joins in declaration order with no separators, and unset string filters
        // appear as "null". For example, only the name "web", on page 1 with size 10, gives the
        // region + "nullwebnull" + "110".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + instanceId + instanceName + publicIpAddress + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.searchInstance";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
