/*
 * Shows a paged list of domain auctions the user has bid on, with a multi-option filter panel
 * (type, state, suffix, keyword) and a single-choice sort dropdown whose selections become request
 * parameters. onCreateView wires both filter views and creates actionHandler, and
 * onActivityCreated then starts the first load. requestRefreshData asks for page 1 through
 * DomainTradeJoinedBidRefreshCallback, and requestData asks for the page after the current one
 * through DomainTradeJoinedBidLoadMoreCallback; both build their request from buildRequestParams.
 * Filter state is split between the display text on multiFilterOptions and the selected index per
 * type in filterMap, and the two must be changed together. Row taps and row actions set
 * needRefresh so that onResume reloads the list when the user comes back.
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
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeJoinedBidAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.TripMap;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetAuctionOfferDomainList;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownMultiFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 已参与竞标 fragment
 */
public class DomainTradeJoinedBidFragment extends AliyunListFragment<DomainTradeJoinedBidAdapter> implements DomainTradeJoinedBidAdapter.OperateListener {

    /**
     * Shown by the refresh callback only when a refresh returns at least one row; its jump link
     * opens a help page in a web activity.
     */
    public KAlertItem alertItem;

    /**
     * Created lazily in getAdapter and read by the two callback classes through getBidAdapter.
     */
    public DomainTradeJoinedBidAdapter adapter;
    public TextView noResultsView;
    /**
     * 多选过滤
     */
    public DropdownMultiFilterView<ListMultiPopDownDialog.FilterOption> multiFilterView;
    /**
     * 排序
     */
    public DropdownFilterView<ListPopDownDialog.FilterOption> singleFilterView;
    /**
     * Kept so that showKeywordDialog can pass the previous dialog back into
     * CommonInputDialog.create.
     */
    public CommonInputDialog inputDialog;
    /**
     * 多选按钮 序列
     */
    public List<ListMultiPopDownDialog.FilterOption> multiFilterOptions;
    /**
     * 过滤条件数据
     */
    public TripMap<MultiFilterType, Integer, String[]> filterMap;
    /**
     * Position in the sort options. 0 adds no sort key; 1, 2 and 3 map to endDateAsc=true,
     * priceAsc=true and priceAsc=false in buildRequestParams.
     */
    public int sortIndex = 0; //排序索引

    //item点击时分发给具体操作
    public DomainTradeItem selectedItem;
    /**
     * Created in onCreateView. It supplies the label for each numeric action code, performs the
     * action and gets the first chance at activity results.
     */
    public DomainTradeActionHandler actionHandler;
    /**
     * Set before leaving for a detail page or an action; onResume reloads when it is still true
     * and then clears it.
     */
    public boolean needRefresh = false;

    /**
     * 不要随便混用Type只做过滤, 过滤条件种类
     */
    public enum MultiFilterType {
        /**
         * Each index doubles as the request code for SimpleSelectListActivity and is matched again
         * in onActivityResult. The array order in initMultiFilterData pairs the i-th filter title
         * with the i-th constant.
         */
        TYPE(0), //交易类型
        STATE(1), //交易状态
        SUFFIX(2), //域名后缀
        KEYWORD(3);//关键字

        int index;

        MultiFilterType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Sets the name the base fragment uses for this screen.
     */
    public DomainTradeJoinedBidFragment() {
        super();
        setFragmentName(DomainTradeJoinedBidFragment.class.getSimpleName());
    }

    // 供列表回调访问
    public static DomainTradeJoinedBidAdapter getBidAdapter(DomainTradeJoinedBidFragment fragment) {
        // Accessor used by the separate callback classes to reach this fragment's state.
        return fragment.adapter;
    }

    public static ListView getResultList(DomainTradeJoinedBidFragment fragment) {
        return fragment.listView;
    }

    public static KAlertItem getAlertItem(DomainTradeJoinedBidFragment fragment) {
        return fragment.alertItem;
    }

