/*
 * Guide screen that shows the account and a certify button, which calls the listener's confirm;
 * with no account the button is disabled.
 */
package com.alibaba.aliyun.certification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

public class AlipayCertificationGuideFragment extends AliyunBaseFragment {
    public static final String PARAM_ALIPAY_ACCOUNT = "account_";
    private TextView mAccountTV;
    private TextView mCertifyTV;

    private String mAccount; //支付宝账号
    private GuideListener mListener;

    public AlipayCertificationGuideFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_guide;
    }

    /**
     * Needs the views bound in onActivityCreated, because otherwise mCertifyTV is null. An empty
     * or null account disables the button but leaves any earlier text in mAccountTV.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must set the arguments before the fragment attaches; the activity does this in
        // showGuideFragment.
        mAccount = getArguments().getString(PARAM_ALIPAY_ACCOUNT);
        mAccountTV = (TextView) mView.findViewById(R.id.account_textView);
        mCertifyTV = (TextView) mView.findViewById(R.id.certify_textView);
        setAccount(mAccount);
        mCertifyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mListener != null) {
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
