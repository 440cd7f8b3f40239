/*
 * Describes a DetachPolicyFromUser call on the ram product, with the same fields as
 * AttachPolicyToUser: user name, policy name and policy type.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DetachPolicyFromUser
 */

public class DetachPolicyFromUser extends CommonOneConsoleInterface {

    public String UserName;
    public String PolicyName;
    public String PolicyType;


    /**
     * All three values are Strings stored unchecked, so swapped arguments compile and go out
     * unnoticed.
     */
    public DetachPolicyFromUser(String userName, String policyName, String policyType) {
        UserName = userName;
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
        return "DetachPolicyFromUser";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
