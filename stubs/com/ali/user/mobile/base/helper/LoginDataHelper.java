// Stand-in for the login SDK's sign-in data handler: a sign-in answer's session data (a session model's JSON) opens the
// session and the success broadcast goes out with the extra values (such as loginType); an answer without session data
// sends the failure broadcast.
package com.ali.user.mobile.base.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.autologin.LoginDataModel;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;

public class LoginDataHelper {
    public static void processLoginReturnData(boolean fromUser, Object returnValue, Map<String, String> extParams) {
        LoginDataModel session = null;
        if (returnValue instanceof LoginReturnData && !TextUtils.isEmpty(((LoginReturnData) returnValue).data)) {
            try {
                session = JSON.parseObject(((LoginReturnData) returnValue).data, LoginDataModel.class);
            } catch (RuntimeException e) {
                session = null;
            }
        }
        if (session == null || TextUtils.isEmpty(session.userId)) {
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, fromUser, -1, "no session data", extParams, null);
            return;
        }
        Login.onSessionChanged(session.userId, session.autoLoginToken, session.sid, session.nick);
        Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        if (extParams != null) {
            for (Map.Entry<String, String> e : extParams.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        LoginBroadcastHelper.sendBroadcast(DataProviderFactory.getApplicationContext(), intent);
    }
}
