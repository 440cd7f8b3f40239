/*
 * Shows the registrant profile templates of one user type as a pull-to-refresh list and keeps a
 * single-choice selection of one template. onCreate reads the user type and the audit-only flag
 * from the arguments, and getAdapter builds the adapter around the shared selection map.
 * requestRefreshData asks the console API for the profiles, and OwnerListCallback turns the result
 * into rows. A row click that passes the email and audit checks replaces the selection map with
 * that one profile id, records it in selectedProfileId, tells the TemplateSelectListener and
 * redraws the list.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfiles;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain 模版 list + select
 */
public class DomainOwnerTemplateSelectFragment extends AliyunListFragment<DomainOwnerSelectAdapter> {
    public DomainOwnerSelectAdapter adapter = null;

    /**
     * select reports the chosen profile id. After each load, templateCount reports the total
     * number of templates, the number with a valid email and the number whose audit succeeded.
     */
    public static interface TemplateSelectListener {
        void select(long templateId);

        void templateCount(String userType, int count, int availableCount, int availableAuditedCount);
    }

    public TemplateSelectListener listener;

    public static final String PARAM_USER_TYPE = "user_type_";
    public static final String PARAM_AUDIT_SUCCESS = "audit_success_";

    public String userType;
    public Long selectedProfileId;
    public boolean auditSuccessOnly;

    public boolean hasLoaded = false;
    /**
     * Holds each selected profile id as both key and value. The adapter holds this same object, so
     * changes made here show after notifyDataSetChanged.
     */
    public Map<Long, Long> chooseDomainOwnerRadioId = new HashMap<>();
    public View addTemplateLayout;
    public View addTemplateView;
    public View templateLayout;

    // Accessors used by OwnerListCallback
    public static String getUserType(DomainOwnerTemplateSelectFragment fragment) {
        return fragment.userType;
    }

    public static DomainTemplateWrapper selectableWrapperOf(DomainOwnerTemplateSelectFragment fragment, List list) {
        return fragment.findSelectableWrapper(list);
    }

    public static Long getSelectedProfileId(DomainOwnerTemplateSelectFragment fragment) {
        return fragment.selectedProfileId;
    }

    public static Long setSelectedProfileId(DomainOwnerTemplateSelectFragment fragment, Long profileId) {
        fragment.selectedProfileId = profileId;
        return profileId;
    }

    public static DomainOwnerSelectAdapter peekAdapter(DomainOwnerTemplateSelectFragment fragment) {
        return fragment.adapter;
    }

    public static View getAddTemplateLayout(DomainOwnerTemplateSelectFragment fragment) {
        return fragment.addTemplateLayout;
    }

    public static View getTemplateLayout(DomainOwnerTemplateSelectFragment fragment) {
        return fragment.templateLayout;
    }

    // First template that can be selected: verified email and, if required, a successful audit
    private DomainTemplateWrapper findSelectableWrapper(List<DomainTemplateWrapper> list) {
        if (list != null && !list.isEmpty()) {
            for (DomainTemplateWrapper wrapper : list) {
                // entity is read without a null check. OwnerListCallback calls this before it
                // appends the add-template row whose entity is null, so that order must be kept.
                if (wrapper.entity.isEmailVerified() && (!auditSuccessOnly || wrapper.entity.isStatusSuccess())) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_owner_template_select;
    }

    /**
     * Only the map is emptied; selectedProfileId keeps its last value.
     */
    public void clearSelect() {
        chooseDomainOwnerRadioId.clear();
        if (adapter != null) { adapter.notifyDataSetChanged(); }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addTemplateLayout = rootView.findViewById(R.id.add_template_layout);
        addTemplateView = rootView.findViewById(R.id.add_template_view);
        templateLayout = rootView.findViewById(R.id.template_layout);

        pullToRefreshListView.setPullToRefreshEnabled(true);
        setNoResultsText(getString(R.string.domain_no_owner_template));
        addTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 新建owner页面
                TrackUtils.count("Domain_Reg", "CreateOwner");
                // Same env_code rule as the adapter's add row: 0 and 1 open their own form pages,
                // and any other value only counts the click.
                int envCode = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
                if (envCode == 0) {
                    ARouter.getInstance().build("/h5/windvane").withString("url_",
                        "https://console.example/infoStencilForm").navigation(getActivity());
                } else if (envCode == 1) {
                    ARouter.getInstance().build("/h5/windvane").withString("url_",
                        "https://pre.console.example/infoStencilForm").navigation(getActivity());
                }
            }
        });
        doRefresh();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values must be set before getAdapter runs, since the adapter takes auditSuccessOnly
        // and userType when it is built.
        userType = getArguments().getString(PARAM_USER_TYPE);
        auditSuccessOnly = getArguments().getBoolean(PARAM_AUDIT_SUCCESS);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {

        DomainTemplateWrapper item = (DomainTemplateWrapper)adapterView.getItemAtPosition(position);

        // Rows without a verified email ignore clicks, matching the disabled checkbox the adapter
        // draws.
        if (!item.entity.isEmailVerified()) { return; }

        if (item.entity.isStatusSuccess() || !auditSuccessOnly) {
            this.selectedProfileId = item.entity.registrantProfileId;
            // Clearing before putting keeps at most one entry, so the checkboxes behave like radio
            // buttons.
            chooseDomainOwnerRadioId.clear();
            chooseDomainOwnerRadioId.put(selectedProfileId, selectedProfileId);

            if (listener != null) { listener.select(selectedProfileId); }
            adapter.notifyDataSetChanged();

            TrackUtils.count("Domain_Reg", "SelectOwner");
        }
    }

    public void setTemplateSelectListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public DomainOwnerSelectAdapter getAdapter() {
        // Built once and then reused. It receives the map itself, so later selection changes reach
        // it.
        if (adapter == null) {
            adapter = new DomainOwnerSelectAdapter(
                getActivity(), chooseDomainOwnerRadioId, auditSuccessOnly, userType);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void requestRefreshData() {
        QueryRegistrantProfiles requestData = new QueryRegistrantProfiles();
        requestData.pageNum = 1;
        // Only page 1 is requested, and OwnerListCallback reports every response as the last page,
        // so at most 500 templates are listed.
        requestData.pageSize = 500;
        requestData.registrantType = userType;

        if (auditSuccessOnly) {
            // With auditSuccessOnly set, the request asks only for profiles whose real-name status
            // is SUCCEED.
            requestData.realNameStatus = "SUCCEED";
        }

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(requestData.product(), requestData.apiName(), null,
                                                                      requestData.buildJsonParams());
        Mercury.getInstance().fetchData(request, new OwnerListCallback(this));
    }

}
