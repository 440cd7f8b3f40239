/*
 * Login appearance extension that keeps the SDK defaults but turns off the help option by always
 * returning false.
 */
package com.alibaba.aliyun.module.account.taobao;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

public class CustomLoginApprearanceExtensions extends LoginApprearanceExtensions {

    public CustomLoginApprearanceExtensions() {
        super();
    }

    @Override
    public boolean needHelp() {
        return false;
    }

}
