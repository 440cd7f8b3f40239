/*
 * Shows a two-step progress panel, real-name and then student certification, with confirm and
 * cancel buttons, choosing its look from a status number: 1 shows both steps unchecked, and 4
 * shows the real-name step done. The status comes from the status_ argument once the activity
 * exists, and setStatus can change it later. A click goes to the CertificationActionListener as a
 * confirm or a cancel for the step the status names; a confirm first swaps the buttons for a
 * spinning waiting panel. Views are looked up once in onCreateView into a DetailViewHolder that
 * every show method writes to.
 */
package com.alibaba.aliyun.certification.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

/**
 * 显示的状态只有
 * 1. 实名认证未认证
 * 2. 学生认证未认证
 */
public class StudentCertificationDetailFragment extends AliyunBaseFragment implements View.OnClickListener {
    public static final String PARAM_STATUS = "status_";
    /**
     * Starts at -1 and is overwritten from the arguments in onActivityCreated; onClick reads it to
     * choose which listener method to call.
     */
    private int mStatus = -1;
    private DetailViewHolder mPvh;
    private CertificationActionListener mListener;

    public void setListener(CertificationActionListener listener) {
        this.mListener = listener;
    }

    /**
     * @param status    进入页面
     */
    public void setStatus(int status) {
        // The show methods write to mPvh, so this needs initView to have run; onActivityCreated
        // calls it only after onCreateView.
        mStatus = status;
        // Any value other than 1 or 4 is stored but changes no view.
        switch (mStatus) {
            case 1:     // 实名认证未认证
                showNameCertificationView();
                break;
            case 4:     // 学生认证未认证
                showStudentCertificationView();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_detail_page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView reads mView, so it runs after super.onCreateView, where this fragment expects
        // the layout to be set.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInt returns 0 for a missing key; 0 matches neither handled status, so the views keep
        // their layout defaults.
        mStatus = getArguments().getInt(PARAM_STATUS);
        setStatus(mStatus);
    }

    public int getStatus() {
        return mStatus;
    }

    private void initView() {
        mPvh = new DetailViewHolder();
        mPvh.processLayout = (LinearLayout) mView.findViewById(R.id.process_linearlayout);
        mPvh.titleTextView = (TextView) mView.findViewById(R.id.title_textView);

        mPvh.processDescLayout = (RelativeLayout) mView.findViewById(R.id.process_desc_linearlayout);
        mPvh.nameImageView = (ImageView) mView.findViewById(R.id.name_imageView);
        mPvh.nameTextView = (TextView) mView.findViewById(R.id.name_textView);
        // Both step labels start grey; showStudentCertificationView later recolors the real-name
        // label to mark that step done.
        mPvh.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));

