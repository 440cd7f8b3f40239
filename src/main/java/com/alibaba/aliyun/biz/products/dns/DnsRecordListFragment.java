/*
 * Shows the DNS records of one domain, whose name and version code come from the launching
 * intent's "dname" and "vcode" extras. On activity creation it first shows records cached in
 * DnsDomainResolvingDao, then starts a network refresh. Refresh and load-more requests go through
 * DataFetcher with RecordListRequest, and their callbacks write results back to the adapter and,
 * via persistedData, to the cache. The cache stores the dns_new record entity, so fromCache and
 * toCache copy fields between the two shapes. Item clicks open a record in DnsAddRecordActivity
 * mode 2, and the empty page's action opens mode 0 to add one.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDao;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.mercury.task.TaskRunner;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

public class DnsRecordListFragment extends AliyunListFragment<DnsRecordListAdapter> implements View.OnClickListener {

    /**
     * Package-private, like dnsRecordListAdapter and desc, because both callbacks read it
     * directly.
     */
    String mDomainName;
    private String mVersionCode;
    private TextView mEmptyAction, mEmptyDesc;

    DnsRecordListAdapter dnsRecordListAdapter;

    View desc;

    public DnsRecordListFragment() {
        setFragmentName(DnsRecordListFragment.class.getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_resolving_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, since the cache query and both requests use mDomainName; the
        // cached list is shown before doRefresh's request returns.
        initViews();

        loadDataFromCache();
        doRefresh();

    }

    private void loadDataFromCache() {
        // fromCache turns a null query result into an empty list, so an empty cache leads to the
        // empty page.
        List<DnsDomainResolvingEntity> list = fromCache(DnsDomainResolvingDao.queryAllByDomainName(mDomainName));
        dnsRecordListAdapter.setList(list);
        if (list != null && list.size() > 0) {
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
            showEmptyPage();
        }

        onLoadComplete();
    }

    private void initViews() {
        mDomainName = mActivity.getIntent().getStringExtra("dname");
        mVersionCode = mActivity.getIntent().getStringExtra("vcode");
        setNoResultsDescText("该域名还未设置任何解析");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void requestRefreshData() {

        // A refresh always asks for page 1 with pageSize records; load more asks for the page
        // after page.getCurrentPage(), e.g. page 2 when the current page is 1.
        DataFetcher.getInstance().fetchData(new RecordListRequest(mDomainName, 1L, (long) pageSize), new DnsRecordListRefreshCallback(this));

    }

    @Override
    public void requestData() {
        DataFetcher.getInstance().fetchData(new RecordListRequest(mDomainName, page.getCurrentPage() + 1L, (long) pageSize), new DnsRecordListMoreCallback(this));
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        //to detail
        DnsDomainResolvingEntity entity = ((DnsDomainResolvingEntity) parent.getItemAtPosition(position));
        // Mode 2 with the fragment's mVersionCode from the intent, whereas the adapter's edit
        // action passes mode 1 and entity.versionCode.
        DnsAddRecordActivity.launch(getActivity(), mDomainName, entity.rrId, 2, entity.locked, entity.status, entity.rr, mVersionCode, entity.priority);
        TrackUtils.count("DNS_Con", "DNSDetail");
    }

    final void showEmptyPage() {
        mEmptyAction.setVisibility(View.VISIBLE);
        mEmptyDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Within one task the delete runs before the merge, so a refresh (append false) replaces the
     * domain's cached records while load more only merges. An empty or null list with append false
     * just clears the domain's cache.
     */
    final void persistedData(final List<DnsDomainResolvingEntity> entities, final boolean append) {
        new TaskRunner(new Runnable() {
            @Override
            public void run() {
                // refresh: drop the cached records of this domain first
                if (!append) {
                    DnsDomainResolvingDao.deleteByDomainName(mDomainName);
                }

                // insert new records or replace existing ones
                if (entities != null && entities.size() > 0) {
                    DnsDomainResolvingDao.mergeAll(toCache(entities));
                }
            }
        }).submit();
    }

    /** The cache holds records as the newer record entity does (the id as recordId); this list shows the older one. */
    private static List<DnsDomainResolvingEntity> fromCache(List<com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity> cached) {
        // A null input gives an empty list; the cached order is kept and recordId becomes rrId.
        List<DnsDomainResolvingEntity> records = new java.util.ArrayList<>();
        if (cached != null) {
            for (com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity c : cached) {
                DnsDomainResolvingEntity r = new DnsDomainResolvingEntity();
                r.domainName = c.domainName;
                r.versionCode = c.versionCode;
                r.rrId = c.recordId;
                r.rr = c.rr;
                r.type = c.type;
                r.value = c.value;
                r.line = c.line;
                r.locked = c.locked;
                r.processing = c.processing;
                r.status = c.status;
                r.priority = c.priority;
                records.add(r);
            }
        }
        return records;
    }

    private static List<com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity> toCache(List<DnsDomainResolvingEntity> records) {
        // records must be non-null; persistedData only calls this with a non-empty list. rrId
        // becomes recordId.
        List<com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity> cached = new java.util.ArrayList<>();
        for (DnsDomainResolvingEntity r : records) {
            com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity c =
                    new com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity();
            c.domainName = r.domainName;
            c.versionCode = r.versionCode;
            c.recordId = r.rrId;
            c.rr = r.rr;
            c.type = r.type;
            c.value = r.value;
            c.line = r.line;
            c.locked = r.locked;
            c.processing = r.processing;
            c.status = r.status;
            c.priority = r.priority;
            cached.add(c);
        }
        return cached;
    }

    @Override
    public DnsRecordListAdapter getAdapter() {
        // Created once and reused; the callbacks use the dnsRecordListAdapter field directly, so
        // they rely on it having been created here.
        if (dnsRecordListAdapter == null) {
            dnsRecordListAdapter = new DnsRecordListAdapter(mActivity);
            dnsRecordListAdapter.setListView(listView);
        }
        return dnsRecordListAdapter;
    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = super.onCreateView(inflater, container, savedInstanceState);
        // desc, mEmptyAction and mEmptyDesc are looked up once here; showEmptyPage and the refresh
        // callback use them later.
        desc = res.findViewById(R.id.desc);
        mEmptyAction = ((TextView) res.findViewById(R.id.actionText));
        mEmptyAction.setText("添加解析");
        mEmptyAction.setOnClickListener(this);
        mEmptyDesc = (TextView) res.findViewById(R.id.no_results_desc);
        return res;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionText) {
            // Mode 0 with an empty record id and no lock, status, host record or priority, since
            // no record exists yet.
            DnsAddRecordActivity.launch(getActivity(), mDomainName, "", 0, false, "", null, mVersionCode, null);
            TrackUtils.count("DNS_Con", "AddDNS");

        }
    }
}