    /**
     * Left empty; the first load is started from onActivityCreated instead.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_trade_joined_bid_list;
    }

    @Override
    public DomainTradeJoinedBidAdapter getAdapter() {
        // Built once and bound to listView, with this fragment as its operate listener, so
        // onAction receives row action taps.
        if (adapter == null) {
            adapter = new DomainTradeJoinedBidAdapter(hostActivity);
            adapter.setListView(listView);
            adapter.setOperateListener(this);
        }
        return adapter;
    }

    /**
     * 过滤参数
     */
    private HashMap<String, Object> buildRequestParams() {
        // Index 0 in any filterMap slot means no filter, so that key is left out. Out-of-range
        // indices are skipped by the length checks. This runs only after initMultiFilterData,
        // because it dereferences filterMap and the KEYWORD option, and findFilterOption returns
        // null when that option is missing.
        HashMap<String, Object> requestParam = new HashMap<>();
        //排序
        if (sortIndex == 1) {//终止时间 升序
            requestParam.put("endDateAsc", true);
        } else if (sortIndex == 2) {//价格，从低到高
            requestParam.put("priceAsc", true);
        } else if (sortIndex == 3) {//价格，从高到低
            requestParam.put("priceAsc", false);
        }
        //关键字
        if (!TextUtils.isEmpty(findFilterOption(MultiFilterType.KEYWORD).display)) {
            requestParam.put("domainName", findFilterOption(MultiFilterType.KEYWORD).display);
        }
        if (filterMap.getData1(MultiFilterType.SUFFIX) != 0) {
            String[] suffixArr = filterMap.getData2(MultiFilterType.SUFFIX);
            int suffixIndex = filterMap.getData1(MultiFilterType.SUFFIX);
            if (suffixIndex < suffixArr.length) {
                // Drops the first character of the chosen suffix entry; for example, a
                // hypothetical ".xyz" would be sent as "xyz".
                requestParam.put("suffix", suffixArr[suffixIndex].substring(1));
            }
        }
        if (filterMap.getData1(MultiFilterType.TYPE) != 0) {
            // filterMap holds the display array for TYPE, but the value sent comes from a separate
            // array at the same index, so the two resources must stay in the same order.
            String[] typeValues = getResources().getStringArray(R.array.domain_trade_type_filter_value);
            if (filterMap.getData1(MultiFilterType.TYPE) < typeValues.length) {
                requestParam.put("auctionType", typeValues[filterMap.getData1(MultiFilterType.TYPE)]);
            }
        }
        if (filterMap.getData1(MultiFilterType.STATE) != 0) {
            String[] stateValues = getResources().getStringArray(R.array.domain_trade_state_filter_value);
            int index = filterMap.getData1(MultiFilterType.STATE);
            if (index < stateValues.length) {
                // Indices 1 and 2 are sent as auctionStatus and any higher index as
                // buyerAuctionStatus. For example, index 3 sends buyerAuctionStatus =
                // stateValues[3].
                if (index == 1 || index == 2) {
                    requestParam.put("auctionStatus", stateValues[filterMap.getData1(MultiFilterType.STATE)]);
                } else {
                    requestParam.put("buyerAuctionStatus", stateValues[filterMap.getData1(MultiFilterType.STATE)]);
                }
            }
        }


        return requestParam;
    }

    private String[] getDefaultSuffixes() {
        return getResources().getStringArray(R.array.domain_trade_default_domain_suffix);
    }
    //////-------------------------------过滤条件处理--------------------------//////////

    private List<ListPopDownDialog.FilterOption> buildTimeOptions() {
        // The position of each option is the sortIndex value that buildRequestParams interprets;
        // the header title is taken from a different array in updateTimeTitle.
        List<ListPopDownDialog.FilterOption> options = new ArrayList<>();
        String[] timeValues = getResources().getStringArray(R.array.domain_trade_time_filter);
        for (String s : timeValues) {
            ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption();
            option.display = s;
            options.add(option);
        }
        return options;
    }

    /**
     * 显示域名关键字搜索输入框
     */
    private void showKeywordDialog() {
        // Prefills the dialog with the current keyword. On confirm, null becomes "" and the text
        // is trimmed before it is stored as the KEYWORD display. Nothing is reloaded here; the
        // keyword takes effect on the panel's confirm.
        inputDialog = CommonInputDialog.create(hostActivity, inputDialog,
                getString(R.string.domain_trade_input_keyword),
                (findFilterOption(MultiFilterType.KEYWORD)).display, "",
                getString(R.string.action_cancel),
                getString(R.string.action_confirm),
                new CommonInputDialog.DialogListener() {
                    @Override
                    public void buttonRClick(String text) {
                        if (text == null) {
                            text = "";
                        }
                        text = text.trim();
                        setFilterDisplay(MultiFilterType.KEYWORD, text);
                    }
                });
        inputDialog.show();
    }

