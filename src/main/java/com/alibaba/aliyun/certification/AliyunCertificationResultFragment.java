/*
 * Shows the outcome of a certification attempt. onActivityCreated binds the views, hides the
 * Alipay line, reads a status code and a message from the fragment arguments and passes them to
 * result. result picks the icon, title and button text for the status and always shows the
 * message. mIsSuccess is set to true only by STATUS_SUCCESS, and it decides whether a confirm tap
 * calls the listener's ok or retry.
 */
package com.alibaba.aliyun.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.utils.app.TrackUtils;

public class AliyunCertificationResultFragment extends AliyunBaseFragment {

    private ImageView resultIV;

    private TextView resultTV;
    private TextView contentTV;
    private TextView alipayTV;
    private TextView confirmTV;

    /**
     * Argument keys read in onActivityCreated; whoever creates the fragment must put the status
     * and message under them.
     */
    public static final String PARAM_STATUS = "status_";
    public static final String PARAM_MESSAGE = "message_";

    /**
     * STATUS_NONE, like any code not handled in result, changes only the message text and leaves
     * the icon, title and button as laid out.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_CHECK = 2;
    public static final int STATUS_WAITING = 3;

    private boolean mIsSuccess = false;//认证结果，是否成功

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
                // Taps do nothing when no listener has been set.
                if (mIsSuccess) {//完成按钮
                    if (mListener != null) {
                        mListener.ok();
                    }
                } else {//重新认证
                    if (mListener != null) {
                        mListener.retry();
                    }
                }
            }
        });

        alipayTV.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, and 0 is STATUS_SUCCESS, so an absent status
        // displays as success.
        int status = bundle.getInt(PARAM_STATUS);
        String message = bundle.getString(PARAM_MESSAGE);

        result(status, message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_result;
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    /**
     * Uses the views bound in onActivityCreated, so it must not run before that. With
     * STATUS_WAITING the button shows the confirm text but a tap still calls retry, because
     * mIsSuccess stays false.
     */
    public void result(int status, String message) {
        if (status == STATUS_SUCCESS) {
            resultIV.setImageResource(R.drawable.ic_feedback_success);
            resultTV.setText(getString(R.string.certify_result_success));
            confirmTV.setText(getString(R.string.certify_finished));
            confirmTV.setVisibility(View.VISIBLE);

            mIsSuccess = true;

            TrackUtils.count("Auth", "Complete");
        } else if (status == STATUS_FAIL) {
            resultIV.setImageResource(R.drawable.ic_feedback_error);
            resultTV.setText(getString(R.string.certify_result_fail));
            confirmTV.setText(getString(R.string.certify_result_retry));
            confirmTV.setVisibility(View.VISIBLE);

            TrackUtils.count("Auth", "ReCertification");
        } else if (status == STATUS_CHECK) {
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText(getString(R.string.certify_result_querying));
            confirmTV.setVisibility(View.GONE);//不显示按钮
        } else if (status == STATUS_WAITING) {
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText(getString(R.string.certify_result_processing));
            confirmTV.setText(getString(R.string.action_confirm));
            confirmTV.setVisibility(View.VISIBLE);
        }

        // Applied for every status, including codes no branch above matches.
        contentTV.setText(message);
    }

    /**
     * ok is called after a success result, and retry for every other status that shows the button.
     */
    public interface ResultListener {
        void ok();

        void retry();
    }

}
