/*
 * Paged instance search within a security group, filtered by optional instance id, name and public
 * IP; getId adds the user id, the API name, the region and the group before a helper that appends
 * the filters and paging.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupSearchInstanceRequest extends MtopParamSet {

    public String regionId;
    public String securityGroupId;
    public String instanceId;
    public String instanceName;
    public String publicIpAddress;
    public long pageNum;
    public long pageSize;

    public EcsSecurityGroupSearchInstanceRequest(String regionId, String securityGroupId, String instanceId, String instanceName, String publicIpAddress, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.securityGroupId = securityGroupId;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.publicIpAddress = publicIpAddress;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.searchist";
    }

    @Override
    public String getId() {
        // regionId and securityGroupId are concatenated directly, so null values appear as "null",
        // while the filters in getString are dropped when null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + securityGroupId + getString();
    }

    /**
     * Example: instanceId null, name "web", IP null, page 1 and size 10 give "web110"; the page
     * and size are always appended.
     */
    private String getString() {
        StringBuilder sb = new StringBuilder();

        if (instanceId != null) {
            sb.append(instanceId);
        }
        if (instanceName != null) {
            sb.append(instanceName);
        }
        if (publicIpAddress != null) {
            sb.append(publicIpAddress);
        }
        sb.append(pageNum).append(pageSize);

        return sb.toString();
    }

}
