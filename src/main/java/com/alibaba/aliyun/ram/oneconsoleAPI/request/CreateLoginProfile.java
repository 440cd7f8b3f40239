/*
 * Sends the user's name, a password and two Boolean switches to the CreateLoginProfile operation
 * on the ram product.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: CreateLoginProfile 请求参数的Bean类
 */

public class CreateLoginProfile extends CommonOneConsoleInterface {

    /**
     * The Boolean parameters are boxed, so callers may pass null as well as true or false.
     * this.MFABindRequired is needed because the parameter has the same name as the field and
     * shadows it.
     */
    public CreateLoginProfile(String userName, String password, Boolean passwordResetRequired, Boolean MFABindRequired) {
        UserName = userName;
        Password = password;
        PasswordResetRequired = passwordResetRequired;
        this.MFABindRequired = MFABindRequired;
    }

    public String UserName;//用户登录名称
    public String Password;//登录密码
    public Boolean PasswordResetRequired;//密码重置
    public Boolean MFABindRequired;//强制启用mfa设备

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "CreateLoginProfile";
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
