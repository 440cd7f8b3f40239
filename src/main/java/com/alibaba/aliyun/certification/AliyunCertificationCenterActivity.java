/*
 * Shows the account's real-name certification status as one of five panels, checking a local cache
 * first and falling back to a remote check through AliyunCertificationCenter. onCreate binds the
 * views, reads an optional CertificationInfoEntity and a prompt flag from the intent, and then
 * either starts the check at once or waits for the user to confirm a non-cancelable dialog.
 * startTask shows SUCCESS straight from the cache, or shows CHECK and asks mCenter to check,
 * passing mEntity when it is present. CertificationResultHandler maps the failed, success, waiting
 * and uncertified callbacks onto showResultView, and reports status codes 0, 1 and 3 through
 * sendNameCertificationMessage. mEntity is shared state: showResultView and the identity button
 * read it, and the success and uncertified callbacks replace it.
 */
package com.alibaba.aliyun.certification;

import android.content.Intent;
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
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

@Route(
    path = "/certification/center",
    extras = -2147483647
)
public class AliyunCertificationCenterActivity extends AliyunBaseActivity {

    /**
     * Intent extra key for a Parcelable CertificationInfoEntity; when the extra is absent, mEntity
     * starts as null and startTask uses the no-argument check.
     */
    public static final String PARAM_CERTIFICATION_INFO = "certification_";

    /**
     * Intent extra key whose string value is compared case-insensitively with "true" to decide
     * whether the confirmation dialog appears before any check.
     */
    public static final String PARAM_CERTIFICATION_PROMPT = "prompt_";

    private RelativeLayout mHeader;
    private ScrollView mScrollView;
    private ImageView mBackIV;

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
    private TextView mProcessingDesc;

    /**
     * Rotation for the circle image, started once at the end of onCreate whichever status is
     * shown.
     */
    private Animation mCircleAni;

    /**
     * Created in onCreate before any startTask call; startTask and the identity button both depend
     * on it being non-null.
     */
    private AliyunCertificationCenter mCenter;
    /**
     * Entity whose type, name and number fill the success and processing panels; it is replaced
     * whenever a success or uncertified result arrives.
     */
    private CertificationInfoEntity mEntity;

    private CommonDialog realNameCertifyPromptDialog;

    /**
     * Each value selects which panel showResultView makes visible; CHECK shows only the checking
     * text with no result icon.
     */
    private enum STATUS {
        CHECK,
        SUCCESS,
        FAIL,
        NULL,
        PROCESSING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_certification_center);

        mHeader = (RelativeLayout) findViewById(R.id.header_layout);

