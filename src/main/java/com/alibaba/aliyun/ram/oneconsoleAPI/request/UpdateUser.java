/*
 * Request for the ram UpdateUser action. UserName picks the user, and the five New fields carry
 * the replacement values.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class UpdateUser extends CommonOneConsoleInterface {
    /**
     * Takes six String parameters in a row, so order matters: user, new name, display name, phone,
     * email, comments. None of them is checked.
     */
    public UpdateUser(String userName, String newUserName, String newDisplayName, String newMobilePhone, String newEmail, String newComments) {
        this.UserName = userName;
        this.NewUserName = newUserName;
        this.NewDisplayName = newDisplayName;
        this.NewMobilePhone = newMobilePhone;
        this.NewEmail = newEmail;
        this.NewComments = newComments;
    }

    public String UserName;
    public String NewUserName;
    public String NewDisplayName;
    public String NewMobilePhone;
    public String NewEmail;
    public String NewComments;


    @Override
    public String apiName() {
        return "UpdateUser";
    }
    @Override
    public String product() {
        return "ram";
    }

}
