/*
 * Describes a GetPasswordPolicy call on the ram product. With no fields, its only state is the
 * fixed operation and product names.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetPasswordPolicy
 */

public class GetPasswordPolicy extends CommonOneConsoleInterface {

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetPasswordPolicy";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }
}
