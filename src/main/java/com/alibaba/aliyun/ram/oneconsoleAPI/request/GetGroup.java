/*
 * Describes a GetGroup call on the ram product that looks up one group by name.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetGroup 请求参数的Bean
 */

public class GetGroup extends CommonOneConsoleInterface {

    public String GroupName;

    /**
     * Uses the plain group name, not the principal name that the catalog requests use.
     */
    public GetGroup(String groupName) {
        GroupName = groupName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetGroup";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }

}
