// Stand-in for the framework's signed-in user helper: the user of the framework's account service, none when
// nobody is signed in.
package com.alipay.mobile.common.androidannotations;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;

public final class UserInfoUtil {
    private UserInfoUtil() {
    }

    public static String getUserId() {
        AuthService auth = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(AuthService.class.getName());
        return auth == null || auth.getUserInfo() == null ? null : auth.getUserInfo().getUserId();
    }
}
