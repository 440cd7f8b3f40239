/*
 * Describes a ListPoliciesForGroup call on the ram product for one group given by its plain name.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListPoliciesForGroup 请求参数的Bean
 */

public class ListPoliciesForGroup extends CommonOneConsoleInterface {

    public String GroupName;

    /**
     * Takes the group name as GroupName, the same field name the other group requests use.
     */
    public ListPoliciesForGroup(String groupName) {
        GroupName = groupName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "ListPoliciesForGroup";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }

}
