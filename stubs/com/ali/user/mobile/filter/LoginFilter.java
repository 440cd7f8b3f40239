// Stand-in for the login SDK's host filter (com.ali.user.mobile.filter.LoginFilter): the host sees each sign-in's outcome
// and may still refuse a success.
package com.ali.user.mobile.filter;

import android.app.Activity;

public interface LoginFilter {
    void onLoginSuccess(Activity activity, LoginFilterCallback callback);

    void onLoginFail(int errorCode, String errorMsg);
}
