/*
 * Shows the DNS domains of the selected group as a paged pull-to-refresh list of 15 rows per page,
 * and opens the resolving screen for a tapped domain. The group list and starting index come from
 * the fragment arguments in onCreate, and the host later calls changeGroup and setIndexList.
 * requestRefreshData asks for page 1 and hands the reply to DnsDomainListRefreshCallback, which
 * replaces the adapter list. requestData asks for the page after the current one through
 * DnsDomainListMoreCallback, which appends to the list. Both callbacks reach the fragment's
 * adapter, page size, list view and load-complete hook only through the static accessors here.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

@SPM(value = "a2c3c.10418674")
public class DnsDomainListFragment extends AliyunListFragment<DnsDomainListAdapter> implements
        DnsHomeActivity.DnsHomeActivityListener {

    /**
     * Created lazily by getAdapter and bound to listView there. onActivityCreated and setIndexList
     * dereference it, so getAdapter must have run before either of them.
     */
    public DnsDomainListAdapter domainAdapter;

    public String pluginId;
    public List<DnsDomainGroupType> groupList;
    /**
     * Index into groupList of the shown group. -1 means the default group, which is sent as a null
     * GroupId. onCreate overwrites this value with the argument, which defaults to 0.
     */
    public int groupIndex = -1;

    /**
     * Holds the last result that fetchData returned directly in requestRefreshData. A null return
     * leaves the earlier value in place.
     */
    public DescribeDomainsResult describeResult;

    public static final String PARAM_GROUP = "group_";
    public static final String PARAM_INDEX = "index_";
    public static final String PARAM_CURRENT_INDEX = "cur_index_";

    // Accessors used by the list click listener and the request callbacks
    public static Activity getHostActivity(DnsDomainListFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Returns the same hostActivity as getHostActivity.
     */
    public static Activity getParentActivity(DnsDomainListFragment fragment) {
        return fragment.hostActivity;
    }

    public static PullToRefreshListView getRefreshView(DnsDomainListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static DnsDomainListAdapter getDomainAdapter(DnsDomainListFragment fragment) {
        return fragment.domainAdapter;
    }

    public static void finishRefresh(DnsDomainListFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int getPageSize(DnsDomainListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getRefreshViewOnFail(DnsDomainListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static PullToRefreshListView getRefreshViewOnException(DnsDomainListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void finishLoadMore(DnsDomainListFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int getPageSizeForMore(DnsDomainListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getLoadMoreViewOnFail(DnsDomainListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The adapter index is position - 1, so position 1 opens the first domain and position 3
        // opens the third (index 2).
        DnsDomainType domainType = domainAdapter.getList().get(position - 1);
        DnsResolvingActivity.startActivity(
                hostActivity, domainType.domainName, domainType.versionCode, domainType.instanceId);
        TrackUtils.count("DNS_Con", "DNSActivity");

    }

    @Override
    public DnsDomainListAdapter getAdapter() {
        if (domainAdapter == null) {
            domainAdapter = new DnsDomainListAdapter(hostActivity);
            domainAdapter.setListView(listView);
        }

        return domainAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void changeGroup(int index) {
        boolean testFirstIn = testFirstIn();

        // A new index is stored and the list reloads. Repeating the current index reloads only if
        // testFirstIn() returned true. For example, with groupIndex 2, changeGroup(0) sets 0 and
        // reloads, while changeGroup(2) reloads only when testFirstIn() is true.
        if (groupIndex == -1 || groupIndex != index) {
            groupIndex = index;
        } else {
            if (!testFirstIn) {
                return;
            }
        }

        doRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setNoResultsText(getString(R.string.dns_domain_list_empty_result));
        setNoResultsDescText(getString(R.string.dns_domain_list_empty_desc));

        setActionButton(true, getString(R.string.dns_add_own_domain), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the add screen with the default group. 1001 is the request code that the
                // host activity receives in its result callback.
                DnsEditDomainActivity.startActivityForResult(
                        DnsDomainListFragment.getHostActivity(DnsDomainListFragment.this),
                        DnsDomainGroupType.buildDefaultGroup(DnsDomainListFragment.getParentActivity(DnsDomainListFragment.this)),
                        1001);
            }
        });

        // A null group list counts as zero groups.
        domainAdapter.setGroupCount(groupList == null ? 0 : groupList.size());

        doRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pluginId = getArguments().getString("pluginId_");
        // The group list is read under the PARAM_INDEX key. getArguments() must be non-null at
        // this point.
        groupList = getArguments().getParcelableArrayList(DnsDomainListFragment.PARAM_INDEX);
        // A missing index gives 0, the first group, rather than the -1 default group.
        groupIndex = getArguments().getInt(DnsDomainListFragment.PARAM_CURRENT_INDEX, 0);

        pageSize = 15;
    }

    @Override
    public void requestData() {
        final DescribeDomains request = new DescribeDomains();
        // Page numbers start at 1, so a current page of 2 asks for page 3.
        request.PageNumber = page.getCurrentPage() + 1;
        request.PageSize = pageSize;
        // groupList must be non-null whenever groupIndex is not -1.
        request.GroupId = groupIndex == -1 ? null : groupList.get(groupIndex).groupId;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), null, request.buildJsonParams());

        Mercury.getInstance().fetchData(oneConsoleRequest,
                Conditions.make(true, true, true), new DnsDomainListMoreCallback(this));
    }

    /**
     * 设置分组列表
     * 
     * @param groups 分组列表
     */
    public void setIndexList(List<DnsDomainGroupType> groups) {
        groupList = groups;
        domainAdapter.setGroupCount(groupList == null ? 0 : groupList.size());
        // groupIndex is kept as it is. With groupIndex 3 and a new two-group list, the guard in
        // requestRefreshData skips the request.
        doRefresh();
    }

    @Override
    public void requestRefreshData() {

        // Skips the request when there is no group list or the index is past its end. -1 passes
        // the size check, so a non-null list with the default group still loads.
        if (groupList == null || groupList.size() <= groupIndex) {
            return;
        }

        // The adapter is given the current group before any data arrives.
        domainAdapter.setCurrentGroup(
                groupIndex == -1 ? DnsDomainGroupType.buildDefaultGroup(hostActivity)
                        : groupList.get(groupIndex));

        final DescribeDomains request = new DescribeDomains();
        request.PageNumber = 1;
        request.PageSize = pageSize;
        request.GroupId = groupIndex == -1 ? null : groupList.get(groupIndex).groupId;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), null, request.buildJsonParams());

        // The callback binds the reply when it arrives. A non-null direct return is also bound at
        // once below.
        CommonOneConsoleResult<DescribeDomainsResult> oneConsoleResult = Mercury
                .getInstance().fetchData(oneConsoleRequest,
                        Conditions.make(true, true, true),
                        new DnsDomainListRefreshCallback(this));
        if (oneConsoleResult != null) {
            describeResult = oneConsoleResult.data;
        }
        // Any level of the reply may be null, and the list is replaced only when the whole chain
        // is present.
        if (describeResult != null && describeResult.domains != null && describeResult.domains.domain != null) {
            domainAdapter.setList(describeResult.domains.domain);
        }
    }

}
