/*
 * Shows the outcome of a certification step, either as a retry panel or as a success panel, and
 * reports button presses to a listener. onActivityCreated binds the views and wires the three
 * buttons, then reads the status from the arguments and applies it. Statuses 2, 3 and 6 show the
 * retry panel (2 and 3 with their own reason text), 7 shows the success panel, and other values
 * leave the layout as inflated. Every callback receives the status held at the moment the button
 * is pressed.
 */
package com.alibaba.aliyun.biz.studentcertify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.taobao.verify.Verifier;

public class StudentCertificationResultFragment extends AliyunBaseFragment {
    /**
     * Same key as the detail screen uses; if it is missing it reads as 0, and no panel is chosen.
     */
    public static final String PARAM_STATUS = "status_";

    private FragmentListener mListener;
    private int mStatus;
    private RelativeLayout retryRL;
    private TextView retryTitleTV;
    private TextView retryDescTV;
    private Button retryOKBn;
    private Button retryCancelBn;
    private RelativeLayout successRL;
    private TextView successTitleTV;
    private Button successBn;

    public StudentCertificationResultFragment() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Each method gets the current mStatus, so the listener can tell which failure or success it
     * is answering.
     */
    public interface FragmentListener{
        /**
         * Always String.class, since the condition is always true.
         */
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        void failRetry(int status);
        void failCancel(int status);
        void successConfirm(int status);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retryRL = (RelativeLayout)mView.findViewById(R.id.retry_relativelayout);
        retryTitleTV = (TextView)mView.findViewById(R.id.retry_title_textView);
        retryDescTV = (TextView)mView.findViewById(R.id.desc_textView);
        retryOKBn = (Button)mView.findViewById(R.id.retry_ok_button);
        retryCancelBn = (Button)mView.findViewById(R.id.retry_cancel_button);
        successRL = (RelativeLayout)mView.findViewById(R.id.success_relativelayout);
        successTitleTV = (TextView)mView.findViewById(R.id.success_title_textView);
        successBn = (Button)mView.findViewById(R.id.success_button);

        // Each click handler reads mStatus at click time, so a later setStatus changes the value
        // passed; with no listener the press is ignored.
        retryOKBn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.failRetry(mStatus);
                }
            }
        });
        retryCancelBn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.failCancel(mStatus);
                }
            }
        });

        successBn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.successConfirm(mStatus);
                }
            }
        });

        // Applied only after every view is bound, because setStatus writes to the panels directly.
        mStatus = getArguments().getInt(PARAM_STATUS);
        setStatus(mStatus);
    }

    public void setListener(FragmentListener listener){
        mListener = listener;
    }

    /**
     * Needs onActivityCreated to have run first; before that the panel fields are null.
     */
    public void setStatus(int status) {
        mStatus = status;
        switch (mStatus){
            case 2:
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                retryDescTV.setText("实名认证还在审核中，无法进行学生认证");
                break;
            case 3:
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                retryDescTV.setText("实名认证失败，无法进行学生认证");
                break;
            // Status 6 keeps whatever description text the view already has, since only 2 and 3
            // set it.
            case 6:
                successRL.setVisibility(View.GONE);
                retryRL.setVisibility(View.VISIBLE);
                break;
            case 7:
                successRL.setVisibility(View.VISIBLE);
                retryRL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_certification_result;
    }
}
