/*
 * Lets the user pick a domain owner template (a registrant profile) from two tabs of template
 * lists, then either hands the chosen id back to the caller or, when a domain name was passed in,
 * applies it to that domain on the server. Each tab fragment reports a tapped template through
 * select(), which stores the id in registrantProfileId, and reports its counts through
 * templateCount(), which gathers them in mCount to decide on prompts once both tabs have answered.
 * With a domain name, confirm starts a chain of console requests: queryDomainByName,
 * queryRegistrantProfile, then either submitOwnerUpdate or queryDomainVerificationInfo, which ends
 * in submitDomainVerification or goes through queryTemplateVerificationInfo first. Two bus events
 * can close the page, and their receivers are removed in onDestroy.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.CertificationType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainByDomainName;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainRealNameVerificationInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfileRealNameVerificationInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfiles;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SaveTaskForSubmittingDomainRealNameVerificationByRegistrantProfileID;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainByDomainNameResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainListResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainRealNameVerificationInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfileRealNameVerificationInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.stepIndicator.StepIndicator;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.aliyun.widget.CommonNoticeActivity;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SPM(value = "a2c3c.10433580")
@Route(path = "/domain/buy/owner", extras = -2147483647)
public class DomainOwnerSelectActivity  extends AliyunBaseActivity implements
        DomainOwnerTemplateSelectFragment.TemplateSelectListener {

    /**
     * Tab titles indexed by tab position. The array length also sets the tab count in
     * TabBuilderImpl, so it holds one entry per fragment that initFragment builds with arguments.
     */
    public static final int[] tabTitleIds = { R.string.domain_personal_owner,
                                                    R.string.domain_enterprise_owner};

    /**
     * When empty or null, onCreate hides the service-rule row. The launcher that passes a domain
     * name never sets it, so that row is hidden in that flow.
     */
    @Autowired
    public String suffix;
    /**
     * onCreate re-reads this from the intent with a default of false. It picks the header title
     * and whether the step indicator shows, is passed to each tab fragment, and changes the
     * filters in pickVerifiedTemplate and the prompt rules in templateCount.
     */
    @Autowired
    public boolean onlyAuditSuccess;

    /**
     * When non-empty, confirm runs the server-side chain that starts at queryDomainByName instead
     * of returning the template id to the caller.
     */
    @Autowired
    public String domainName;
    /**
     * Only used as a parameter of the verification task in submitDomainVerification.
     */
    @Autowired
    public String instanceId;
    public KAliyunHeader2 header;
    public TextView addButton;
    public DomainOwnerSelectAdapter adapter = null;
    public RelativeLayout ownerSelectLayout;

    /**
     * Null until a fragment calls select. Confirm refuses to go on while it is null, and every
     * request in the confirm chain sends it.
     */
    public Long registrantProfileId;
    public MainButton confirmButton;

    public TextView realTipsView;
    public LinearLayout serviceRuleLayout;

    public KAlertItem alertItem;

    public StepIndicator stepIndicator;
    public KTabSlideView tabSlideView;

    /**
     * Not changed anywhere in this class. It is handed to DomainOwnerAddActivity from both the add
     * button and the empty-list prompt.
     */
    public String userType = "1";

    /**
     * Holds the notice shown after an owner update. It is passed back into CommonDialog.create as
     * the earlier instance before being reassigned.
     */
    public CommonDialog dialog;

    /**
     * Kept up to date by TabChangeHandler so that select knows which of the two fragments is the
     * other tab.
     */
    public int tabIndex = 0;

    /**
     * Set just before leaving for a page where templates may be added or verified. onResume then
     * refreshes both tabs once and clears the flag.
     */
    public boolean mNeedRefresh = false;

    /**
     * Each entry is one tab's report as [total, emailVerCount, allowBuyersCount]. templateCount
     * only evaluates the list when it holds exactly two entries.
     */
    public List<List<Integer>> mCount = new ArrayList<>();

    /**
     * Sends no onlyAuditSuccess extra, so onCreate falls back to false and the full registration
     * flow with the step indicator is shown.
     */
    public static void launchForResult(Activity activity, String suffix, int requestCode) {
        ARouter.getInstance()
                .build("/domain/buy/owner", "domain")
                .withString("suffix", suffix)
                .navigation(activity, requestCode);
    }

    /**
     * isEntranceTemplate becomes the onlyAuditSuccess extra. True gives the fast-verification
     * title with no step indicator.
     */
    public static void launchForResult(Activity activity, String suffix, int requestCode, boolean isEntranceTemplate) {
        ARouter.getInstance()
                .build("/domain/buy/owner", "domain")
                .withString("suffix", suffix)
                .withBoolean("onlyAuditSuccess", isEntranceTemplate)
                .navigation(activity, requestCode);
    }

    /**
     * Builds an explicit Intent instead of using the router, so that the result comes back to the
     * fragment's own onActivityResult. The extra keys match the ones the router launchers use.
     */
    public static void launchForResult(Fragment fragment, String suffix, int requestCode, boolean isEntranceTemplate) {
        Intent intent = null;

        Bundle bundle = new Bundle();
        bundle.putString("suffix", suffix);
        bundle.putBoolean("onlyAuditSuccess", isEntranceTemplate);

        intent = new Intent(fragment.getContext(), DomainOwnerSelectActivity.class);
        intent.putExtras(bundle);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches for an existing domain. No suffix is passed, so the service-rule row is hidden. The
     * non-empty domainName makes confirm apply the template on the server instead of returning its
     * id.
     */
    public static void launchForResult(Activity activity, String domainName, String instanceId, int requestCode, boolean onlyAuditSuccess) {
        ARouter.getInstance()
                .build("/domain/buy/owner", "domain")
                .withBoolean("onlyAuditSuccess", onlyAuditSuccess)
                .withString("domainName", domainName)
                .withString("instanceId", instanceId)
                .navigation(activity, requestCode);
    }

    /**
     * Position 0 gets user type "1" and position 1 gets "2". Both get the onlyAuditSuccess flag
     * and this activity as listener, which is how select and templateCount are reached. Any other
     * position gets a bare fragment with no arguments and no listener, so it never reports back.
     */
    private Fragment initFragment(int p) {
        Bundle bundle = new Bundle();
        DomainOwnerTemplateSelectFragment tmpFragment;

        switch (p) {
            case 0:
                tmpFragment = new DomainOwnerTemplateSelectFragment();

                bundle.putString("user_type_", "1");
                bundle.putBoolean("audit_success_", onlyAuditSuccess);
                tmpFragment.setArguments(bundle);
                tmpFragment.setTemplateSelectListener(this);
                break;
            case 1:
                tmpFragment = new DomainOwnerTemplateSelectFragment();

                bundle.putString("user_type_", "2");
                bundle.putBoolean("audit_success_", onlyAuditSuccess);
                tmpFragment.setArguments(bundle);
                tmpFragment.setTemplateSelectListener(this);
                break;
            default:
                tmpFragment = new DomainOwnerTemplateSelectFragment();

                break;
        }

        return tmpFragment;
    }

    /**
     * Must run after onCreate has looked up every view, because each listener and setting here is
     * applied to those fields.
     */
    private void initView() {
        header.showLeft();

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        realTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Domain_Reg", "OwnerNote");
                CommonNoticeActivity.launch(DomainOwnerSelectActivity.this, getString(R.string.domain_owner_how_to_select),
                        getString(R.string.domain_owner_explain_how_to));
            }
        });

        serviceRuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Domain_Reg", "TermOfService");
                WindvaneActivity.launch(DomainOwnerSelectActivity.this, "https://terms.example/legal-agreement/terms/service_terms.html"
                        , getString(R.string.domain_register_service_clause));
            }
        });

        // In fast-verification mode the step bar is hidden. Otherwise the first two steps are
        // marked selected and progress is set to 2, with a label at size 12 on each of the three
        // steps.
        if (onlyAuditSuccess) {
            stepIndicator.setVisibility(View.GONE);
            header.setTitle(getString(R.string.domain_owner_template_fast_verification));
        } else {
            header.setTitle(getString(R.string.domain_register_and_buyer));
            stepIndicator.setVisibility(View.VISIBLE);
            stepIndicator.setIndicatorSelected(0, true);
            stepIndicator.setIndicatorSelected(1, true);

            stepIndicator.setIndicatorExtraText(0, getString(R.string.domain_owner_step_1));
            stepIndicator.setIndicatorExtraTextSize(0, 12);
            stepIndicator.setIndicatorExtraText(1, getString(R.string.domain_owner_step_2));
            stepIndicator.setIndicatorExtraTextSize(1, 12);
            stepIndicator.setIndicatorExtraText(2, getString(R.string.domain_owner_step_3));
            stepIndicator.setIndicatorExtraTextSize(2, 12);

            stepIndicator.setIndicatorProgress(2);
        }

        // The builder supplies fragments and titles. The change listener keeps tabIndex in sync
        // for select.
        tabSlideView.setTabBuilder(this, new TabBuilderImpl());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        // Starts disabled. select enables it once a template id has been stored.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for a tap that gets through without a selection: it shows a toast and
                // changes nothing.
                if(getRegistrantProfileId() == null) {
                    AliyunUI.showToast(getString(R.string.domain_owner_no_select));
                    return;
                }

                // With a domain name, the result is decided later by the request chain. Without
                // one, the id goes back as a string extra, for example 123L becomes "123" under
                // "templateId".
                if (!TextUtils.isEmpty(domainName)) {
                    queryDomainByName();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("templateId", String.valueOf(getRegistrantProfileId()));

                    // RESULT_OK replaces the 9999 default that onCreate set.
                    setResult(Activity.RESULT_OK, intent);

                    finish();

                    TrackUtils.count("Domain_Reg", "ConfirmOwner");
                }
            }
        });

        // onCreate hides this button, but the listener still matches the empty-list prompt: it
        // counts the event and opens DomainOwnerAddActivity with the current user type.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Domain_Reg", "CreateOwner");
                DomainOwnerAddActivity.initActivity(DomainOwnerSelectActivity.this, getUserType());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read explicitly from the intent with a default of false, so callers that leave the flag
        // out get the full registration flow.
        this.onlyAuditSuccess = this.getIntent().getBooleanExtra("onlyAuditSuccess", false);

        setContentView(R.layout.activity_domain_owner_select);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        addButton = (TextView) findViewById(R.id.add);
        ownerSelectLayout = (RelativeLayout) findViewById(R.id.domainOwnerSelect);
        confirmButton = (MainButton) findViewById(R.id.confirm);
        realTipsView = (TextView) findViewById(R.id.realTips);
        serviceRuleLayout = (LinearLayout) findViewById(R.id.serviceRule);
        stepIndicator = (StepIndicator) findViewById(R.id.step_header);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);

        // For example, the domain-name launcher puts no suffix, so the row stays hidden there.
        if (TextUtils.isEmpty(suffix)) {
            serviceRuleLayout.setVisibility(View.GONE);
        }

        alertItem = (KAlertItem)findViewById(R.id.alertItem);
        alertItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://help.example/document_detail/62839.html";
                String title = "ICANN域名邮箱验证合规FAQ";
                WindvaneActivity.launch(DomainOwnerSelectActivity.this, url, title);
            }
        });

        addButton.setVisibility(View.GONE);

        initView();

        // Default result code the caller receives if the page closes without a confirm path. Each
        // success path later overrides it with RESULT_OK.
        setResult(9999);

        // Both receivers are registered under this class's name, the key that onDestroy
        // unregisters by.
        registerBusReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A single call removes both receivers, because both were created with this same
        // class-name key.
        Bus.getInstance().unregist(getApplicationContext(), DomainOwnerSelectActivity.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only once per flagged trip away from the page, so ordinary resumes do not reload
        // the lists.
        if (mNeedRefresh) {
            refreshTabs();

            mNeedRefresh = false;
        }
    }

    /**
     * Called by a tab fragment when a template is tapped. The id is stored first, then the other
     * tab's selection is cleared, so at most one template looks selected across the two tabs. A
     * fragment that does not exist yet is skipped.
     */
    @Override
    public void select(long id) {
        this.registrantProfileId = id;

        // clear the selection on the other tab
        if (tabIndex == 0) {
            DomainOwnerTemplateSelectFragment fragment = (DomainOwnerTemplateSelectFragment) tabSlideView.getFragment(1);

            if (fragment != null) fragment.clearSelect();
        }
        else {
            DomainOwnerTemplateSelectFragment fragment = (DomainOwnerTemplateSelectFragment) tabSlideView.getFragment(0);

            if (fragment != null) fragment.clearSelect();
        }

        // The id was just assigned from a primitive, so this enables confirm after the first
        // selection.
        if (getRegistrantProfileId() != null) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Each tab fragment reports its counts here. The decision waits until both have reported.
     * Example: personal (3,0,0) and enterprise (2,0,1) give total 5, email 0 and status 1. In
     * normal mode total is not zero but email is, so the verify-email prompt shows. In
     * fast-verification mode status is 1, so no prompt shows.
     */
    @Override
    public void templateCount(String userType, int total, int emailVerCount, int allowBuyersCount) {
        // Re-creates the list if it was set to null, so the add below cannot fail.
        if (mCount == null) {
            mCount = new ArrayList<>();
        }

        // A report that arrives when a pair is already stored starts a new pair, for example after
        // refreshTabs makes both tabs load again. Since the values are summed, the order the two
        // tabs report in does not matter.
        if (mCount.size() >= 2) {
            mCount.clear();
        }

        List<Integer> countList = new ArrayList<>();
        countList.add(total);
        countList.add(emailVerCount);
        countList.add(allowBuyersCount);
        mCount.add(countList);

        // both tabs have reported their counts
        if (mCount.size() == 2) {
            int totalCount = mCount.get(0).get(0) + mCount.get(1).get(0);
            int emailCount = mCount.get(0).get(1) + mCount.get(1).get(1);
            int statusCount = mCount.get(0).get(2) + mCount.get(1).get(2);

            // Fast-verification mode only cares whether any template is allowed to buy. If none
            // is, the prompt sends the user to the template page and flags a refresh for the
            // return.
            if (onlyAuditSuccess) {
                if (statusCount == 0) {
                    showConfirmDialog(getString(R.string.domain_no_template_no_buy), getString(R.string.domain_no_template_account_info),
                            getString(R.string.domain_goto_real_identify), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mNeedRefresh = true;
                                    DomainHomeActivity.launchToPage(DomainOwnerSelectActivity.this, "template");
                                }
                            });
                }
            } else {
                // Normal mode checks for no templates at all first, then for templates with no
                // verified email. Only the first of these two cases that holds is shown.
                if (totalCount == 0) {
                    showConfirmDialog(null, getString(R.string.domain_no_template_account), getString(R.string.domain_no_template_to_add),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mNeedRefresh = true;
                                    TrackUtils.count("Domain_Reg", "CreateOwner");
                                    DomainOwnerAddActivity.initActivity(DomainOwnerSelectActivity.this, getUserType());
                                }
                            });
                } else if (emailCount == 0) {
                    showConfirmDialog(getString(R.string.domain_no_template_account), getString(R.string.verify_email_notify),
                            getString(R.string.to_verify), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DomainHomeActivity.launchToPage(DomainOwnerSelectActivity.this, "template");
                                }
                            });
                }
            }
        }
    }

    /**
     * Null-safe, case-insensitive equality: (null, null) is true, ("abc", null) is false, ("ABC",
     * "abc") is true. It is also used to compare credential type strings in
     * queryTemplateVerificationInfo.
     */
    public final boolean isSameOrganization(String organization1, String organization2) {
        if(organization1 == null && organization2 == null) {
            return true;
        }

        if(organization1 == null || organization2 == null) {
            return false;
        }

        return organization1.equalsIgnoreCase(organization2);
    }

    /**
     * Returns the first wrapper in list order that passes the filter. The filter needs a verified
     * email, plus a success status in fast-verification mode. Returns null for a null or empty
     * list or when nothing passes. Each wrapper's entity must be non-null.
     */
    public final DomainTemplateWrapper pickVerifiedTemplate(List<DomainTemplateWrapper> wrappers) {
        if(wrappers == null || wrappers.size() == 0) {
            return null;
        }

        for(DomainTemplateWrapper wrapper : wrappers) {
            if (onlyAuditSuccess) {
                if (wrapper.entity.isEmailVerified() && wrapper.entity.isStatusSuccess()) {
                    return wrapper;
                }
            } else {
                if (wrapper.entity.isEmailVerified()) {
                    return wrapper;
                }
            }
        }

        return null;
    }

    /**
     * Returns the shared static array itself, not a copy, so writes to it would change the tab
     * titles.
     */
    public static int[] getTabTitleIds() {
        return tabTitleIds;
    }

    public final void queryDomainList(final String currentName) {

        QueryDomainList request = new QueryDomainList();
        request.DomainName = currentName;
        request.PageNum = 1;
        request.PageSize = 1;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(true, true, true);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new GenericsCallback<CommonOneConsoleResult<QueryDomainListResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryDomainListResult> result) {
                        if (result != null && result.data != null && result.data.data != null
                                && result.data.data.domain != null ) {
                            result.data.data.domain.size();
                        }
                    }
                });
    }

    /**
     * Reached when the domain's current owner organization matches the selected template. If the
     * domain has no credential type on record, verification is submitted straight away. Otherwise
     * the type is mapped and compared with the template's type in queryTemplateVerificationInfo. A
     * failed query shows a toast and ends the chain.
     */
    public final void queryDomainVerificationInfo() {
        QueryDomainRealNameVerificationInfo request = new QueryDomainRealNameVerificationInfo();
        request.DomainName = domainName;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(true, true, true);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<QueryDomainRealNameVerificationInfoResult>>(this, "",
                        getString(R.string.msg_api_querying)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(getString(R.string.domain_query_domain_verification_info_fail)
                                + ": " + exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryDomainRealNameVerificationInfoResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            if (TextUtils.isEmpty(result.data.identityCredentialType)) {
                                submitDomainVerification();
                            } else {
                                // If the mapping yields null, queryTemplateVerificationInfo treats
                                // that as a match and submits verification.
                                CertificationType type = CertificationType.getCertificationTypeByType(result.data.identityCredentialType);
                                queryTemplateVerificationInfo(type);
                            }
                        } else {
                            AliyunUI.showNewToast(getString(R.string.domain_query_domain_verification_info_fail), 2);
                        }
                    }
                });
    }

    /**
     * Second step of the confirm chain. It loads the selected profile and uses only the first
     * returned entry, which must have a success status or the chain stops with a toast. If either
     * the Chinese or the English organization differs from the domain's, the domain needs an owner
     * update; if both match, only verification is checked.
     */
    public final void queryRegistrantProfile(final String enRegistrantOrganization, final String zhRegistrantOrganization) {
        QueryRegistrantProfiles request = new QueryRegistrantProfiles();
        request.registrantProfileId = registrantProfileId;
        request.pageNum = 1;
        request.pageSize = 3;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>>(this, "",
                        getString(R.string.msg_api_querying)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(getString(R.string.domain_query_template_info_fail)
                                + ": " + exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null
                                && result.data.RegistrantProfiles != null
                                && result.data.RegistrantProfiles.registrantProfile != null
                                && result.data.RegistrantProfiles.registrantProfile.size() > 0) {

                            RegistrantProfile profile = result.data.RegistrantProfiles.registrantProfile.get(0);
                            if (profile == null || !profile.isStatusSuccess()) {
                                AliyunUI.showNewToast(getString(R.string.domain_query_template_info_fail), 2);
                                return;
                            }

                            // a different owner needs an update task, the same owner only a verification
                            if (!isSameOrganization(profile.zhRegistrantOrganization, zhRegistrantOrganization)
                                    || !isSameOrganization(profile.registrantOrganization, enRegistrantOrganization)) {
                                submitOwnerUpdate();
                            } else {
                                queryDomainVerificationInfo();
                            }
                        } else {
                            AliyunUI.showNewToast(getString(R.string.domain_query_template_info_fail), 2);
                        }
                    }
                });
    }

    /**
     * First step of the chain started by confirm when a domain name was passed. It reads the
     * domain's current registrant organizations and hands them on for comparison.
     */
    public final void queryDomainByName() {
        QueryDomainByDomainName request = new QueryDomainByDomainName();
        request.DomainName = domainName;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(true, true, true);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<QueryDomainByDomainNameResult>>(this, "",
                        getString(R.string.msg_api_querying)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(getString(R.string.domain_query_domain_info_fail)
                                + ": " + exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryDomainByDomainNameResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            // The English name goes first and the Chinese name second, matching
                            // the parameter order of queryRegistrantProfile.
                            queryRegistrantProfile(result.data.registrantOrganization, result.data.zhRegistrantOrganization);
                        } else {
                            AliyunUI.showNewToast(getString(R.string.domain_query_domain_info_fail), 2);
                        }
                    }
                });
    }

    /**
     * Submits a task that moves this one domain to the selected profile. On success a notice is
     * shown, and only its middle button sets RESULT_OK with an empty intent and closes the page,
     * so the caller gets no templateId extra. Exceptions show their message and other failures
     * show a generic toast.
     */
    public final void submitOwnerUpdate() {
        SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID request = new SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID();
        request.domainNames.add(domainName);
        request.RegistrantProfileId = registrantProfileId;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, "",
                        getString(R.string.domain_template_verification_task_submitting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                        super.onSuccess(result);

                        // The earlier dialog is passed in and the field then holds the newly
                        // created one.
                        dialog = CommonDialog.create(DomainOwnerSelectActivity.this, dialog,
                                getString(R.string.text_remind_kindly),
                                getString(R.string.domain_verification_from_change_owner),
                                null,
                                getString(R.string.action_get_it), null, new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonMClick() {
                                        super.buttonMClick();

                                        Intent intent = new Intent();
                                        DomainOwnerSelectActivity.this.setResult(Activity.RESULT_OK, intent);

                                        DomainOwnerSelectActivity.this.finish();
                                    }
                        });

                        dialog.show();
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);
                        AliyunUI.showNewToast(getString(R.string.domain_template_verification_task_fail), 2);
                    }
                });
    }

    /**
     * Last step when the owner is unchanged: submits real-name verification of the domain with the
     * selected profile and instance id. On success it shows a toast, returns RESULT_OK with an
     * empty intent and finishes. Failures leave the page open with a toast.
     */
    public final void submitDomainVerification() {
        SaveTaskForSubmittingDomainRealNameVerificationByRegistrantProfileID request = new SaveTaskForSubmittingDomainRealNameVerificationByRegistrantProfileID();
        request.DomainName = domainName;
        request.InstanceId = instanceId;
        request.RegistrantProfileId = registrantProfileId;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, "",
                        getString(R.string.domain_template_verification_task_submitting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast(getString(R.string.domain_template_verification_task_success), 1);

                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);
                        AliyunUI.showNewToast(getString(R.string.domain_template_verification_task_fail), 2);
                    }
                });
    }

    /**
     * Both events do the same thing, close this page, so other screens can dismiss it when their
     * flow ends. Each receiver carries the class-name key that onDestroy uses.
     */
    private void registerBusReceivers() {
        Bus.getInstance().regist(this.getApplicationContext(), "activity_finish", new Receiver(DomainOwnerSelectActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                finish();
            }
        });

        Bus.getInstance().regist(this.getApplicationContext(), "close_domain_owner_select_page", new Receiver(DomainOwnerSelectActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                finish();
            }
        });
    }

    /**
     * Compares the template's credential type with the domain's. A match (case-insensitive, e.g.
     * "ABC" vs "abc") or no domain type leads to submitDomainVerification. A mismatch leads to
     * submitOwnerUpdate. A failed query stops the chain with a toast.
     */
    public final void queryTemplateVerificationInfo(final CertificationType type) {
        QueryRegistrantProfileRealNameVerificationInfo request = new QueryRegistrantProfileRealNameVerificationInfo();
        request.RegistrantProfileId = registrantProfileId;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(oneConsoleRequest, conditions,
                new DefaultCallback<CommonOneConsoleResult<QueryRegistrantProfileRealNameVerificationInfoResult>>(this, "",
                        getString(R.string.msg_api_querying)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(getString(R.string.domain_query_template_verification_info_fail)
                                + ": " + exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryRegistrantProfileRealNameVerificationInfoResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            // If the template's type is null while the domain's is not,
                            // isSameOrganization returns false and an owner update is submitted.
                            if (type == null
                                    || isSameOrganization(result.data.identityCredentialType, type.getType())) {
                                submitDomainVerification();
                            } else {
                                submitOwnerUpdate();
                            }
                        } else {
                            AliyunUI.showNewToast(getString(R.string.domain_query_template_verification_info_fail), 2);
                        }
                    }
                });
    }

    /**
     * Shows a cancel button and a confirm button, using the default confirm label when
     * confirmButtonContent is empty. Only the confirm button runs the listener, passing a null
     * view, so the listener must be non-null and must not rely on the view. The title may be null,
     * as in the empty-template prompt.
     */
    public final void showConfirmDialog(String title, String content, String confirmButtonContent,
                                   final View.OnClickListener listener) {
        CommonDialog confirmDialog = CommonDialog.create(DomainOwnerSelectActivity.this, null, title,
                content,
                getString(R.string.action_cancel), null, TextUtils.isEmpty(confirmButtonContent) ? getString(R.string.action_confirm) : confirmButtonContent,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        listener.onClick(null);
                    }
                });

        // Anything thrown by show is caught, so the caller goes on and no dialog appears.
        if (confirmDialog != null) {
            try {
                confirmDialog.show();
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Asks both tab fragments to reload. A fragment that has not been created yet is skipped, and
     * exceptions are ignored so that one failure does not reach the caller.
     */
    public final void refreshTabs() {
        if (tabSlideView != null) {
            try {
                DomainOwnerTemplateSelectFragment tmpFragment = (DomainOwnerTemplateSelectFragment) tabSlideView.getFragment(0);
                if (tmpFragment != null) {
                    tmpFragment.doRefresh();
                }

                tmpFragment = (DomainOwnerTemplateSelectFragment) tabSlideView.getFragment(1);

                if (tmpFragment != null) {
                    tmpFragment.doRefresh();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Connects the tab view to initFragment for content and to tabTitleIds for the number of tabs
     * and their titles.
     */
    public class TabBuilderImpl implements KTabSlideView.TabBuilder {
        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }

        @Override
        public int getTabCount() {
            // Two entries, so two tabs, matching the two positions that initFragment builds with
            // arguments.
            return getTabTitleIds().length;
        }

        @Override
        public String getTabTitle(int position) {
            if (position > DomainOwnerSelectActivity.getTabTitleIds().length) {
                return null;
            }
            // Position 0 maps to the first title resource, whose fragment gets user type "1".
            int id = DomainOwnerSelectActivity.getTabTitleIds()[position];
            return getString(id);
        }
    }

    /**
     * Records the visible tab so that select clears the selection on the other one.
     */
    public class TabChangeHandler implements KTabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            tabIndex = position;
        }
    }

    /**
     * Read by both paths that open DomainOwnerAddActivity.
     */
    public String getUserType() {
        return userType;
    }

    /**
     * Boxed Long that stays null until select runs. The confirm guard relies on this null.
     */
    public Long getRegistrantProfileId() {
        return registrantProfileId;
    }
}
