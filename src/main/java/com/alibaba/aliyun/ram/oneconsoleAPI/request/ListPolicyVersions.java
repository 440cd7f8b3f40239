/*
 * Request for the ram ListPolicyVersions action. The constructor fills both public fields, so the
 * policy type and the policy name are always supplied together.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListPolicyVersions extends CommonOneConsoleInterface {
    /**
     * Takes the type before the name, and both are Strings, so swapped arguments still compile.
     */
    public ListPolicyVersions(String policyType, String policyName) {
        this.PolicyType = policyType;
        this.PolicyName = policyName;
    }

    public String PolicyType;
    public String PolicyName;

    @Override
    public String apiName() {
        return "ListPolicyVersions";
    }
    @Override
    public String product() {
        return "ram";
    }

}
