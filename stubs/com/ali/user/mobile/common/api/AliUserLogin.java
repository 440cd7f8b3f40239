// Stand-in for the login SDK's entry (com.ali.user.mobile.common.api.AliUserLogin): holds what the host installs (page
// settings, the sign-in filter, the find-password hook).
package com.ali.user.mobile.common.api;

import android.app.Activity;

import com.ali.user.mobile.filter.LoginFilter;

public class AliUserLogin {
    public static volatile LoginApprearanceExtensions mAppreanceExtentions;
    public static volatile LoginFilter mLoginFilter;
    public static volatile FindPwdFilter mFindPwdFilter;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }

    public static void setLoginFilter(LoginFilter filter) {
        mLoginFilter = filter;
    }

    public static void setFindPwdFilter(FindPwdFilter filter) {
        mFindPwdFilter = filter;
    }

    /** A host hook that runs before the find-password page opens and then continues through the callback. */
    public interface FindPwdFilter {
        void preHandle(Activity activity, String account, String havanaId, PreHandlerCallback callback);
    }

    public interface PreHandlerCallback {
        void onSuccess(String havanaId);

        void onFail(int code, String message);
    }
}
