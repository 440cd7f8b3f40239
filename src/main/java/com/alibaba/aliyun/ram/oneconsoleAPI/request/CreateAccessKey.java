/*
 * Describes a CreateAccessKey call on the ram product for one user, whose name is the only field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: CreateAccessKey 请求参数的Bean类
 */

public class CreateAccessKey extends CommonOneConsoleInterface {

    public String UserName;

    /**
     * The user name is kept exactly as given, including null.
     */
    public CreateAccessKey(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "CreateAccessKey";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }
}
