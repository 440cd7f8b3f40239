// Stand-in for the login SDK's page navigator (com.ali.user.mobile.navigation.NavigatorManager): sign-in pages open in the
// sign-in screen, the SMS and one-key registration pages in the registration screen; other registration pages (the web
// registration) are not here and are only logged.
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;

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
        if (!AliUserRegisterActivity.PAGE_MOBILE_REG.equals(page) && !AliUserRegisterActivity.PAGE_ONEKEY_REG.equals(page)) {
            Log.i("login.NavigatorManager", "no registration page here: " + page);
            return;
        }
        if (context instanceof AliUserRegisterActivity) {
            ((AliUserRegisterActivity) context).showPage(page, args);
            return;
        }
        Intent intent = new Intent(context, AliUserRegisterActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(UserLoginActivity.EXTRA_PAGE, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
