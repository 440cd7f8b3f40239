/*
 * Shows the user's real-name certification status, switching one result area among checking,
 * success, failure, not-certified and in-progress states. onCreate binds the views and reads an
 * optional cached entity and a prompt flag from the intent. It then either asks for confirmation
 * first or calls startTask directly. startTask goes straight to success when the cached flag says
 * certified; otherwise it shows the checking state and asks AliyunCertificationCenter to query.
 * CertificationResultCallback maps each query outcome to a state through showResultView and stores
 * any returned entity in mEntity, which the success panel and the identity button read.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 认证中心
 */
@Route(path = "/certification/center", extras = -2147483647)
public class AliyunCertificationCenterActivity extends AliyunBaseActivity {
    /**
     * Intent extra key for a parcelable CertificationInfoEntity; when present it is passed to the
     * query and used to fill the success panel.
     */
    public static final String PARAM_CERTIFICATION_INFO = "certification_";
    /**
     * Intent extra key for a boolean; true makes the screen ask for confirmation before any query
     * runs.
     */
    public static final String PARAM_CERTIFICATION_PROMPT = "prompt_";
    private ScrollView mScrollView;

    private LinearLayout mResultLL;
    private ImageView mCircleIV;
    private ImageView mTypeIconIV;
    private ImageView mResultIconIV;
    private TextView mResultTipTV;
    private TextView mCheckTV;

    private LinearLayout mSuccessLL;
    private TextView mInfo1TitleTV;
    private TextView mInfo1ContentTV;
    private TextView mInfo2TitleTV;
    private TextView mInfo2ContentTV;
    private LinearLayout mInfo3LL;
    private TextView mInfo3TitleTV;
    private TextView mInfo3ContentTV;

    private RelativeLayout mFailRL;
    private TextView mRestartTV;

    private RelativeLayout mNullRL;
    private TextView mIdentityTV;

    private LinearLayout mProcessingLL;

    private RelativeLayout mHeader;
    private ImageView mBackIV;

