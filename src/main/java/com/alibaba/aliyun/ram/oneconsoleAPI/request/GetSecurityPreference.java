/*
 * Describes a GetSecurityPreference call on the ram product. It has no fields, so every instance
 * holds only the fixed operation and product names.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: GetSecurityPreference
 */

public class GetSecurityPreference extends CommonOneConsoleInterface {

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "GetSecurityPreference";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }
}
