/*
 * Result screen showing one of three states (success, fail or waiting) with an icon, a title, a
 * message and an optional account line. The single confirm button calls ok, retry or waiting on
 * the listener, depending on the state that result() last applied.
 */
package com.alibaba.aliyun.certification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

public class AlipayCertificationResultFragment extends AliyunBaseFragment {
    /**
     * Values passed under PARAM_RESULT. result() shows any value other than 0 or 1 as waiting.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_WAITING = 2;

    public static final String PARAM_RESULT = "result_";
    public static final String PARAM_MESSAGE = "message_";
    public static final String PARAM_ACCOUNT = "account_";

    private ImageView resultIV;
    private TextView resultTV;
    private TextView contentTV;
    private TextView alipayTV;
    private TextView confirmTV;

    private ResultListener mListener = null;
    /**
     * The state last shown, read by the confirm button's click handler.
     */
    private int result;

    public AlipayCertificationResultFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultIV = (ImageView) mView.findViewById(R.id.result_imageView);
        resultTV = (TextView) mView.findViewById(R.id.result_textView);
        contentTV = (TextView) mView.findViewById(R.id.content_textView);
        alipayTV = (TextView) mView.findViewById(R.id.alipay_textView);
        confirmTV = (TextView) mView.findViewById(R.id.confirm_textView);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_FAIL reaches the final branch and asks the listener to retry.
                if (result == RESULT_SUCCESS) {
                    if (mListener != null) {
                        mListener.ok();
                    }
                } else if (result == RESULT_WAITING) {
                    if (mListener != null) {
                        mListener.waiting();
                    }
                } else {
                    if (mListener != null) {
                        mListener.retry();
                    }
                }
            }
        });

        // The initial state comes from the arguments, and a missing PARAM_RESULT reads as 0, which
        // is RESULT_SUCCESS.
        Bundle args = getArguments();
        result(args.getInt(PARAM_RESULT), args.getString(PARAM_MESSAGE), args.getString(PARAM_ACCOUNT));
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    /**
     * Needs the views bound in onActivityCreated. A null message clears contentTV, and an empty
     * account hides the account line, so only the failed case, where the activity passes the
     * account, shows it.
     */
    public void result(int result, String message, String account) {
        this.result = result;
        if (result == RESULT_SUCCESS) {
            resultIV.setImageResource(R.drawable.ic_feedback_success);
            resultTV.setText(R.string.certify_result_success);
            confirmTV.setText(R.string.certify_finished);
        } else if (result == RESULT_FAIL) {
            resultIV.setImageResource(R.drawable.ic_feedback_error);
            resultTV.setText(R.string.certify_result_fail);
            confirmTV.setText(R.string.certify_result_retry);
        } else {
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText(R.string.certify_result_processing);
            confirmTV.setText(R.string.certify_dialog_confirm);
        }
        contentTV.setText(message);
        if (TextUtils.isEmpty(account)) {
            alipayTV.setVisibility(View.GONE);
        } else {
            alipayTV.setVisibility(View.VISIBLE);
            alipayTV.setText(account);
        }
    }

    /**
     * ok follows success, retry follows fail, and waiting follows the waiting state.
     */
    public interface ResultListener {
        void ok();

        void retry();

        void waiting();
    }
}
