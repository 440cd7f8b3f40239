/*
 * Shows the real-name verification result of a domain registrant profile as a three-step progress
 * indicator plus a result panel. Either launch method passes the profile as a JSON string in an
 * intent extra. onCreate parses it, binds the views, and then calls initViews, which groups the
 * step views and renders once from the profile's status. fetchVerifyInfo then asks the console API
 * for credential details and renders again. updateView is the single renderer for both passes; in
 * the failed case it also calls loadFailReason, which later overwrites the description text. The
 * submit button opens CertificationUploadActivity, and a RESULT_OK coming back is passed on to
 * this screen's caller before it closes.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.CertificationType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryFailReasonForRegistrantProfileRealNameVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfileRealNameVerificationInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryFailReasonForRegistrantProfileRealNameVerificationResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfileRealNameVerificationInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 域名实名认证结果
 */
public class DomainOwnerCertifyResult extends AliyunBaseActivity {
    // 状态未提交
    public static final int STATE_UNSUBMITTED = 0;
    // 状态已上传，按审核中显示
    public static final int STATE_UPLOADED = 1;
    // 状态正在审核中
    public static final int STATE_AUDITING = 2;
    // 状态已审核完成
    public static final int STATE_VERIFIED = 3;

    // 当前步骤样式
    public static final int STYLE_ACTIVE = 0;
    // 已完成步骤样式
    public static final int STYLE_DONE = 1;
    // 未到达步骤样式
    public static final int STYLE_PENDING = 2;

    /**
     * 未提交
     */
    public static final String AUDIT_STATUS_NO_SUBMIT = "audit_no_submit";

    /**
     * 提交信息审核中
     */
    public static final String AUDIT_STATUS_AUDITING = "audit_submit";

    /**
     * 审核没通过
     */
    public static final String AUDIT_STATUS_FAILURE = "audit_failure";

    /**
     * 审核已通过
     */
    public static final String AUDIT_STATUS_SUCCESS = "audit_success";
    /**
     * 未知
     */
    public static final String AUDIT_STATUS_UNKNOWN = "audit_unknown";
    /**
     * Intent key for the serialized profile: both launch methods write it with JSON.toJSONString
     * and onCreate reads it back with JSON.parseObject, so writer and reader must stay in step.
     */
    public static final String EXTRA_TEMPLATE_ENTITY = "extra_domain_template_entity";

    // for header view
    public KAliyunHeader2 header;

    // line view of step
    public TextView line1View, line2View, line3View;
    // digit view of step
    public TextView digit1View, digit2View, digit3View;
    // desc view of step
    public TextView desc1View, desc2View, desc3View;
    /**
     * Only the background resource of this view is changed per state: cry icon for unsubmitted or
     * failed, smile icon for auditing.
     */
    public ImageView iconView;
    public TextView resultView;
    // 结果描述
    public TextView descView;
    /**
     * Visible for the unsubmitted and failed states, where the user can upload again; hidden for
     * auditing and success.
     */
    public TextView submitView;

    /**
     * tipsLayout and successTipLayout are shown one at a time: updateView first shows tips and
     * hides the success panel, and only the verified-success path swaps them.
     */
    public RelativeLayout tipsLayout;
    public LinearLayout successTipLayout;
    /**
     * The owner, type and number views live in the success panel and are written only on the
     * verified-success path.
     */
    public TextView ownerView;
    public TextView certificationTypeView;
    public TextView certificationNumberView;

    /**
     * Filled by initViews in step order, so index 0 is the first step; updateView reads indexes 0
     * to 2 and must not run before all three holders are added.
     */
    public List<StepViewHolder> stepViews = new ArrayList<>();
    /**
     * Set only in onCreate and never null afterwards, because onCreate finishes before initViews
     * when parsing yields nothing; both requests read its registrantProfileId.
     */
    public RegistrantProfile registrantProfile;

    /**
     * Stays null until fetchVerifyInfo succeeds, so the first render from initViews cannot fill
     * the credential type and number.
     */
    public QueryRegistrantProfileRealNameVerificationInfoResult verifyInfoResult = null;
    public boolean verified = false;

    /**
     * Bundles the digit, description and connector line of one step so applyStepStyle can restyle
     * a step as a unit.
     */
    public static class StepViewHolder {
        public TextView digitView;
        public TextView descView;
        public TextView lineView;
    }

