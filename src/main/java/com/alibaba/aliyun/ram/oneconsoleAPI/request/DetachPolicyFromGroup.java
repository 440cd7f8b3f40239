/*
 * Describes a DetachPolicyFromGroup call on the ram product, with the same three fields as
 * AttachPolicyToGroup: group name, policy name and policy type.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DetachPolicyFromGroup 请求参数的Bean
 */

public class DetachPolicyFromGroup extends CommonOneConsoleInterface {

    public String GroupName;
    public String PolicyName;
    public String PolicyType;


    /**
     * The three parameters are all Strings, so the order group, policy, type must be kept, because
     * a swap still compiles.
     */
    public DetachPolicyFromGroup(String groupName, String policyName, String policyType) {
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
        return "DetachPolicyFromGroup";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
