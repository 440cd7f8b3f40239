/*
 * Describes a ListGroupsForUser call on the ram product that asks for the groups of one named
 * user.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListGroupsForUser 请求参数的Bean
 */

public class ListGroupsForUser extends CommonOneConsoleInterface {

    public String UserName;

    /**
     * The only input is the user name, stored as given.
     */
    public ListGroupsForUser(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "ListGroupsForUser";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
