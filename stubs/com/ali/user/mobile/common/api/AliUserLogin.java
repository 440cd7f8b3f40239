// Stand-in for the login SDK's entry (com.ali.user.mobile.common.api.AliUserLogin): holds what the host installs (page
// settings, the sign-in filter, the find-password hook) and opens the sign-in screen for the older entry.
package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.login.ui.UserLoginActivity;

public class AliUserLogin {
    public static volatile LoginApprearanceExtensions mAppreanceExtentions;
    public static volatile LoginFilter mLoginFilter;
    public static volatile FindPwdFilter mFindPwdFilter;
    /** The older sign-in screen's settings (its page fragment and theme), installed by the host. */
    public static volatile com.ali.user.mobile.ui.custom.config.LoginUIConfig mUIConfig;
    /** The host's hooks around a sign-in; the SDK's default caller until the host installs its own. */
    public static volatile com.ali.user.mobile.login.OnLoginCaller mLoginCaller = new com.ali.user.mobile.login.DefaultLoginCaller();

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }

    public static void setLoginFilter(LoginFilter filter) {
        mLoginFilter = filter;
    }

    public static void setFindPwdFilter(FindPwdFilter filter) {
        mFindPwdFilter = filter;
    }

    /** The older SDK's entry: opens its sign-in screen, whose outcome comes back as the SDK's login broadcasts. */
    public void setupLogn(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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