    private Animation mCircleAni;
    private CommonDialog realNameCertifyPromptDialog;
    private boolean mPrompt;
    private AliyunCertificationCenter mCenter;
    /**
     * Starts as the intent extra, possibly null, and is replaced by the entity from the success or
     * uncertified callback, so later reads always see the latest result.
     */
    private CertificationInfoEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_certification_center);

        mHeader = (RelativeLayout) findViewById(R.id.header_layout);
        mBackIV = (ImageView) findViewById(R.id.back_imageView);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mResultLL = (LinearLayout) findViewById(R.id.result_layout);
        mCircleIV = (ImageView) findViewById(R.id.circle_imageView);
        mTypeIconIV = (ImageView) findViewById(R.id.type_icon_imageView);
        mResultIconIV = (ImageView) findViewById(R.id.result_icon_imageView);
        mResultTipTV = (TextView) findViewById(R.id.result_tip_textView);
        mCheckTV = (TextView) findViewById(R.id.check_textView);

        mSuccessLL = (LinearLayout) findViewById(R.id.success_layout);
        mInfo1TitleTV = (TextView) findViewById(R.id.info1_title_textView);
        mInfo1ContentTV = (TextView) findViewById(R.id.info1_content_textView);
        mInfo2TitleTV = (TextView) findViewById(R.id.info2_title_textView);
        mInfo2ContentTV = (TextView) findViewById(R.id.info2_content_textView);
        mInfo3LL = (LinearLayout) findViewById(R.id.info3_linearLayout);
        mInfo3TitleTV = (TextView) findViewById(R.id.info3_title_textView);
        mInfo3ContentTV = (TextView) findViewById(R.id.info3_content_textView);

        mFailRL = (RelativeLayout) findViewById(R.id.fail_layout);
        mRestartTV = (TextView) findViewById(R.id.restart_textView);
        // Retry from the failure panel reruns the whole check, including the cache shortcut in
        // startTask.
        mRestartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTask();
            }
        });

        mNullRL = (RelativeLayout) findViewById(R.id.null_layout);
        mIdentityTV = (TextView) findViewById(R.id.identity_textView);
        // Only reachable from the not-certified panel, which is shown after uncertified has stored
        // its entity, so that entity is what starts certification before this screen closes.
        mIdentityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenter.startCertification(mEntity);
                finish();

                TrackUtils.count("Auth", "Certificate");
            }
        });

        mProcessingLL = (LinearLayout) findViewById(R.id.processing_linearLayout);

        // Created before startTask can run, because both the direct call below and the dialog's
        // right button reach into it.
        mCenter = new AliyunCertificationCenter(this);
        mEntity = getIntent().getParcelableExtra(PARAM_CERTIFICATION_INFO);
        mPrompt = getIntent().getBooleanExtra(PARAM_CERTIFICATION_PROMPT, false);
        // With the prompt set, no query starts until the user chooses: the right button runs
        // startTask, and the left button closes the screen without querying.
        if (mPrompt) {
            realNameCertifyPromptDialog = CommonDialog.create(this, null, null, "亲，需要先完成实名认证哦~", "取消", null, "实名认证", new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    super.buttonRClick();
                    startTask();
                }

                @Override
                public void buttonLClick() {
                    super.buttonLClick();
                    finish();
                }
            });
            realNameCertifyPromptDialog.show();
        } else {
            startTask();
        }

        // The rotation is started once here and is not tied to any state, so it runs whichever
        // panel is shown.
        mCircleAni = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        mCircleIV.setAnimation(mCircleAni);
        mCircleAni.start();
    }

    /**
     * A cache hit shows success with no network call, using whatever mEntity came from the intent.
     * Otherwise the entity-less query overload is used when mEntity is null, and the known entity
     * is sent along when it is not.
     */
    private void startTask() {
        if (!checkLocal()) {
            showResultView(STATUS.CHECK);

            if (mEntity == null) {
                mCenter.checkCertification(new CertificationResultCallback());
            } else {
                mCenter.checkCertification(mEntity, new CertificationResultCallback());
            }
        } else {
            showResultView(STATUS.SUCCESS);
        }
    }

    /**
     * 本地检查
     */
    private boolean checkLocal() {
        // Reads only the cached flag from AliyunCertificationCenter and makes no request.
        boolean state = AliyunCertificationCenter.isNameCertificationFromCache();

        return state;
    }

    /**
     * One value per panel that showResultView can display; CHECK shows only the checking text, and
     * each other value shows its own panel.
     */
    enum STATUS {
        CHECK, SUCCESS, FAIL, NULL, PROCESSING
    }

    /**
     * Every case sets the visibility of all five views (checking text plus the success, fail, null
     * and processing panels), so exactly one stays visible whatever order calls arrive in. The
     * type icon, result icon and tip text are also rewritten each time.
     */
    private void showResultView(STATUS status) {
        mResultLL.setVisibility(View.VISIBLE);

        switch (status) {
            case CHECK:
                mSuccessLL.setVisibility(View.GONE);
                mFailRL.setVisibility(View.GONE);
                mNullRL.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mCheckTV.setVisibility(View.VISIBLE);
                mResultTipTV.setText("");

                // Clears the icon left by an earlier failure or success, so a retry does not show
                // a stale result while checking.
                mResultIconIV.setImageDrawable(null);
                mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                break;
            case FAIL:
                mFailRL.setVisibility(View.VISIBLE);

                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);
                mNullRL.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_unknown);
                mResultIconIV.setImageResource(R.drawable.ic_uncertification_small);
                mResultTipTV.setText("认证信息查询失败");
                break;
            case NULL:
                mNullRL.setVisibility(View.VISIBLE);

                mFailRL.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);
                mCheckTV.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_unknown);
                mResultIconIV.setImageResource(R.drawable.ic_uncertification_small);
                mResultTipTV.setText("认证未完成");
                break;
            case SUCCESS:
                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.VISIBLE);

                mFailRL.setVisibility(View.GONE);
                mNullRL.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mResultTipTV.setText("认证成功");
                mResultIconIV.setImageResource(R.drawable.icon_toast_success);

                // The type string decides the layout. An empty type gets the company icon but
                // leaves the info rows as they were; exactly "个人" fills the personal labels; any
                // other non-empty value, such as "企业", is treated as enterprise. A null entity,
                // for example after a cache hit with no intent extra, only sets the company icon.
                if (mEntity != null) {
                    if (TextUtils.isEmpty(mEntity.certifiedType)) { // 默认为企业
                        mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                    } else {
                        if ("个人".equals(mEntity.certifiedType)) { // 个人
                            mTypeIconIV.setImageResource(R.drawable.ic_certification_personal);

                            mInfo1TitleTV.setText("真实姓名");
                            mInfo1ContentTV.setText(mEntity.principalName);
                            mInfo2TitleTV.setText("身份证号");
                            mInfo2ContentTV.setText(mEntity.certificateNum);
                            // The third row appears only when a bound Alipay account is present.
                            if (TextUtils.isEmpty(mEntity.certifiedAlipayAccount)) {
                                mInfo3LL.setVisibility(View.GONE);
                            } else {
                                mInfo3LL.setVisibility(View.VISIBLE);
                                mInfo3TitleTV.setText("认证支付宝帐号");
                                mInfo3ContentTV.setText(mEntity.certifiedAlipayAccount);
                            }
                        } else { // 企业
                            mTypeIconIV.setImageResource(R.drawable.ic_certification_company);

                            mInfo1TitleTV.setText("企业名称");
                            mInfo1ContentTV.setText(mEntity.principalName);
                            mInfo2TitleTV.setText("营业执照");
                            mInfo2ContentTV.setText(mEntity.certificateNum);
                            // Same rule as the personal branch: no account text means the third
                            // row is hidden.
                            if (TextUtils.isEmpty(mEntity.certifiedAlipayAccount)) {
                                mInfo3LL.setVisibility(View.GONE);
                            } else {
                                mInfo3LL.setVisibility(View.VISIBLE);
                                mInfo3TitleTV.setText("认证支付宝帐号");
                                mInfo3ContentTV.setText(mEntity.certifiedAlipayAccount);
                            }
                        }
                    }
                } else {
                    mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                }
                break;
            case PROCESSING:
                mProcessingLL.setVisibility(View.VISIBLE);

                mNullRL.setVisibility(View.GONE);
                mFailRL.setVisibility(View.GONE);
                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_small);
                mResultIconIV.setImageResource(R.drawable.icon_toast_success);
                mResultTipTV.setText("认证中");
                break;
        }
    }

    /**
     * Turns the center's query outcome into a screen state. failed, success and waiting also call
     * sendNameCertificationMessage with codes 0, 1 and 3 respectively, while uncertified sends no
     * message.
     */
    private class CertificationResultCallback implements AliyunCertificationCenter.CertificationResultListener {

        @Override
        public void failed(String errorMessage) {
            showResultView(STATUS.FAIL);

            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationCenterActivity.this, 0);
        }

        @Override
        public void success(CertificationInfoEntity entity) {
            // Stored before showResultView because the SUCCESS case reads mEntity to fill the info
            // rows.
            mEntity = entity;
            showResultView(STATUS.SUCCESS);

            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationCenterActivity.this, 1);
        }

        @Override
        public void waiting() {
            showResultView(STATUS.PROCESSING);

            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationCenterActivity.this, 3);
        }

        @Override
        public void uncertified(CertificationInfoEntity entity) {
            // Kept so the identity button on the not-certified panel can pass it to
            // startCertification.
            mEntity = entity;
            showResultView(STATUS.NULL);
        }
    }
}
