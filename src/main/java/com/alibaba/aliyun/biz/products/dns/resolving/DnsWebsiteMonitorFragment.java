/*
 * Shows the site monitors configured for one DNS domain as a paged list, fetched through the
 * remote "DescribeSiteMonitors" action. From the list the user can add, open, pause, resume or
 * delete a monitor. The domain, version code and instance id arrive as fragment arguments in
 * onCreate. Only a version that DnsResolvingManager accepts as VIP triggers the first load; other
 * versions get the unusable tip layout instead. The fragment refreshes when a
 * "DNS_MONITOR_OPERATE_SYNC" bus message arrives, and it reports whether the tab is usable by
 * sending "DNS_OPERATE_SYNC" with tab index 3. Delete and pause or resume reach the server through
 * the adapter's operate listener, and each refreshes the list when it succeeds.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsSiteMonitorEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsWebsiteMonitorEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.AlertItem;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DnsWebsiteMonitorFragment extends AliyunListFragment<DnsWebsiteMonitorAdapter> implements View.OnClickListener {
    /**
     * Read from the fragment arguments in onCreate; they stay null when no arguments were
     * supplied.
     */
    private String mDomainName;
    private String mVersionCode;
    private String mInstanceId;

    private TextView mEmptyTV;
    private DnsWebsiteMonitorAdapter dnsWebsiteMonitorAdapter;
    /**
     * Argument keys read in onCreate; callers must put the domain, version code and instance id
     * under exactly these strings.
     */
    public static final String PARAM_DOMAIN = "domain_";
    public static final String PARAM_VERSION = "versionCode_";
    public static final String PARAM_INSTANCEID = "instanceId_";
    /**
     * Action name sent by both the first-page and the next-page requests.
     */
    public static final String SITE_MONITOR_LIST = "DescribeSiteMonitors";
    private static final String ACTION_SET_MONITOR_STATUS = "SetSiteMonitorsStatus";
    private static final String ACTION_DELETE_MONITOR = "DeleteSiteMonitors";
    private TextView mEmptyActionTV;
    private LinearLayout mListContainerLL;
    private RelativeLayout mUnusableLL;
    private AlertItem mAlertItem;

    public DnsWebsiteMonitorFragment() {
        setFragmentName(DnsWebsiteMonitorFragment.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dns_website_monitor_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDomainName = getArguments().getString(PARAM_DOMAIN);
            mVersionCode = getArguments().getString(PARAM_VERSION);
            mInstanceId = getArguments().getString(PARAM_INSTANCEID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a VIP version loads data here; for any other version onCreateView has already
        // switched to the unusable layout.
        if (DnsResolvingManager.isDomainVersionVip(mVersionCode)) {
            doRefresh();
        }
        initBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag passed here is the same name given to the Receiver in initBus, so this call
        // undoes that registration when the view goes away.
        Bus.getInstance().unregist(mActivity, DnsWebsiteMonitorFragment.class.getName());
    }

    private void initBus() {
        // Any monitor change announced on this channel reloads the list from its first page.
        Bus.getInstance().regist(mActivity, "DNS_MONITOR_OPERATE_SYNC", new Receiver(DnsWebsiteMonitorFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                doRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyActionTV = (TextView) view.findViewById(R.id.actionText);
        // The empty-state action text doubles as the add-monitor button, and onClick routes it by
        // its id.
        mEmptyActionTV.setText(getText(R.string.dns_resolving_add_monitor));
        mEmptyActionTV.setOnClickListener(this);
        mEmptyActionTV.setVisibility(View.VISIBLE);
        mEmptyTV = (TextView) view.findViewById(R.id.no_results);
        mEmptyTV.setText(R.string.dns_resolving_no_website);

        mAlertItem = (AlertItem)mView.findViewById(R.id.alert);
        mAlertItem.setNotice(getString(R.string.dns_resolving_has_alarms));
        mAlertItem.setType(2);
        // Tapping the alert opens the alarm list for this domain.
        mAlertItem.setJumpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("DNS_Con", "Monitor_Alert");
                DnsMonitorAlarmListActivity.launch(mActivity, mDomainName);
            }
        });

        mUnusableLL = (RelativeLayout) mView.findViewById(R.id.unusable_tip_layout);
        mUnusableLL.setVisibility(View.GONE);
        mListContainerLL = (LinearLayout) mView.findViewById(R.id.list_container_layout);
        mListContainerLL.setVisibility(View.VISIBLE);
        // Non-VIP domains hide the list, show the unusable tip and report the tab as disabled.
        if (!DnsResolvingManager.isDomainVersionVip(mVersionCode)) {
            showEmptyPage(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionText:
                TrackUtils.count("DNS_Con", "Monitor_Add");
                DnsAddMonitorActivity.launch(mActivity, mDomainName);
                break;
            default:
        }
    }

    /**
     * Used for both the disabled and the plain-empty case; in both the alarm alert is hidden. True
     * shows the unusable tip in place of the list, and false keeps the list container visible.
     */
    private void showEmptyPage(boolean isDisable) {
        mListContainerLL.setVisibility(isDisable ? View.GONE : View.VISIBLE);
        mUnusableLL.setVisibility(!isDisable ? View.GONE : View.VISIBLE);
        mAlertItem.setVisibility(View.GONE);
        sendBusEvent(isDisable);
    }

    private void sendBusEvent(boolean isDisable) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Listeners on "DNS_OPERATE_SYNC" receive tab index 3 along with the disabled flag.
        map.put("SYNC_TAB_INDEX", 3);
        map.put("SYNC_TAB_STATE", isDisable);
        Bus.getInstance().send(mActivity, new Message("DNS_OPERATE_SYNC", map));
    }

    @Override
    public void requestRefreshData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DomainName", mDomainName);
        // A refresh always asks for page 1 and replaces whatever the adapter holds.
        params.put("PageNumber", 1);
        params.put("PageSize", getPageSize());
        Mercury.getInstance().fetchData(new DnsCommonRequest(SITE_MONITOR_LIST, params, false), new RefreshCallback<DnsWebsiteMonitorEntity>() {
            @Override
            public void bindAdapterData(DnsWebsiteMonitorEntity data) {
                // Only a non-empty result shows the list and the alert; null, missing or empty
                // lists take the else branch.
                if (data != null && data.SiteMonitors != null && data.SiteMonitors.SiteMonitor != null && data.SiteMonitors.SiteMonitor.size() > 0) {
                    for (DnsSiteMonitorEntity monitorEntity : data.SiteMonitors.SiteMonitor) {
                        // Each monitor is stamped with the domain, because the response items do
                        // not carry it for the adapter and later screens.
                        monitorEntity.domainName = mDomainName;
                    }
                    dnsWebsiteMonitorAdapter.setList(data.SiteMonitors.SiteMonitor);
                    mListContainerLL.setVisibility(View.VISIBLE);
                    mUnusableLL.setVisibility(View.GONE);
                    mAlertItem.setVisibility(View.VISIBLE);
                    sendBusEvent(false);
                } else {
                    dnsWebsiteMonitorAdapter.setList(new ArrayList<DnsSiteMonitorEntity>());
                    // The tip layout appears only for a null response or a "Monitor.Unpaid" code,
                    // compared case-insensitively; any other empty result keeps the list container
                    // and reports the tab as enabled.
                    showEmptyPage(data == null || "Monitor.Unpaid".equalsIgnoreCase(data.Code));
                }
            }


            @Override
            public boolean isLastPage(DnsWebsiteMonitorEntity data) {
                // A page counts as the last one when it holds fewer than page size minus 2 items.
                // For example, with a page size of 20, a page of 17 items ends paging, while 18 or
                // more asks for another page.
                return data == null || data.SiteMonitors == null || data.SiteMonitors.SiteMonitor == null || data.SiteMonitors.SiteMonitor.size() < page.getPageSize() - 2;
            }
        });
    }

    @Override
    public void requestData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DomainName", mDomainName);
        // The next page is one past the page number the server last reported.
        params.put("PageNumber", page.getCurrentPage() + 1);
        params.put("PageSize", getPageSize());
        Mercury.getInstance().fetchData(new DnsCommonRequest(SITE_MONITOR_LIST, params, false), new RefreshCallback<DnsWebsiteMonitorEntity>() {
            @Override
            public void bindAdapterData(DnsWebsiteMonitorEntity data) {
                if (null != data) {
                    if (null != data.SiteMonitors && data.SiteMonitors.SiteMonitor != null) {
                        for (DnsSiteMonitorEntity monitorEntity : data.SiteMonitors.SiteMonitor) {
                            monitorEntity.domainName = mDomainName;
                        }
                        //追加数据
                        dnsWebsiteMonitorAdapter.setMoreList(data.SiteMonitors.SiteMonitor);
                    }
                    //记录pageNumber
                    page.setCurrentPage(data.PageNumber);
                }
            }

            @Override
            public boolean isLastPage(DnsWebsiteMonitorEntity data) {
                // Uses the same page-size-minus-2 threshold as the refresh callback.
                return data == null || data.SiteMonitors == null || data.SiteMonitors.SiteMonitor == null || data.SiteMonitors.SiteMonitor.size() < page.getPageSize() - 2;
            }
        });
    }

    /**
     * 删除站点监控
     */
    private void deleteSiteMonitor(DnsSiteMonitorEntity monitorEntity) {
        TrackUtils.count("DNS_Con", "Monitor_Delete");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // TaskIds is sent as a JSON array string holding a single id; an id of abc is sent as
        // ["abc"].
        params.put("TaskIds", "[\"" + monitorEntity.TaskId + "\"]");
        Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_DELETE_MONITOR, params), new DefaultCallback<Object>(mActivity, mActivity.getString(R.string.api_waiting)) {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                AliyunUI.showNewToast(mActivity.getString(R.string.dns_monitor_delete_success), Toast.LENGTH_LONG);
                // A reload after deletion removes the row and updates the paging state.
                doRefresh();
            }
        });
    }

    /**
     * 设置监控点是否可用
     */
    private void setSiteMonitorStatus(DnsSiteMonitorEntity monitorEntity) {
        // The tracking label describes the action being taken: a paused monitor is being started.
        TrackUtils.count("DNS_Con", monitorEntity.Paused ? "Monitor_Start" : "Monitor_Pause");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("TaskIds", "[\"" + monitorEntity.TaskId + "\"]");
        // Sends the opposite of the current state, so a running monitor is paused and a paused one
        // resumed; the list then reloads to show the server's state.
        params.put("Paused", !monitorEntity.Paused);
        Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_SET_MONITOR_STATUS, params), new DefaultCallback<Object>(mActivity, mActivity.getString(R.string.api_waiting)) {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                doRefresh();
            }
        });
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int i) {
        TrackUtils.count("DNS_Con", "Monitor_Activity");
        // Adapter items are expected to be DnsSiteMonitorEntity instances; the task id and
        // instance id go to the management screen.
        DnsSiteMonitorEntity monitorEntity = (DnsSiteMonitorEntity) adapterView.getItemAtPosition(i);
        DnsMonitorManagerActivity.launch(mActivity, mDomainName, monitorEntity.TaskId, mInstanceId);
    }

    @Override
    public DnsWebsiteMonitorAdapter getAdapter() {
        // Created once and kept in the field, which the fetch callbacks use directly for setList
        // and setMoreList.
        if (dnsWebsiteMonitorAdapter == null) {
            dnsWebsiteMonitorAdapter = new DnsWebsiteMonitorAdapter(mActivity);
            dnsWebsiteMonitorAdapter.setListView(listView);
            // Row actions from the adapter are turned into the delete and status requests above.
            dnsWebsiteMonitorAdapter.setOperateListener(new DnsWebsiteMonitorAdapter.OperateListener() {
                @Override
                public void onDelete(DnsSiteMonitorEntity monitorEntity) {
                    deleteSiteMonitor(monitorEntity);
                }

                @Override
                public void onStateChanged(DnsSiteMonitorEntity monitorEntity) {
                    setSiteMonitorStatus(monitorEntity);
                }
            });
        }
        return dnsWebsiteMonitorAdapter;
    }
}
