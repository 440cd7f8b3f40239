// Stand-in for the login SDK's filter callback (com.ali.user.mobile.filter.LoginFilterCallback): the host's verdict on a
// completed sign-in.
package com.ali.user.mobile.filter;

public interface LoginFilterCallback {
    void onSuccess();

    void onFail(int code, String message);
}
