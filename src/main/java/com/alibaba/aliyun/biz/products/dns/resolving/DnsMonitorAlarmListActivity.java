/*
 * Shows a paged list of site-monitoring alert logs for one domain, fetched with the
 * DescribeSiteMonitorAlertLogs action through Mercury. The domain comes in as the "domainName"
 * extra set by launch, and each request sends it with a page number and a page size.
 * getRefreshResultList asks for page 1 and replaces the adapter's list. getMoreResultList asks for
 * the page after the current one and hands the entries to setMoreList. Both callbacks stamp the
 * domain onto every returned entry and use the same isLastPage rule, and clicking the empty-page
 * action view runs doRefresh again.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorAlarmEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The path here must match the one built in launch, or navigation will not reach this screen.
 */
@Route(path = "/dns/monitor/alarmlist", extras = -2147483647)
public class DnsMonitorAlarmListActivity extends AliyunListActivity<DnsMonitorAlarmListAdapter> implements View.OnClickListener {
    private static final String TAG = "DnsMonitorAlarmListActivity";
    /**
     * API action name passed to every DnsCommonRequest built in this class.
     */
    private static final String SITE_MONITOR_ALERT_LIST = "DescribeSiteMonitorAlertLogs";
    private TextView mEmptyActionTV;
    private TextView mEmptyTV;

    private DnsMonitorAlarmListAdapter dnsMonitorAlarmListAdapter;
    /**
     * Domain read from the launch extra, sent with each request and copied onto every returned
     * alert entry.
     */
    private String mDomainName;

    /**
     * Routes to this screen and passes the domain under the same "domainName" key that onCreate
     * reads.
     */
    public static void launch(Activity activity, String domainName) {
        ARouter.getInstance().build("/dns/monitor/alarmlist")
                .withString("domainName", domainName)
                .navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty domain ends the screen, since every request needs it.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("domainName"))) {
            Logger.error(TAG, "regionId Nonnull");
            finish();
        }
        mDomainName = getIntent().getStringExtra("domainName");

        mEmptyActionTV = (TextView) findViewById(R.id.actionText);
        // The action view starts hidden, but it still carries this activity as its click listener,
        // and onClick reruns the refresh.
        mEmptyActionTV.setVisibility(View.GONE);
        mEmptyActionTV.setOnClickListener(this);

        mEmptyTV = (TextView) findViewById(R.id.no_results);
        mEmptyTV.setText(R.string.dns_resolving_no_alarms_tip);
        // The empty text stays hidden until a refresh returns no entries, and INVISIBLE keeps its
        // layout space.
        mEmptyTV.setVisibility(View.INVISIBLE);

        AliyunHeader header = (AliyunHeader)findViewById(R.id.common_header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DnsMonitorAlarmListActivity.this.finish();
            }
        });

        // Loads the first page as soon as the views are set up.
        doRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dns_monitor_alarm_list;
    }

    @Override
    public void setTitle() {

    }

    private void showEmptyPage() {
        mEmptyTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        doRefresh();
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void getRefreshResultList() {
        // Always requests page 1, so a refresh drops earlier pages: with data the adapter list is
        // replaced, and without it the list is cleared and the empty text is shown.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DomainName", mDomainName);
        paramMap.put("PageNumber", 1);
        paramMap.put("PageSize", getPageSize());
        Mercury.getInstance().fetchData(new DnsCommonRequest(SITE_MONITOR_ALERT_LIST, paramMap), new RefreshCallback<DnsMonitorAlarmEntity>() {
            @Override
            public void bindAdapterData(DnsMonitorAlarmEntity dnsMonitorAlarmEntity) {
                if (dnsMonitorAlarmEntity != null && dnsMonitorAlarmEntity.AlertLogs != null && dnsMonitorAlarmEntity.AlertLogs.AlertLog != null) {
                    // Each entry gets the domain here because the adapter builds the host text
                    // from RR and domainName, and the response entries only reach it through this
                    // step.
                    for (DnsMonitorAlarmEntity.AlertLogEntity entity : dnsMonitorAlarmEntity.AlertLogs.AlertLog) {
                        entity.domainName = mDomainName;
                    }
                    dnsMonitorAlarmListAdapter.setList(dnsMonitorAlarmEntity.AlertLogs.AlertLog);
                    mEmptyTV.setVisibility(View.INVISIBLE);
                } else {
                    dnsMonitorAlarmListAdapter.setList(new ArrayList<DnsMonitorAlarmEntity.AlertLogEntity>());
                    showEmptyPage();
                }
            }

            @Override
            public boolean isLastPage(DnsMonitorAlarmEntity dnsMonitorAlarmEntity) {
                // Paging stops on a null response or when fewer than page size minus 2 entries
                // come back; with page size 20, a page of 17 entries ends paging while 18 does
                // not.
                if (dnsMonitorAlarmEntity == null || dnsMonitorAlarmEntity.AlertLogs == null || dnsMonitorAlarmEntity.AlertLogs.AlertLog == null
                        || dnsMonitorAlarmEntity.AlertLogs.AlertLog.size() < mPage.getPageSize() - 2) {
                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public void getMoreResultList() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DomainName", mDomainName);
        // Asks for the page after the current one; mPage moves forward only when a response
        // arrives.
        paramMap.put("PageNumber", mPage.getCurrentPage() + 1);
        paramMap.put("PageSize", getPageSize());

        Mercury.getInstance().fetchData(new DnsCommonRequest(SITE_MONITOR_ALERT_LIST, paramMap), new RefreshCallback<DnsMonitorAlarmEntity>() {
            @Override
            public void bindAdapterData(DnsMonitorAlarmEntity result) {
                if (result != null) {
                    if (result.AlertLogs != null && result.AlertLogs.AlertLog != null) {
                        for (DnsMonitorAlarmEntity.AlertLogEntity entity : result.AlertLogs.AlertLog) {
                            entity.domainName = mDomainName;
                        }
                        // Adds this page's entries to the adapter with setMoreList, after they
                        // have been stamped with the domain.
                        dnsMonitorAlarmListAdapter.setMoreList(result.AlertLogs.AlertLog);
                    }
                    // The current page follows the returned PageNumber, so the next load-more asks
                    // for that number plus one; it is set even when the response holds no entries.
                    mPage.setCurrentPage(result.PageNumber);
                }
            }

            @Override
            public boolean isLastPage(DnsMonitorAlarmEntity dnsMonitorAlarmEntity) {
                if (dnsMonitorAlarmEntity == null || dnsMonitorAlarmEntity.AlertLogs == null || dnsMonitorAlarmEntity.AlertLogs.AlertLog == null
                        || dnsMonitorAlarmEntity.AlertLogs.AlertLog.size() < mPage.getPageSize() - 2) {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public DnsMonitorAlarmListAdapter getAdapter() {
        // Created once and reused, so refresh and load-more callbacks write into the same adapter,
        // which is tied to mContentListView when it is made.
        if (dnsMonitorAlarmListAdapter == null) {
            dnsMonitorAlarmListAdapter = new DnsMonitorAlarmListAdapter(this);
            dnsMonitorAlarmListAdapter.setListView(mContentListView);
        }
        return dnsMonitorAlarmListAdapter;
    }
}
