// Stand-in for the login SDK's sign-in screen (com.ali.user.mobile.login.ui.UserLoginActivity): shows the sign-in page the
// host installed in the page settings (AliUserLogin.mAppreanceExtentions), else the SDK's own password page. The extra
// "page" picks the one-key or SMS page when the host installed one.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.security.ui.R;

public class UserLoginActivity extends BaseActivity {
    public static final String EXTRA_PAGE = "page";
    public static final String PAGE_PWD_LOGIN = "pagePwdLogin";
    public static final String PAGE_ONEKEY_LOGIN = "pageOnekeyLogin";
    public static final String PAGE_SMS_LOGIN = "pageSmsLogin";

    private com.ali.user.mobile.login.param.LoginParam mLoginParam;

    /** The sign-in request the page continues with (set by the sign-in business after a gateway answer). */
    public void setLoginParam(com.ali.user.mobile.login.param.LoginParam loginParam) {
        mLoginParam = loginParam;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame;
    }

    @Override
    public void initViews() {
        String page = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PAGE);
        Bundle args = getIntent() == null ? null : getIntent().getExtras();
        showPage(page, args);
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
            if (PAGE_ONEKEY_LOGIN.equals(page)) {
                type = extensions.getFullyCustomizedOneKeyLoginFragment();
            } else if (PAGE_SMS_LOGIN.equals(page)) {
                type = extensions.getFullyCustomizedMobileLoginFragment();
            }
            if (type == null) {
                type = extensions.getFullyCustomizeLoginFragment();
            }
        }
        if (type != null) {
            try {
                return (Fragment) type.newInstance();
            } catch (Exception e) {
                Log.w("login.UserLoginActivity", "cannot create " + type, e);
            }
        }
        return new TaobaoUserLoginFragment();
    }
}
