// Stand-in for the login SDK's host hooks around a sign-in (com.ali.user.mobile.login.OnLoginCaller): the host sees each
// step and says when it is done.
package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public interface OnLoginCaller {
    boolean isSaveHistory();

    void filterLogin(MtopMloginServiceLoginResponseData loginModel, AbsNotifyFinishCaller notifier);

    void postFinishLogin(MtopMloginServiceLoginResponseData loginModel, AbsNotifyFinishCaller notifier);

    void cancelLogin(AbsNotifyFinishCaller notifier);

    void failLogin(String code, AbsNotifyFinishCaller notifier);

    void failLogin();
}
