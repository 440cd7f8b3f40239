/*
 * Shows the two-factor verification-code screen from the activity_checkmfa layout. A caller starts
 * it through launch, passing a Bundle of arguments. onCreate sets the header title and hands each
 * text change in the code field to a VerifyCodeListener built with this activity.
 */
package com.alibaba.aliyun.biz.login.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.login.CheckMFAActivity;
import com.alibaba.aliyun.biz.login.VerifyCodeListener;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;

/**
 *
 * 双因子验证码
 */
public class NewMFACheckerActivity extends BaseActivity {

    LatticeEditText mEtVerifyCode;

    /**
     * Starts this activity from the given activity, copying all entries of args into the Intent's
     * extras so the screen can read them after it opens.
     */
    public static void launch(Activity context, Bundle args) {
        Intent i = new Intent(context,NewMFACheckerActivity.class);
        i.putExtras(args);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkmfa);

        initView();
    }

    private void initView() {
        AliyunHeader header = (AliyunHeader)findViewById(R.id.common_header);
        header.setTitle(getString(R.string.mfa_code_title));
        mEtVerifyCode = (LatticeEditText)findViewById(R.id.et_verify_code);
        // The listener gets this activity as its context, so whatever it does with a finished code
        // acts on this screen.
        mEtVerifyCode.setOnTextChangedListener(new VerifyCodeListener(this));

    }

}