        mBackIV = (ImageView) findViewById(R.id.back_imageView);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        // 检测认证数据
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
        mRestartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying runs the whole of startTask again, so a cached success now skips the
                // remote check.
                startTask();
            }
        });

        mNullRL = (RelativeLayout) findViewById(R.id.null_layout);
        mIdentityTV = (TextView) findViewById(R.id.identity_textView);
        mIdentityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current mEntity, which may come from the uncertified callback or
                // still be null, then closes this screen.
                mCenter.startCertification(mEntity);
                finish();

                TrackUtils.count("Auth", "Certificate");
            }
        });

        // 等待认证结果
        mProcessingLL = (LinearLayout) findViewById(R.id.processing_linearLayout);
        mProcessingDesc = (TextView) findViewById(R.id.processing_desc);

        // 实例化
        mCenter = new AliyunCertificationCenter(this);

        // 接收认证信息
        Intent intent = getIntent();

        // Null when the caller supplied no entity.
        mEntity = intent.getParcelableExtra(PARAM_CERTIFICATION_INFO);

        // A missing extra or any value other than "true" in any letter case skips the dialog; for
        // example "TRUE" shows it and "yes" starts checking at once.
        if ("true".equalsIgnoreCase(getIntent().getStringExtra(PARAM_CERTIFICATION_PROMPT))) {
            realNameCertifyPromptDialog = CommonDialog.create(this, null, null,
                    getString(R.string.certify_realname_tip), getString(R.string.action_cancel),
                    null, getString(R.string.certify_realname), new CommonDialog.DialogListener() {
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
            // The dialog cannot be dismissed, so the user must pick a button: the right one starts
            // the check and the left one closes the activity.
            realNameCertifyPromptDialog.setCancelable(false);
            realNameCertifyPromptDialog.show();
        } else {
            startTask();
        }

        mCircleAni = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);

        mCircleIV.setAnimation(mCircleAni);
        mCircleAni.start();
    }

    /**
     * Runs the status check: a cached success short-circuits to the success panel; otherwise the
     * checking panel stays up until one of the handler callbacks replaces it.
     */
    private void startTask() {
        if (checkLocal()) {
            showResultView(STATUS.SUCCESS);
        } else {
            showResultView(STATUS.CHECK);

            if (mEntity == null) {
                // Without an entity the no-argument overload is used; both overloads report to a
                // new CertificationResultHandler.
                mCenter.checkCertification(new CertificationResultHandler());
            } else {
                mCenter.checkCertification(mEntity, new CertificationResultHandler());
            }
        }
    }

    /**
     * Reads only the cached certification flag, with no network call.
     */
    private boolean checkLocal() {
        return AliyunCertificationCenter.isNameCertificationFromCache();
    }

    /**
     * The result container is always made visible, and each case sets every panel's visibility
     * explicitly, because the screen can move between states (for example FAIL, then retry back to
     * CHECK) and a panel left visible from the previous state would otherwise remain on screen.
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
                // Clears the tip and result icon so a result from an earlier attempt does not stay
                // visible while the new check runs.
                mResultTipTV.setText("");
                mResultIconIV.setImageDrawable(null);
                mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                break;
            case SUCCESS:
                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.VISIBLE);
                mFailRL.setVisibility(View.GONE);
                mNullRL.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mResultTipTV.setText(getString(R.string.certify_success));
                mResultIconIV.setImageResource(R.drawable.icon_toast_success);

                // On a cached success with no entity, only the company icon is set and the info
                // rows keep whatever text they already held.
                if (mEntity != null) {
                    // An empty type also shows the company icon without filling the info rows.
                    if (TextUtils.isEmpty(mEntity.certifiedType)) {
                        mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                    } else {
                        // Only an exact match with this literal gets the personal icon and titles;
                        // every other non-empty type falls through to the enterprise labels.
                        if ("个人".equals(mEntity.certifiedType)) {
                            mTypeIconIV.setImageResource(R.drawable.ic_certification_personal);

                            mInfo1TitleTV.setText(getString(R.string.certify_name));
                            mInfo1ContentTV.setText(mEntity.principalName);

                            mInfo2TitleTV.setText(getString(R.string.certify_code));
                            mInfo2ContentTV.setText(mEntity.certificateNum);

                            // The third info row stays hidden for both personal and enterprise
                            // results.
                            mInfo3LL.setVisibility(View.GONE);
                        } else {
                            mTypeIconIV.setImageResource(R.drawable.ic_certification_company);

                            mInfo1TitleTV.setText(getString(R.string.certify_enterprise_name));
                            mInfo1ContentTV.setText(mEntity.principalName);

                            mInfo2TitleTV.setText(getString(R.string.certify_enterprise_license));
                            mInfo2ContentTV.setText(mEntity.certificateNum);

                            mInfo3LL.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mTypeIconIV.setImageResource(R.drawable.ic_certification_company);
                }
                break;
            case FAIL:
                mFailRL.setVisibility(View.VISIBLE);

                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);
                mNullRL.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_unknown);
                mResultIconIV.setImageResource(R.drawable.ic_uncertification_small);
                mResultTipTV.setText(getString(R.string.certify_info_fail));
                break;
            case NULL:
                mNullRL.setVisibility(View.VISIBLE);

                mFailRL.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);
                mCheckTV.setVisibility(View.GONE);
                mProcessingLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_unknown);
                mResultIconIV.setImageResource(R.drawable.ic_uncertification_small);
                mResultTipTV.setText(getString(R.string.certify_realname_unfinished));
                break;
            case PROCESSING:
                mProcessingLL.setVisibility(View.VISIBLE);

                // The description names the type: the personal literal selects the personal
                // string, and any other value, including null, selects the enterprise string.
                if (mEntity != null) {
                    mProcessingDesc.setText(String.format(getString(R.string.certify_realname_processing_desc),
                            getString("个人".equals(mEntity.certifiedType) ? R.string.certify_realname_type_personal : R.string.certify_realname_type_enterprise)));
                } else {
                    mProcessingDesc.setText(getString(R.string.certify_wait_for_result));
                }

                mNullRL.setVisibility(View.GONE);
                mFailRL.setVisibility(View.GONE);
                mCheckTV.setVisibility(View.GONE);
                mSuccessLL.setVisibility(View.GONE);

                mTypeIconIV.setImageResource(R.drawable.ic_certification_small);
                mResultIconIV.setImageResource(R.drawable.icon_toast_success);
                mResultTipTV.setText(getString(R.string.certify_realname_processing));
                break;
        }
    }

    /**
     * Routes the outcome of a remote check to the UI: each callback swaps the visible panel, and
     * all of them except uncertified report a status code (0 failed, 1 success, 3 waiting).
     */
    private class CertificationResultHandler implements AliyunCertificationCenter.CertificationResultListener {
        @Override
        public void failed(String message) {
            showResultView(STATUS.FAIL);
            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationCenterActivity.this, 0);
        }

        @Override
        public void success(CertificationInfoEntity entity) {
            // Stored before showResultView so the success panel reads the returned entity rather
            // than the one from the intent.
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
            // Kept so that tapping the identity button hands this entity to startCertification.
            mEntity = entity;
            showResultView(STATUS.NULL);
        }
    }
}
