/*
 * Only overrides product and apiName of CommonOneConsoleInterface, returning fixed strings for the
 * available-amount query, and carries no request fields of its own.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 获取可用额度相关的信息
 */
public class GetUserAvailableAmount extends CommonOneConsoleInterface {

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    @Override
    public String apiName() {
        return "GetUserManagedAvailableAmount";
    }
}
