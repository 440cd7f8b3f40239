/*
 * Shows a two-step certification screen, with a real-name step and then a student step, and turns
 * its yes/no buttons into listener callbacks. An integer status picks the state: 1 shows the first
 * step pending, 4 shows it done with the second pending, and any other value leaves the layout as
 * inflated. onCreateView binds the views into a holder, and then onActivityCreated reads the
 * status from the arguments and applies it. Pressing yes swaps the buttons for a progress row
 * before the matching confirm callback runs, while no calls the matching cancel callback.
 */
package com.alibaba.aliyun.biz.studentcertify;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.utils.AccountUtils;
import com.taobao.verify.Verifier;

public class StudentCertificationDetailFragment extends AliyunBaseFragment implements View.OnClickListener {
    /**
     * Arguments key read in onActivityCreated; a missing key reads as 0, which matches no case in
     * setStatus.
     */
    public static final String PARAM_STATUS = "status_";

    /**
     * Starts at -1, so clicks before a status is applied match neither branch of onClick and do
     * nothing.
     */
    private int mStatus = -1;
    private CertificationActionListener mListener;
    /**
     * Null until initView runs; both show methods dereference it.
     */
    private ViewHolder mPvh;

    public StudentCertificationDetailFragment() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public interface CertificationActionListener {
        /**
         * Interface fields are implicitly public static final; the condition is always true, so
         * this always holds String.class.
         */
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        void nameCertifyConfirm();
        void nameCertifyCancel();

        void studentCertifyConfirm();
        void studentCertifyCancel();
    }

    public void setListener(CertificationActionListener listener){
        this.mListener = listener;
    }

