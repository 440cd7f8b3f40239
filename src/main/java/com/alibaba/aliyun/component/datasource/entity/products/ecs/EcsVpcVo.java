package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.text.TextUtils;

/**
 * One VPC of a region, as the VPC list request answers it; the security group form picks one by
 * its shown text and keeps its id.
 */
public class EcsVpcVo {
    public String vpcId;
    public String vpcName;

    @Override
    public String toString() {
        return TextUtils.isEmpty(vpcName) ? vpcId : vpcName;
    }
}
