/*
 * Has the same shape as AttachPolicyToGroup but targets a user. The constructor fills the user
 * name, policy name and policy type, and the overrides return the AttachPolicyToUser operation
 * name and the ram product.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: AttachPolicyToUser 请求参数的Bean
 */

public class AttachPolicyToUser extends CommonOneConsoleInterface {

    public String UserName;
    public String PolicyName;
    /**
     * Stored without validation, like the other two fields.
     */
    public String PolicyType;


    public AttachPolicyToUser(String userName, String policyName, String policyType) {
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
        return "AttachPolicyToUser";
    }

    /**
     * 需要调用的product名字
     */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
