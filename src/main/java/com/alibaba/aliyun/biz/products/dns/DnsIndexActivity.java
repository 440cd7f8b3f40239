/*
 * Screen listing the user's DNS domains, with a dropdown that filters them by domain group. On
 * create, firstIn asks Mercury for index data, where the first entry holds the domains and the
 * remaining entries are the groups. If cached data comes back at once, it fills the list and
 * builds the filter. Picking a filter stores the option index in currentSelectTag and triggers a
 * refresh. getRefreshResultList and getMoreResultList turn that index back into a group id through
 * domainType, where index 0 means all groups. Long-press starts deletion, and the header buttons
 * open search, the domain log or the add-domain screen.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsIndexGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginIndexRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginMoreRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.taobao.verify.Verifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/dns/home", module = "dns", extras = Integer.MIN_VALUE+1)
public class DnsIndexActivity extends AliyunListActivity<DnsDomainListAdapter> implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, DropdownFilterView.OnFilterChangedListener<DnsIndexActivity.FilterOption> {

    public static final String PARAMS_REDIRECT = "redirect_";
    /**
     * Set in onCreate and sent with every index, refresh and paging request from this screen.
     */
    private String currentPlguinId;
    DnsDomainListAdapter adapter;
    DropdownFilterView<FilterOption> mDnsFilterView;
    /**
     * Groups taken from index entries 1 onward, so the element at position i belongs to filter
     * option i + 1.
     */
    private List<DomainGroupEntity> domainType = new ArrayList<DomainGroupEntity>();

    /**
     * Index of the selected filter option, stored as text. Null or empty counts as 0, meaning all
     * domains.
     */
    private String currentSelectTag = null;
    /**
     * Set by onFilterChanged and cleared by getRefreshResultList with compareAndSet. Only a
     * refresh caused by a filter change shows the returned cached result directly.
     */
    private AtomicBoolean isChangeTag = new AtomicBoolean(false);

    ImageView search;
    ImageView log;
    FloatingActionButton addResolve;
    AliyunHeader mHeader;

    public DnsIndexActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public void setTitle() {

    }

    private void initHeader() {
        mHeader.setTitle("云解析", null);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener((v) -> {
            finish();
        });
        search.setOnClickListener(this);
        log.setOnClickListener(this);
        addResolve.setOnClickListener(this);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {
        // List rows are one ahead of adapter items, so row 1 maps to item 0.
        DnsDomainType domain = (DnsDomainType) adapter.getItem(arg2 - 1);
        if(domain.aliDomain){
            AliyunUI.showToast("万网域名不能删除！");
        } else {
            AliyunUI.makeActionSheet(this, "删除域名后，域名的解析记录也将被删除。确定要删除此域名吗？", new ConfirmDeleteList(this), new DeleteDomainActionListener(this, domain)).showMenu();
        }
        // Counted on every long-press, including ones refused for Wanwang domains.
        TrackUtils.count("DNS_Con", "DeleteDomain_DNS");
        // Returning true consumes the long-press, so no item click is delivered for it.
        return true;
    }

    /**
     * Example: with 3 entries, domainType gets entries 1 and 2 and the options become 0 "全部域名", 1
     * and 2. With one entry or none, the filter is hidden. Entry 0 is never added because firstIn
     * uses it as the full domain list.
     */
    final void initTitleBarMenu(List<DnsIndexGroupEntity> datas) {
        domainType.clear();
        for (int i = 1; i < datas.size(); i++) {
            domainType.add(datas.get(i));
        }
        if (CollectionUtils.isNotEmpty(domainType)) {
            mDnsFilterView.setVisibility(View.VISIBLE);
            List<FilterOption> filterOptions = new ArrayList<>();
            filterOptions.add(new FilterOption(0, "全部域名"));
            int index = 1;
            for (DomainGroupEntity domain : domainType) {
                filterOptions.add(new FilterOption(index, domain.groupName));
                index++;
            }
            mDnsFilterView.setOptions(filterOptions);
            mDnsFilterView.setDefaultSelectedOption(0);
            mDnsFilterView.setVisibility(View.VISIBLE);
            mDnsFilterView.setOnFilterChangedListener(this);
        } else {
            mDnsFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Dropdown option whose id is its position in the list built by initTitleBarMenu, with 0
     * meaning all domains.
     */
    public static class FilterOption extends ListPopDownDialog.FilterOption {
        public int id;
        public FilterOption(int id, String display) {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            this.id = id;
            this.display = display;
        }
    }

    @Override
    public void onFilterChanged(int rangeId, FilterOption filterOption) {
        // Stores rangeId and not filterOption.id. Later lookups use domainType.get(tag - 1), which
        // assumes rangeId matches the option positions.
        currentSelectTag = rangeId +"";
        isChangeTag.set(true);
        doRefresh();
        TrackUtils.count("DNS_Con", "SwitchGroup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeader = findViewById(R.id.common_header);
        search = findViewById(R.id.search);
        log = findViewById(R.id.log);
        addResolve = findViewById(R.id.addResolve);
        mDnsFilterView = findViewById(R.id.dns_kind);
        TrackUtils.count("Console", "DNSHome");
        this.currentPlguinId = "8";
        mContentListView.setOnItemLongClickListener(this);
        // The same page size is used for refresh and for the more-results requests.
        pageSize = 15;
        initHeader();
        // Runs after the header and filter views are found, since initTitleBarMenu uses
        // mDnsFilterView.
        firstIn();
    }

    private void firstIn() {
        // Fresh results arrive later through DomainIndexCallback, and the return value is whatever
        // data is available right away.
        List<DnsIndexGroupEntity> data = Mercury.getInstance().fetchData(new PluginIndexRequest(currentPlguinId), new DomainIndexCallback(this));

        // show cached data right away
        if (null != data && !data.isEmpty()) {
            adapter.setList(DomainRows.of(data.get(0).domains));
            showCacheResult();
            initTitleBarMenu(data);
        }
    }

    @Override
    public void getRefreshResultList() {
        // Example: tag 2 selects domainType.get(1).groupId. Tag 0 sends an empty group id here,
        // while getMoreResultList sends null.
        int tag = 0;
        if (TextUtils.isEmpty(currentSelectTag)) {
            tag = 0;
        } else {
            tag = Integer.parseInt(currentSelectTag);
        }
        List<DomainEntity> result = Mercury.getInstance().fetchData(new PluginMoreRequest(currentPlguinId, 1L, (long) pageSize, tag == 0 ? "" : domainType.get(tag - 1).groupId), new DomainRefreshCallback(this));

        // Only when the filter just changed is the returned cached list shown now. Ordinary
        // refreshes depend on DomainRefreshCallback.
        if (isChangeTag.compareAndSet(true, false)) {
            adapter.setList(DomainRows.of(result));
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        int tag = 0;
        if (TextUtils.isEmpty(currentSelectTag)) {
            tag = 0;
        } else {
            tag = Integer.parseInt(currentSelectTag);
        }
        // Requests the page after the current one, with the same group mapping as the refresh.
        Mercury.getInstance().fetchData(new PluginMoreRequest(currentPlguinId, mPage.getCurrentPage() + 1L, (long) pageSize, tag == 0 ? null : domainType.get(tag - 1).groupId), new DomainMoreCallback(this));
    }

    @Override
    public void listItemClickListener(AdapterView<?> arg0, View view, int position) {
        // Row positions are one ahead of adapter items, the same offset used by onItemLongClick.
        DnsResolvingActivity.startActivity(this,adapter.getList().get(position - 1).domainName,adapter.getList().get(position - 1).versionCode, null);
        TrackUtils.count("DNS_Con", "DNSActivity");
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_dns_main;
    }

    /**
     * Creates the adapter and binds it to the list view on first call, and later calls return the
     * same instance. The adapter field used elsewhere in this class is set here.
     */
    @Override
    public DnsDomainListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DnsDomainListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            CommonSearchActivity.startActivity(this, "ds", null);
            TrackUtils.count("DNS_Con", "SearchDomain_DNS");
        } else if (id == R.id.log) {
            DnsDomainLogActivity.startActivity(this, "domainLog", null);
            TrackUtils.count("DNS_Con", "DomainLog");
        } else if (id == R.id.addResolve) {
            TrackUtils.count("DNS_Con", "AddDomain") ;
            // No selection or option 0 uses DefaultDomainGroup. Any other option passes the
            // matching group from domainType.
            if (TextUtils.isEmpty(currentSelectTag) || Integer.parseInt(currentSelectTag) == 0) {
                DnsAddDomainActivity.startActivityForResult(this, new DefaultDomainGroup(this), 1001);
            } else {
                DnsAddDomainActivity.startActivityForResult(this, domainType.get(Integer.parseInt(currentSelectTag)-1), 1001);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. The list refreshes whenever the returned result
        // code is 1001.
        switch (resultCode) {
            case 1001:
                doRefresh();
                break;

            default:
                break;
        }
    }
}
