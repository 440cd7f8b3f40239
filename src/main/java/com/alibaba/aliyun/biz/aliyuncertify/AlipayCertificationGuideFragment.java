/*
 * Shows the Alipay account to certify with, plus a confirm button that calls the GuideListener set
 * by the hosting activity. The account is read from arguments once the activity is created, and
 * setAccount can change it later.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

/**
 * 支付宝认证引导
 */
public class AlipayCertificationGuideFragment extends AliyunBaseFragment {

    public static final String PARAM_ALIPAY_ACCOUNT = "account_";
    private String mAccount;

    /**
     * Uses the views found in onActivityCreated, so it must not be called before then. A null or
     * empty account disables the button and leaves the previous account text unchanged.
     */
    public void setAccount(String account) {
        mAccount = account;
        if (TextUtils.isEmpty(mAccount)) {
            mCertifyTV.setEnabled(false);
        } else {
            mCertifyTV.setEnabled(true);
            mAccountTV.setText(mAccount);
        }
    }

    private TextView mAccountTV;
    private TextView mCertifyTV;

    private GuideListener mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAccount =  getArguments().getString(PARAM_ALIPAY_ACCOUNT);

        mAccountTV = (TextView) mView.findViewById(R.id.account_textView);
        mCertifyTV = (TextView) mView.findViewById(R.id.certify_textView);

        setAccount(mAccount);

        mCertifyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (null != mListener) {
                    mListener.confirm();
                }
            }
        });
    }

    public void setListener(GuideListener listener) {
        mListener = listener;
    }

    public interface GuideListener {
        void confirm();
    }
}
