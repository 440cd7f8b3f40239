/*
 * Saves login history and ends each login step at once by calling notifyPacelable(null). The
 * notifier passed in must therefore be non-null.
 */
package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public class DefaultLoginCaller implements OnLoginCaller{
    
    @Override
    public boolean isSaveHistory() {
        return true;
    }

    @Override
    public void filterLogin(MtopMloginServiceLoginResponseData loginModel,
                               AbsNotifyFinishCaller notifier) {
        // No result object is sent, so the notifier always receives null.
        notifier.notifyPacelable(null);
    }

    @Override
    public void postFinishLogin(MtopMloginServiceLoginResponseData loginModel,
                                      AbsNotifyFinishCaller notifier) {
        notifier.notifyPacelable(null);
    }

    @Override
    public void cancelLogin(AbsNotifyFinishCaller notifier) {
        notifier.notifyPacelable(null);
    }

    @Override
    public void failLogin(String code, AbsNotifyFinishCaller notifier) {
        notifier.notifyPacelable(null);
    }
    
    /**
     * This overload has no notifier to signal, so it does nothing.
     */
    @Override
    public void failLogin() {

    }

}