    /**
     * For 1 or 4 this must run after onCreateView, since the show methods use mPvh and
     * getContext(). The stored value also picks the callbacks in onClick: after setStatus(4), yes
     * calls studentCertifyConfirm.
     */
    public void setStatus(int status) {
        this.mStatus = status;
        switch (mStatus){
            case 1:
                showNameCertificationView();
                break;
            case 4:
                showStudentCertificationView();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads this.mView, so it must already hold the inflated layout when this call
        // returns, or every findViewById fails.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return this.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the holder exists when the status is applied; the fragment
        // must be created with an arguments bundle, or getArguments() is null.
        mStatus = getArguments().getInt(PARAM_STATUS);
        setStatus(mStatus);
    }

    public int getStatus(){
        return mStatus;
    }

    private class ViewHolder {
        public LinearLayout processLayout;
        public TextView titleText;
        public RelativeLayout processDescLayout;
        public ImageView nameImage;
        public TextView nameText;
        public ImageView studentImage;
        public TextView studentText;
        public RelativeLayout confirmLayout;
        public Button noButton;
        public Button yesButton;
        public RelativeLayout doingLayout;
        public TextView doingText;
        public ImageView loadingImage;

        private ViewHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }


    /**
     * Starts the spinner rotation at once, so it is already turning whenever the progress row is
     * later made visible.
     */
    private void initView(){
        mPvh = new ViewHolder();
        mPvh.processLayout = (LinearLayout)this.mView.findViewById(R.id.process_linearlayout);
        mPvh.titleText = (TextView)this.mView.findViewById(R.id.title_textView);
        mPvh.processDescLayout = (RelativeLayout)this.mView.findViewById(R.id.process_desc_linearlayout);
        mPvh.nameImage = (ImageView)this.mView.findViewById(R.id.name_imageView);
        mPvh.nameText = (TextView)this.mView.findViewById(R.id.name_textView);
        mPvh.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.studentImage = (ImageView)this.mView.findViewById(R.id.student_imageView);
        mPvh.studentText = (TextView)this.mView.findViewById(R.id.student_textView);
        mPvh.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.confirmLayout = (RelativeLayout)this.mView.findViewById(R.id.confirm_layout);
        mPvh.noButton = (Button)this.mView.findViewById(R.id.no_button);
        mPvh.noButton.setOnClickListener(this);
        mPvh.yesButton = (Button)this.mView.findViewById(R.id.yes_button);
        mPvh.yesButton.setOnClickListener(this);
        mPvh.doingLayout = (RelativeLayout)this.mView.findViewById(R.id.doing_layout);
        mPvh.doingText = (TextView)this.mView.findViewById(R.id.doing1_textView);
        mPvh.loadingImage = (ImageView)this.mView.findViewById(R.id.loading1_imageView);
        mPvh.loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation));

    }

    /**
     * Status 1 state: both step markers are grey unchecked circles, and the yes button carries the
     * first step's label.
     */
    private void showNameCertificationView(){
        mPvh.nameImage.setImageResource(R.drawable.circle_uncheck);
        mPvh.nameImage.setVisibility(View.VISIBLE);
        mPvh.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.nameText.setText("实名认证");
        mPvh.nameText.setVisibility(View.VISIBLE);
        mPvh.studentImage.setImageResource(R.drawable.circle_uncheck);
        mPvh.studentText.setVisibility(View.VISIBLE);
        mPvh.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.studentText.setText("学生认证");
        mPvh.studentText.setVisibility(View.VISIBLE);
        mPvh.yesButton.setText("实名认证");
        mPvh.confirmLayout.setVisibility(View.VISIBLE);
        mPvh.doingLayout.setVisibility(View.GONE);

    }

    /**
     * Status 4 state: the same as status 1, except that the first step shows the success icon in
     * color V3 and the yes button carries the student step's label.
     */
    private void showStudentCertificationView(){
        mPvh.nameImage.setImageResource(R.drawable.ic_feedback_success_small);
        mPvh.nameImage.setVisibility(View.VISIBLE);
        mPvh.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.V3));
        mPvh.nameText.setText("实名认证");
        mPvh.nameText.setVisibility(View.VISIBLE);
        mPvh.studentImage.setImageResource(R.drawable.circle_uncheck);
        mPvh.studentText.setVisibility(View.VISIBLE);
        mPvh.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mPvh.studentText.setText("学生认证");
        mPvh.studentText.setVisibility(View.VISIBLE);
        mPvh.yesButton.setText("学生认证");
        mPvh.confirmLayout.setVisibility(View.VISIBLE);
        mPvh.doingLayout.setVisibility(View.GONE);
    }



    /**
     * Hides the yes/no row and shows the progress row with the given text; only a later setStatus
     * with 1 or 4 brings the buttons back.
     */
    private void showWaittingView(String text){
        mPvh.confirmLayout.setVisibility(View.GONE);
        mPvh.doingLayout.setVisibility(View.VISIBLE);
        mPvh.doingText.setText(text);
    }

    /**
     * The first line uses the account email when it is non-null and non-empty, and the account
     * name otherwise; three fixed lines follow, joined by newlines with no trailing one.
     */
    private String buildBindInfo(){
        StringBuilder sb = new StringBuilder();
        sb.append("阿里云账号：");
        if(AccountUtils.getUserInfo().email!=null && !AccountUtils.getUserInfo().email.isEmpty()){
            sb.append(AccountUtils.getUserInfo().email);
        }else{
            sb.append(AccountUtils.getUserInfo().aliyunName);
        }
        sb.append("\n");
        sb.append("支付宝账号：").append("demo******@mail.example").append("\n");
        sb.append("会员类型：").append("个人").append("\n");
        sb.append("真实姓名：").append("**明");

        return sb.toString();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_detail_page;
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks change nothing, not even the progress row.
        if(mListener!=null){
            switch (view.getId()){
                case R.id.no_button:
                    // No acts only for status 1 or 4; for any other status the button does
                    // nothing.
                    if(mStatus == 1){
                        mListener.nameCertifyCancel();
                    }else if(mStatus == 4){
                        mListener.studentCertifyCancel();
                    }
                    break;
                case R.id.yes_button:
                    if(mStatus == 1){
                        // The progress row is shown before the callback runs, so a listener that
                        // changes the screen from inside the callback is not overwritten
                        // afterward.
                        showWaittingView("实名认证中");
                        mListener.nameCertifyConfirm();
                    }else if(mStatus == 4){
                        showWaittingView("学生认证中");
                        mListener.studentCertifyConfirm();
                    }
                    break;
                default:

                    break;
            }
        }
    }
}
