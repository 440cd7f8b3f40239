/*
 * Shows the login layout and starts an account login at once, using the LoginParam carried by the
 * launching intent. onCreate sets the content view first. Then asoLogin sets the login type,
 * validation mode and tid on that parameter and hands it to a newly created LoginBusiness.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.os.Bundle;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.security.ui.R;
import com.taobao.verify.Verifier;

public class AsoLoginActivity extends BaseFragmentActivity {

    private LoginBusiness mLoginBusiness;

    public AsoLoginActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_activity_login);
        asoLogin();
    }

    private void asoLogin() {
        // The launching intent must carry a LoginParam under "key_loginParam", because the
        // assignments below write straight into it.
        LoginParam loginParam = (LoginParam) getIntent().getSerializableExtra("key_loginParam");
        mLoginBusiness = new LoginBusiness(this, LoginType.TAOBAO_ACCOUNT, null, null);
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = "taobao";
        loginParam.validateTpye = LoginValidType.WITH_CHECK;
        loginParam.tid = AppInfo.getInstance().getTid();
        mLoginBusiness.login(loginParam);
    }

}