        mPvh.studentImageView = (ImageView) mView.findViewById(R.id.student_imageView);
        mPvh.studentTextView = (TextView) mView.findViewById(R.id.student_textView);
        mPvh.studentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));

        mPvh.confirmLayout = (RelativeLayout) mView.findViewById(R.id.confirm_layout);
        mPvh.noButton = (Button) mView.findViewById(R.id.no_button);
        mPvh.noButton.setOnClickListener(this);
        mPvh.yesButton = (Button) mView.findViewById(R.id.yes_button);
        mPvh.yesButton.setOnClickListener(this);

        mPvh.doingLayout = (RelativeLayout) mView.findViewById(R.id.doing_layout);
        mPvh.doingTextView = (TextView) mView.findViewById(R.id.doing1_textView);
        mPvh.loadingImageView = (ImageView) mView.findViewById(R.id.loading1_imageView);

        Animation loadingAnima = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
        // The spinner animation is started once here, before the waiting layout is ever shown.
        mPvh.loadingImageView.startAnimation(loadingAnima);
    }

    private void showNameCertificationView() {
        // Status 1: both steps show an unchecked circle in grey, and the confirm button is
        // labelled for real-name verification.
        mPvh.nameImageView.setImageResource(R.drawable.ic_uncheck_circle);
        mPvh.nameImageView.setVisibility(View.VISIBLE);
        mPvh.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.nameTextView.setText(R.string.certify_real_name_verification);
        mPvh.nameTextView.setVisibility(View.VISIBLE);

        mPvh.studentImageView.setImageResource(R.drawable.ic_uncheck_circle);
        mPvh.studentTextView.setVisibility(View.VISIBLE);
        mPvh.studentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.studentTextView.setText(R.string.certify_stu_verification);
        mPvh.studentTextView.setVisibility(View.VISIBLE);

        mPvh.yesButton.setText(R.string.certify_real_name_verification);
        // Each show method makes confirmLayout visible and hides doingLayout, so calling setStatus
        // again after a confirm brings the buttons back from the waiting panel.
        mPvh.confirmLayout.setVisibility(View.VISIBLE);
        mPvh.doingLayout.setVisibility(View.GONE);
    }

    private void showStudentCertificationView() {
        // Status 4: the real-name step shows the small success icon in color V3 while the student
        // step stays unchecked, and the confirm button is labelled for student verification.
        mPvh.nameImageView.setImageResource(R.drawable.ic_feedback_success_small);
        mPvh.nameImageView.setVisibility(View.VISIBLE);
        mPvh.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.V3));
        mPvh.nameTextView.setText(R.string.certify_real_name_verification);
        mPvh.nameTextView.setVisibility(View.VISIBLE);

        mPvh.studentImageView.setImageResource(R.drawable.ic_uncheck_circle);
        mPvh.studentTextView.setVisibility(View.VISIBLE);
        mPvh.studentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.studentTextView.setText(R.string.certify_stu_verification);
        mPvh.studentTextView.setVisibility(View.VISIBLE);

        mPvh.yesButton.setText(R.string.certify_stu_verification);
        mPvh.confirmLayout.setVisibility(View.VISIBLE);
        mPvh.doingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored, including the switch to the waiting panel.
        if (mListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.no_button:
                // Both buttons dispatch on mStatus, so any status other than 1 or 4 makes both do
                // nothing.
                if (mStatus == 1) {
                    mListener.nameCertifyCancel();
                } else if (mStatus == 4) {
                    mListener.studentCertifyCancel();
                }
                break;
            case R.id.yes_button:
                if (mStatus == 1) {
                    // The waiting panel hides the buttons before the listener is called, so the
                    // same step can't be confirmed twice from this screen.
                    showWaittingView(getString(R.string.certify_real_name_verifying));
                    mListener.nameCertifyConfirm();
                } else if (mStatus == 4) {
                    showWaittingView(getString(R.string.certify_stu_verifying));
                    mListener.studentCertifyConfirm();
                }
                break;
        }
    }

    /**
     * 显示等待中的界面
     * @param title 等待中显示的文字
     */
    private void showWaittingView(String title) {
        // Hides the buttons and shows the spinner row with the given text; only setStatus brings
        // the buttons back.
        mPvh.confirmLayout.setVisibility(View.GONE);
        mPvh.doingLayout.setVisibility(View.VISIBLE);
        mPvh.doingTextView.setText(title);
    }

    /**
     * Holds the views found in initView so the show methods need no further lookups.
     */
    private class DetailViewHolder {
        public LinearLayout processLayout;  // 当前的处理状态
        public TextView titleTextView;      // 学生认证

        public RelativeLayout processDescLayout;
        public ImageView nameImageView;     // 实名认证
        public TextView nameTextView;       // 脚标
        public ImageView studentImageView;  // 学生认证
        public TextView studentTextView;    // 脚标

        /**
         * confirmLayout and doingLayout are shown one at a time: the show methods pick
         * confirmLayout, and showWaittingView picks doingLayout.
         */
        public RelativeLayout confirmLayout;
        public Button noButton;
        public Button yesButton;

        public RelativeLayout doingLayout;
        public TextView doingTextView;
        public ImageView loadingImageView;
    }

    /**
     * onClick calls exactly one of these per click, chosen by the button and by status 1 or 4.
     */
    public interface CertificationActionListener {
        /**
         * 实名认证确定
         */
        public void nameCertifyConfirm();
        /**
         * 取消实名认证
         */
        public void nameCertifyCancel();

        /**
         * 学生认证
         */
        public void studentCertifyConfirm();
        /**
         * 取消学生认证
         */
        public void studentCertifyCancel();
    }
}
