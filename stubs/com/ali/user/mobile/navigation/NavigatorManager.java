// Stand-in for the login SDK's page navigator (com.ali.user.mobile.navigation.NavigatorManager): sign-in pages open in the
// sign-in screen; there is no registration here, so a registration page is only logged.
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.login.ui.UserLoginActivity;

public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void navToLoginPage(Context context, String page, Bundle args) {
        if (context instanceof UserLoginActivity) {
            ((UserLoginActivity) context).showPage(page, args);
            return;
        }
        Intent intent = new Intent(context, UserLoginActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(UserLoginActivity.EXTRA_PAGE, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void navToRegisterPage(Context context, String page, Bundle args) {
        Log.i("login.NavigatorManager", "no registration page here: " + page);
    }
}
