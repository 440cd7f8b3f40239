/*
 * Request for the ram SetSecurityPreference action, storing four on/off settings that the caller
 * must supply together.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SetSecurityPreference extends CommonOneConsoleInterface {
    /**
     * The parameters are primitive boolean, so null cannot be passed, and each field receives an
     * autoboxed true or false.
     */
    public SetSecurityPreference(
            boolean enableSaveMFATicket,
            boolean allowUserToChangePassword,
            boolean allowUserToManageAccessKeys,
            boolean allowUserToManageMFADevices
    ) {
        this.EnableSaveMFATicket = enableSaveMFATicket;
        this.AllowUserToChangePassword = allowUserToChangePassword;
        this.AllowUserToManageAccessKeys = allowUserToManageAccessKeys;
        this.AllowUserToManageMFADevices = allowUserToManageMFADevices;
    }

    /**
     * The fields are declared as Boolean, so code that assigns them after construction could still
     * set null.
     */
    public Boolean EnableSaveMFATicket;
    public Boolean AllowUserToChangePassword;
    public Boolean AllowUserToManageAccessKeys;
    public Boolean AllowUserToManageMFADevices;

    @Override
    public String apiName() {
        return "SetSecurityPreference";
    }
    @Override
    public String product() {
        return "ram";
    }

}
