/*
 * Shows the end of a student certification flow as either a success panel or a retry panel with
 * its reason, chosen from a status number that is read from the status_ argument or set later.
 * Every button forwards the current status to a FragmentListener, so the listener decides what
 * retry, cancel or confirm means in each case.
 */
package com.alibaba.aliyun.certification.student;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

/**
 * 学生认证结果页
 */
public class StudentCertificationResultFragment extends AliyunBaseFragment {
    public static final String PARAM_STATUS = "status_";
    private FragmentListener mListener;
    /**
     * Read from the arguments in onActivityCreated and updated by setStatus; each button click
     * passes its current value.
     */
    private int mStatus;

    private RelativeLayout retryRL;
    private TextView retryTitleTV;
    private TextView retryDescTV;
    private Button retryOKBn;
    private Button retryCancelBn;

    private RelativeLayout successRL;
    private TextView successTitleTV;
    private Button successBn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retryRL = (RelativeLayout) mView.findViewById(R.id.retry_relativelayout);
        retryTitleTV = (TextView) mView.findViewById(R.id.retry_title_textView);
        retryDescTV = (TextView) mView.findViewById(R.id.desc_textView);
        retryOKBn = (Button) mView.findViewById(R.id.retry_ok_button);
        retryCancelBn = (Button) mView.findViewById(R.id.retry_cancel_button);

        successRL = (RelativeLayout) mView.findViewById(R.id.success_relativelayout);
        successTitleTV = (TextView) mView.findViewById(R.id.success_title_textView);
        successBn = (Button) mView.findViewById(R.id.success_button);

        // Clicks are ignored while no listener is set.
        retryOKBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.failRetry(mStatus);
                }
            }
        });
        retryCancelBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.failCancel(mStatus);
                }
            }
        });
        successBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.successConfirm(mStatus);
                }
            }
        });
        // The status is applied only after all views are found, because setStatus writes to them.
        mStatus = getArguments().getInt(PARAM_STATUS);
        setStatus(mStatus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_certification_result;
    }

    public void setListener(FragmentListener listener) {
        this.mListener = listener;
    }

    /**
     * Must be called only after onActivityCreated has found the views; values other than 7, 3, 6
     * and 2 are stored but change no view.
     */
    public void setStatus(int status) {
        mStatus = status;
        switch (mStatus) {
            case 7:     // 认证成功
                successRL.setVisibility(View.VISIBLE);
                retryRL.setVisibility(View.GONE);
                break;
            case 3:     // 实名认证失败
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                retryDescTV.setText(getString(R.string.certify_stu_fail_realname_fail));

                break;
            // Status 6 shows the retry panel without setting a description, so the text stays as
            // the layout or an earlier call left it.
            case 6:
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                break;
            case 2:     // 实名认证异常, 验证中的状态
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                retryDescTV.setText(getString(R.string.certify_stu_fail_realname_verifying));
                break;
        }
    }

    /**
     * 结果页监听器
     */
    public interface FragmentListener {
        /**
         * 重新认证
         * @param status    页面状态
         */
        public void failRetry(int status);

        /**
         * 取消
         * @param status    页面状态
         */
        public void failCancel(int status);

        /**
         * 成功确认
         * @param status    页面状态
         */
        public void successConfirm(int status);
    }
}