    /**
     * Must run after onCreate has bound every view field and set registrantProfile, because the
     * holders copy those field references and updateView writes to them at once.
     */
    private void initViews() {
        StepViewHolder firstStep = new StepViewHolder();
        firstStep.digitView = digit1View;
        firstStep.descView = desc1View;
        firstStep.lineView = line1View;

        StepViewHolder secondStep = new StepViewHolder();
        secondStep.digitView = digit2View;
        secondStep.descView = desc2View;
        secondStep.lineView = line2View;

        StepViewHolder thirdStep = new StepViewHolder();
        thirdStep.digitView = digit3View;
        thirdStep.descView = desc3View;
        thirdStep.lineView = line3View;

        // Insertion order defines the step index used by updateView: first, second, third.
        stepViews.add(firstStep);
        stepViews.add(secondStep);
        stepViews.add(thirdStep);

        if (registrantProfile.isStatusSuccess()) {
            verified = true;
        }

        // Initial render from the profile alone: success shows the verified-success panel, fail
        // shows the failure panel, auditing shows step two active, and both no-audit and any
        // unrecognized status fall back to the unsubmitted view.
        if (registrantProfile.isStatusSuccess()) {
            updateView(STATE_VERIFIED, true, registrantProfile, verifyInfoResult);
        } else if (registrantProfile.isStatusFail()) {
            updateView(STATE_VERIFIED, false, registrantProfile, verifyInfoResult);
        } else if (registrantProfile.isStatusAuditing()) {
            updateView(STATE_AUDITING, false, registrantProfile, verifyInfoResult);
        } else if (registrantProfile.isStatusNoAudit()) {
            updateView(STATE_UNSUBMITTED, false, registrantProfile, verifyInfoResult);
        } else {
            updateView(STATE_UNSUBMITTED, false, registrantProfile, verifyInfoResult);
        }

        // A click anywhere on the header closes the screen without setting a result here.
        header.showLeft();
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle("实名认证结果");

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is not checked on return; onActivityResult acts only on
                // RESULT_OK.
                CertificationUploadActivity.launch(DomainOwnerCertifyResult.this, 1000, registrantProfile);
            }
        });
    }

    /**
     * Starts the screen without a request code, so the caller gets no result back; use the
     * Activity overload when the caller needs to know about a successful re-upload.
     */
    public static void launch(Context context, RegistrantProfile registrantProfile) {
        Intent intent = new Intent(context, DomainOwnerCertifyResult.class);
        intent.putExtra(EXTRA_TEMPLATE_ENTITY, JSON.toJSONString(registrantProfile));
        context.startActivity(intent);
    }

    /**
     * Builds the verification-info request for this profile's id and wraps its product, API name
     * and JSON parameters in a CommonOneConsoleRequest. It then fetches through the shared Mercury
     * instance, passing Conditions.make(false, false, false). Only onSuccess is overridden here,
     * and a successful reply triggers a second render that can now include credential details.
     */
    public final void fetchVerifyInfo() {
        QueryRegistrantProfileRealNameVerificationInfo oneConsoleRequest = new QueryRegistrantProfileRealNameVerificationInfo();
        oneConsoleRequest.RegistrantProfileId = registrantProfile.registrantProfileId;
        CommonOneConsoleRequest registrantProfileList = new CommonOneConsoleRequest(
                oneConsoleRequest.product(), oneConsoleRequest.apiName(), null,
                oneConsoleRequest.buildJsonParams());

        Mercury.getInstance().fetchData(
                registrantProfileList,
                Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<QueryRegistrantProfileRealNameVerificationInfoResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryRegistrantProfileRealNameVerificationInfoResult> result) {
                        // A missing reply or payload keeps the render from initViews, and
                        // verifyInfoResult stays null.
                        if ((null == result) || (null == result.data)) {
                            return;
                        }

                        // Stored before rendering so the field and the screen reflect the same
                        // reply.
                        verifyInfoResult = result.data;

                        // Same status mapping as initViews, but auditing is tested before fail.
                        // For a failed profile this calls updateView again, so loadFailReason runs
                        // a second time: once from initViews and once from here.
                        if (registrantProfile.isStatusSuccess()) {
                            updateView(STATE_VERIFIED, true, registrantProfile, verifyInfoResult);
                        } else if (registrantProfile.isStatusAuditing()) {
                            updateView(STATE_AUDITING, false, registrantProfile, verifyInfoResult);
                        } else if (registrantProfile.isStatusFail()) {
                            updateView(STATE_VERIFIED, false, registrantProfile, verifyInfoResult);
                        } else {
                            updateView(STATE_UNSUBMITTED, false, registrantProfile, verifyInfoResult);
                        }
                    }
                });
    }


    /**
     * Maps a style constant to the digit's text color and background and the description's text
     * color. The connector line is shown only for STYLE_ACTIVE and is GONE for the other two.
     * Example: the verified state styles steps one and two DONE, which hides their lines, and step
     * three ACTIVE, which shows its line. updateView passes only STYLE_ACTIVE, STYLE_DONE or
     * STYLE_PENDING.
     */
    public final void applyStepStyle(StepViewHolder viewHolder, int state) {
        int digitColorResId;
        int digitBgResId;
        int descColorResId;
        // Defaults to hidden; only the active branch turns it on.
        boolean showLine = false;

        if (STYLE_ACTIVE == state) { // current step
            digitColorResId = R.color.white;
            digitBgResId = R.drawable.bg_bg_primary_full_round;
            descColorResId = R.color.text_primary;
            showLine = true;
        } else if (STYLE_DONE == state) { // finished step
            digitColorResId = R.color.bg_primary;
            digitBgResId = R.drawable.bg_oval_blue_600_empty;
            descColorResId = R.color.icon_title;
        } else if (STYLE_PENDING == state) {
            digitColorResId = R.color.text_disabled;
            digitBgResId = R.drawable.bg_oval_gray_400_empty;
            descColorResId = R.color.icon_title;
        } else {
            digitColorResId = -1;
            digitBgResId = -1;
            descColorResId = -1;
        }

        viewHolder.digitView.setTextColor(ContextCompat.getColor(this, digitColorResId));
        viewHolder.digitView.setBackgroundResource(digitBgResId);
        viewHolder.descView.setTextColor(ContextCompat.getColor(this, descColorResId));
        viewHolder.lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the stored failure records for this profile's id through the two-argument fetchData
     * overload, with no Conditions. On success it joins the records' failReason texts with
     * newlines into descView, replacing the empty text the failure branch of updateView set just
     * before the call.
     */
    public final void loadFailReason() {
        QueryFailReasonForRegistrantProfileRealNameVerification
                oneConsoleRequest = new QueryFailReasonForRegistrantProfileRealNameVerification();

        oneConsoleRequest.registrantProfileId = this.registrantProfile.registrantProfileId;

        CommonOneConsoleRequest registrantProfileList = new CommonOneConsoleRequest(
                oneConsoleRequest.product(), oneConsoleRequest.apiName(), null,
                oneConsoleRequest.buildJsonParams());

        Mercury.getInstance().fetchData(
                registrantProfileList,
                new GenericsCallback<CommonOneConsoleResult<QueryFailReasonForRegistrantProfileRealNameVerificationResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryFailReasonForRegistrantProfileRealNameVerificationResult> result) {
                        // Any null link in the reply chain leaves descView empty, as updateView
                        // left it.
                        if ((null == result) || (null == result.data)
                                || (null == result.data.data)
                                || (null == result.data.data.failRecord)) {
                            return;
                        }

                        List<QueryFailReasonForRegistrantProfileRealNameVerificationResult.ReasonItem> failRecord =
                                result.data.data.failRecord;

                        // An empty list also leaves descView empty.
                        if ((null != failRecord)
                                && (failRecord.size() > 0)) {

                            // Example: records [A, null, B] produce "A\n\nB": a null element adds
                            // no text but still gets its separator.
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < failRecord.size(); i++) {
                                if (null != failRecord.get(i)) {
                                    sb.append(failRecord.get(i).failReason);
                                }

                                // Newlines go only between entries, so the text never ends with a
                                // trailing newline.
                                if (i != failRecord.size() - 1) {
                                    sb.append('\n');
                                }
                            }
                            descView.setText(sb.toString());
                        }
                    }
                });
    }

    /**
     * The state picks the step styles and the panel. state3IsOwner matters only for
     * STATE_VERIFIED, where true means verified success and false means failed; the other states
     * ignore it. The profile and verify-info parameters shadow the fields of the same names, and
     * only the parameters are read here.
     */
    public final void updateView(int state, boolean state3IsOwner, RegistrantProfile registrantProfile
            , QueryRegistrantProfileRealNameVerificationInfoResult verifyInfoResult) {
        // Reset first so that a re-render after an earlier success render never leaves the success
        // panel showing.
        tipsLayout.setVisibility(View.VISIBLE);
        successTipLayout.setVisibility(View.GONE);
        switch (state) {
            case STATE_VERIFIED:
                applyStepStyle(stepViews.get(0), STYLE_DONE);
                applyStepStyle(stepViews.get(1), STYLE_DONE);
                applyStepStyle(stepViews.get(2), STYLE_ACTIVE);

                // Verified success: swap in the success panel, fill owner, credential type and
                // number, and hide the upload button.
                if (state3IsOwner) {
                    tipsLayout.setVisibility(View.GONE);
                    successTipLayout.setVisibility(View.VISIBLE);
                    if (null != registrantProfile) {
                        // The owner shown is the profile's zhRegistrantOrganization.
                        ownerView.setText(registrantProfile.zhRegistrantOrganization);
                    }

                    // With no verification info yet, as in the first render, the type and number
                    // views are left untouched.
                    if (null != verifyInfoResult) {
                        // Compares the credential type code case-insensitively against each
                        // CertificationType's getType and shows that entry's getName. Example: a
                        // code equal to ID_CARD.getType() in any letter case shows
                        // ID_CARD.getName(). An unmatched or empty code shows a blank type.
                        if (!TextUtils.isEmpty(verifyInfoResult.identityCredentialType)) {
                            if (CertificationType.ID_CARD.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.ID_CARD.getName());
                            } else if (CertificationType.PASSPORT.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.PASSPORT.getName());
                            } else if (CertificationType.BUSINESS_LICENSE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.BUSINESS_LICENSE.getName());
                            } else if (CertificationType.ORGANIZATION_CODE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.ORGANIZATION_CODE.getName());
                            } else if (CertificationType.UNIFIED_SOCIAL_CREDIT_CODE_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.UNIFIED_SOCIAL_CREDIT_CODE_CERTIFICATE.getName());
                            } else if (CertificationType.HONGKONG_MACAU_PASSPORT.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.HONGKONG_MACAU_PASSPORT.getName());
                            } else if (CertificationType.FOREIGNER_PERMANENT_RESIDENCE_CARD.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOREIGNER_PERMANENT_RESIDENCE_CARD.getName());
                            } else if(CertificationType.TAIWAN_PASSPORT.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)){
                                certificationTypeView.setText(CertificationType.TAIWAN_PASSPORT.getName());
                            } else if(CertificationType.ARMY_CODE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)){
                                certificationTypeView.setText(CertificationType.ARMY_CODE.getName());
                            } else if(CertificationType.ARMY_SERVICE_LICENSE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)){
                                certificationTypeView.setText(CertificationType.ARMY_SERVICE_LICENSE.getName());
                            }else if(CertificationType.PUBLIC_INSTITUTION_LEGAL_PERSON_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)){
                                certificationTypeView.setText(CertificationType.PUBLIC_INSTITUTION_LEGAL_PERSON_CERTIFICATE.getName());
                            }else if(CertificationType.SOCIAL_GROUP_LEGAL_PERSON_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.SOCIAL_GROUP_LEGAL_PERSON_CERTIFICATE.getName());
                            }else if(CertificationType.FOREIGN_ENTERPRISES_REGISTRATION_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOREIGN_ENTERPRISES_REGISTRATION_CERTIFICATE.getName());
                            }else if(CertificationType.RELIGIOUS_ACTIVITIES_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.RELIGIOUS_ACTIVITIES_CERTIFICATE.getName());
                            }else if(CertificationType.PRIVATE_NO_ENTERPRISE_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.PRIVATE_NO_ENTERPRISE_CERTIFICATE.getName());
                            }else if(CertificationType.FOUNDATION_LEGAL_PERSON_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOUNDATION_LEGAL_PERSON_CERTIFICATE.getName());
                            }else if(CertificationType.LAW_FIRM_LICENSE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.LAW_FIRM_LICENSE.getName());
                            }else if(CertificationType.FOREIGN_CULTURE_CENTER_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOREIGN_CULTURE_CENTER_CERTIFICATE.getName());
                            }else if(CertificationType.FOREIGN_OFFICIAL_TOURISM_DEPARTMENT_CERTIFICATE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOREIGN_OFFICIAL_TOURISM_DEPARTMENT_CERTIFICATE.getName());
                            }else if(CertificationType.FORENSIC_LICENSE.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FORENSIC_LICENSE.getName());
                            }else if(CertificationType.FOREIGN_INSTITUTIONS_CARD.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.FOREIGN_INSTITUTIONS_CARD.getName());
                            }else if(CertificationType.OTHER.getType().equalsIgnoreCase(verifyInfoResult.identityCredentialType)) {
                                certificationTypeView.setText(CertificationType.OTHER.getName());
                            }else{
                                certificationTypeView.setText("");
                            }
                        } else {
                            certificationTypeView.setText("");
                        }

                        // A null or empty credential number shows blank rather than keeping older
                        // text.
                        if (TextUtils.isEmpty(verifyInfoResult.identityCredentialNo)) {
                            certificationNumberView.setText("");
                        } else {
                            certificationNumberView.setText(verifyInfoResult.identityCredentialNo);
                        }
                    }
                    submitView.setVisibility(View.GONE);
                } else { // 已审核完成，但未通过
                    iconView.setBackgroundResource(R.drawable.ic_feedback_failure_cry);
                    resultView.setText("域名信息模板实名认证失败,请重新提交");
                    descView.setText("");
                    submitView.setVisibility(View.VISIBLE);
                    loadFailReason();
                }
                break;
            // STATE_UPLOADED renders the same as auditing. Nothing in this class passes
            // STATE_UPLOADED; the status checks use STATE_AUDITING.
            case STATE_UPLOADED:
            case STATE_AUDITING:
                // Step one done, step two current, step three not reached yet.
                applyStepStyle(stepViews.get(0), STYLE_DONE);
                applyStepStyle(stepViews.get(1), STYLE_ACTIVE);
                applyStepStyle(stepViews.get(2), STYLE_PENDING);

                iconView.setBackgroundResource(R.drawable.ic_feedback_success_smile);
                resultView.setText("上传资料成功");
                descView.setText("域名提交实名认证资料后，阿里云将直接提交第三方机构审核，预计在 3-5 个工作日内完成审核，请耐心等待。");
                submitView.setVisibility(View.GONE);
                break;
            // Unsubmitted, and any value not matched above, render all three steps as pending with
            // the upload button shown.
            case STATE_UNSUBMITTED:
            default:
                applyStepStyle(stepViews.get(0), STYLE_PENDING);
                applyStepStyle(stepViews.get(1), STYLE_PENDING);
                applyStepStyle(stepViews.get(2), STYLE_PENDING);

                iconView.setBackgroundResource(R.drawable.ic_feedback_failure_cry);
                resultView.setText("您还未上传资料");
                descView.setText("请提交注册者身份证明资料进行实名认证");
                submitView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Any RESULT_OK, such as a successful upload from CertificationUploadActivity, is passed on to
     * this screen's caller and the screen closes. Other result codes keep the screen open with its
     * current data and no refetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Binds every view field before initViews, because initViews and updateView dereference them
     * immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_owner_certify);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        line1View = (TextView) findViewById(R.id.line1);
        digit1View = (TextView) findViewById(R.id.dig1);
        desc1View = (TextView) findViewById(R.id.desc1);
        line2View = (TextView) findViewById(R.id.line2);
        digit2View = (TextView) findViewById(R.id.dig2);
        desc2View = (TextView) findViewById(R.id.desc2);
        line3View = (TextView) findViewById(R.id.line3);
        digit3View = (TextView) findViewById(R.id.dig3);
        desc3View = (TextView) findViewById(R.id.desc3);

        iconView = (ImageView) findViewById(R.id.icon);
        resultView = (TextView) findViewById(R.id.result);
        descView = (TextView) findViewById(R.id.desc);
        submitView = (TextView) findViewById(R.id.submit);

        tipsLayout = (RelativeLayout) findViewById(R.id.tips);
        successTipLayout = (LinearLayout) findViewById(R.id.success_tip);
        ownerView = (TextView) findViewById(R.id.owner);
        certificationTypeView = (TextView) findViewById(R.id.certification_type);
        certificationNumberView = (TextView) findViewById(R.id.certification_number);

        // Only a non-empty extra is parsed; a missing or empty string leaves registrantProfile
        // null.
        if (getIntent() != null) {
            String templateEntityStr = getIntent().getStringExtra(EXTRA_TEMPLATE_ENTITY);
            if (!TextUtils.isEmpty(templateEntityStr)) {
                registrantProfile = JSON.parseObject(templateEntityStr, RegistrantProfile.class);
            }
        }

        // The return is needed because finish() does not stop execution, and initViews would
        // otherwise dereference a null profile.
        if (null == registrantProfile) {
            finish();
            return;
        }

        // The first render comes from the profile status; fetchVerifyInfo later renders again with
        // credential details.
        initViews();

        // 查询实名信息
        fetchVerifyInfo();
    }


    /**
     * @param requestCode        消息码
     * @param registrantProfile 注册者模板实体
     */
    public static void launch(Activity activity, int requestCode, RegistrantProfile registrantProfile) {
        // Starts the screen for a result, so a successful re-upload reported through
        // onActivityResult reaches the caller as RESULT_OK under requestCode.
        Intent intent = new Intent(activity, DomainOwnerCertifyResult.class);
        intent.putExtra(EXTRA_TEMPLATE_ENTITY, JSON.toJSONString(registrantProfile));
        activity.startActivityForResult(intent, requestCode);
    }

}
