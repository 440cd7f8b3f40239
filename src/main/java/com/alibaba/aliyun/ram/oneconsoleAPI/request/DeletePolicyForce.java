/*
 * Builds an Mtop request for the mobile ram deletePolicy API, unlike most requests here, which
 * extend CommonOneConsoleInterface. It holds the policy name, the policy type and a force flag,
 * and derives its id from the API name plus both strings.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * describe: DeletePolicyForce 请求参数的Bean类
 */

public class DeletePolicyForce extends MtopParamSet {

    public String policyName;
    public String policyType;
    public boolean forceDelete;

    public DeletePolicyForce(String policyName, String policyType, boolean forceDelete) {
        this.policyName = policyName;
        this.policyType = policyType;
        this.forceDelete = forceDelete;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ram.deletePolicy";
    }

    @Override
    public String getId() {
        // For policy "P" and type "T" the id is "mtop.aliyun.console.mobile.ram.deletePolicyPT".
        // forceDelete is not part of the id, so a forced and a normal delete of one policy share
        // an id.
        return getApiName()+policyName+policyType;
    }

    /**
     * 需要ecode字段
     */
    @Override
    public boolean needEcode() {
        return true;
    }
}
