/*
 * Lists the registrant profiles of one registrant type, taken from the fragment arguments.
 * onActivityCreated reads the arguments, creates the refresh callback and triggers a refresh.
 * requestRefreshData sends one query through Mercury, and the callback binds whatever comes back.
 * Tapping a row opens DomainTemplateDetailActivity for a result. needsRefresh, set in onPause,
 * makes either onActivityResult or onResume reload once. A request-1000 result marks a single
 * profile as under review in place, without reloading.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfiles;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.Map;

public class DomainTemplateListFragment extends AliyunListFragment<DomainTemplateAdapter> implements TabEventListener {
    public static final String EXTRA_DOMAIN_TEMPLATE_TYPE = "domain_template_type";
    public DomainTemplateAdapter adapter;
    public AliyunListFragment<DomainTemplateAdapter>.RefreshCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>> refreshCallback;
    /**
     * Overwritten from the arguments in initFragment, becoming null if the key is absent. It is
     * sent as the query filter.
     */
    public String registrantType = "1";
    public boolean needsRefresh = false;

    /**
     * getArguments must be non-null. This must run before doRefresh, because requestRefreshData
     * uses refreshCallback and registrantType.
     */
    private void initFragment() {
        Bundle bundle = getArguments();
        registrantType = bundle.getString(EXTRA_DOMAIN_TEMPLATE_TYPE);
        refreshCallback = new DomainTemplateListFragment$RegistrantRefreshCallback(this);
        setNoResultsText(getString(R.string.domain_no_domain_owner_info));
        setNoResultsDescText("");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_template_manager;
    }

    @Override
    public DomainTemplateAdapter getAdapter() {
        // Created lazily on first request and then reused. This field is also what adapterOf
        // returns to the callback.
        if (adapter == null) {
            adapter = new DomainTemplateAdapter(hostActivity, this);
            adapter.setListView(listView);
        }

        return adapter;
    }

    @Override
    public void requestRefreshData() {
        QueryRegistrantProfiles query = new QueryRegistrantProfiles();
        query.pageNum = 1;
        // A single page of up to 500 profiles is requested. The callback reports a last page
        // unless the response sets nextPage.
        query.pageSize = 500;
        query.registrantType = registrantType;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(query.product(),query.apiName(), null,query.buildJsonParams());
        CommonOneConsoleResult<QueryRegistrantProfilesResult> result = Mercury.getInstance().fetchData(request, refreshCallback);
        // A non-null value returned directly by fetchData is bound only on first entry, followed
        // by initList. Responses that arrive later go through refreshCallback.
        if (isFirstIn() && result != null && result.data != null && result.data.RegistrantProfiles != null) {
            adapter.setList(DomainTemplateWrapper.getDomainTemplateWrapper(DomainTemplateWrapper.classify(result.data)));
            initList();
        }
    }

    @Override
    public void requestData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment();
        // Cleared before the first load so that an early onResume does not start a second refresh.
        needsRefresh = false;
        doRefresh();
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        DomainTemplateWrapper wrapper = (DomainTemplateWrapper) parent.getItemAtPosition(position);
        if (wrapper.entity != null) {
            // Request code 11. The detail screen returns RESULT_OK after a delete or an edit.
            DomainTemplateDetailActivity.launch(this, 11, wrapper.entity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finds the first row whose entity id equals the returned "domainTemplate" id, sets its
        // status to auditing, redraws, and stops. No reload follows.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String tmp = data.getStringExtra("domainTemplate");
            if (!TextUtils.isEmpty(tmp) && adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getList().get(i).entity != null
                            && tmp.equals(adapter.getList().get(i).entity.registrantProfileId)) {
                        adapter.getList().get(i).entity.realNameStatus = RegistrantProfile.REALNAMESTATUS.STATUS_AUDITING.getStatus();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && needsRefresh) {
            needsRefresh = false;
            doRefresh();
        }
    }

    @Override
    public void onEvent(String s, Map<String, Object> map) {
        if ("template_edit".equals(s)) {
            // env_code is read as a string with default "-1". Only 0 and 1 open a page, each with
            // a different host, and any other value does nothing.
            int envCode = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
            if (envCode == 0) {
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", "https://domain.example/infoStencilForm")
                        .navigation(getActivity());
            } else if (envCode == 1) {
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", "https://pre-domain.example/infoStencilForm")
                        .navigation(getActivity());
            }
        }
    }

    /**
     * Static accessor that DomainTemplateListFragment$RegistrantRefreshCallback uses to reach the
     * adapter.
     */
    public static DomainTemplateAdapter adapterOf(DomainTemplateListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the list may be stale after another screen covered this one.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            doRefresh();
        }
    }
}
