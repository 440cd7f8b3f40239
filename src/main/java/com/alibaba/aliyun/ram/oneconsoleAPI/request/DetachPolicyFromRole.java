/*
 * Describes a DetachPolicyFromRole call on the ram product, naming the role, the policy and the
 * policy type.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DetachPolicyFromRole
 */

public class DetachPolicyFromRole extends CommonOneConsoleInterface {

    public String RoleName;
    public String PolicyName;
    public String PolicyType;


    /**
     * Values are stored as given, and the role is identified by its name, not by an id.
     */
    public DetachPolicyFromRole(String roleName, String policyName, String policyType) {
        RoleName = roleName;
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
        return "DetachPolicyFromRole";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
