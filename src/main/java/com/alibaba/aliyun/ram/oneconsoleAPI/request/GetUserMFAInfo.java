/*
 * Describes a GetUserMFAInfo call on the ram product for the user named in the only field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetUserMFAInfo 请求参数的Bean类
 */

public class GetUserMFAInfo extends CommonOneConsoleInterface {

    public String UserName;//用户登录名称

    /**
     * Takes the same user login name that the login profile requests use.
     */
    public GetUserMFAInfo(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetUserMFAInfo";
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
