/*
 * Shows the seller's domains on sale as a paged list, filtered by three dropdowns: trade type,
 * sort order, and a multi-filter holding a suffix choice and a keyword. The filter state lives in
 * productTypeIndex, sortIndex, filterOptions and multiFilterData. buildRequestParams turns that
 * state into a request map, and buildFixedPriceRequest adds paging to it. requestRefreshData and
 * requestData send the request through Mercury, with RefreshDataCallback or LoadMoreCallback
 * filling the adapter. setupMultiFilter must run in onCreateView before any request is built. Row
 * actions go through an action sheet to DomainTradeActionHandler, and refreshOnResume reloads the
 * list after returning from another screen.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradingAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.biz.products.dtrade.util.TripMap;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeOnSaleItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetFixedPriceDomainInfos;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownMultiFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 域名交易所出售列表
 */
public class DomainSellerTradingListFragment extends AliyunListFragment<DomainSellerTradingAdapter>
        implements DomainSellerTradingAdapter.OperateListener {

    /**
     * Created lazily by getAdapter; the response callbacks reach it through peekAdapter.
     */
    public DomainSellerTradingAdapter adapter;

    public DomainTradeActionHandler actionHandler;
    public CommonInputDialog inputDialog;
    public DropdownFilterView<ListPopDownDialog.FilterOption> sortFilterView, typeFilterView;
    public DropdownMultiFilterView<ListMultiPopDownDialog.FilterOption> multiFilterView;
    /**
     * Holds each multi-filter type's selected index (data1) and its choice list (data2). Only
     * SUFFIX is stored, and index 0 means no suffix filter.
     */
    public TripMap<MultiFilterType, Integer, String[]> multiFilterData;
    /**
     * Holds one entry per multi-filter row. The option's data is its MultiFilterType, and display
     * is the current chosen text, with empty meaning unset.
     */
    public List<ListMultiPopDownDialog.FilterOption> filterOptions;
    public TextView noResultsView;
    /**
     * 0 requests fixed-price items; any other index requests auctions.
     */
    public int productTypeIndex = 0;

    /**
     * Position in the sort dropdown, mapped to an order key in buildRequestParams.
     */
    public int sortIndex = 0;

    /**
     * Set when opening the detail screen or starting a row action; onResume then reloads once and
     * clears it.
     */
    public boolean refreshOnResume = false;

    public DomainSellerTradingListFragment() {
        setFragmentName(DomainSellerTradingListFragment.class.getSimpleName());
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_seller_trading_list;
    }

    @Override
    public DomainSellerTradingAdapter getAdapter() {
        // Built once and wired to listView and to this fragment, so row action taps come back to
        // onAction.
        if (adapter == null) {
            adapter = new DomainSellerTradingAdapter(hostActivity);
            adapter.setListView(listView);
            adapter.setOperateListener(this);
        }
        return adapter;
    }

    DomainSellerTradingAdapter peekAdapter() {
        return adapter;
    }

    ListView peekListView() {
        return listView;
    }

    /**
     * Rebuilt from the current filter state on every call. It is used both for network requests
     * and by updateFilterTitleColorState, which looks only at the domainName and suffix keys.
     */
    public final HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> reqMap = new HashMap<>();

        if (productTypeIndex == 0) {
            reqMap.put("productType", "fixedPrice");
        } else {
            reqMap.put("productType", "AUCTION");
        }

        // Sort mapping: 0 sets pubOrder false, 1 pubOrder true, 2 endOrder true, 3 endOrder false,
        // 4 priceOrder true, 5 priceOrder false. Any other index adds no order key besides
        // deadDateOrder.
        if (sortIndex == 0) {
            reqMap.put("pubOrder", false);
        } else if (sortIndex == 1) {
            reqMap.put("pubOrder", true);
        } else if (sortIndex == 2) {
            reqMap.put("endOrder", true);
        } else if (sortIndex == 3) {
            reqMap.put("endOrder", false);
        } else if (sortIndex == 4) {
            reqMap.put("priceOrder", true);
        } else if (sortIndex == 5) {
            reqMap.put("priceOrder", false);
        }
        // Sent for every sort choice, alongside any key chosen above.
        reqMap.put("deadDateOrder", true);

        // The keyword is sent only when non-empty; the keyword dialog trims the input before
        // storing it.
        ListMultiPopDownDialog.FilterOption filterOption = findFilterOption(MultiFilterType.KEYWORD);
        if (!TextUtils.isEmpty(filterOption.display)) {
            reqMap.put("domainName", findFilterOption(MultiFilterType.KEYWORD).display);
        }

        // Index 0 sends no suffix key, so the first entry of the suffix list never becomes a
        // filter value.
        int suffixIndex = multiFilterData.getData1(MultiFilterType.SUFFIX);
        if (suffixIndex != 0) {
            String[] suffixData = multiFilterData.getData2(MultiFilterType.SUFFIX);
            int currentIndex = multiFilterData.getData1(MultiFilterType.SUFFIX);
            if (currentIndex < suffixData.length) {
                // substring(1) drops the first character, so an entry ".com" would be sent as
                // "com". The length check keeps a stale index from overrunning a shorter list.
                reqMap.put("suffix", suffixData[currentIndex].substring(1));
            }
        }

        return reqMap;
    }

    /**
     * Scans filterOptions in order and returns the first option whose data equals type. It returns
     * null when none matches.
     */
    public final ListMultiPopDownDialog.FilterOption findFilterOption(MultiFilterType type) {
        ListMultiPopDownDialog.FilterOption filterOption;
        for (int i = 0, size = filterOptions.size(); i < size; i++) {
            filterOption = filterOptions.get(i);
            MultiFilterType filterOptionType = (MultiFilterType) filterOption.data;
            if (filterOptionType != null && filterOptionType == type) {
                return filterOption;
            }
        }
        return null;
    }

    /**
     * Pages are counted from 1: a refresh asks for page 1, and load-more asks for the current page
     * plus one.
     */
    public final DomainDealGetFixedPriceDomainInfos buildFixedPriceRequest(int pageIndex) {
        HashMap<String, Object> params = buildRequestParams();
        params.put("currentPage", pageIndex);
        params.put("pageSize", getPageSize());
        return new DomainDealGetFixedPriceDomainInfos(params);
    }

    /**
     * Options follow the resource array order, so an option's position is the sortIndex that
     * buildRequestParams maps. setSortTitle reads a parallel array for the header text.
     */
    public final List<ListPopDownDialog.FilterOption> buildSortOptions() {
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        String[] nameArray = getResources().getStringArray(R.array.domain_seller_trade_sort_filter);
        ListPopDownDialog.FilterOption option;
        for (String name : nameArray) {
            option = new ListPopDownDialog.FilterOption();
            option.display = name;
            options.add(option);
        }
        return options;
    }

    /**
     * Falls back to the bundled default suffix list when DomainTradeUtils yields null.
     */
    public final String[] getSupportSuffixes() {
        String[] supportSuffix = DomainTradeUtils.getSupportDomainSuffix(hostActivity);
        if (supportSuffix == null) {
            return getResources().getStringArray(R.array.domain_trade_default_domain_suffix);
        }
        return supportSuffix;
    }

    /**
     * Position 0 of these options is the fixed-price type, matching productTypeIndex 0.
     */
    public final List<ListPopDownDialog.FilterOption> buildTypeOptions() { // 交易类型
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        String[] nameArray = getResources().getStringArray(R.array.domain_seller_trade_type_filter);
        ListPopDownDialog.FilterOption option;
        for (String name : nameArray) {
            option = new ListPopDownDialog.FilterOption();
            option.display = name;
            options.add(option);
        }
        return options;
    }

    /**
     * The header text comes from a separate value array; an index outside it leaves the title
     * unchanged.
     */
    public final void setTypeTitle(int index) {
        String[] nameArray = getResources().getStringArray(R.array.domain_seller_trade_type_filter_value);
        if (index >= 0 && index < nameArray.length) {
            typeFilterView.setTitle(nameArray[index]);
        }
    }

    private int getTypeIndex() {
        return productTypeIndex;
    }

    private boolean setRefreshOnResume(boolean b) {
        return refreshOnResume = b;
    }

    private int setTypeIndex(int index) {
        return productTypeIndex = index;
    }

    // 按照域名过滤，输入框
    public final void showKeywordInputDialog() {
        // Passes the existing inputDialog back to create and pre-fills the current keyword. On
        // confirm, a null value becomes an empty string and other values are trimmed. Only the
        // stored display changes here; the list reloads only when the multi-filter is confirmed.
        inputDialog = CommonInputDialog.create(hostActivity, inputDialog, getString(R.string.domain_trade_input_keyword),
                findFilterOption(MultiFilterType.KEYWORD).display, "",
                getString(R.string.action_cancel), getString(R.string.action_confirm), new CommonInputDialog.DialogListener() {
                    @Override
                    public void buttonRClick(String value) {

                        if (value == null) {
                            value = "";
                        } else {
                            value = value.trim();
                        }
                        setFilterDisplay(MultiFilterType.KEYWORD, value);
                    }
                });
        inputDialog.show();
    }

    /**
     * The name array sets how many rows exist. Rows past the default array get an empty default,
     * and rows past pageTypeArray get null data, which findFilterOption skips. Row 0 is SUFFIX and
     * row 1 is KEYWORD.
     */
    public final void loadMultiFilterOptions() {

        String[] namesArray = getResources().getStringArray(R.array.domain_seller_trade_multi_filter);
        String[] defaultDisplayArray = getResources().getStringArray(R.array.domain_seller_trade_multi_filter_default);
        MultiFilterType[] pageTypeArray = new MultiFilterType[]{
                MultiFilterType.SUFFIX,
                MultiFilterType.KEYWORD
        };

        List<ListMultiPopDownDialog.FilterOption> options = new ArrayList<ListMultiPopDownDialog.FilterOption>(namesArray.length);
        ListMultiPopDownDialog.FilterOption option;
        for (int i = 0; i < namesArray.length; i++) {
            option = new ListMultiPopDownDialog.FilterOption();
            option.title = namesArray[i];
            option.defaultDisplay = (i < defaultDisplayArray.length ? defaultDisplayArray[i] : "");
            option.data = i < pageTypeArray.length ? pageTypeArray[i] : null;
            options.add(option);
        }
        filterOptions = options;

        // The suffix selection starts at index 0, meaning no filter, with choices from
        // getSupportSuffixes.
        multiFilterData = new TripMap<>(); // 只有一个多选筛选的地方就是，后缀
        multiFilterData.put(MultiFilterType.SUFFIX, 0, getSupportSuffixes());
    }

    /**
     * Creates filterOptions and multiFilterData, so it must run before buildRequestParams or any
     * filter callback.
     */
    public final void setupMultiFilter() {

        loadMultiFilterOptions();

        multiFilterView.setOptions(filterOptions);
        multiFilterView.setTitle(getString(R.string.domain_filter));
        multiFilterView.setOnActionListener(new ListMultiPopDownDialog.OnActionListener<ListMultiPopDownDialog.FilterOption>() {
            @Override
            public void onItemSelected(int optionIndex, ListMultiPopDownDialog.FilterOption option) {
                // The keyword row opens the input dialog. The suffix row opens a picker with
                // request code pageType.getIndex(), which onActivityResult matches to store the
                // choice.
                MultiFilterType pageType = (MultiFilterType) option.data;
                if (pageType == MultiFilterType.KEYWORD) {
                    showKeywordInputDialog();
                } else {
                    SimpleSelectListActivity.launchForResult(DomainSellerTradingListFragment.this,
                            multiFilterData.getData2(pageType),
                            getString(R.string.domain_trade_suffix),
                            multiFilterData.getData1(pageType), pageType.getIndex());
                }
            }

            // Reset clears the selections and title color but does not reload; reloading waits for
            // confirm.
            @Override
            public void onReset() {
                resetMultiFilterState();
            }

            @Override
            public void onConfirm(List<ListMultiPopDownDialog.FilterOption> options) {
                // Recolors the title from the new params before reloading, so the title reflects
                // what the request will send.
                multiFilterView.dismiss();
                updateFilterTitleColorState();
                doRefresh();
            }
        });

        multiFilterView.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Con", "Seller_Filter");
            }
        });
    }

    public final void setupSortFilter() {
        // sort filter
        sortFilterView.setOptions(buildSortOptions());
        // Default 0 matches the initial sortIndex, so the first load and the header agree.
        sortFilterView.setDefaultSelectedOption(0);

        setSortTitle(0);
        sortFilterView.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int currentIndex, ListPopDownDialog.FilterOption currentOption) {
                // The title updates even when the same option is picked again, but then it returns
                // without reloading.
                setSortTitle(currentIndex);

                if (currentIndex == getSortIndex()) {
                    return;
                }
                setSortIndex(currentIndex);
                doRefresh();
            }
        });

        sortFilterView.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Con", "Seller_Sort");
            }
        });
    }

    /**
     * A type change clears keyword and suffix before reloading, so filters from the previous type
     * are not carried over.
     */
    public final void setupTypeFilter() { // 交易类型
        // type filter
        typeFilterView.setOptions(buildTypeOptions());
        typeFilterView.setDefaultSelectedOption(0);

        setTypeTitle(0);

        typeFilterView.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int currentIndex, ListPopDownDialog.FilterOption currentOption) {
                setTypeTitle(currentIndex);
                if (currentIndex == getTypeIndex()) {
                    return;
                }
                setTypeIndex(currentIndex);
                resetMultiFilters();
                doRefresh();
            }
        });

        typeFilterView.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Con", "Seller_Type");
            }
        });
    }

    /**
     * Updates only the first matching option, then pushes the whole list back to the view so it
     * re-renders.
     */
    public final void setFilterDisplay(MultiFilterType type, String value) {
        ListMultiPopDownDialog.FilterOption filterOption;
        for (int i = 0, size = filterOptions.size(); i < size; i++) {
            filterOption = filterOptions.get(i);
            MultiFilterType filterOptionType = (MultiFilterType) filterOption.data;
            if (filterOptionType != null && filterOptionType == type) {
                filterOption.display = value;
                multiFilterView.setOptions(filterOptions);
                break;
            }
        }
    }

    private int getSortIndex() {
        return sortIndex;
    }

    private int setSortIndex(int index) {
        return sortIndex = index;
    }

    public final void setSortTitle(int index) {
        String[] nameArray = getResources().getStringArray(R.array.domain_seller_trade_sort_filter_value);
        if (index >= 0 && index < nameArray.length) {
            sortFilterView.setTitle(nameArray[index]);
        }
    }

    /**
     * Empties every option's display, sets the suffix index back to 0 and restores the default
     * title color.
     */
    public final void resetMultiFilterState() {
        for (ListMultiPopDownDialog.FilterOption option : filterOptions) {
            option.display = "";
        }
        multiFilterView.setOptions(filterOptions);
        multiFilterData.refreshD1(MultiFilterType.SUFFIX, 0);

        multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text));
    }

    private void resetMultiFilters() {
        resetMultiFilterState();
    }

    /**
     * For example, with an empty keyword and suffix index 0, neither key is present and the title
     * gets the subtle color.
     */
    public final void updateFilterTitleColorState() {
        HashMap<String, Object> params = buildRequestParams();
        if (params.containsKey("domainName") || params.containsKey("suffix")) {
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_primary));
        } else {
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
        }
    }

    private DomainTradeActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * Used for picker results, storing both the shown text and the selected index that
     * buildRequestParams reads.
     */
    private void setFilterDisplay(MultiFilterType multiFilterType, String value, int index) {
        setFilterDisplay(multiFilterType, value);
        multiFilterData.refreshD1(multiFilterType, index);
    }

    /**
     * index serves as the picker request code and matches each type's row position in
     * pageTypeArray.
     */
    public enum MultiFilterType {
        SUFFIX(0),
        KEYWORD(1);

        int index;

        MultiFilterType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        noResultsView = (TextView) contentView.findViewById(R.id.no_results);
        noResultsView.setText(R.string.domain_trade_no_domain);

        // The multi-filter is set up first because it creates filterOptions, which the type
        // filter's reset path uses.
        multiFilterView = (DropdownMultiFilterView) rootView.findViewById(R.id.group1_filterView);
        setupMultiFilter();
        typeFilterView = (DropdownFilterView<ListPopDownDialog.FilterOption>) rootView.findViewById(R.id.group0_filterView);
        setupTypeFilter();
        sortFilterView = (DropdownFilterView<ListPopDownDialog.FilterOption>) rootView.findViewById(R.id.group2_filterView);
        setupSortFilter();

        // Created after the views exist; onAction calls it for every sheet choice.
        actionHandler = new DomainTradeActionHandler(hostActivity, this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            doRefresh();
            // Cleared after the reload so returning again does not reload a second time.
            refreshOnResume = false;
        }
    }

    @Override
    public void onAction(int domainIndex, final DomainTradeOnSaleItem domainItem) {
        // The sheet always offers action 12, adds action 8 only when userOpenStatus equals
        // "NORMAL" ignoring case, and ends with action 9 in warning color. Each item's tag is the
        // action code handed to onTradeAction, and getActionName supplies its label.
        List<UIActionSheet.ActionSheetItem> items = new ArrayList<>();
        UIActionSheet.ActionSheetItem item1, item2;
        item1 = new UIActionSheet.ActionSheetItem(actionHandler.getActionName(12), 12);
        items.add(item1);
        if ("NORMAL".equalsIgnoreCase(domainItem.userOpenStatus)) {
            item2 = new UIActionSheet.ActionSheetItem(actionHandler.getActionName(8), 8);
            items.add(item2);
        }
        items.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(9),
                UIActionSheet.COLOR_WRAN, 9));
        AliyunUI.makeExtendActionSheet(hostActivity, "",
                items, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int pos, int tag) {
                        // Set before the action in case it leaves the screen, so returning
                        // reloads. Every outcome clears it, and success reloads right away.
                        setRefreshOnResume(true);
                        getActionHandler().onTradeAction(tag, domainItem.toTradeItem(), null,
                                new GenericsCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        doRefresh();
                                        setRefreshOnResume(false);
                                    }

                                    @Override
                                    public void onException(HandlerException exception) {
                                        setRefreshOnResume(false);
                                    }

                                    @Override
                                    public void onFail(Object result) {
                                        setRefreshOnResume(false);
                                    }
                                });
                    }
                }
        ).showMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is expected to return "index" and "value". A missing index (read as -1) or an
        // empty value is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", -1);
            String value = data.getStringExtra("value");
            if (index < 0 || TextUtils.isEmpty(value)) {
                return;
            }
            MultiFilterType type = null;
            // Only the SUFFIX request code is recognized; other codes leave the filters untouched.
            if (requestCode == MultiFilterType.SUFFIX.getIndex()) {
                type = MultiFilterType.SUFFIX;
            }
            if (type != null) {
                setFilterDisplay(type, value, index);
            }
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        DomainTradeOnSaleItem item = (DomainTradeOnSaleItem) parent.getItemAtPosition(position);
        DomainSellerTradeDetailActivity.launch(hostActivity, item.saleId);
        // Set so the list reloads when the user comes back from the detail screen.
        refreshOnResume = true;
        TrackUtils.count("Domain_Con", "Seller_DomainActivity");
    }

    @Override
    public void requestData() {
        // Requests the page after the current one; LoadMoreCallback appends its rows.
        Mercury.getInstance().fetchData(buildFixedPriceRequest(page.getCurrentPage() + 1),
                new LoadMoreCallback(this));
    }

    @Override
    public void requestRefreshData() {
        // Always requests page 1; RefreshDataCallback replaces the list and scrolls to the top.
        Mercury.getInstance().fetchData(buildFixedPriceRequest(1), new RefreshDataCallback(this));
    }
}
