// Stand-in for the login SDK's registration screen (com.ali.user.mobile.register.ui.AliUserRegisterActivity): hosts the
// registration pages in the SDK's frame layout, the host's own pages when it installed them in the page settings
// (AliUserLogin.mAppreanceExtentions). The extra "page" picks the one-key page; else the SMS page shows.
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.security.ui.R;

public class AliUserRegisterActivity extends BaseActivity {
    public static final String PAGE_MOBILE_REG = "pageMobileReg";
    public static final String PAGE_ONEKEY_REG = "pageOnekeyReg";

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        showPage(intent == null ? null : intent.getStringExtra(UserLoginActivity.EXTRA_PAGE),
                intent == null ? null : intent.getExtras());
    }

    /** Shows the SMS registration page, with the intent's extras as its arguments. */
    public void gotoMobileRegFragment(Intent intent) {
        showPage(PAGE_MOBILE_REG, intent == null ? null : intent.getExtras());
    }

    /** Puts the page's fragment in the screen, replacing the one shown. */
    public void showPage(String page, Bundle args) {
        Fragment fragment = createFragment(page);
        if (args != null) {
            fragment.setArguments(new Bundle(args));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliuser_content_frame, fragment)
                .commitAllowingStateLoss();
    }

    protected Fragment createFragment(String page) {
        LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
        Class<?> type = null;
        if (extensions != null) {
            type = PAGE_ONEKEY_REG.equals(page) ? extensions.getFullyCustomizedOneKeyRegisterFragment() : null;
            if (type == null) {
                type = extensions.getFullyCustomizedMobileRegisterFragment();
            }
        }
        if (type != null) {
            try {
                return (Fragment) type.newInstance();
            } catch (Exception e) {
                Log.w("login.AliUserRegisterActivity", "cannot create " + type, e);
            }
        }
        return new AliUserMobileRegisterFragment();
    }
}
