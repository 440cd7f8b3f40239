/*
 * Request for the ram UpdateLoginProfile action, holding a user name, a password and two boxed
 * flags.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class UpdateLoginProfile extends CommonOneConsoleInterface {
    public UpdateLoginProfile(
            String userName,
            String password,
            Boolean passwordResetRequired,
            Boolean mfaBindRequired
    ) {
        this.UserName = userName;
        this.Password = password;
        this.PasswordResetRequired = passwordResetRequired;
        this.MFABindRequired = mfaBindRequired;
    }

    public String UserName;
    /**
     * The password stays in a plain public String for as long as this object lives.
     */
    public String Password;
    /**
     * Boxed Boolean, so null can be passed for either flag, and nothing here turns it into false.
     */
    public Boolean PasswordResetRequired;
    public Boolean MFABindRequired;

    @Override
    public String apiName() {
        return "UpdateLoginProfile";
    }
    @Override
    public String product() {
        return "ram";
    }

}
