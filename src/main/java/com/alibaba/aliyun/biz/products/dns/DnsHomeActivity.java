/*
 * Runs the DNS console screen, a three-tab pager for the domain list, VIP list and operation log,
 * whose header search, add and group controls change with the current tab. On creation it builds
 * the tabs, wires the header and starts a paged download of domain groups. Each page is added to
 * allDomainGroups until the server total is reached or a page comes back empty, and the gathered
 * list then replaces domainGroups, fills the group drop-down and goes to the domain list fragment.
 * Picking a group updates selectedGroupIndex, the domain list and the header title.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainGroups;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registered under the route path /dns/home so other screens can open it by path.
 */
@Route(path = "/dns/home", extras = -2147483647)
public class DnsHomeActivity extends AliyunBaseActivity implements ListPopDownDialog.OnDropdownItemSelectedListener<DnsHomeActivity.DnsFilterOption>, View.OnClickListener {

    /**
     * These indexes are also positions in tabTitles and the positions used by DomainTabBuilder and
     * DomainTabChangeListener, so their order must match the array.
     */
    public static final int TAB_DOMAIN = 0;
    public static final int TAB_VIP = 1;
    public static final int TAB_LOG = 2;
    public static int[] tabTitles = new int[]{
            R.string.dns_tab_domain, R.string.dns_tab_vip, R.string.dns_tab_log
    };
    public static final String PARAMS_REDIRECT = "redirect_";
    public String pluginId;

    public RelativeLayout groupTitleLayout;
    public TextView groupTitleText;
    public ImageView searchButton;
    public ImageView addButton;
    public ImageView arrowImageView;

    public KTabSlideView tabSlideView;

    public DnsDomainListFragment domainListFragment;
    public DnsVipListFragment vipListFragment;
    public DnsDomainLogFragment logFragment;

    /**
     * Stays null until bindListeners runs in onCreate, and replaceDomainGroups needs it to exist.
     */
    public ListPopDownDialog<DnsFilterOption> groupDialog = null;

    /**
     * domainGroups is the list shown in the drop-down and handed to the domain list fragment;
     * allDomainGroups only gathers pages during a fetch and is copied into domainGroups when the
     * chain ends.
     */
    public ArrayList<DnsDomainGroupType> domainGroups = new ArrayList<>();
    public ArrayList<DnsDomainGroupType> allDomainGroups = new ArrayList<>();
    /**
     * -1 means no group is chosen yet; once groups arrive replaceDomainGroups sets it to 0, and
     * any non-negative value is used as an index into domainGroups.
     */
    public int selectedGroupIndex = -1;
    public int tabPosition = TAB_DOMAIN;
    /**
     * Running count of groups received in the current fetch chain, reset on page 1 and compared
     * with the server's totalCount to decide whether to ask for another page.
     */
    public long loadedCount = 0;

