/*
 * Request object for the ram product's ListPoliciesForUser action, carrying the one user name
 * given to the constructor.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListPoliciesForUser extends CommonOneConsoleInterface {
    public ListPoliciesForUser(String userName){
        this.UserName = userName;
    }

    /**
     * Public and mutable, so callers can change it after construction.
     */
    public String UserName;
    @Override
    public String apiName() {
        return "ListPoliciesForUser";
    }

    @Override
    public String product() {
        return "ram";
    }
}
