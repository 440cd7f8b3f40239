/*
 * Describes a DeleteUser call sent to the catalog product. It addresses the user by id and holds a
 * boxed force flag.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteUser 请求参数的Bean类(catalog)
 */

public class DeleteUserOnCatalog extends CommonOneConsoleInterface {

    public String UserId;
    /**
     * The field is boxed and has no default, so a null argument leaves it null, unlike the
     * primitive-fed flag in DeleteGroupOnCatalog.
     */
    public Boolean ForceDelete;

    public DeleteUserOnCatalog(String userId, Boolean forceDelete) {
        UserId = userId;
        ForceDelete = forceDelete;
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
     * 需要调用的product名字（catalog）
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_PC_NAME;
    }


}
