/*
 * Describes a GetUser call on the ram product for one user given by name.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetUser 请求参数的Bean类
 */

public class GetUser extends CommonOneConsoleInterface {

    public String UserName;

    /**
     * A null name is stored as null; nothing here checks it.
     */
    public GetUser(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetUser";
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
