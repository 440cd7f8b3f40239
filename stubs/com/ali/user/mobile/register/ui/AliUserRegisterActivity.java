// Stand-in for the login SDK's registration screen (com.ali.user.mobile.register.ui.AliUserRegisterActivity): hosts the
// registration pages in the SDK's frame layout.
package com.ali.user.mobile.register.ui;

import android.content.Intent;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.security.ui.R;

public class AliUserRegisterActivity extends BaseActivity {
    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame;
    }

    @Override
    public void initViews() {
    }

    /** Shows the SMS registration page, with the intent's extras as its arguments. */
    public void gotoMobileRegFragment(Intent intent) {
        AliUserMobileRegisterFragment fragment = new AliUserMobileRegisterFragment();
        if (intent != null && intent.getExtras() != null) {
            fragment.setArguments(intent.getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliuser_content_frame, fragment)
                .commitAllowingStateLoss();
    }
}
