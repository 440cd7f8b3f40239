/*
 * Request for the ram SetPasswordPolicy action, built by copying each setting out of a
 * RamPasswordPolicy into its own public field.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.entity.RamPasswordPolicy;

public class SetPasswordPolicy extends CommonOneConsoleInterface {
    /**
     * Reads policy's fields directly, so a null policy throws NullPointerException. Integer and
     * Boolean values are immutable, so reassigning policy's fields later does not change this
     * request.
     */
    public SetPasswordPolicy(RamPasswordPolicy policy) {
        this.MinimumPasswordLength = policy.MinimumPasswordLength;
        this.RequireLowercaseCharacters = policy.RequireLowercaseCharacters;
        this.RequireUppercaseCharacters = policy.RequireUppercaseCharacters;
        this.RequireNumbers = policy.RequireNumbers;
        this.RequireSymbols = policy.RequireSymbols;
        this.HardExpiry = policy.HardExpiry;
        this.MaxPasswordAge = policy.MaxPasswordAge;
        this.PasswordReusePrevention  = policy.PasswordReusePrevention;
        this.MaxLoginAttemps = policy.MaxLoginAttemps;
    }

    /**
     * Each field copies the matching field of RamPasswordPolicy. All of them are boxed types, so
     * any of them may be null.
     */
    public Integer MinimumPasswordLength;
    public Boolean RequireLowercaseCharacters;
    public Boolean RequireUppercaseCharacters;
    public Boolean RequireNumbers;
    public Boolean RequireSymbols;
    public Boolean HardExpiry;
    public Integer MaxPasswordAge;
    public Integer PasswordReusePrevention;
    public Integer MaxLoginAttemps;

    @Override
    public String apiName() {
        return "SetPasswordPolicy";
    }
    @Override
    public String product() {
        return "ram";
    }

}