    /**
     * Pairs the i-th title with the i-th MultiFilterType. Titles beyond the four types get null
     * data, so findFilterOption and setFilterDisplay never match them, and a missing default falls
     * back to "". KEYWORD has no filterMap entry; its value lives only in its option's display
     * text.
     */
    private void initMultiFilterData() {

        String[] multiFilterArr = getResources().getStringArray(R.array.domain_trade_multi_filter);
        String[] defaultMultiFilterArr = getResources().getStringArray(R.array.domain_trade_multi_filter_default);
        MultiFilterType[] mutliFilterIndex = {
                MultiFilterType.TYPE,
                MultiFilterType.STATE,
                MultiFilterType.SUFFIX,
                MultiFilterType.KEYWORD
        };
        multiFilterOptions = new ArrayList<ListMultiPopDownDialog.FilterOption>();
        ListMultiPopDownDialog.FilterOption option;
        for (int i = 0; i < multiFilterArr.length; i++) {
            option = new ListMultiPopDownDialog.FilterOption();
            option.title = multiFilterArr[i];
            //默认值
            option.defaultDisplay = i < defaultMultiFilterArr.length ? defaultMultiFilterArr[i] : "";
            //对应 enum MultiFilterType 下
            option.data = i < mutliFilterIndex.length ? mutliFilterIndex[i] : null;

            multiFilterOptions.add(option);
        }

        //初始化数据
        String[] typeValues = getResources().getStringArray(R.array.domain_trade_type_filter);
        String[] stateValues = getResources().getStringArray(R.array.domain_trade_state_filter);
        filterMap = new TripMap<>();
        // Every slot starts at index 0, which buildRequestParams treats as no filter.
        filterMap.put(MultiFilterType.TYPE, 0, typeValues);
        filterMap.put(MultiFilterType.STATE, 0, stateValues);
        filterMap.put(MultiFilterType.SUFFIX, 0, getDefaultSuffixes());

    }


