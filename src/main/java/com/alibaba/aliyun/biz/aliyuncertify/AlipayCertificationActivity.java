/*
 * Runs Alipay-based real-name certification. A guide fragment shows the account and, on confirm,
 * starts AlipayNameCertification, whose listener callbacks drive a result fragment that shows
 * success, failure or waiting. Both fragments are created lazily, kept in fields and swapped into
 * one container, and mCurrentFragment records which one is shown so that repeat calls update it in
 * place. The outcome is reported through AliyunCertificationCenter: code 1 on success, code 0 when
 * the screen is left before success.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 支付宝认证（实名认证时，使用支付宝）
 */
@Route(path = "/certification/alipay", extras = -2147483647)
public class AlipayCertificationActivity extends AliyunBaseActivity {
    public static final String PARAM_ALIPAY_ACCOUNT = "account_";
    private LinearLayout mFragmentContainer;
    private TextView mTitleTV;
    private ImageView mCloseIV;
    /**
     * The fragment last committed to the container, compared by identity to choose between
     * updating the visible fragment and replacing it.
     */
    private AliyunBaseFragment mCurrentFragment = null;

    private AlipayCertificationGuideFragment mGuideFragment;
    private AlipayCertificationResultFragment mResultFragment;

    /**
     * Account from the launching intent; if it is null or empty, the guide disables its confirm
     * button.
     */
    private String mAccount;

    /**
     * Set only by the success callback, so exitCertification does not also send code 0 after code
     * 1.
     */
    private boolean isSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alipay_certification);

        mAccount = getIntent().getStringExtra(PARAM_ALIPAY_ACCOUNT);

        mTitleTV = (TextView) findViewById(R.id.title_textView);
        mCloseIV = (ImageView) findViewById(R.id.close_imageView);
        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCertification();
            }
        });

        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);

        mTitleTV.setText("实名认证");

        showGuideFragment(mAccount);
    }

    @Override
    public void onBackPressed() {
        // Reports the exit (code 0 unless already successful) before the default back handling
        // runs.
        exitCertification();

        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Forwarding is skipped when not logged in or when certification was never started,
        // because mAlipayNameCertification is created only in startAlipayCertify.
        if (isLogin() && null != mAlipayNameCertification) {
            mAlipayNameCertification.alipayNameCertifyCallback(intent, mAccount);
        }
    }

    /**
     * The close icon, the back key and the result fragment's ok and waiting buttons all use this,
     * so every user exit follows the same reporting rule.
     */
    private void exitCertification() {
        if (!isSuccess) {
            AliyunCertificationCenter.sendNameCertificationMessage(this, 0);
        }
        finish();
    }

    private void startAlipayCertify() {
        if (AliyunCertificationCenter.testAlipayInstalled(this)) {
            initAlipayNameCerification();

            // A false return means the hand-off to Alipay did not start; it is shown as a failure
            // whose button retries.
            if (!mAlipayNameCertification.startNameCertify()) {
                showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "启动支付宝认证失败", null);
            }

        } else {
            // The previous dialog instance is passed to create, and the returned one replaces it
            // in the field; only the right-hand button has custom behaviour, starting
            // installation.
            installAlipayDialog = CommonDialog.create(
                    this,
                    installAlipayDialog,
                    "支付宝安装提示",
                    "请先下载安装支付宝，才能完成实名认证！",
                    "取消",
                    null,
                    "去安装",
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();

                            AliyunCertificationCenter.installAlipay(AlipayCertificationActivity.this);
                        }
                    });
            installAlipayDialog.show();
        }
    }

    private class GuideConfirmListener implements AlipayCertificationGuideFragment.GuideListener {

        @Override
        public void confirm() {
            startAlipayCertify();
        }
    }

    private void showGuideFragment(String account) {

        if (null == mGuideFragment) {
            mGuideFragment = new AlipayCertificationGuideFragment();
            mGuideFragment.setListener(new GuideConfirmListener());
        }

        // If the guide is already showing, only its account is refreshed; otherwise the account
        // goes into new arguments and the guide replaces whatever is in the container.
        if (null != mCurrentFragment && mCurrentFragment == mGuideFragment) {
            mGuideFragment.setAccount(account);

        } else {

            Bundle args = new Bundle();
            args.putString(AlipayCertificationGuideFragment.PARAM_ALIPAY_ACCOUNT, account);
            mGuideFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, mGuideFragment);
            transaction.commit();

            mCurrentFragment = mGuideFragment;
        }
    }

    private AlipayNameCertification mAlipayNameCertification;

    /**
     * Created once and reused across retries, so the same listener receives every later callback.
     */
    private void initAlipayNameCerification() {
        if (null == mAlipayNameCertification) {
            mAlipayNameCertification = new AlipayNameCertification(this);
            mAlipayNameCertification.setResultListener(new NameCertifyResultListener());
        }
    }

    private class NameCertifyResultListener implements AlipayNameCertification.NameCertifyListener {

        /**
         * Does nothing; success is recorded and reported only in success(info).
         */
        @Override
        public void alipayCertifySuccess() {

        }

        @Override
        public void alipayCertifyException(String resultStatus) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "认证过程出了点小差错,再试一次", null);
        }

        @Override
        public void alipayCertifyCancel() {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "认证被取消,再试一次", null);
        }

        @Override
        public void alipayCertifying(String msg) {
            // The waiting state shows the given message as is, and its button exits without
            // setting isSuccess, so code 0 is still sent.
            showResultFragment(AlipayCertificationResultFragment.RESULT_WAITING, msg, null);
        }

        @Override
        public void success(CertificationInfoEntity info) {

            AliyunCertificationCenter.sendNameCertificationMessage(AlipayCertificationActivity.this, 1);
            isSuccess = true;

            showResultFragment(AlipayCertificationResultFragment.RESULT_SUCCESS, null, null);
        }

        @Override
        public void failed(CertificationInfoEntity info) {
            // Only this failure passes the expected account, so the result fragment shows it under
            // the message.
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "您完成认证的支付宝账号有误，请使用下方展示的支付宝账号重新认证", mAccount);
        }

        @Override
        public void cancel() {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "认证被取消,再试一次", null);
        }

        @Override
        public void exception(String msg) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, "认证过程出了点小差错,再试一次", null);
        }

    }

    /**
     * The listener is wired once, at creation: ok and waiting both exit, and retry restarts the
     * Alipay flow. Example: a cancel followed by retry and then success keeps the result fragment
     * in place and calls result(RESULT_SUCCESS, null, null) on it.
     */
    private void showResultFragment(int result, String msg, String account) {
        if (null == mResultFragment) {
            mResultFragment = new AlipayCertificationResultFragment();
            mResultFragment.setListener(new AlipayCertificationResultFragment.ResultListener() {
                @Override
                public void ok() {
                    exitCertification();
                }

                @Override
                public void retry() {
                    startAlipayCertify();
                }

                @Override
                public void waiting() {
                    exitCertification();
                }
            });
        }

        if (null != mCurrentFragment && mCurrentFragment == mResultFragment) {
            mResultFragment.result(result, msg, account);

        } else {

            Bundle args = new Bundle();
            args.putInt(AlipayCertificationResultFragment.PARAM_RESULT, result);
            args.putString(AlipayCertificationResultFragment.PARAM_MESSAGE, msg);
            args.putString(AlipayCertificationResultFragment.PARAM_ACCOUNT, account);
            mResultFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, mResultFragment);
            transaction.commit();

            mCurrentFragment = mResultFragment;
        }
    }

    private CommonDialog installAlipayDialog;
}
