/*
 * Shows a screen for entering an MFA verification code. It is started through launch, which puts
 * the login id in the "uid" extra. onCreate inflates the layout, and initView sets the header
 * title and attaches a VerifyCodeListener to the code field.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;

public class CheckMFAActivity extends BaseActivity {


    public static void launch(Activity from, String loginId){
        Intent intent = new Intent(from, CheckMFAActivity.class);
        intent.putExtra("uid", loginId);
        from.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmfa);

        initView();
    }

    private void initView() {

        AliyunHeader header = (AliyunHeader) findViewById(R.id.common_header);
        header.setTitle(getString(R.string.mfa_code_title));

        mEtVerifyCode = (LatticeEditText) findViewById(R.id.et_verify_code);
        // Text changes in the code field go to VerifyCodeListener, which is given this activity.
        mEtVerifyCode.setOnTextChangedListener(new VerifyCodeListener(this));
    }

    LatticeEditText mEtVerifyCode;

}