    private void setupMultiFilter() {
        /**多选部分*/
        initMultiFilterData();

        multiFilterView.setOptions(multiFilterOptions);
        multiFilterView.setTitle(getString(R.string.domain_filter));
        // Choosing a filter row either opens the keyword prompt or starts a list picker with that
        // type's options, title and current index, using the type's index as request code. Confirm
        // recolors the title and reloads. Reset clears every display text, including the keyword,
        // and sets all three indices back to 0 without reloading; the cleared state is sent on the
        // next confirm or refresh.
        multiFilterView.setOnActionListener(new ListMultiPopDownDialog.OnActionListener<ListMultiPopDownDialog.FilterOption>() {
            @Override
            public void onItemSelected(int index, ListMultiPopDownDialog.FilterOption option) {
                MultiFilterType type = (MultiFilterType) option.data;
                if (type == MultiFilterType.KEYWORD) {
                    showKeywordDialog();
                } else {
                    SimpleSelectListActivity.launchForResult(DomainTradeJoinedBidFragment.this,
                            filterMap.getData2(type), getFilterTitle(type),
                            filterMap.getData1(type), type.getIndex());
                }
            }

            @Override
            public void onConfirm(List<ListMultiPopDownDialog.FilterOption> selOptions) {
                multiFilterView.dismiss();
                updateMultiFilterTitleColor();
                doRefresh();
            }

            @Override
            public void onReset() {
                Iterator ites = multiFilterOptions.iterator();
                while (ites.hasNext()) {
                    ((ListMultiPopDownDialog.FilterOption) ites.next()).display = "";
                }
                multiFilterView.setOptions(multiFilterOptions);
                filterMap.refreshD1(MultiFilterType.TYPE, 0);
                filterMap.refreshD1(MultiFilterType.STATE, 0);
                filterMap.refreshD1(MultiFilterType.SUFFIX, 0);
                multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
            }
        });
        multiFilterView.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Con", "Buyer_Filter");
            }
        });
    }

    private void setupSingleFilter() {
        /**单选部分*/
        singleFilterView.setOptions(buildTimeOptions());
        //设置默认选中
        singleFilterView.setDefaultSelectedOption(0);
        updateTimeTitle(0);

        singleFilterView.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
            // The title is updated on every change, but a reload happens only when the index
            // differs from sortIndex, so picking the current sort again does not refetch.
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption selectedOption1) {
                updateTimeTitle(index);
                if (index == sortIndex) {
                    return;
                }
                sortIndex = index;
                doRefresh();
            }
        });
        singleFilterView.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Con", "Buyer_Sort");
            }
        });
    }

    private void updateMultiFilterTitleColor() {
        // Sort keys are not counted, so one active filter highlights the title.
        HashMap<String, Object> params = buildRequestParams();
        params.remove("endDateAsc");
        params.remove("priceAsc");
        if (params.size() > 0) {
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_primary));
        } else {
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
        }
    }


    //----------------------------滤条件展示结束------------------------//

    private void updateTimeTitle(int index) {
        String[] timeNames = getResources().getStringArray(R.array.domain_trade_time_filter_value);
        // Guards against a time-title array shorter than the option list.
        if (index >= 0 && index < timeNames.length) {
            singleFilterView.setTitle(timeNames[index]);
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        // Opens the bid detail for the tapped row and marks the list for reload on return.
        DomainTradeItem item = (DomainTradeItem) adapterView.getItemAtPosition(position);
        DomainBidDetailActivity.launch(hostActivity, item.domainName, item.aucSessionId);
        needRefresh = true;
        TrackUtils.count("Domain_Con", "Buyer_DomainActivity");
    }

    /**
     * Linear search by the enum stored in each option's data; returns null when no option carries
     * the type.
     */
    public final ListMultiPopDownDialog.FilterOption findFilterOption(MultiFilterType type) {
        for (ListMultiPopDownDialog.FilterOption option : multiFilterOptions) {
            MultiFilterType oType = (MultiFilterType) option.data;
            if (oType != null && oType == type) {
                return option;
            }
        }
        return null;
    }

    /**
     * Any type other than STATE or TYPE, KEYWORD included, gets the suffix title; callers pass
     * only non-keyword types.
     */
    public final String getFilterTitle(MultiFilterType type) {
        if (type == MultiFilterType.STATE) {
            return getString(R.string.domain_trade_state);
        } else if (type == MultiFilterType.TYPE) {
            return getString(R.string.domain_trade_type);
        } else {
            return getString(R.string.domain_trade_suffix);
        }
    }

    /**
     * Combines the current filters and sort, the requested page number and the base class page
     * size into one list request.
     */
    public final DomainDealGetAuctionOfferDomainList buildPageRequest(int page) {

        return new DomainDealGetAuctionOfferDomainList(
                buildRequestParams(),
                page,
                getPageSize());
    }

    @Override
    public void onAction(final int position, final DomainTradeItem item) {
        List<UIActionSheet.ActionSheetItem> actions = new ArrayList<>();
        // Status checks ignore case, and a null status matches nothing. AUCTIONING with LEAD
        // offers code 4. AUCTIONING with bailStatus NO offers code 5, with bailPrice formatted
        // into its label. Any other AUCTIONING row offers codes 3 and 2. WAIT_BUYER_PAY offers 0,
        // plus 1 when type matches the literal shown. Other statuses produce an empty sheet.
        if ("AUCTIONING".equalsIgnoreCase(item.buyerAuctionStatus)) {
            if ("LEAD".equalsIgnoreCase(item.auctionStatus)) {
                actions.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(4), 4));
            } else {
                if ("NO".equalsIgnoreCase(item.bailStatus)) {
                    String bail = String.format(actionHandler.getActionName(5), item.bailPrice);
                    actions.add(new UIActionSheet.ActionSheetItem(bail, 5));
                } else {
                    actions.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(3), 3));
                    actions.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(2), 2));
                }
            }
        } else if ("WAIT_BUYER_PAY".equalsIgnoreCase(item.buyerAuctionStatus)) {
            actions.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(0), 0));
            if ("ACUTION".equalsIgnoreCase(item.type)) {
                actions.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(1), 1));
            }
        }
        AliyunUI.makeExtendActionSheet(hostActivity, "", actions,
                new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int p, int actionType) {
                        // needRefresh and selectedItem are set before acting, so onActivityResult
                        // can hand the item to actionHandler and onResume can reload after code 3,
                        // which opens the detail page.
                        needRefresh = true;
                        selectedItem = item;
                        if (actionType == 3) {//查看详情
                            DomainBidDetailActivity.launch(hostActivity, item.domainName, item.aucSessionId);
                            TrackUtils.count("Domain_Con", "Buyer_DomainActivity");
                        } else {
                            // On success the list is reloaded at once and the flag is cleared so
                            // onResume does not fetch again; on failure or exception only the flag
                            // is cleared, leaving the list as it was.
                            actionHandler.onTradeAction(actionType, item, null, new GenericsCallback<Object>() {
                                @Override
                                public void onException(HandlerException handlerException) {
                                    needRefresh = false;
                                }

                                @Override
                                public void onFail(Object object) {
                                    needRefresh = false;
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    doRefresh();
                                    needRefresh = false;
                                }
                            });
                        }
                    }
                }).showMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run after onCreateView has built filterMap and the filter options that the
        // request depends on.
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is handled. actionHandler gets the first chance with
        // selectedItem and ends handling if it consumes the result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (actionHandler.onActivityResult(requestCode, resultCode, data, selectedItem)) {
                return;
            }

            // Picker results must carry an index of at least 0 and a non-empty value. The request
            // code selects the type: for example, code 1 with index 2 sets STATE to index 2, which
            // becomes auctionStatus on the next request. Nothing is reloaded until the panel is
            // confirmed.
            int index = data.getIntExtra("index", -1);
            String value = data.getStringExtra("value");
            if (index >= 0 && !TextUtils.isEmpty(value)) {
                MultiFilterType type = MultiFilterType.TYPE;
                if (requestCode == type.getIndex()) {
                    setFilterDisplay(type, value);
                    filterMap.refreshD1(type, index);
                    return;
                }
                type = MultiFilterType.STATE;
                if (requestCode == type.getIndex()) {
                    setFilterDisplay(type, value);
                    filterMap.refreshD1(type, index);
                    return;
                }
                type = MultiFilterType.SUFFIX;
                if (requestCode == type.getIndex()) {
                    setFilterDisplay(type, value);
                    filterMap.refreshD1(type, index);
                    return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        noResultsView = (TextView) rootView.findViewById(R.id.no_results);
        noResultsView.setText(R.string.domain_trade_no_domain);

        // Looked up through the base class rootView field rather than the local view returned
        // above.
        alertItem = (KAlertItem) this.rootView.findViewById(R.id.alert);
        alertItem.setJumpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindvaneActivity.launch(hostActivity,
                        "https://help.example/document_detail/51141.html",
                        getString(R.string.domain_break_rule));

            }
        });

        // Both filter views are set up here before the first load in onActivityCreated, because
        // buildRequestParams reads the state they initialize.
        multiFilterView = (DropdownMultiFilterView) this.rootView.findViewById(R.id.group1_filterView);
        setupMultiFilter();

        singleFilterView = (DropdownFilterView) this.rootView.findViewById(R.id.group2_filterView);
        setupSingleFilter();

        // Needed by onAction and onActivityResult, so it must exist before any row action or
        // returning result.
        actionHandler = new DomainTradeActionHandler(hostActivity, this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once per flagged return, because the flag is cleared right after the call.
        if (needRefresh) {
            doRefresh();
            needRefresh = false;
        }
    }

    @Override
    public void requestData() {
        // Asks for the page after the current one; for example, with current page 2 the request is
        // for page 3.
        int page = this.page.getCurrentPage();
        Mercury.getInstance().fetchData(buildPageRequest(page + 1), new DomainTradeJoinedBidLoadMoreCallback(this));
    }


    /**
     * Updates the first option of the given type and pushes the whole list back to the view so the
     * new text is shown; it does nothing when no option matches.
     */
    public final void setFilterDisplay(MultiFilterType type, String value) {
        for (ListMultiPopDownDialog.FilterOption option : multiFilterOptions) {
            MultiFilterType oType = (MultiFilterType) option.data;
            if (oType != null && oType == type) {
                option.display = value;
                multiFilterView.setOptions(multiFilterOptions);
                return;
            }
        }
    }

    @Override
    public void requestRefreshData() {
        // A refresh always starts again from page 1 with the current filters and sort.
        Mercury.getInstance().fetchData(buildPageRequest(1), new DomainTradeJoinedBidRefreshCallback(this));
    }
}
