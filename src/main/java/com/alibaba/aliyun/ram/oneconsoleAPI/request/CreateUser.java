/*
 * Describes a CreateUser call on the ram product, holding the login name, display name, mobile
 * phone, email and comments of the new user.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: CreateUser请求参数的Bean类
 */

public class CreateUser extends CommonOneConsoleInterface {

    public String UserName;//用户名
    public String DisplayName;//显示名称
    public String MobilePhone;
    public String Email;
    public String Comments;

    /**
     * All five values are copied unchecked in parameter order. Every one is a String, so passing
     * them in the wrong order compiles and silently swaps the fields.
     */
    public CreateUser(String userName, String displayName, String mobilePhone, String email, String comments) {
        UserName = userName;
        DisplayName = displayName;
        MobilePhone = mobilePhone;
        Email = email;
        Comments = comments;
    }


    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "CreateUser";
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
