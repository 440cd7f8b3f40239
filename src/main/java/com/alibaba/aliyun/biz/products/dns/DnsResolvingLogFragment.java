/*
 * Shows the DNS resolution log of one domain as a paged list. The domain name comes from the
 * fragment arguments in onCreate. Once the activity exists, cached rows from
 * DnsDomainResolvingLogDao are shown first, then a network refresh fetches page one. A refresh
 * replaces both the adapter list and the domain's cached rows, while load-more appends the next
 * page to the adapter and merges it into the cache. mDomainName and mAdapter are shared by every
 * step, so onCreate and getAdapter must have run before any load.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingLogDao;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.SearchDomainRecordLogRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.core.DataFetcher;

import java.util.List;

public class DnsResolvingLogFragment extends AliyunListFragment<DnsDomainLogAdapter> {
    /**
     * Argument key for the domain name; the arguments bundle must be set with this key before
     * onCreate reads it.
     */
    public final static String PARAM_DOMAIN = "domain_";
    String mDomainName;
    DnsDomainLogAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDomainName = this.getArguments().getString(PARAM_DOMAIN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 显示缓存数据
        loadCache();

        // 拉取最新日志数据
        doRefresh();
    }

    private void loadCache() {
        // Cached rows are shown at once so the list has content while the request runs; mAdapter
        // must already exist here.
        mAdapter.setList(DnsDomainResolvingLogDao.queryAllByDomainName(mDomainName));
        onLoadComplete();
    }

    @Override
    public void requestRefreshData() {
        // A refresh always asks for page 1 with the list's page size, restarting paging from the
        // start.
        DataFetcher.getInstance().fetchData(
                new SearchDomainRecordLogRequest(null, mDomainName, 1, Long.valueOf(pageSize)),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new RefreshCallback<List<DomainLogEntity>>() {
                    @Override
                    public void bindAdapterData(List<DomainLogEntity> data) {
                        applyFetchedLogs(data);
                    }

                    public void applyFetchedLogs(List<DomainLogEntity> domainLogs) {
                        // A null or empty page only ends the loading state and leaves the shown
                        // list and the cache as they were.
                        if (null == domainLogs || domainLogs.size() == 0) {
                            onLoadComplete();
                        } else {
                            for (DomainLogEntity log : domainLogs) {
                                // Rows are stamped with the domain so the DAO can later query and
                                // delete them by domain name.
                                log.domainName = mDomainName;
                            }

                            mAdapter.setList(domainLogs);
                            // Old cached rows for this domain are deleted before merging, so after
                            // a refresh the cache holds only the fresh first page.
                            DnsDomainResolvingLogDao.deleteByDomainName(mDomainName);
                            DnsDomainResolvingLogDao.mergeAll(domainLogs);
                        }
                    }
                });
    }

    @Override
    public void requestData() {
        DataFetcher.getInstance().fetchData(
                new SearchDomainRecordLogRequest(null, mDomainName, page.getCurrentPage() + 1, Long.valueOf(pageSize)),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new GetMoreCallback<List<DomainLogEntity>>() {
                    @Override
                    public void bindAdapterData(List<DomainLogEntity> data) {
                        applyMoreLogs(data);
                    }

                    public void applyMoreLogs(List<DomainLogEntity> domainLogs) {
                        if (null == domainLogs || domainLogs.size() == 0) {
                            onLoadComplete();
                        } else {
                            for (DomainLogEntity log : domainLogs) {
                                log.domainName = mDomainName;
                            }

                            // New rows are appended to the list and merged into the cache without
                            // any delete, so the cache grows with each page loaded.
                            mAdapter.setMoreList(domainLogs);
                            onLoadComplete();
                            DnsDomainResolvingLogDao.mergeAll(domainLogs);
                        }
                    }
                });
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int i) {

    }

    @Override
    public void initData() {
    }

    public void setTitle() {

    }

    @Override
    public DnsDomainLogAdapter getAdapter() {
        // Created once and then reused, so the load callbacks and every later call share the same
        // adapter bound to listView.
        if (null == mAdapter) {
            mAdapter = new DnsDomainLogAdapter(mActivity, "domainRecordLog");
            mAdapter.setListView(listView);
        }

        return mAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }
}
