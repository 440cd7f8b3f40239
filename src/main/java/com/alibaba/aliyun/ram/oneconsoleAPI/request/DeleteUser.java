/*
 * Describes a DeleteUser call on the ram product that addresses the user by name.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteUser 请求参数的Bean类
 */

public class DeleteUser extends CommonOneConsoleInterface {

    public String UserName;

    /**
     * DeleteUserOnCatalog sends the same operation name to catalog but identifies the user by id
     * instead.
     */
    public DeleteUser(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "DeleteUser";
    }

    /**
     * 需要调用的product名字
     *
     * @return string
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
