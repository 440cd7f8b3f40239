// Stand-in for the login SDK's result helper: its H5 verification page is not in the tree, so a sign-in that the server
// sends there ends as failed, with the server's code.
package com.ali.user.mobile.base.helper;

import android.app.Activity;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.broadcast.LoginAction;

public class LoginResultHelper {
    public static void gotoH5PlaceHolder(Activity activity, LoginReturnData data, LoginParam param) {
        int code;
        try {
            code = Integer.parseInt(param.errorCode);
        } catch (RuntimeException e) {
            code = -1;
        }
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, true, code, "H5 verification is not available", null,
                param.tokenType);
    }
}
