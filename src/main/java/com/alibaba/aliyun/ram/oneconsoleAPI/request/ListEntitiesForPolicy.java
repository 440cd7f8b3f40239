/*
 * Describes a ListEntitiesForPolicy call on the ram product for a policy given by name and type.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListEntitiesForPolicy
 */

public class ListEntitiesForPolicy extends CommonOneConsoleInterface {

    public String PolicyName;
    public String PolicyType;


    /**
     * Name comes before type, the same order as GetPolicy; both Strings are stored as passed.
     */
    public ListEntitiesForPolicy(String policyName, String policyType) {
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
        return "ListEntitiesForPolicy";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
