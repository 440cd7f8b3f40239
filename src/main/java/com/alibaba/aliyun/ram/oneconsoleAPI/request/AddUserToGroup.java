/*
 * Describes an AddUserToGroup call: the two public fields hold the user name and the group name,
 * and the overrides return the operation name and the ram product.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: AddUserToGroup请求参数的Bean类
 */

public class AddUserToGroup extends CommonOneConsoleInterface {

    public String UserName;
    public String GroupName;

    /**
     * Both values are stored without checks, so null names stay null.
     */
    public AddUserToGroup(String userName, String groupName) {
        UserName = userName;
        GroupName = groupName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "AddUserToGroup";
    }

    /**
     * 需要调用的product名字
     *
     * @return string
     */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }
}
