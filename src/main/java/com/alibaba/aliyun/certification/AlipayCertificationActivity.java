/*
 * Hosts the real-name certification flow: first a guide fragment showing the account passed under
 * "account_", then a result fragment whose state follows what the external app reports. Confirming
 * on the guide, or retrying on the result screen, calls startAlipayCertify, which either opens the
 * external app through AlipayNameCertification or offers an install dialog. When that app comes
 * back, onNewIntent hands the intent to the certification object, and its listener callbacks
 * switch the result fragment. isSuccess decides whether leaving sends the failure message 0 or
 * whether the success message 1 was already sent.
 */
package com.alibaba.aliyun.certification;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/certification/alipay", extras = -2147483647)
public class AlipayCertificationActivity extends AliyunBaseActivity {
    public static final String PARAM_ALIPAY_ACCOUNT = "account_";
    private TextView mTitleTV;
    private ImageView mCloseIV;
    private LinearLayout mFragmentContainer;
    private String mAccount;//支付宝账号

    /**
     * Tracks which fragment is in the container, so each show method can choose between replacing
     * the fragment and updating it in place.
     */
    private AliyunBaseFragment mCurrentFragment = null; //当前fragment
    private AlipayCertificationGuideFragment mGuideFragment;//支付宝认证引导页
    private AlipayCertificationResultFragment mResultFragment;//认证结果页

    /**
     * Set only by success() and read by exitCertification to decide whether a failure message goes
     * out.
     */
    private boolean isSuccess = false;//是否实名认证成功

    private CommonDialog installAlipayDialog;//安装支付宝dialog
    private AlipayNameCertification mAlipayNameCertification;//支付宝实名认证

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_certification);
        // A missing extra leaves mAccount null, and the guide then disables its certify button.
        if (getIntent() != null) {
            try {
                mAccount = getIntent().getStringExtra(PARAM_ALIPAY_ACCOUNT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTitleTV = (TextView) findViewById(R.id.title_textView);
        mCloseIV = (ImageView) findViewById(R.id.close_imageView);
        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCertification();
            }
        });
        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);

        mTitleTV.setText(getString(R.string.certify_realname));
        //显示支付宝实名认证引导页
        showGuideFragment(mAccount);
    }

    @Override
    public void onBackPressed() {
        exitCertification();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returning intents are ignored when the user is not logged in, and also before the first
        // certify attempt, because mAlipayNameCertification is created only in startAlipayCertify.
        if (!isLogin()) {
            return;
        }
        //支付宝回回调
        if (mAlipayNameCertification != null) {
            // 回调接收
            mAlipayNameCertification.alipayNameCertifyCallback(intent, mAccount);
        }
    }

    /**
     * Maps outcomes to the result screen. success sends message 1 and shows RESULT_SUCCESS.
     * alipayCertifying shows RESULT_WAITING with the text it receives. cancel,
     * alipayCertifyCancel, exception, alipayCertifyException and failed show RESULT_FAIL, and only
     * failed passes the account so that the screen displays it.
     */
    private class CertifyResultListener implements AlipayNameCertification.NameCertifyListener {
        @Override
        public void alipayCertifySuccess() {

        }

        @Override
        public void alipayCertifyCancel() {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_cancel_again), null);
        }

        @Override
        public void alipayCertifying(String error) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_WAITING, error, null);
        }

        @Override
        public void alipayCertifyException(String exception) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_fail_again), null);
        }

        @Override
        public void success(CertificationInfoEntity info) {
            //学生认证结果通知
            AliyunCertificationCenter.sendNameCertificationMessage(AlipayCertificationActivity.this, 1);
            isSuccess = true;
            showResultFragment(AlipayCertificationResultFragment.RESULT_SUCCESS, null, null);
        }

        @Override
        public void failed(CertificationInfoEntity details) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_account_error_again), mAccount);
        }

        @Override
        public void cancel() {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_cancel_again), null);
        }

        @Override
        public void exception(String exception) {
            showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_fail_again), null);
        }
    }

    @SuppressLint("CommitTransaction")
    private void showResultFragment(int result, String message, String account) {
        if (mResultFragment == null) {
            mResultFragment = new AlipayCertificationResultFragment();
            // ok and waiting both leave the flow, while retry starts the external app again.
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
        if (mCurrentFragment == null || mCurrentFragment != mResultFragment) {
            Bundle args = new Bundle();
            args.putInt(AlipayCertificationResultFragment.PARAM_RESULT, result);
            args.putString(AlipayCertificationResultFragment.PARAM_MESSAGE, message);
            args.putString(AlipayCertificationResultFragment.PARAM_ACCOUNT, account);
            mResultFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mResultFragment);
            transaction.commit();
            mCurrentFragment = mResultFragment;
        } else {
            mResultFragment.result(result, message, account);
        }
    }

    /**
     * Creates the certification object only once, so the listener set here stays attached across
     * retries.
     */
    private void initAlipayNameCerification() {
        if (mAlipayNameCertification == null) {
            mAlipayNameCertification = new AlipayNameCertification(this);
            mAlipayNameCertification.setResultListener(new CertifyResultListener());
        }
    }


    @SuppressLint("CommitTransaction")
    private void showGuideFragment(String oldAlipayAccount) {
        if (mGuideFragment == null) {
            mGuideFragment = new AlipayCertificationGuideFragment();
            mGuideFragment.setListener(new GuideConfirmListener());
        }
        if (mCurrentFragment == null || mCurrentFragment != mGuideFragment) {
            Bundle args = new Bundle();
            args.putString(AlipayCertificationGuideFragment.PARAM_ALIPAY_ACCOUNT, oldAlipayAccount);
            mGuideFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mGuideFragment);
            transaction.commit();
            mCurrentFragment = mGuideFragment;
        } else {
            mGuideFragment.setAccount(oldAlipayAccount);
        }
    }

    private class GuideConfirmListener implements AlipayCertificationGuideFragment.GuideListener {

        @Override
        public void confirm() {
            startAlipayCertify();
        }
    }

    /**
     * Sends 0 unless success already sent 1, then finishes. The close icon, back, and the ok and
     * waiting buttons all use it.
     */
    private void exitCertification() {
        if (!isSuccess) {
            //支付宝认证失败消息通知
            AliyunCertificationCenter.sendNameCertificationMessage(AlipayCertificationActivity.this, 0);
        }
        finish();
    }

    /**
     * Checks installation first. When the app is installed, a false return from startNameCertify
     * (the launch threw) shows a failure result. When it is not, the dialog offers cancel or
     * install, and CommonDialog.create receives the previous dialog instance.
     */
    private void startAlipayCertify() {
        if (AliyunCertificationCenter.testAlipayInstalled(this)) {
            initAlipayNameCerification();
            boolean started = mAlipayNameCertification.startNameCertify();
            if (!started) {
                showResultFragment(AlipayCertificationResultFragment.RESULT_FAIL, getString(R.string.certify_start_alipay_fail), null);
            }
        } else {
            installAlipayDialog = CommonDialog.create(this, installAlipayDialog, getString(R.string.certify_install_alipay), getString(R.string.certify_install_alipay_content), getString(R.string.action_cancel),
                    null, getString(R.string.action_goto_install), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            AliyunCertificationCenter.installAlipay(AlipayCertificationActivity.this);
                        }
                    });
            installAlipayDialog.show();
        }
    }
}
