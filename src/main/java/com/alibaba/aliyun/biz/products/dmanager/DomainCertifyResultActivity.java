/*
 * Shows where a domain stands in real-name certification: a three-step progress strip, a result
 * panel and, once certified, the credential details. The domain arrives as a JSON string extra and
 * is parsed in onCreate. initViews then binds the step rows and picks a display state from
 * domain.domainAuditStatus, which updateStatus turns into step styles and texts. Completed states
 * trigger a network query: success loads credential type, owner and masked number, while failure
 * loads the first failure reason into descText. The submit button opens the upload screen, and any
 * RESULT_OK returned here closes this screen.
 */
package com.alibaba.aliyun.biz.products.dmanager;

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
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainRealNameVerificationInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryFailReasonForDomainRealNameVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainRealNameVerificationInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryFailReasonForDomainRealNameVerificationResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DomainCertifyResultActivity extends AliyunBaseActivity {

    public Domain domain;
    public String domainType;
    // 步骤圆点样式
    public static final int STATE_UNVERIFIED = 0;
    public static final int STATE_VERIFYING = 1;
    public static final int STATE_VERIFIED = 2;

    //域名证实状态枚举
    public static final int STATE_NOT_STARTED = 0;// 未开始

    public static final int STATE_IN_PROGRESS = 1;

    public static final int STATE_AUDITING = 2;  // 认证中
    public static final int STATE_COMPLETED = 3;//已完成

    public KAliyunHeader2 header;

    public TextView line1Text;
    public TextView dig1Text;
    public TextView desc1Text;

    public TextView line2Text;
    public TextView dig2Text;
    public TextView desc2Text;

    public TextView line3Text;
    public TextView dig3Text;
    public TextView desc3Text;

    public LinearLayout successTip;

    public RelativeLayout tipsLayout;
    public ImageView icon;
    public TextView resultText;
    public TextView descText;
    public TextView submitButton;

    public TextView certificationTypeText;
    public TextView ownerText;
    public TextView certificationNumberText;


    /**
     * Holds the three step rows in display order, filled by initViews; updateStatus indexes 0 to
     * 2, so it must run after initViews.
     */
    public List<StepRow> stepRows = new ArrayList<>();

    public boolean pending = false;

    public static final String EXTRA_DOMAIN_TEMPLATE_ENTITY = "extra_domain_template_entity";

    /**
     * Groups the digit, description and line views of one step so they can be styled together.
     */
    public static class StepRow {
        public TextView numberText;
        public TextView titleText;
        public TextView hintText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; a RESULT_OK from any activity started here closes this
        // screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_owner_certify);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        line1Text = (TextView) findViewById(R.id.line1);
        dig1Text = (TextView) findViewById(R.id.dig1);
        desc1Text = (TextView) findViewById(R.id.desc1);

        line2Text = (TextView) findViewById(R.id.line2);
        dig2Text = (TextView) findViewById(R.id.dig2);
        desc2Text = (TextView) findViewById(R.id.desc2);

        line3Text = (TextView) findViewById(R.id.line3);
        dig3Text = (TextView) findViewById(R.id.dig3);
        desc3Text = (TextView) findViewById(R.id.desc3);

        successTip = (LinearLayout) findViewById(R.id.success_tip);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips);
        icon = (ImageView) findViewById(R.id.icon);
        resultText = (TextView) findViewById(R.id.result);
        descText = (TextView) findViewById(R.id.desc);
        submitButton = (TextView) findViewById(R.id.submit);
        certificationTypeText = (TextView) findViewById(R.id.certification_type);
        ownerText = (TextView) findViewById(R.id.owner);
        certificationNumberText = (TextView) findViewById(R.id.certification_number);

        // The domain travels as a JSON string under "domain"; a missing or empty extra leaves
        // domain null.
        if (getIntent() != null) {
            String domainStr = getIntent().getStringExtra("domain");
            if (!TextUtils.isEmpty(domainStr)) {
                domain = JSON.parseObject(domainStr, Domain.class);
            }
            domainType = getIntent().getStringExtra("domainType");
        }

        // Without a domain the screen finishes before initViews, so the methods reached from
        // initViews can read domain fields without a null check.
        if (domain == null) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        // Each row maps dig to the number, desc to the title and line to the hint view.
        StepRow stepRow = new StepRow();
        stepRow.numberText = dig1Text;
        stepRow.titleText = desc1Text;
        stepRow.hintText = line1Text;
        StepRow stepRow2 = new StepRow();
        stepRow2.numberText = dig2Text;
        stepRow2.titleText = desc2Text;
        stepRow2.hintText = line2Text;

        StepRow stepRow3 = new StepRow();
        stepRow3.numberText = dig3Text;
        stepRow3.titleText = desc3Text;
        stepRow3.hintText = line3Text;
        stepRows.add(stepRow);
        stepRows.add(stepRow2);
        stepRows.add(stepRow3);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setTitle(getString(R.string.domain_verified_result));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the domain's name, instance ID, registrant organization and the
                // domainType extra to the upload screen.
                CertificationUploadActivity.launch(DomainCertifyResultActivity.this, 10, domain.domainName, domain.instanceId, domain.registrantOrganization, domainType);
            }
        });

        // SUCCEED and FAILED both map to STATE_COMPLETED and differ only in the entity flag; any
        // other status falls to STATE_NOT_STARTED.
        switch (domain.domainAuditStatus) {
            case "SUCCEED":// 已完成
                updateStatus(STATE_COMPLETED, true);
                break;
            case "AUDITING":// 认证中
                updateStatus(STATE_AUDITING, false);
                break;
            case "FAILED":// 失败
                updateStatus(STATE_COMPLETED, false);
                break;
            default: // 未提交
                updateStatus(STATE_NOT_STARTED, false);
                break;
        }

    }

    /**
     * Asks for the failure records of the ACTIVATE action on this domain and shows the first
     * record's reason in descText. Only success is handled here. When the call fails or no record
     * comes back, descText keeps the empty text that updateStatus set before calling this.
     */
    public final void queryFailReason() {
        QueryFailReasonForDomainRealNameVerification queryFailReason = new QueryFailReasonForDomainRealNameVerification();
        queryFailReason.DomainName = domain.domainName;
        queryFailReason.RealNameVerificationAction = "ACTIVATE";
        CommonOneConsoleRequest queryRequest = new CommonOneConsoleRequest(queryFailReason.product(), queryFailReason.apiName(), null, queryFailReason.buildJsonParams());
        Mercury.getInstance().fetchData(queryRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<QueryFailReasonForDomainRealNameVerificationResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<QueryFailReasonForDomainRealNameVerificationResult> result) {
                if (result != null && result.data != null && result.data.data != null && result.data.data.failRecord != null && !result.data.data.failRecord.isEmpty() && result.data.data.failRecord.get(0) != null) {
                    String reason = result.data.data.failRecord.get(0).failReason;
                    descText.setText(reason);
                }
            }
        });
    }

    /**
     * Fills the certified details: the credential type name when the type code is recognised, the
     * Chinese registrant name when present or else the plain one, and the credential number with
     * its middle hidden by maskMiddle. Nothing changes if the response or its data is null.
     */
    public final void queryVerificationInfo() {
        QueryDomainRealNameVerificationInfo queryRequest = new QueryDomainRealNameVerificationInfo();
        queryRequest.DomainName = domain.domainName;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(queryRequest.product(), queryRequest.apiName(), null, queryRequest.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<QueryDomainRealNameVerificationInfoResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<QueryDomainRealNameVerificationInfoResult> result) {
                if (result != null && result.data != null) {
                    CertificationType certificationType = CertificationType.getCertificationTypeByType(result.data.identityCredentialType);
                    if (certificationType != null) {
                        certificationTypeText.setText(certificationType.getName());
                    }
                    ownerText.setText(TextUtils.isEmpty(domain.zhRegistrantOrganization) ? domain.registrantOrganization : domain.zhRegistrantOrganization);
                    certificationNumberText.setText(maskMiddle(result.data.identityCredentialNo));
                }
            }
        });
    }

    public static void launch(Context context, Domain domain, String domainType) {
        Intent intent = new Intent(context, DomainCertifyResultActivity.class);
        intent.putExtra("domain", JSON.toJSONString(domain));
        intent.putExtra("domainType", domainType);
        context.startActivity(intent);
    }

    // 保留首尾字符，中间以*号遮盖
    public final String maskMiddle(String middleStr) {
        String res = "";
        // Null or empty input yields an empty string, which leaves the number view blank.
        if (TextUtils.isEmpty(middleStr)) {
            return res;
        }
        // The number of characters kept on each side grows with length: over 6 keeps 3, 5 to 6
        // keeps 2, 3 to 4 keeps 1, and 2 or fewer are returned unmasked. For example, "ABCDEFGHIJ"
        // (10) gives "ABC****HIJ", and "abcde" gives "ab*de".
        String prefix, suffix;
        try {
            if (middleStr.length() > 6) {
                prefix = middleStr.substring(0, 3);
                suffix = middleStr.substring(middleStr.length() - 3, middleStr.length());
            } else if (middleStr.length() > 4) {
                prefix = middleStr.substring(0, 2);
                suffix = middleStr.substring(middleStr.length() - 2, middleStr.length());
            } else if (middleStr.length() > 2) {
                prefix = middleStr.substring(0, 1);
                suffix = middleStr.substring(middleStr.length() - 1, middleStr.length());
            } else {
                return middleStr;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Stars fill every hidden character, so the result keeps the input's length.
            int total = middleStr.length() - prefix.length() - suffix.length();
            for (int i = 0; i < total; i++) {
                stringBuilder.append("*");
            }
            res = prefix + stringBuilder.toString() + suffix;
        } catch (Exception e) {
            res = middleStr;
        }
        return res;
    }

    /**
     * Starts from a filled background with a primary-colored number and title and a hidden hint,
     * then overrides per style. STATE_UNVERIFIED makes the number white and shows the hint.
     * STATE_VERIFYING switches to a blue outline with a subtler title. STATE_VERIFIED switches to
     * a gray outline with a disabled number color and a subtler title. updateStatus passes only
     * these three styles.
     */
    public final void applyStepStyle(StepRow stepRow, int state) {
        int titleColorRes = R.color.text_primary;
        int numberColorRes = R.color.text_primary;
        int numberBackgroundRes = R.drawable.bg_bg_primary_full_round;
        int hintViewVisibility = View.GONE;

        switch (state) {
            case STATE_UNVERIFIED:
                numberColorRes = R.color.white;
                hintViewVisibility = View.VISIBLE;
                break;
            case STATE_VERIFYING:
                numberBackgroundRes = R.drawable.bg_oval_blue_600_empty;
                titleColorRes = R.color.text_subtle;
                break;
            case STATE_VERIFIED:
                numberColorRes = R.color.text_disabled;
                numberBackgroundRes = R.drawable.bg_oval_gray_400_empty;
                titleColorRes = R.color.text_subtle;
                break;
            default:
                numberBackgroundRes = -1;
                numberColorRes = -1;
                titleColorRes = -1;
                break;
        }

        stepRow.numberText.setTextColor(ContextCompat.getColor(this, numberColorRes));
        stepRow.numberText.setBackgroundResource(numberBackgroundRes);
        stepRow.titleText.setTextColor(ContextCompat.getColor(this, titleColorRes));
        stepRow.hintText.setVisibility(hintViewVisibility);
    }

    /**
     * 根据认证状态，更新页面显示
     *
     * @param state 认证状态
     */
    public final void updateStatus(int state, boolean entity) {
        // Turns a display state into step styles, panel visibility and texts; entity matters only
        // for STATE_COMPLETED, where true means certified and false means failed.
        switch (state) {
            case STATE_IN_PROGRESS:
            case STATE_AUDITING:  //STATE_AUDITING 认证中
                // Auditing: step one outlined, step two filled with its hint shown, step three
                // grayed, and the submit button hidden while the review runs.
                applyStepStyle(stepRows.get(0), STATE_VERIFYING);
                applyStepStyle(stepRows.get(1), STATE_UNVERIFIED);
                applyStepStyle(stepRows.get(2), STATE_VERIFIED);
                successTip.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.ic_feedback_success_smile);
                resultText.setText("认证审核中");
                descText.setText("域名提交实名认证资料后，阿里云将直接提交第三方机构审核，预计在 3-5 个工作日内完成审核，请耐心等待。");
                submitButton.setVisibility(View.GONE);
                break;
            case STATE_COMPLETED:
                // Completed: steps one and two are outlined and step three is filled with its
                // hint, whether the result succeeded or failed.
                applyStepStyle(stepRows.get(0), STATE_VERIFYING);
                applyStepStyle(stepRows.get(1), STATE_VERIFYING);
                applyStepStyle(stepRows.get(2), STATE_UNVERIFIED);
                if (entity) {
                    successTip.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    // Fetched only on success, because the credential fields sit in the success
                    // tip shown just above.
                    queryVerificationInfo();
                } else {
                    successTip.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);

                    icon.setBackgroundResource(R.drawable.ic_feedback_failure_cry);
                    resultText.setText("域名实名认证失败,请重新提交");
                    // Cleared before queryFailReason runs, so no stale text stays if no reason
                    // arrives.
                    descText.setText("");
                }
                if (!entity) {
                    queryFailReason();
                }

                break;
            default:
                // Not started or unknown: all steps are grayed, the user is asked to submit
                // identity documents, and the submit button is shown.
                applyStepStyle(stepRows.get(0), STATE_VERIFIED);
                applyStepStyle(stepRows.get(1), STATE_VERIFIED);
                applyStepStyle(stepRows.get(2), STATE_VERIFIED);
                successTip.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.ic_feedback_failure_cry);
                resultText.setText("您还未上传资料");
                descText.setText("请提交注册者身份证明资料进行实名认证");
                submitButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
