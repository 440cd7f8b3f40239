/*
 * Describes a DeleteLoginProfile call on the ram product for the single user named in the only
 * field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: DeleteLoginProfile 请求参数的Bean类
 */

public class DeleteLoginProfile extends CommonOneConsoleInterface {

    public String UserName;//用户登录名称

    /**
     * No other state is held, so an instance is fully defined by the user name.
     */
    public DeleteLoginProfile(String userName) {
        UserName = userName;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "DeleteLoginProfile";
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
