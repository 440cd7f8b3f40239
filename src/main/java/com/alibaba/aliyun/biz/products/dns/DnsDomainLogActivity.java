/*
 * Shows a paged list of DNS log entries, picked by the LOGTYPE extra: either account-wide domain
 * operations or the record changes of one domain. onCreate binds views and sets a page size of 10.
 * It then configures the header through initView, fills the adapter from the local DAO in
 * loadCache, and triggers a network refresh. getRefreshResultList requests page 1, and
 * getMoreResultList requests the page after mPage's current one. Both put the results into the
 * adapter and merge them into DomainLogDao or DnsDomainResolvingLogDao. Every switch on LOGTYPE
 * needs the extra set, since switching on a null String throws.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingLogDao;
import com.alibaba.aliyun.cache.dao.plugins.DomainLogDao;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.SearchDomainLogRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.SearchDomainRecordLogRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

public class DnsDomainLogActivity extends AliyunListActivity<DnsDomainLogAdapter> implements View.OnClickListener {

    /**
     * Intent extra key read by every LOGTYPE switch here; the value is re-read from the intent on
     * each call rather than stored in a field.
     */
    public static final String LOGTYPE = "logType";

    /**
     * 该值为：domainLog时，查看域名操作日志
     * 该值为：domainRecordLog时，查看具体域名的解析日志
     */


    public static final String DOMAIN_LOG = "domainLog";
    public static final String DOMAIN_RECORD_LOG = "domainRecordLog";

    /**
     * Created lazily in getAdapter. loadCache and the callbacks use this field directly, so
     * getAdapter must have run before them.
     */
    private DnsDomainLogAdapter adapter;
    /**
     * Intent extra key for the domain. The DOMAIN_RECORD_LOG branches use it to show the name,
     * build requests, stamp entries and key the cache.
     */
    public static final String DOMAINNAME = "domainName";
    AliyunHeader commonHeader;
    ImageView search;
    TextView domainName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_resolve_check_log;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        search = (ImageView) findViewById(R.id.search);
        domainName = (TextView) findViewById(R.id.domainName);
        // Set before any request is built, since both refresh and load-more pass it as the page
        // size.
        pageSize = 10;
        initView();
        // loadCache itself ends with doRefresh, so a refresh is started from there as well as on
        // the next line.
        loadCache();
        doRefresh();
    }

    @Override
    public void setTitle() {
    }

    /**
     * @param invoker
     * @param logType    该值为：domainLog时，查看域名操作日志
     *                   该值为：domainRecordLog时，查看具体域名的解析日志
     * @param domainName 如果logType为domainLog，则该值可以为空
     */
    public static void startActivity(Activity invoker, String logType, String domainName) {
        Intent intent = new Intent(invoker, DnsDomainLogActivity.class);
        intent.putExtra(LOGTYPE, logType);
        intent.putExtra(DOMAINNAME, domainName);
        invoker.startActivity(intent);
    }

    private void initView() {
        commonHeader.showLeft();
        String logType = getIntent().getStringExtra(LOGTYPE);
        // A logType matching neither constant leaves the header title unset and the domain label
        // as the layout defines it.
        switch (logType) {
            case DOMAIN_LOG:
                commonHeader.setTitle("域名操作日志");
                domainName.setVisibility(View.GONE);
                break;
            case DOMAIN_RECORD_LOG:
                commonHeader.setTitle("解析操作日志");
                domainName.setVisibility(View.VISIBLE);
                domainName.setText(getIntent().getStringExtra(DOMAINNAME));
                break;
        }
        commonHeader.setLeftButtonClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_left_button) {
                finish();
        } else if (id == R.id.search) {
                // Counted before the switch, so every tap on search is tracked.
                TrackUtils.count("DNS_Con", "SearchDomainLog");
                String logType = getIntent().getStringExtra(LOGTYPE);
                switch (logType) {
                    case DOMAIN_LOG:
                        // Both branches pass along the domain name extra and differ only in the
                        // type code handed to CommonSearchActivity.
                        CommonSearchActivity.startActivity(DnsDomainLogActivity.this, "dls", getIntent().getStringExtra(DOMAINNAME));
                        break;
                    case DOMAIN_RECORD_LOG:
                        CommonSearchActivity.startActivity(DnsDomainLogActivity.this, "drrs", getIntent().getStringExtra(DOMAINNAME));
                        break;
                }
        }
    }


    @Override
    public void getRefreshResultList() {
        String logType = getIntent().getStringExtra(LOGTYPE);
        switch (logType) {
            case DOMAIN_LOG:
                Mercury.getInstance().fetchData(new SearchDomainLogRequest(null, 1, Long.valueOf(pageSize)), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new RefreshCallback<List<DomainLogEntity>>() {
                            @Override
                            public void bindAdapterData(List<DomainLogEntity> result) {
                                // An empty or null page still calls showResult, but the adapter
                                // keeps its earlier rows, so cached entries stay visible.
                                if (result == null || result.size() == 0) {
                                    showResult();
                                } else {
                                    adapter.setList(result);
                                    showResult();
                                    //数据合并
                                    DomainLogDao.mergeAll(result);
                                }
                            }
                        });
                break;
            case DOMAIN_RECORD_LOG:
                Mercury.getInstance().fetchData(new SearchDomainRecordLogRequest(null, getIntent().getStringExtra(DOMAINNAME), 1, Long.valueOf(pageSize)), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new RefreshCallback<List<DomainLogEntity>>() {
                            @Override
                            public void bindAdapterData(List<DomainLogEntity> result) {
                                if (result == null || result.size() == 0) {
                                    showResult();
                                } else {
                                    // Each entry gets the domain name from the intent before
                                    // display and caching, and loadCache later reads the cache
                                    // back by that same name.
                                    for (DomainLogEntity entity : result) {
                                        entity.domainName = getIntent().getStringExtra(DOMAINNAME);
                                    }
                                    adapter.setList(result);
                                    showResult();
                                    //数据合并
                                    DnsDomainResolvingLogDao.deleteByDomainName(getIntent().getStringExtra(DnsDomainLogActivity.DOMAINNAME));
                                    DnsDomainResolvingLogDao.mergeAll(result);
                                }
                            }
                        });
                break;
        }

    }

    @Override
    public void getMoreResultList() {
        String logType = getIntent().getStringExtra(LOGTYPE);
        switch (logType) {
            case DOMAIN_LOG:
                // Requests the page after mPage's current one. Example: with current page 1, this
                // asks for page 2 with 10 rows per page.
                Mercury.getInstance().fetchData(new SearchDomainLogRequest(null, mPage.getCurrentPage() + 1, Long.valueOf(pageSize)), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new GetMoreCallback<List<DomainLogEntity>>() {
                            @Override
                            public void bindAdapterData(List<DomainLogEntity> result) {
                                if (result == null || result.size() == 0) {
                                    showResult();
                                } else {
                                    adapter.setMoreList(result);
                                    showResult();
                                    DomainLogDao.mergeAll(result);
                                }
                            }
                        });
                break;
            case DOMAIN_RECORD_LOG:
                // Same page arithmetic as the domain-log branch, plus the domain name from the
                // intent.
                Mercury.getInstance().fetchData(new SearchDomainRecordLogRequest(null, getIntent().getStringExtra(DOMAINNAME), mPage.getCurrentPage() + 1, Long.valueOf(pageSize)), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new GetMoreCallback<List<DomainLogEntity>>() {
                            @Override
                            public void bindAdapterData(List<DomainLogEntity> result) {
                                if (result == null || result.size() == 0) {
                                    showResult();
                                } else {
                                    // Stamped as in refresh, but no cached rows are deleted here,
                                    // so this page is added to what refresh stored.
                                    for (DomainLogEntity entity : result) {
                                        entity.domainName = getIntent().getStringExtra(DOMAINNAME);
                                    }
                                    adapter.setMoreList(result);
                                    showResult();
                                    //数据合并
                                    DnsDomainResolvingLogDao.mergeAll(result);
                                }
                            }
                        });
                break;
        }
    }


    /**
     * List items have no click action.
     */
    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public DnsDomainLogAdapter getAdapter() {
        // Built once with the logType read at that moment; later reads of the extra do not rebuild
        // it.
        if (adapter == null) {
            String logType = getIntent().getStringExtra(LOGTYPE);
            adapter = new DnsDomainLogAdapter(this, logType);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    /**
     * 加载缓存，然后刷新网络数据
     */
    private void loadCache() {
        String logType = getIntent().getStringExtra(LOGTYPE);
        switch (logType) {
            case DOMAIN_LOG:
                // The domain-log cache is shown only when it has rows; an empty cache leaves the
                // list untouched until the refresh returns.
                List<DomainLogEntity> entityList = DomainLogDao.queryAll();
                if (entityList != null && entityList.size() > 0) {
                    adapter.setList(entityList);
                    showCacheResult();
                }
                break;
            case DOMAIN_RECORD_LOG:
                // The record-log cache is read by domain name and shown even when nothing is
                // cached, unlike the branch above.
                adapter.setList(DnsDomainResolvingLogDao.queryAllByDomainName(getIntent().getStringExtra(DOMAINNAME)));
                showCacheResult();
                break;
        }
        // Starts the network refresh after any cached rows are on screen.
        doRefresh();
    }
}
