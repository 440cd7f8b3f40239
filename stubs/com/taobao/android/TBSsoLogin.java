// Stand-in for the single sign-on SDK's session trade (com.taobao.android.TBSsoLogin): a partner's token would be traded
// for this app's session at the partner's server, which is not here, so each trade ends in the login SDK's failure
// broadcast that the host's screens listen for.
package com.taobao.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class TBSsoLogin {
    /** The tracing of the sign-in under way (set by the silent sign-in); nothing else reads it here. */
    public static LoginParam traceParam;

    public static void setTraceParam(LoginParam param) {
        traceParam = param;
    }

    public static void login(Activity activity, Bundle extras, ISsoRemoteParam param) {
        fail();
    }

    public static void loginWithAuthCode(Activity activity, String authCode, String desKey) {
        fail();
    }

    public static void loginAfterH5(Activity activity, LoginParam loginParam) {
        fail();
    }

    private static void fail() {
        BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
    }
}
