/*
 * Stores region, name, description and VPC id for the security-group create call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CreateSecurityGroup extends MtopParamSet {

    public String regionId;
    public String name;
    public String desc;
    public String vpcId;

    public CreateSecurityGroup(String regionId, String name, String desc, String vpcId) {
        this.regionId = regionId;
        this.name = name;
        this.desc = desc;
        this.vpcId = vpcId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.create";
    }

    @Override
    public String getId() {
        // Ignores every field and the user id, so all instances return the same id: the API name
        // alone.
        return getApiName();
    }
}
