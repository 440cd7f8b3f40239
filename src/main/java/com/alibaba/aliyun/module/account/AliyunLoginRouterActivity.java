package com.alibaba.aliyun.module.account;

import android.os.Bundle;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

/**
 * The target of "/account/login": hands off to the sign-in flow of the account manager and closes,
 * so this router never stays on the back stack (like the registration router).
 */
public class AliyunLoginRouterActivity extends AliyunBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_login_router);
        MAccountManager.INSTANCE.login();
        finish();
    }
}
