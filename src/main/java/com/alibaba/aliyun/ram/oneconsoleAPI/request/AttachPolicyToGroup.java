/*
 * Describes an AttachPolicyToGroup call on the ram product. It holds the target group, the policy
 * name and the policy type as public fields, all set once by the constructor.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: AttachPolicyToGroup 请求参数的Bean
 */

public class AttachPolicyToGroup extends CommonOneConsoleInterface {

    public String GroupName;
    public String PolicyName;
    /**
     * Stored as passed; this class does not restrict which type strings are allowed.
     */
    public String PolicyType;


    public AttachPolicyToGroup(String groupName, String policyName, String policyType) {
        GroupName = groupName;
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
        return "AttachPolicyToGroup";
    }

    /**
     * 需要调用的product名字
     */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
