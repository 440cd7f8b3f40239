/*
 * Describes a GetPolicy call on the ram product that identifies the policy by both name and type.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetPolicy
 */

public class GetPolicy extends CommonOneConsoleInterface {

    public String PolicyName;
    public String PolicyType;


    /**
     * The name comes first here, while GetPolicyVersion takes the type first.
     */
    public GetPolicy(String policyName, String policyType) {
        PolicyName = policyName;
        PolicyType = policyType;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetPolicy";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