    /**
     * Set only when fetchData hands back a page-1 result directly.
     */
    public DescribeDomainGroupsResult domainGroupsResult;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add: {
                // 新增域名
                TrackUtils.count("DNS_Con", "AddDomain");

                // Index 0 opens the editor with a group from buildDefaultGroup rather than the
                // list entry, a positive index passes the chosen entry, and -1 (no groups loaded)
                // opens nothing; request code 1001 is one that onActivityResult refreshes on.
                if (selectedGroupIndex == 0) {
                    DnsDomainGroupType group = DnsDomainGroupType.buildDefaultGroup(this);
                    DnsEditDomainActivity.startActivityForResult(this, group, 1001);
                } else if (selectedGroupIndex > 0) {
                    DnsDomainGroupType group = domainGroups.get(selectedGroupIndex);
                    DnsEditDomainActivity.startActivityForResult(this, group, 1001);
                }
                break;
            }
            case R.id.search: {
                // 搜索
                if(tabPosition == TAB_DOMAIN){
                    CommonSearchActivity.startActivity(this, "ds", null);
                    TrackUtils.count("DNS_Con", "SearchDomain_DNS");
                }else if(tabPosition == TAB_LOG){
                    CommonSearchActivity.startActivity(this, "dls", null);
                    TrackUtils.count("DNS_Con", "SearchDomainLog");
                }
                break;
            }
        }
    }

    /**
     * Contract for a receiver that switches the shown group by its index into domainGroups.
     */
    public interface DnsHomeActivityListener {
        void changeGroup(int index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1001 || requestCode == 1002) {
            // Codes 1001 and 1002 refresh the domain list only when the child screen returned
            // RESULT_OK and the fragment has already been built.
            if (domainListFragment != null && resultCode == RESULT_OK) {
                //域名编辑等操作完成后，需要列表进行刷新
                domainListFragment.doRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is also passed to the fragment on the current tab, unless it is detached or
        // being removed, so a fragment that started an activity itself still gets its result.
        Fragment selectedFM = tabSlideView.getFragment(tabPosition);
        if (selectedFM != null && selectedFM.isAdded() && !selectedFM.isRemoving()) {
            selectedFM.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the tabs are built, because DomainTabBuilder copies it into the
        // domain list fragment's arguments.
        pluginId = "8";
        setContentView(R.layout.module_dns_main);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        groupTitleLayout = findViewById(R.id.group_title_relativelayout);
        groupTitleText = findViewById(R.id.group_textView);
        searchButton = findViewById(R.id.search);
        addButton = findViewById(R.id.add);
        arrowImageView = findViewById(R.id.arrow_imageView);

        tabSlideView = findViewById(R.id.tab_slide_view);
        DomainTabBuilder domainTabBuilder = new DomainTabBuilder();
        tabSlideView.setTabBuilder(this, domainTabBuilder);
        tabSlideView.setTabChangeEventListener(new DomainTabChangeListener());
        tabSlideView.setCurrentPage(tabPosition);

        // bindListeners creates groupDialog, so it must run before fetchDomainGroups; a direct
        // page-1 result reaches replaceDomainGroups, which uses the dialog.
        bindListeners();
        //查询域名组。通过pageNumber分页查询
        fetchDomainGroups(1);
    }

    /**
     * The drop-down hangs under the group title; showing it turns the arrow from 0 to 180 degrees
     * and dismissing it animates -180, -90, 0, each over 200 ms.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        groupDialog = new ListPopDownDialog<>(this);
        groupDialog.setAnchor(groupTitleLayout);
        groupDialog.setOnDropdownItemSelectedListener(this);

        groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImageView, "rotation", -180f, -90f, 0f);
                animator.setDuration(200);
                animator.start();
            }
        });

        groupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImageView, "rotation", 0f, 180f);
                animator.setDuration(200);
                animator.start();
            }
        });

        groupTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title toggles the drop-down; when it is not showing it is opened
                // through showDialogSafe rather than show().
                if(groupDialog.isShowing()){
                    groupDialog.hide();
                }else{
                    UiKitUtils.showDialogSafe(groupDialog);
                }
            }
        });
        //隐藏或者显示一些标签
        updateTabVisibility();
    }

    @Override
    public void onDropdownItemSelected(int index, DnsFilterOption selectedOption) {
        // Selections are ignored until groups are loaded and when the index is outside
        // domainGroups, so selectedGroupIndex stays a valid index.
        if (domainGroups == null || domainGroups.size() == 0)
            return;
        if (index < 0 || index >= domainGroups.size())
            return;

        selectedGroupIndex = index;
        // Only the domain tab's fragment is told directly; on other tabs the new index is just
        // kept and shown in the title.
        if(tabPosition == DnsHomeActivity.TAB_DOMAIN){
            DnsDomainListFragment fragment = (DnsDomainListFragment) tabSlideView.getFragment(tabPosition);
            fragment.changeGroup(selectedGroupIndex);
        }
        updateGroupTitle();
        TrackUtils.count("DNS_Con","SwitchGroup");
    }

    /**
     * Requests one page of 20 groups, and each successful callback either asks for the next page
     * or applies what was gathered. Example: with totalCount 45 the pages hold 20, 20 and 5; after
     * page 3 loadedCount is 45, which is not above 45, so all 45 groups are applied.
     */
    public final void fetchDomainGroups(long pageNumber) {
        // Page 1 starts a new chain, so the count and the gathered list are reset; later pages
        // only add to them.
        if (pageNumber == 1) {
            loadedCount = 0;
            allDomainGroups.clear();
        }

        DescribeDomainGroups req = new DescribeDomainGroups();
        req.pageNumber = pageNumber;
        req.pageSize = 20;

        // The request carries the product and API name from DescribeDomainGroups and its paging
        // fields as JSON parameters.
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(req.product(), req.apiName(), null, req.buildJsonParams());
        // The callback shows the waiting text and picks one of two style values depending on
        // whether the app is in dark mode.
        DefaultCallback<CommonOneConsoleResult<DescribeDomainGroupsResult>> callback = new DefaultCallback<CommonOneConsoleResult<DescribeDomainGroupsResult>>(this, null, getString(R.string.waiting), DarkModeUtil.isAppDarkMode(this) ? 4 : 5) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainGroupsResult> result) {
                super.onSuccess(result);
                if (result != null && result.data != null) {
                    DescribeDomainGroupsResult data = result.data;
                    int pageCount = 0;
                    if (data.domainGroups != null && data.domainGroups.domainGroup != null) {
                        pageCount = data.domainGroups.domainGroup.size();
                        // Pages are added in request order, so allDomainGroups keeps the server's
                        // paging order.
                        loadedCount += pageCount;
                        allDomainGroups.addAll(result.data.domainGroups.domainGroup);
                    }
                    // If result or its data is null, the chain stops here and nothing is applied.
                    // A page with no groups ends the chain and applies what has been gathered.
                    if (result.data.totalCount > loadedCount && pageCount > 0) {
                        fetchDomainGroups(pageNumber + 1);
                    } else {
                        applyDomainGroups(allDomainGroups);
                    }
                }
            }
        };
        // When fetchData returns a result directly for the first page, that result's groups are
        // applied right away. This does not wait for the callback chain.
        Object result = Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), callback);
        // A direct return value on later pages is ignored, so their groups reach allDomainGroups
        // only through onSuccess.
        if (result != null && pageNumber == 1) {
            CommonOneConsoleResult<DescribeDomainGroupsResult> typedResult = (CommonOneConsoleResult<DescribeDomainGroupsResult>) result;
            if (typedResult.data != null) {
                domainGroupsResult = typedResult.data;
                if (domainGroupsResult != null && domainGroupsResult.domainGroups != null && domainGroupsResult.domainGroups.domainGroup != null) {
                    applyDomainGroups(domainGroupsResult.domainGroups.domainGroup);
                }
            }
        }
    }

    /**
     * The list reaches the fragment only while the domain tab is current; on other tabs nothing is
     * sent here.
     */
    public final void updateDomainListIndex() {
        if (tabPosition == DnsHomeActivity.TAB_DOMAIN) {
            DnsDomainListFragment fragment = (DnsDomainListFragment) tabSlideView.getFragment(tabPosition);
            if (fragment != null) {
                fragment.setIndexList(domainGroups);
            }
        }
    }

    /**
     * A non-negative selectedGroupIndex must be a valid index into domainGroups;
     * replaceDomainGroups and onDropdownItemSelected set it only after checking the list.
     */
    public final void updateGroupTitle() {
        //更新当前分组的Title
        if (selectedGroupIndex >= 0) {
            DnsDomainGroupType group = domainGroups.get(selectedGroupIndex);
            groupTitleText.setText(group.groupName);
        } else {
            groupTitleText.setText("");
        }
    }

    public final void updateTabVisibility() {
        // Domain shows title, search and add; log shows only search; VIP hides all three. Any
        // other position leaves visibility as it was.
        switch (tabPosition) {
            case TAB_DOMAIN:
                groupTitleLayout.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            case TAB_LOG:
                groupTitleLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                break;
            case TAB_VIP:
                groupTitleLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs when a page chain ends and for a direct page-1 result: the groups replace the current
     * ones first, then go to the domain list fragment.
     */
    public final void applyDomainGroups(List<DnsDomainGroupType> groups) {
        replaceDomainGroups(groups);
        updateDomainListIndex();
    }

    /**
     * Copies the entries into domainGroups, so clearing allDomainGroups on the next page-1 fetch
     * does not empty the display. With groups it rebuilds the options with ids 0, 1, 2 matching
     * their positions, resets the selection to the first group and updates the title; with none it
     * hides the group title.
     */
    public final void replaceDomainGroups(List<DnsDomainGroupType> data) {
        domainGroups.clear();
        if (data != null && data.size() > 0) {
            domainGroups.addAll(data);
        }
        if (CollectionUtils.isNotEmpty(domainGroups)) {
            groupTitleLayout.setVisibility(View.VISIBLE);
            List<DnsFilterOption> items = new ArrayList<>();
            int i = 0;
            for (DnsDomainGroupType group : domainGroups) {
                items.add(new DnsFilterOption(i++, group.groupName));
            }
            groupDialog.setDisplayOptions(items);
            selectedGroupIndex = 0;
            groupDialog.setSelectedOption(selectedGroupIndex);
            groupTitleLayout.setVisibility(View.VISIBLE);
            updateGroupTitle();
        } else {
            groupTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drop-down entry whose id is the group's position in domainGroups and whose text is the group
     * name.
     */
    public static class DnsFilterOption extends ListPopDownDialog.FilterOption {
        public int id;
        public DnsFilterOption(int id, String display) {
            this.id = id;
            this.display = display;
        }
    }

    /**
     * Builds each tab's fragment once and returns the same instance later. The domain list
     * fragment receives pluginId, domainGroups and selectedGroupIndex as arguments when it is
     * created, so they reflect what was loaded at that moment; later changes reach it through
     * setIndexList and changeGroup.
     */
    public class DomainTabBuilder implements KTabSlideView.TabBuilder {

        //用于创建Tab对应的fragment. 包括 DomainList， VIPList，OperationLog
        @Override
        public Fragment buildFragment(int position) {
            switch (position) {
                case TAB_DOMAIN:
                    if (domainListFragment == null) {
                        domainListFragment = new DnsDomainListFragment();
                        //域名列表。通过plugin传递参数
                        Bundle data = new Bundle();
                        data.putString("pluginId_", pluginId);
                        data.putParcelableArrayList("index_", domainGroups);
                        data.putInt("cur_index_", selectedGroupIndex);
                        domainListFragment.setArguments(data);
                    }
                    return domainListFragment;
                case TAB_VIP:
                    if (vipListFragment == null) {
                        vipListFragment = new DnsVipListFragment();
                    }
                    return vipListFragment;
                case TAB_LOG:
                    if (logFragment == null) {
                        logFragment = new DnsDomainLogFragment();
                    }
                    return logFragment;
            }
            // Positions outside the three tabs get no fragment.
            return null;
        }

        @Override
        public int getTabCount() {
            // The count comes from tabTitles, so a new tab needs a title, a TAB_ constant and a
            // case in buildFragment.
            return tabTitles.length;
        }

        @Override
        public String getTabTitle(int position) {
            if (position > tabTitles.length) {
                return null;
            }
            return getString(tabTitles[position]);
        }
    }

    /**
     * Keeps tabPosition in step with the pager, since search, add, group selection and result
     * forwarding all read it; it also logs the tab switch and updates header visibility.
     */
    public class DomainTabChangeListener implements KTabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            tabPosition = position;
            if (tabPosition == TAB_DOMAIN) {
                TrackUtils.count("DNS_Con","DomainList");
            } else if (tabPosition == TAB_LOG) {
                TrackUtils.count("DNS_Con","DomainLog");
            } else if (tabPosition == TAB_VIP) {
                TrackUtils.count("DNS_Con","VIPList");
            }
            updateTabVisibility();
        }
    }
}
