/*
 * Searches the resolving records of one domain, passed in under the DOMAINNAME extra, using the
 * paging of AliyunListActivity. The search button stores the trimmed keyword and calls doRefresh.
 * getRefreshResultList asks for page 1, and getMoreResultList asks for the page after mPage's
 * current one. Both requests pass DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY. Each returned
 * record is stamped with the domain name before going to DnsRecordListAdapter, and tapping a row
 * opens DnsAddRecordActivity for that record.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.SearchDomainRecordRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.data.DataFetcher;

import java.util.ArrayList;
import java.util.List;

public class DnsDomainResolvingSearchActivity extends AliyunListActivity<DnsRecordListAdapter> implements View.OnClickListener {

    /**
     * Extra key shared by startActivity, which writes it, and by every read of the domain name in
     * this class.
     */
    public static final String DOMAINNAME = "domainName";
    AliyunHeader commonHeader;
    Button search;
    EditText input;
    DnsRecordListAdapter adapter;
    /**
     * Null until the first search; it is only set from non-blank input, and a blank search keeps
     * the previous value.
     */
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        search = (Button) findViewById(R.id.search);
        input = (EditText) findViewById(R.id.input);
        initView();
    }

    @Override
    public void getRefreshResultList() {
        String domainName = getIntent().getStringExtra(DOMAINNAME);
        // Always requests page 1 with pageSize rows for the stored keyword.
        DataFetcher.getInstance().fetchData(new SearchDomainRecordRequest(keyword, domainName, 1, Long.valueOf(pageSize)), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<DnsDomainResolvingEntity>>() {
            @Override
            public void bindAdapterData(List<DnsDomainResolvingEntity> entity) {
                showSearchResults(entity);
            }

            @Override
            public boolean isLastPage(List<DnsDomainResolvingEntity> arrayList) {
                return isShortPage(arrayList);
            }

            private void showSearchResults(List<DnsDomainResolvingEntity> result) {
                // A null or empty result clears the adapter's list.
                if (result != null && result.size() > 0) {
                    String domainName = getIntent().getStringExtra(DOMAINNAME);
                    for (DnsDomainResolvingEntity entity : result) {
                        entity.domainName = domainName;
                    }
                }
                adapter.setList(result != null ? result : new ArrayList<DnsDomainResolvingEntity>());
            }

            private boolean isShortPage(List<DnsDomainResolvingEntity> domains) {
                // A page with fewer rows than pageSize is the last one. For example, with pageSize
                // 20, 12 rows end paging and 20 rows allow more. A null list is not treated as the
                // last page.
                return domains != null && domains.size() < pageSize;
            }
        });
    }

    @Override
    public void getMoreResultList() {
        String domainName = getIntent().getStringExtra(DOMAINNAME);
        // Asks for the page after the current one, using the same keyword and page size as the
        // refresh.
        DataFetcher.getInstance().fetchData(new SearchDomainRecordRequest(keyword, domainName,
                        mPage.getCurrentPage() + 1, Long.valueOf(pageSize)),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new GetMoreCallback<List<DnsDomainResolvingEntity>>() {
                    @Override
                    public void bindAdapterData(List<DnsDomainResolvingEntity> entity) {
                        showMoreResults(entity);
                    }

                    @Override
                    public boolean isLastPage(List<DnsDomainResolvingEntity> arrayList) {
                        return isShortPage(arrayList);
                    }

                    private void showMoreResults(List<DnsDomainResolvingEntity> result) {
                        // Unlike a refresh, an empty or null extra page leaves the shown list
                        // unchanged.
                        if (result != null && result.size() > 0) {
                            String domainName = getIntent().getStringExtra(DOMAINNAME);
                            for (DnsDomainResolvingEntity entity : result) {
                                entity.domainName = domainName;
                            }
                            adapter.setMoreList(result);
                        }
                    }

                    private boolean isShortPage(List<DnsDomainResolvingEntity> domains) {
                        return domains != null && domains.size() < pageSize;
                    }
                });
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        DnsDomainResolvingEntity item = (DnsDomainResolvingEntity) parent.getItemAtPosition(position);
        // The domain comes from the intent, and the other arguments come from the tapped record:
        // its id, lock flag, status, rr and versionCode.
        DnsAddRecordActivity.launch(this, getIntent().getStringExtra(DOMAINNAME), item.rrId, 2, item.locked, item.status, item.rr, item.versionCode, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public DnsRecordListAdapter getAdapter() {
        // Created once and bound to mContentListView; later calls and both callbacks use this same
        // instance through the field.
        if (adapter == null) {
            adapter = new DnsRecordListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Starts the search screen for one domain; the domain name is the only extra the activity
     * reads.
     */
    public static void startActivity(Activity activity, String domainName) {
        Intent intent = new Intent(activity, DnsDomainResolvingSearchActivity.class);
        intent.putExtra(DOMAINNAME, domainName);
        activity.startActivity(intent);
    }

    private void initView() {
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(this);
        setNoResultText("暂无搜索结果!");
        showResult();
        // Pull-to-refresh does nothing here; searching starts only from the search button.
        mPullContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        search.setOnClickListener(this);
        input.setHint("请输入要搜索的解析记录");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's left button, whose listener is set to this activity in initView.
            case R.id.rl_left_button:
                finish();
                break;
            case R.id.search:
                // Blank or whitespace-only input shows an error on the field and starts no
                // request, so the current results stay.
                if (TextUtils.isEmpty(input.getText().toString().trim())) {
                    input.setError("请输入搜索内容");
                } else {
                    keyword = input.getText().toString().trim();
                    doRefresh();
                }
                break;
        }
    }
}
