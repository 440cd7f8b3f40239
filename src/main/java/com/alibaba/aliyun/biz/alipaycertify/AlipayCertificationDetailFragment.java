/*
 * Renders one step of an Alipay-backed real-name and student certification flow inside a single
 * fragment layout, and forwards button clicks to a listener supplied by the host. An integer
 * status in mStatus picks one of five panels (process, server waiting, app waiting, retry, result)
 * and fills its texts, icons and button labels through changeStatus. The same status then decides
 * which listener callback a click fires. initStatus may set the first status before the view
 * exists, because onCreateView builds the view holders and then replays it. setStatus redraws at
 * once, so it needs those holders to exist already. A change button steps through every handled
 * status in a fixed cycle.
 */
package com.alibaba.aliyun.biz.alipaycertify;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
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
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.taobao.verify.Verifier;

/**
 * 身份认证细节页面
 */
public class AlipayCertificationDetailFragment extends AliyunBaseFragment
        implements View.OnClickListener {

    /**
     * Callbacks fired by onClick, each for one button pressed while mStatus holds one particular
     * value; a button press in any other status fires nothing.
     */
    public interface CertificationActionListener {
        /**
         * Interface fields are implicitly public static final; the condition is always true, so
         * this is always String.class and Verifier is named only in the branch never taken.
         */
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        /**
         * Yes button while status is 0.
         */
        void nameCertifyConfirm();

        /**
         * No button while status is 0.
         */
        void nameCertifyCancel();

        /**
         * Cancel button on the app waiting panel while status is 1.
         */
        void onlyNameCancel();

        /**
         * Continue button while status is 1.
         */
        void onlyNameConfirm();

        /**
         * Cancel button while status is 17.
         */
        void installAlipayCancel();

        /**
         * Continue button while status is 17, whose label is set to the install action.
         */
        void installAlipayConfirm();

        /**
         * Cancel button while status is 18.
         */
        void authContinueCancel();

        /**
         * Continue button while status is 18.
         */
        void authContinueConfirm();

        /**
         * Cancel button while status is 19.
         */
        void authingCancel();

        /**
         * Continue button while status is 19.
         */
        void authingConfirm();

        /**
         * Continue button while status is 22.
         */
        void nameCertifyingConfirm();

        /**
         * Cancel button while status is 22.
         */
        void nameCertifyingCancel();

        /**
         * Cancel button while status is 23, the panel that shows the bind info text.
         */
        void nameBindCancel();

        /**
         * Continue button while status is 23, labelled as the confirm action.
         */
        void nameBindConfirm();

        //实名认证绑定成功
        void nameCertifiedSuccess();

        /**
         * Retry panel OK button while status is 26.
         */
        void nameBindRetryConfirm();

        /**
         * Retry panel cancel button while status is 26.
         */
        void nameBindRetryCancel();

        /**
         * Retry panel OK button while status is 27.
         */
        void nameRetryConfirm();

        /**
         * Retry panel cancel button while status is 27.
         */
        void nameRetryCancel();

        /**
         * Yes button while status is 33, where the process panel asks for student certification.
         */
        void studentCertifyConfirm();

        /**
         * No button while status is 33.
         */
        void studentCertifyCancel();

        /**
         * Result panel OK button while status is 35.
         */
        void studentCertifiedSuccess();

        /**
         * Retry panel OK button while status is 36.
         */
        void studentRetryConfirm();

        /**
         * Retry panel cancel button while status is 36.
         */
        void studentRetryCancel();
    }

    /**
     * Boolean.FALSE unboxes to false, so the body never runs and construction does nothing beyond
     * the base class.
     */
    public AlipayCertificationDetailFragment() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Until a listener is set, onClick ignores every click, including the change button that
     * cycles states.
     */
    public void setListener(CertificationActionListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the values and touches no view, so it may be called before onCreateView; they
     * are drawn when onCreateView replays them.
     */
    public void initStatus(int status, String msg) {
        mStatus = status;
        mMsg = msg;
    }

    /**
     * Redraws immediately through the view holders, so it must not run before onCreateView for any
     * handled status. It does not update mMsg, so a later onCreateView replays the message given
     * to initStatus, not this one.
     */
    public void setStatus(int status, String msg) {
        mStatus = status;
        changeStatus(msg);
    }

    /**
     * The super call comes first because initView looks up every view in the inherited mView. The
     * stored status and message are then replayed so the first frame shows the state given to
     * initStatus; with no such call, status 0 draws the uncertified screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        setStatus(mStatus, mMsg);
        return mView;
    }

    /**
     * Caches every view of the layout into five holders and registers this fragment as click
     * listener for all eight buttons, so onClick has to tell them apart by id. Every state method
     * reads these holders, so this must run before any setStatus.
     */
    private void initView() {
        mProcessHolder = new ProcessHolder();
        mProcessHolder.processLayout = mView.findViewById(R.id.process_linearlayout);
        mProcessHolder.titleText = mView.findViewById(R.id.title_textView);
        mProcessHolder.processDescLayout = mView.findViewById(R.id.process_desc_linearlayout);
        mProcessHolder.nameImage = mView.findViewById(R.id.name_imageView);
        mProcessHolder.nameText = mView.findViewById(R.id.name_textView);
        // Both step labels start grey; later states switch the name step to another colour once it
        // is done.
        mProcessHolder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.studentImage = mView.findViewById(R.id.student_imageView);
        mProcessHolder.studentText = mView.findViewById(R.id.student_textView);
        mProcessHolder.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.confirmLayout = mView.findViewById(R.id.confirm_layout);
        mProcessHolder.noButton = mView.findViewById(R.id.no_button);
        mProcessHolder.noButton.setOnClickListener(this);
        mProcessHolder.yesButton = mView.findViewById(R.id.yes_button);
        mProcessHolder.yesButton.setOnClickListener(this);
        mProcessHolder.doingLayout = mView.findViewById(R.id.doing_layout);
        mProcessHolder.doingText = mView.findViewById(R.id.doing1_textView);
        mProcessHolder.loadingImage = mView.findViewById(R.id.loading1_imageView);
        // Both spinners are started once here; no state method restarts or stops them, they are
        // only hidden or shown with their panels.
        mProcessHolder.loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation));
        mServerWaitingHolder = new ServerWaitingHolder();
        mServerWaitingHolder.layout = mView.findViewById(R.id.server_waitting_linearlayout);
        mServerWaitingHolder.listLayout = mView.findViewById(R.id.list_linearlayout);
        mServerWaitingHolder.loadingImage = mView.findViewById(R.id.loading2_imageView);
        mServerWaitingHolder.loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation));
        mServerWaitingHolder.doingText = mView.findViewById(R.id.doing2_textView);
        mServerWaitingHolder.task1Text = mView.findViewById(R.id.task1_textView);
        mServerWaitingHolder.task1Image = mView.findViewById(R.id.task1_imageView);
        mServerWaitingHolder.task2Text = mView.findViewById(R.id.task2_textView);
        mServerWaitingHolder.task2Image = mView.findViewById(R.id.task2_imageView);
        mAppWaitingHolder = new AppWaitingHolder();
        mAppWaitingHolder.layout = mView.findViewById(R.id.app_waitting_linearlayout);
        mAppWaitingHolder.infoText = mView.findViewById(R.id.waitting_info_textView);
        mAppWaitingHolder.descText = mView.findViewById(R.id.waitting_desc_textView);
        mAppWaitingHolder.continueButton = mView.findViewById(R.id.continue_button);
        mAppWaitingHolder.continueButton.setOnClickListener(this);
        mAppWaitingHolder.cancelButton = mView.findViewById(R.id.cancel_button);
        mAppWaitingHolder.cancelButton.setOnClickListener(this);
        mRetryHolder = new RetryHolder();
        mRetryHolder.layout = mView.findViewById(R.id.retry_relativelayout);
        mRetryHolder.titleText = mView.findViewById(R.id.retry_title_textView);
        mRetryHolder.okButton = mView.findViewById(R.id.retry_ok_button);
        mRetryHolder.okButton.setOnClickListener(this);
        mRetryHolder.cancelButton = mView.findViewById(R.id.retry_cancel_button);
        mRetryHolder.cancelButton.setOnClickListener(this);
        mResultHolder = new ResultHolder();
        mResultHolder.layout = mView.findViewById(R.id.result_relativelayout);
        mResultHolder.titleText = mView.findViewById(R.id.result_title_textView);
        mResultHolder.okButton = mView.findViewById(R.id.result_ok_button);
        mResultHolder.okButton.setOnClickListener(this);
        // The change button is never hidden by any state method, so cycling stays available on
        // every screen.
        mChange = mView.findViewById(R.id.change_button);
        mChange.setOnClickListener(this);
    }

    /**
     * Maps mStatus to a draw method. A value that is not listed leaves the screen exactly as it
     * was, and msg is read only for status 23. The case order follows the cycle in nextPage, where
     * 26 comes before 25.
     */
    private void changeStatus(String msg) {
        switch (mStatus) {
            case 0:
                uncertify();
                break;
            case 1:
                onlyNameCertify();
                break;
            case 17:
                installAlipay();
                break;
            case 18:
                authContinue();
                break;
            case 19:
                authing();
                break;
            case 20:
                authed();
                break;
            case 21:
                nameCertifyingServer();
                break;
            case 22:
                nameCertifyingApp();
                break;
            case 23:
                nameCertifyingBind(msg);
                break;
            case 24:
                nameCertifyingBinding();
                break;
            case 26:
                nameCertifyingBindAgain();
                break;
            case 25:
                nameCertified();
                break;
            case 27:
                nameCertifyingAgain();
                break;
            case 33:
                studentCertifyContinue();
                break;
            case 34:
                studentCertifying();
                break;
            case 35:
                studentCertified();
                break;
            case 36:
                studentCertifyingAgain();
                break;
        }
    }

    /**
     * Status 0: only the process panel is visible, with both steps unchecked and grey and the yes
     * button offering real-name certification. Title gravity, the description row and the student
     * icon visibility are left as earlier states set them.
     */
    private void uncertify() {
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mProcessHolder.processLayout.setVisibility(View.VISIBLE);
        mProcessHolder.titleText.setText("享受学生特权要");
        mProcessHolder.nameImage.setImageResource(R.drawable.circle_uncheck);
        mProcessHolder.nameImage.setVisibility(View.VISIBLE);
        mProcessHolder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.nameText.setText("授权支付宝进行实名认证");
        mProcessHolder.nameText.setVisibility(View.VISIBLE);
        mProcessHolder.studentImage.setImageResource(R.drawable.circle_uncheck);
        mProcessHolder.studentText.setVisibility(View.VISIBLE);
        mProcessHolder.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.studentText.setText("学生认证");
        mProcessHolder.studentText.setVisibility(View.VISIBLE);
        mProcessHolder.yesButton.setText("实名认证");
        mProcessHolder.confirmLayout.setVisibility(View.VISIBLE);
        mProcessHolder.doingLayout.setVisibility(View.GONE);
    }


    /**
     * Status 1: the app waiting panel with a centred title and no description. The cancel button
     * text is not set here, so it keeps the label from the layout or from the last state that set
     * it.
     */
    private void onlyNameCertify() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("支付宝实名认证");
        mAppWaitingHolder.infoText.setGravity(Gravity.CENTER);
        mAppWaitingHolder.descText.setVisibility(View.GONE);
        mAppWaitingHolder.descText.setText("");
        mAppWaitingHolder.continueButton.setText("实名认证");
    }


    /**
     * Status 17: the app waiting panel prompting to install Alipay, with continue and cancel
     * labels both set.
     */
    private void installAlipay() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("支付宝未安装");
        mAppWaitingHolder.infoText.setGravity(Gravity.CENTER);
        mAppWaitingHolder.descText.setVisibility(View.GONE);
        mAppWaitingHolder.descText.setText("");
        mAppWaitingHolder.continueButton.setText("去安装");
        mAppWaitingHolder.cancelButton.setText("取消");
    }


    /**
     * Status 18: the app waiting panel asking the user to continue authorising; same title as
     * status 19, only the continue label differs.
     */
    private void authContinue() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("支付宝授权中...");
        mAppWaitingHolder.infoText.setGravity(Gravity.CENTER);
        mAppWaitingHolder.descText.setVisibility(View.GONE);
        mAppWaitingHolder.descText.setText("");
        mAppWaitingHolder.continueButton.setText("继续授权");
        mAppWaitingHolder.cancelButton.setText("取消");
    }

    /**
     * Status 19: the same panel and title as 18, but the continue button is labelled for real-name
     * certification.
     */
    private void authing() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("支付宝授权中...");
        mAppWaitingHolder.infoText.setGravity(Gravity.CENTER);
        mAppWaitingHolder.descText.setVisibility(View.GONE);
        mAppWaitingHolder.descText.setText("");
        mAppWaitingHolder.continueButton.setText("实名认证");
        mAppWaitingHolder.cancelButton.setText("取消");
    }

    /**
     * Status 20: the server waiting panel with the first task shown as done and the second task
     * row invisible, which keeps its space so the list does not shift when status 21 shows it. No
     * button on this panel is handled for status 20.
     */
    private void authed() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task1Text.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task1Text.setText("完成支付宝授权");
        mServerWaitingHolder.task1Image.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task2Text.setVisibility(View.INVISIBLE);
        mServerWaitingHolder.task2Image.setVisibility(View.GONE);
        mServerWaitingHolder.doingText.setText("实名认证中");
    }

    /**
     * Status 21: like status 20, but the second task text is shown as in progress, with its icon
     * hidden.
     */
    private void nameCertifyingServer() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task1Text.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task1Text.setText("完成支付宝授权");
        mServerWaitingHolder.task1Image.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task2Text.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task2Text.setText("支付宝实名认证中...");
        mServerWaitingHolder.task2Image.setVisibility(View.GONE);
        mServerWaitingHolder.doingText.setText("实名认证中");
    }

    /**
     * Status 22: the app waiting panel for an ongoing real-name certification; the cancel label is
     * inherited from earlier states.
     */
    private void nameCertifyingApp() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("支付宝实名认证中...");
        mAppWaitingHolder.infoText.setGravity(Gravity.CENTER);
        mAppWaitingHolder.descText.setVisibility(View.GONE);
        mAppWaitingHolder.descText.setText("");
        mAppWaitingHolder.continueButton.setText("继续认证");
    }

    /**
     * Status 23: the only state that shows the description line, filled with info. The title is
     * left-aligned to match the multi-line text, and nextPage passes buildBindInfo here. A null
     * info is handed straight to setText.
     */
    private void nameCertifyingBind(String info) {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.VISIBLE);
        mAppWaitingHolder.infoText.setText("以下信息将用做阿里云实名认证");
        mAppWaitingHolder.infoText.setGravity(Gravity.LEFT);
        mAppWaitingHolder.descText.setVisibility(View.VISIBLE);
        mAppWaitingHolder.descText.setText(info);
        mAppWaitingHolder.continueButton.setText("确定");
    }

    /**
     * Status 24: the server waiting panel while binding runs; the first task icon is hidden, and
     * first task visibility is inherited, which is visible after statuses 20 or 21.
     */
    private void nameCertifyingBinding() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.VISIBLE);
        mServerWaitingHolder.task1Text.setText("支付宝账号绑定中...");
        mServerWaitingHolder.task1Image.setVisibility(View.GONE);
        mServerWaitingHolder.task2Text.setVisibility(View.INVISIBLE);
        mServerWaitingHolder.task2Image.setVisibility(View.GONE);
        mServerWaitingHolder.doingText.setText("账号绑定中");
    }

    /**
     * Status 26: the retry panel for a failed bind; onClick sends its two buttons to the bind
     * retry callbacks.
     */
    private void nameCertifyingBindAgain() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.VISIBLE);
        mRetryHolder.titleText.setText("实名认证绑定失败");
    }

    /**
     * Status 25: the result panel for real-name success; its OK button fires nameCertifiedSuccess.
     */
    private void nameCertified() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.VISIBLE);
        mResultHolder.titleText.setText("实名认证成功");
    }

    /**
     * Status 27: the retry panel for a failed real-name certification, distinguished from 26 only
     * by title and by the callbacks onClick picks.
     */
    private void nameCertifyingAgain() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.VISIBLE);
        mRetryHolder.titleText.setText("支付宝实名认证失败");
    }

    /**
     * Status 33: the process panel with the name step checked and coloured, the student step still
     * unchecked, and the yes button now offering student certification; onClick maps yes and no to
     * the student callbacks.
     */
    private void studentCertifyContinue() {
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mProcessHolder.processLayout.setVisibility(View.VISIBLE);
        mProcessHolder.titleText.setText("享受学生特权要");
        mProcessHolder.titleText.setGravity(Gravity.CENTER);
        mProcessHolder.processDescLayout.setVisibility(View.VISIBLE);
        mProcessHolder.nameImage.setVisibility(View.VISIBLE);
        mProcessHolder.nameImage.setImageResource(R.drawable.ic_feedback_success_small);
        mProcessHolder.nameImage.setVisibility(View.VISIBLE);
        mProcessHolder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.V3));
        mProcessHolder.nameText.setText("授权支付宝进行实名认证");
        mProcessHolder.studentImage.setImageResource(R.drawable.circle_uncheck);
        mProcessHolder.studentImage.setVisibility(View.VISIBLE);
        mProcessHolder.studentText.setVisibility(View.VISIBLE);
        mProcessHolder.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.studentText.setText("学生认证");
        mProcessHolder.studentText.setVisibility(View.VISIBLE);
        mProcessHolder.confirmLayout.setVisibility(View.VISIBLE);
        mProcessHolder.doingLayout.setVisibility(View.GONE);
        mProcessHolder.yesButton.setText("学生认证");
    }

    /**
     * Status 34: the process panel with the confirm buttons replaced by the spinner row. Title,
     * step texts and the description row are not set, so they keep what the previous state drew,
     * normally status 33 in the cycle.
     */
    private void studentCertifying() {
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mProcessHolder.processLayout.setVisibility(View.VISIBLE);
        mProcessHolder.titleText.setGravity(Gravity.CENTER);
        mProcessHolder.nameImage.setVisibility(View.VISIBLE);
        mProcessHolder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.V3));
        mProcessHolder.nameImage.setImageResource(R.drawable.ic_feedback_success_small);
        mProcessHolder.studentImage.setImageResource(R.drawable.circle_uncheck);
        mProcessHolder.studentImage.setVisibility(View.VISIBLE);
        mProcessHolder.studentText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999ba4));
        mProcessHolder.studentText.setVisibility(View.VISIBLE);
        mProcessHolder.confirmLayout.setVisibility(View.GONE);
        mProcessHolder.doingLayout.setVisibility(View.VISIBLE);
        mProcessHolder.doingText.setText("学生认证中");
    }

    /**
     * Status 35: the result panel for student success.
     */
    private void studentCertified() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.VISIBLE);
        mResultHolder.titleText.setText("学生认证成功");
    }

    /**
     * Status 36: the retry panel for a failed student certification.
     */
    private void studentCertifyingAgain() {
        mProcessHolder.processLayout.setVisibility(View.GONE);
        mServerWaitingHolder.layout.setVisibility(View.GONE);
        mAppWaitingHolder.layout.setVisibility(View.GONE);
        mResultHolder.layout.setVisibility(View.GONE);
        mRetryHolder.layout.setVisibility(View.VISIBLE);
        mRetryHolder.titleText.setText("支付宝学生认证失败");
    }

    /**
     * Builds the four-line text for status 23, joined with newlines and with no trailing newline.
     * The account line uses the user's email when it is non-null and non-empty, otherwise
     * aliyunName; for example a null email gives the account label followed by aliyunName. The
     * other three lines append fixed masked values. AccountUtils.getUserInfo is called up to three
     * times, so it must return a non-null user.
     */
    private String buildBindInfo() {
        StringBuilder info = new StringBuilder();
        info.append("阿里云账号：");
        if ((AccountUtils.getUserInfo().email == null) || AccountUtils.getUserInfo().email.isEmpty()) {
            info.append(AccountUtils.getUserInfo().aliyunName);
        } else {
            info.append(AccountUtils.getUserInfo().email);
        }
        info.append("\n");
        info.append("支付宝账号：").append("user******@mail.example").append("\n");
        info.append("会员类型：").append("个人").append("\n");
        info.append("真实姓名：").append("**某");
        return info.toString();
    }

    //依次循环切换各个状态
    private int mInit = 0;

    /**
     * Draws the status held in mInit, then advances mInit to the next one. The order is 0, 1, 17
     * to 23, 24, 26, 25, 27, 33 to 36, then back to 0. mInit is separate from mStatus, so a host
     * call to setStatus does not change where the cycle resumes, and the first click always draws
     * status 0.
     */
    private void nextPage() {
        switch (mInit) {
            case 0:
                setStatus(mInit, null);
                mInit = 1;
                break;
            case 1:
                setStatus(mInit, null);
                mInit = 17;
                break;
            case 17:
                setStatus(mInit, null);
                mInit = 18;
                break;
            case 18:
                setStatus(mInit, null);
                mInit = 19;
                break;
            case 19:
                setStatus(mInit, null);
                mInit = 20;
                break;
            case 20:
                setStatus(mInit, null);
                mInit = 21;
                break;
            case 21:
                setStatus(mInit, null);
                mInit = 22;
                break;
            case 22:
                setStatus(mInit, null);
                mInit = 23;
                break;
            case 23:
                // The only step that passes a message, because status 23 is the only state that
                // reads one.
                setStatus(mInit, buildBindInfo());
                mInit = 24;
                break;
            case 24:
                setStatus(mInit, null);
                // After 24 the cycle shows the bind failure 26 before the success 25, matching the
                // case order in changeStatus.
                mInit = 26;
                break;
            case 26:
                setStatus(mInit, null);
                mInit = 25;
                break;
            case 25:
                setStatus(mInit, null);
                mInit = 27;
                break;
            case 27:
                setStatus(mInit, null);
                mInit = 33;
                break;
            case 33:
                setStatus(mInit, null);
                mInit = 34;
                break;
            case 34:
                setStatus(mInit, null);
                mInit = 35;
                break;
            case 35:
                setStatus(mInit, null);
                mInit = 36;
                break;
            case 36:
                setStatus(mInit, null);
                // Wraps around so repeated clicks loop through the whole flow indefinitely.
                mInit = 0;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout whose ids initView looks up; each id used there must exist in it, or
        // findViewById returns null and the first setText or listener call throws.
        return R.layout.fragment_alipay_certification_flow_page;
    }

    /**
     * Each button id is resolved against the current mStatus. A press in a status with no matching
     * branch, such as continue in status 20 or retry in status 25, does nothing. Without a
     * listener nothing runs at all.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int viewId = v.getId();
            if (viewId == R.id.change_button) {
                // Cycles the screen locally and notifies no listener.
                nextPage();
            } else if (viewId == R.id.no_button) {
                if (mStatus == 0) {
                    mListener.nameCertifyCancel();
                } else if (mStatus == 33) {
                    mListener.studentCertifyCancel();
                }
            } else if (viewId == R.id.yes_button) {
                if (mStatus == 0) {
                    mListener.nameCertifyConfirm();
                } else if (mStatus == 33) {
                    mListener.studentCertifyConfirm();
                }
            } else if (viewId == R.id.retry_ok_button) {
                if (mStatus == 26) {
                    mListener.nameBindRetryConfirm();
                } else if (mStatus == 27) {
                    mListener.nameRetryConfirm();
                } else if (mStatus == 36) {
                    mListener.studentRetryConfirm();
                }
            } else if (viewId == R.id.retry_cancel_button) {
                if (mStatus == 26) {
                    mListener.nameBindRetryCancel();
                } else if (mStatus == 27) {
                    mListener.nameRetryCancel();
                } else if (mStatus == 36) {
                    mListener.studentRetryCancel();
                }
            } else if (viewId == R.id.continue_button) {
                if (mStatus == 1) {
                    mListener.onlyNameConfirm();
                } else if (mStatus == 17) {
                    mListener.installAlipayConfirm();
                } else if (mStatus == 18) {
                    mListener.authContinueConfirm();
                } else if (mStatus == 19) {
                    mListener.authingConfirm();
                } else if (mStatus == 22) {
                    mListener.nameCertifyingConfirm();
                } else if (mStatus == 23) {
                    mListener.nameBindConfirm();
                }
            } else if (viewId == R.id.cancel_button) {
                if (mStatus == 1) {
                    mListener.onlyNameCancel();
                } else if (mStatus == 17) {
                    mListener.installAlipayCancel();
                } else if (mStatus == 18) {
                    mListener.authContinueCancel();
                } else if (mStatus == 19) {
                    mListener.authingCancel();
                } else if (mStatus == 22) {
                    mListener.nameCertifyingCancel();
                } else if (mStatus == 23) {
                    mListener.nameBindCancel();
                }
            } else if (viewId == R.id.result_ok_button) {
                if (mStatus == 25) {
                    mListener.nameCertifiedSuccess();
                } else if (mStatus == 35) {
                    mListener.studentCertifiedSuccess();
                }
            }
        }
    }

    /**
     * Views of the step list panel, shared by statuses 0, 33 and 34.
     */
    private class ProcessHolder {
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
        public ImageView loadingImage;
        public TextView doingText;

        private ProcessHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * Views of the server waiting panel, with a spinner and up to two task rows, used by statuses
     * 20, 21 and 24.
     */
    private class ServerWaitingHolder {
        public LinearLayout layout;
        public LinearLayout listLayout;
        public ImageView loadingImage;
        public TextView doingText;
        public TextView task1Text;
        public ImageView task1Image;
        public TextView task2Text;
        public ImageView task2Image;

        private ServerWaitingHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * Views of the app waiting panel, whose continue and cancel buttons cover statuses 1, 17, 18,
     * 19, 22 and 23.
     */
    private class AppWaitingHolder {
        public LinearLayout layout;
        public TextView infoText;
        public TextView descText;
        public Button continueButton;
        public Button cancelButton;

        private AppWaitingHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * Views of the retry panel used by statuses 26, 27 and 36.
     */
    private class RetryHolder {
        public RelativeLayout layout;
        public TextView titleText;
        public Button okButton;
        public Button cancelButton;

        private RetryHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * Views of the result panel used by statuses 25 and 35.
     */
    private class ResultHolder {
        public RelativeLayout layout;
        public TextView titleText;
        public Button okButton;

        private ResultHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }

    /**
     * Message stored by initStatus and replayed once in onCreateView; setStatus does not overwrite
     * it.
     */
    private String mMsg;
    /**
     * Current status; it selects both what changeStatus draws and which callback onClick fires, so
     * the two must stay in step.
     */
    private int mStatus;
    private ProcessHolder mProcessHolder;
    private ServerWaitingHolder mServerWaitingHolder;
    private AppWaitingHolder mAppWaitingHolder;
    private RetryHolder mRetryHolder;
    private ResultHolder mResultHolder;
    /**
     * Null until setListener; while null, onClick ignores every button.
     */
    private CertificationActionListener mListener;
    /**
     * The button that steps through statuses through nextPage.
     */
    private Button mChange;


}
