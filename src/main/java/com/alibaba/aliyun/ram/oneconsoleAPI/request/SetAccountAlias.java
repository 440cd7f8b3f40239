/*
 * Request for the ram SetAccountAlias action, holding only the alias string given to the
 * constructor.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SetAccountAlias extends CommonOneConsoleInterface {
    public SetAccountAlias(String accountAlias) {
        this.AccountAlias = accountAlias;
    }

    /**
     * Not checked for null or blank here.
     */
    public String AccountAlias;

    @Override
    public String apiName() {
        return "SetAccountAlias";
    }
    @Override
    public String product() {
        return "ram";
    }

}
