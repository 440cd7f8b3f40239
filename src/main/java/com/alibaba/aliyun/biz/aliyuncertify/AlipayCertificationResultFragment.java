/*
 * Displays one of three certification outcomes with an icon, a title, a message and an optional
 * account, and routes its single button to the matching ResultListener method. Initial values come
 * from arguments in onActivityCreated. The host later calls result directly to change the outcome
 * without replacing the fragment.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

/**
 * 支付宝认证，展示认证结果 成功、失败、认证中
 */
public class AlipayCertificationResultFragment extends AliyunBaseFragment {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_WAITING = 2;

    public static final String PARAM_RESULT = "result_";
    public static final String PARAM_MESSAGE = "message_";
    public static final String PARAM_ACCOUNT = "account_";

    /**
     * Outcome last passed to result; the button handler reads it to choose ok, waiting or retry.
     */
    private int result;
    private ImageView resultIV;
    private TextView resultTV;
    private TextView contentTV;
    private TextView alipayTV;
    private TextView confirmTV;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_result;
    }

    private ResultListener mListener = null;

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
                // Any value other than RESULT_SUCCESS or RESULT_WAITING, unknown codes included,
                // is handled as failure and calls retry.
                if (result == RESULT_SUCCESS) {
                    if (null != mListener) {
                        mListener.ok();
                    }
                } else if (result == RESULT_WAITING) {
                    if (null != mListener) {
                        mListener.waiting();
                    }
                } else {
                    if (null != mListener) {
                        mListener.retry();
                    }
                }
            }
        });

        Bundle bundle = getArguments();
        // A missing result argument reads as 0, which equals RESULT_SUCCESS.
        result(bundle.getInt(PARAM_RESULT), bundle.getString(PARAM_MESSAGE), bundle.getString(PARAM_ACCOUNT));
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    /**
     * Needs the views from onActivityCreated. Any code other than 0 or 1 gets the in-progress
     * display, but only code 2 makes the button call waiting. Example: result(RESULT_WAITING, msg,
     * null) shows the exception icon and "确定", and a tap then calls waiting.
     */
    public void result(int result, String msg, String account) {
        this.result = result;

        if (result == RESULT_SUCCESS) {
            // 成功
            resultIV.setImageResource(R.drawable.ic_feedback_success);
            resultTV.setText("认证成功！");
            confirmTV.setText("完成");
        } else if (result == RESULT_FAIL) {
            // 失败
            resultIV.setImageResource(R.drawable.ic_feedback_error);
            resultTV.setText("认证失败！");
            confirmTV.setText("重新认证");
        } else {
            // 认证中
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText("认证过程中！");
            confirmTV.setText("确定");
        }
        // The message is always replaced, so a null msg, as on success, clears the earlier text.
        contentTV.setText(msg);
        // The account row is hidden for a null or empty account, so it appears only when the
        // caller passes one.
        if (TextUtils.isEmpty(account)) {
            alipayTV.setVisibility(View.GONE);
        } else {
            alipayTV.setVisibility(View.VISIBLE);
            alipayTV.setText(account);
        }
    }

    public interface ResultListener {
        void ok();
        void retry();
        void waiting();
    }
}
