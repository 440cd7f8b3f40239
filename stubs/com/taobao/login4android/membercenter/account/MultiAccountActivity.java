// Stand-in for the login SDK's remembered-accounts page (com.taobao.login4android.membercenter.account.MultiAccountActivity):
// shows the page the host installed in the page settings, with the intent's extras as its arguments; with none
// installed there is nothing to show and it closes.
package com.taobao.login4android.membercenter.account;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.security.ui.R;

public class MultiAccountActivity extends BaseActivity {
    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame;
    }

    @Override
    public void initViews() {
        LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
        Class<?> type = extensions == null ? null : extensions.getFullyCustomizedMultiAccountFragment();
        if (type == null) {
            finish();
            return;
        }
        try {
            Fragment fragment = (Fragment) type.newInstance();
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.aliuser_content_frame, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Log.w("login.MultiAccountActivity", "cannot create " + type, e);
            finish();
        }
    }
}
