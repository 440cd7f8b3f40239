/*
 * Holds the policy name, policy type and force-delete flag for a policy deletion request.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 删除策略
 */
public class RamDeletePolicy extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamDeletePolicy";
    }

    @Override
    public String getId() {
        // Name and type are joined with no separator, and forceDelete is left out of the id.
        return getApiName() + policyName + policyType;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public RamDeletePolicy(String policyName, String policyType, boolean forceDelete) {
        this.policyName = policyName;
        this.policyType = policyType;
        this.forceDelete = forceDelete;
    }


    public String policyName;
    public String policyType;
    public boolean forceDelete;
}
