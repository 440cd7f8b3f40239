/*
 * Drives the domain trade market search screen. The keyword box, a sort dropdown, a quick-search
 * dropdown, a multi-select field popup and a link to the more-filters screen all write into the
 * shared DomainTradeSearchFilterManager, and each change ends in doRefresh. The base list activity
 * routes doRefresh to getRefreshResultList or getMoreResultList, which build a
 * DomainDealSearchDealDomain request from the manager's translated filter entity, a page number
 * and quickSearchKey. The responses go to the two callback classes. A FixedViewFlipper switches
 * between child 0, the search panel listing up to five recent keywords cached per user, and child
 * 1, the result list.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSearchHistoryAdapter;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeSearchAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchFilterManager;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.biz.products.ecs.instance.search.EcsHistoryEntityWrapper;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchFilterTranslateEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealSearchDealDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealSearchDomainItem;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KMultiActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.SoftKeyboardStateHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 域名交易市场-搜索列表页
 */
@SPM("a2c3c.12159849")
@Route(path = "/domain/trade/search")
public class DomainTradeSearchActivity extends AliyunListActivity<DomainTradeSearchAdapter> {
    /**
     * 标题栏
     */
    public KAliyunHeader2 header;

    /**
     * 搜索按钮
     */
    public TextView searchText;

    /**
     * 关键字输入框
     */
    public EditText keywordInput;

    /**
     * 清除按钮
     */
    public ImageView clearButton;

    /**
     * 第一分组排序过滤条件
     */
    public DropdownFilterView sortFilter;

    /**
     * 第二分组快捷搜索过滤条件
     */
    public DropdownFilterView quickFilter;

    /**
     * 第三分组更多筛选入口
     */
    public View moreFilterView;

    /**
     * Caption of the multi-select trigger; updateTypeLabel sets it to one of two strings depending
     * on whether any field item is checked.
     */
    public TextView typeLabel;

    /**
     * Arrow beside typeLabel: showMultiActionPopup sets the up drawable and the popup's dismiss
     * listener puts back the down drawable.
     */
    public ImageView downArrow;

    /**
     * 历史搜索列表
     */
    public ListView historyView;

    /**
     * 清空按钮
     */
    public View historyClearView;

    /**
     * 页面切换器
     */
    public FixedViewFlipper contentFlipper;

    /**
     * 列表结果适配器
     */
    public DomainTradeSearchAdapter adapter;

    /**
     * 列表多选选项
     */
    public KMultiActionViewImpl multiActionView;

    /**
     * 过滤器管理器
     */
    public DomainTradeSearchFilterManager filterManager;

    /**
     * 辅助类
     */
    public DomainTradeSearchHelper searchHelper;

    /**
     * 跳转更多筛选页的requestCode
     */
    public static final int REQUESTCODE_MOREFILTER = 17;

    /**
     * 快捷搜索类型
     */
    public ArrayList<DomainSearchBasicEntity> quickTypeList = new ArrayList<>();

    /**
     * 列表多选的选项
     */
    public ArrayList<DomainSearchBasicEntity> fieldTypeList = new ArrayList<>();

    /**
     * 快捷搜索key
     */
    public String quickSearchKey;

    /**
     * 当前排序选项的位置
     */
    public int sortIndex;

    /**
     * 当前快捷搜索选项的位置
     */
    public int quickIndex;

    /**
     * 累计加载的结果条数
     */
    public int loadedCount;

    /**
     * Always asks for page 1 with the current filters and quickSearchKey. If fetchData returns a
     * local result, it is shown at once, but only while isFirstIn() is true.
     * DomainTradeSearchRefreshCallback binds the fetched response.
     */
    @Override
    public void getRefreshResultList() {
        CommonMobileResult<List<DomainDealSearchDomainItem>> localResult = Mercury.getInstance().fetchData(
                new DomainDealSearchDealDomain(DomainTradeSearchHelper.getSearchParams(filterManager.getSearchFilterTranslateEntity(), 1, pageSize, this.quickSearchKey)),
                Conditions.make(isFirstIn(), true, false),
                new DomainTradeSearchRefreshCallback(this));
        if (isFirstIn() && localResult != null) {
            adapter.setList(localResult.result);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        // Uses the same filter snapshot as refresh but asks for mPage's current page plus one,
        // e.g. page 3 once page 2 has loaded; DomainTradeSearchGetMoreCallback appends the rows.
        Mercury.getInstance().fetchData(
                new DomainDealSearchDealDomain(DomainTradeSearchHelper.getSearchParams(filterManager.getSearchFilterTranslateEntity(), mPage.getCurrentPage() + 1, pageSize, this.quickSearchKey)),
                new DomainTradeSearchGetMoreCallback(this));
    }

    /**
     * 显示结果列表，供回调类使用
     */
    void showResultList() {
        // Package-private bridges let the separate callback classes reach the base-class
        // showResult and mContentListView.
        showResult();
    }

    /**
     * 获取结果列表控件，供回调类使用
     */
    ListView getResultListView() {
        return mContentListView;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The cast assumes every row is a DomainDealSearchDomainItem; its domainName and
        // productType are handed to the detail screen.
        DomainDealSearchDomainItem item = (DomainDealSearchDomainItem) parent.getItemAtPosition(position);
        DomainTradeDetailActivity.launch(this, item.domainName, item.productType);
        TrackUtils.count("Domain_Trade", "DomainActivity");//域名搜索列表页的单项点击
    }

    @Override
    public void setTitle() {
    }

    @Override
    public DomainTradeSearchAdapter getAdapter() {
        // Created lazily once and kept in the public adapter field, which both callbacks read
        // directly; setListView binds it to the base list view.
        if (adapter == null) {
            adapter = new DomainTradeSearchAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_trade_search;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViperConfigUtils.getViperConfigItem("biz_domain_trade_config", null);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        searchText = (TextView) findViewById(R.id.search);
        keywordInput = (EditText) findViewById(R.id.input);
        clearButton = (ImageView) findViewById(R.id.clear);
        sortFilter = (DropdownFilterView) findViewById(R.id.group1_filterView);
        quickFilter = (DropdownFilterView) findViewById(R.id.group2_filterView);
        moreFilterView = findViewById(R.id.more_filterView);
        typeLabel = (TextView) findViewById(R.id.type);
        downArrow = (ImageView) findViewById(R.id.down_arrow);
        historyView = (ListView) findViewById(R.id.his_list);
        historyClearView = findViewById(R.id.history_clear);
        contentFlipper = (FixedViewFlipper) findViewById(R.id.content_flipper);

        // The filter manager comes from getInstance and is checked again in onActivityResult after
        // the more-filters screen returns, so all filter state flows through this one object.
        filterManager = DomainTradeSearchFilterManager.getInstance();
        searchHelper = DomainTradeSearchHelper.getInstance(this);

        // Order matters: initView wires the sort dropdown and writes sort option 0 into the
        // manager, initFilters creates multiActionView (which the restore and reset methods use),
        // and only then does the first refresh run.
        initView();
        initFilters();
        doRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is obtained through getInstance, so its state is released here rather than
        // left for the next use.
        filterManager.releaseAll();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 返回按钮：关闭键盘，处于搜索面板时按需搜索，否则退出
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Child 0 is the search/history panel. Leaving it runs a search only if the typed
                // text differs from the stored keyword, and the screen stays open.
                if (contentFlipper.getDisplayedChild() == 0) {
                    searchIfKeywordChanged();
                } else {
                    finish();
                }
            }
        });
        // 选择多选按钮
        updateTypeLabel(false);
        typeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiActionPopup();
                TrackUtils.count("Domain_Trade", "Search_Set");//域名搜索页多选按钮的点击
            }
        });

        //加载历史记录
        historyAdapter = new DomainSearchHistoryAdapter(this);
        historyView.setAdapter(historyAdapter);
        historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry sets both the box and the stored keyword, so a later
                // searchIfKeywordChanged sees no difference. moveHistoryToTop reuses the clicked
                // position before the list is reordered.
                keywordInput.setText(historyList.get(position).key);
                filterManager.setKeyword(historyList.get(position).key);
                hideKeyboard();

                moveHistoryToTop(position);
                showResultPanel();
                doRefresh();
            }
        });
        // A null keyword becomes the empty string, which searchIfKeywordChanged treats the same as
        // no keyword.
        String keyword = filterManager.getKeyword();
        if (keyword == null) {
            keyword = "";
            filterManager.setKeyword(keyword);
        }
        // 清除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets the keyword to empty and reloads at once, whereas typing only
                // searches on submit, on the back button or when the keyboard closes.
                keywordInput.setText("");
                clearInputFocus();
                filterManager.setKeyword("");
                hideKeyboard();
                showProcessBar();
                showResultPanel();
                doRefresh();
            }
        });
        // 清空历史
        historyClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // 根据输入内容显示或隐藏清除按钮
        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the live length, so the clear button appears with the first character and
                // hides again when the box is emptied.
                clearButton.setVisibility(keywordInput.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // 注册搜索按键
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done and search IME actions, plus a hardware Enter. For Enter
                // only ACTION_DOWN counts, so its key-up event does not start a second search.
                // Returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                    performSearch();
                }
                return false;
            }
        });
        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives the panels: gaining it loads cached history into child 0, losing it
                // switches back to the results in child 1.
                if (hasFocus) {
                    loadHistoryAndShow();
                    TrackUtils.count("Domain_Trade", "Search");//域名搜索页的点击
                } else {
                    showResultPanel();
                }
            }
        });
        // 其他过滤
        moreFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The changed flag is reset before leaving, so onActivityResult reloads only if
                // the more-filters screen actually changed data.
                filterManager.setDataChangedFalse();
                DomainMoreFilterActivity.launchForResult(DomainTradeSearchActivity.this, REQUESTCODE_MOREFILTER);
                TrackUtils.count("Domain_Trade", "MoreFilter");//域名搜索页的其他筛选按钮的点击
            }
        });
        // 搜索按钮
        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        // The screen opens on the result panel with the input unfocused.
        showResultPanel();

        // 列表
        mPullContentListView.setPullToRefreshEnabled(true);
        mContentListView.setDividerHeight(0);

        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewFlipper.setDisplayedChild(2);
                doRefresh();
            }
        });

        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.main_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                // Closing the keyboard by any route counts as ending the edit and searches if the
                // text changed.
                searchIfKeywordChanged();
            }
        });
        // sortIndex is still 0 here, so applySortOption writes the default sort pair into the
        // manager before the first request.
        setupSortFilter();
        applySortOption(sortIndex);
    }

    /**
     * 加载历史并显示搜索面板
     */
    private void loadHistoryAndShow() {
        // Shows the search panel with history freshly read from the cache, and makes the search
        // button visible; showResultPanel hides it again.
        loadHistory();
        historyAdapter.setList(historyList);
        contentFlipper.setDisplayedChild(0);
        searchText.setVisibility(View.VISIBLE);
    }

    /**
     * 清除输入框焦点
     */
    public final void clearInputFocus() {
        // If the input had focus, clearing it fires its focus listener with hasFocus false, which
        // calls showResultPanel. The parent then takes focus.
        keywordInput.clearFocus();
        ((View) keywordInput.getParent()).requestFocus();
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // The trimmed keyword is stored before doRefresh so the request built in
        // getRefreshResultList sees it. The history entry is saved after the request has been
        // issued.
        clearInputFocus();
        filterManager.setKeyword(keywordInput.getText().toString().trim());
        hideKeyboard();
        showProcessBar();
        showResultPanel();
        doRefresh();
        addHistory(keywordInput.getText().toString());
    }

    /**
     * 隐藏搜索面板，显示结果
     */
    private void showResultPanel() {
        clearInputFocus();
        contentFlipper.setDisplayedChild(1);
        searchText.setVisibility(View.GONE);
    }

    /**
     * 若有改变则自动搜索
     */
    public final void searchIfKeywordChanged() {
        showResultPanel();

        String newKeyword = filterManager.getKeyword();
        String currentKeyword = keywordInput.getText().toString();
        // Searches when both values are non-empty and differ ignoring case, or when exactly one of
        // them is empty. Example: stored "abc" and typed "ABC" does nothing, while stored "abc"
        // and an empty box searches with an empty keyword.
        if ((!TextUtils.isEmpty(newKeyword) && !TextUtils.isEmpty(currentKeyword) && !newKeyword.equalsIgnoreCase(currentKeyword))
                || (TextUtils.isEmpty(newKeyword) && !TextUtils.isEmpty(currentKeyword))
                || (!TextUtils.isEmpty(newKeyword) && TextUtils.isEmpty(currentKeyword))) {
            performSearch();
        }
    }

    /**
     * 获取快捷搜索数据，设置快捷搜索分组数据，初始化Menu
     */
    public final void initFilters() {
        // Both lists come from searchHelper's configuration; an empty quick list leaves
        // quickFilter with no options and no listener.
        fieldTypeList = searchHelper.getConfigFieldType();
        quickTypeList = searchHelper.getConfigQuickType();

        setupMultiActionView();
        setupQuickFilter(quickTypeList);
    }

    /**
     * 构建筛选选项
     */
    public final List<ListPopDownDialog.FilterOption> buildQuickOptions(final ArrayList<DomainSearchBasicEntity> list) {
        // One option per entity, in list order, showing only the title. Option positions line up
        // with list indexes, which the quick filter listener uses with list.get(position).
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        for(DomainSearchBasicEntity type: list){
            ListPopDownDialog.FilterOption filterOption = new ListPopDownDialog.FilterOption();
            filterOption.display = type.title;
            options.add(filterOption);
        }
        return options;
    }

    /**
     * 构建筛选选项(时间)
     */
    public final List<ListPopDownDialog.FilterOption> buildTimeOptions() {
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        // Display texts for the sort dropdown. Their order must match cases 0 to 4 in
        // applySortOption and restoreSortSelection. The header titles come from a parallel array
        // read in setTimeFilterTitle.
        String t[] = getResources().getStringArray(R.array.domain_trade_search_time_filter);
        for (String s: t) {
            ListPopDownDialog.FilterOption filterOption = new ListPopDownDialog.FilterOption();
            filterOption.display = s;
            options.add(filterOption);
        }
        return options;
    }

    /**
     * 设置快捷搜索过滤
     */
    public final void setupQuickFilter(final ArrayList<DomainSearchBasicEntity> list) {
        int index;
        if (CollectionUtils.isNotEmpty(list)) {
            // 快捷搜索
            quickFilter.setOptions(buildQuickOptions(list));//域名快捷筛选条件列表
            index = 0;
            quickFilter.setDefaultSelectedOption(index);
            quickFilter.setTitle(getString(R.string.domain_search_quick));// 设置快捷搜索的头部标题
            quickFilter.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
                @Override
                public void onFilterChanged(int position, ListPopDownDialog.FilterOption filterChangedOption) {
                    // Picking the current option again only restores the title and skips the
                    // reload. For position 0 it also clears quickSearchKey.
                    if (position == quickIndex) {
                        if (position == 0) {
                            quickFilter.setTitle(getString(R.string.domain_search_quick));
                            quickSearchKey = "";
                            return;
                        }
                        DomainSearchBasicEntity firstType = list.get(position);// 快捷搜索选项列表
                        if (firstType != null) {
                            quickFilter.setTitle(firstType.title);// 快捷搜索分组中的title
                        }
                        return;
                    }
                    // Position 0 means no quick search and clears the key; any other position
                    // sends that entity's key in later requests. A new quick choice also resets
                    // keyword text, sort and field checks through resetFilterState before
                    // reloading.
                    if (position == 0) {
                        quickFilter.setTitle(getString(R.string.domain_search_quick));
                        quickSearchKey = "";
                    } else {
                        DomainSearchBasicEntity firstType = list.get(position);// 快捷搜索选项列表
                        if (firstType != null) {
                            quickFilter.setTitle(firstType.title);// 快捷搜索分组中的title
                            quickSearchKey = firstType.key;// 快捷搜索的key，用于拼装请求参数
                        }
                    }
                    quickIndex = position;
                    resetFilterState();
                    doRefresh();
                }
            });
            quickFilter.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
                @Override
                public void onHeaderClicked() {
                    TrackUtils.count("Domain_Trade", "QuickSearch");//域名搜索页快捷筛选条件按钮的点击
                }
            });
        }
    }

    /**
     * 时间过滤
     */
    public final void setupSortFilter() {
        // Starts on option 0, matching sortIndex's initial value and the sort pair written by
        // applySortOption(0).
        sortFilter.setOptions(buildTimeOptions());
        int index = 0;
        sortFilter.setDefaultSelectedOption(index);
        setTimeFilterTitle(index);
        sortFilter.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption option) {
                // Same option chosen again: only the title is refreshed and no request is made.
                if(index == sortIndex){
                    setTimeFilterTitle(index);
                    return;
                }
                sortIndex = index;
                setTimeFilterTitle(index);
                applySortOption(index);
                doRefresh();
            }
        });
        sortFilter.setOnHeaderClicked(new DropdownFilterView.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {
                TrackUtils.count("Domain_Trade", "Sort");//域名搜索页排序条件按钮的点击
            }
        });
    }

    /**
     * 根据排序选项设置排序字段和排序方向
     */
    public final void applySortOption(int sortIndex) {
        // Maps a dropdown position to a sortBy/sortType pair in the manager: 0 is default, 1 and 2
        // are end time ascending and descending, 3 and 4 are price ascending and descending. Any
        // other index writes 0 for both.
        switch (sortIndex) {
            case 0:
                filterManager.setSortBy(DomainTradeItem.SortBy.Default.getType());
                filterManager.setSortType(DomainTradeItem.SortType.Default.getType());
                break;
            case 1:
                filterManager.setSortBy(DomainTradeItem.SortBy.End_Time.getType());
                filterManager.setSortType(DomainTradeItem.SortType.Asc.getType());
                break;
            case 2:
                filterManager.setSortBy(DomainTradeItem.SortBy.End_Time.getType());
                filterManager.setSortType(DomainTradeItem.SortType.Desc.getType());
                break;
            case 3:
                filterManager.setSortBy(DomainTradeItem.SortBy.Price.getType());
                filterManager.setSortType(DomainTradeItem.SortType.Asc.getType());
                break;
            case 4:
                filterManager.setSortBy(DomainTradeItem.SortBy.Price.getType());
                filterManager.setSortType(DomainTradeItem.SortType.Desc.getType());
                break;
            default:
                filterManager.setSortBy(0);
                filterManager.setSortType(0);
                break;
        }
    }

    /**
     * 快速搜索列表多选等选项的设置
     */
    public final void restoreFilterState() {
        // Pulls UI state back from the manager after the more-filters screen changed it: keyword
        // text, sort selection and checked field items follow the manager. The quick search always
        // returns to option 0 with an empty key.
        keywordInput.setText(filterManager.getKeyword());
        quickSearchKey = "";
        quickFilter.setDropdownItemSelectedPosition(0);
        quickIndex = 0;
        quickFilter.setTitle(getString(R.string.domain_search_quick));
        restoreSortSelection(filterManager.getSearchFilterTranslateEntity());
        multiActionView.setActionItemCheck(filterManager.getFilterTypeMap());
    }

    /**
     * 筛选条件的设置
     */
    public final void resetFilterState() {
        // Called when the quick filter changes. releaseFilter runs first, so the type map read at
        // the end gives the checkboxes their cleared state. The sort dropdown and title go back to
        // option 0.
        filterManager.releaseFilter();
        keywordInput.setText("");
        sortFilter.setDropdownItemSelectedPosition(0);
        sortIndex = 0;
        setTimeFilterTitle(sortIndex);
        multiActionView.setActionItemCheck(filterManager.getFilterTypeMap());
    }

    /**
     * 恢复筛选条件的选中状态
     */
    public final void restoreSortSelection(DomainSearchFilterTranslateEntity entity) {
        if (entity == null) {
            return;
        }
        // Inverse of applySortOption; for example, Price with Desc gives 4. A pair that matches no
        // branch leaves sortIndex at its previous value, and that value is then pushed to the
        // dropdown and title.
        if (entity.getSortBy() == 0 && entity.getSortType() == 0) {
            sortIndex = 0;
        } else if (entity.getSortBy() == DomainTradeItem.SortBy.End_Time.getType()
                && entity.getSortType() == DomainTradeItem.SortType.Asc.getType()) {
            sortIndex = 1;
        } else if (entity.getSortBy() == DomainTradeItem.SortBy.End_Time.getType()
                && entity.getSortType() == DomainTradeItem.SortType.Desc.getType()) {
            sortIndex = 2;
        } else if (entity.getSortBy() == DomainTradeItem.SortBy.Price.getType()
                && entity.getSortType() == DomainTradeItem.SortType.Asc.getType()) {
            sortIndex = 3;
        } else if (entity.getSortBy() == DomainTradeItem.SortBy.Price.getType()
                && entity.getSortType() == DomainTradeItem.SortType.Desc.getType()) {
            sortIndex = 4;
        }
        sortFilter.setDropdownItemSelectedPosition(sortIndex);
        setTimeFilterTitle(sortIndex);
    }

    /**
     * 设置时间过滤器的标题
     */
    public final void setTimeFilterTitle(int position) {
        // Header titles come from a value array indexed like the options; a position outside it
        // leaves the current title as it is instead of throwing.
        String t[] = getResources().getStringArray(R.array.domain_trade_search_time_filter_value);
        if (position >= 0 && position < t.length) {
            sortFilter.setTitle(t[position]);
        }
    }

    /**
     * 设置多选动作
     */
    private void setupMultiActionView() {
        multiActionView = new KMultiActionViewImpl(DomainTradeSearchActivity.this, false, 1, 0, 0, 3);
        multiActionView.setRootViewBackground(ContextCompat.getDrawable(DomainTradeSearchActivity.this, R.drawable.actionbar_bg));

        if (fieldTypeList != null && !fieldTypeList.isEmpty()) {
            for(DomainSearchBasicEntity dsbe : fieldTypeList) {
                // Each item gets its index in fieldTypeList as id and the entity's key as key, and
                // that key is what appears in the checked-item map. indexOf returns the first
                // equal element, so equal entries would share an id.
                KActionItem actionItem = new KActionItem(fieldTypeList.indexOf(dsbe), dsbe.title);
                actionItem.setKey(dsbe.key);
                multiActionView.addActionItem(actionItem);
            }
        }

        multiActionView.setCheckListener(new KMultiActionViewImpl.MultiActionCheckListener() {
            @Override
            public void onItemChecked(boolean isChecked) {
                // Every check change stores the whole map in the manager and reloads at once. The
                // label shows the multi-select caption if at least one value is true, e.g.
                // {a:false, b:true}, and the keyword caption otherwise, including for an empty or
                // null map.
                Map<String, Boolean> checkMap = multiActionView.getCheckedItemMap();
                filterManager.setFilterTypeMap(checkMap);
                // 筛选条件变化，更新列表
                doRefresh();

                if (MapUtils.isNotEmpty(checkMap)) {
                    boolean isCheckedPresent = false;
                    for (Map.Entry<String, Boolean> entry: checkMap.entrySet()) {
                        if (entry.getValue() != null && entry.getValue()) {
                            isCheckedPresent = true;
                            break;
                        }
                    }

                    boolean isSingle = !isCheckedPresent;
                    updateTypeLabel(!isSingle);
                } else {
                    // 默认查询
                    updateTypeLabel(false);
                }
            }
        });

        multiActionView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow however the popup was closed.
                downArrow.setBackgroundResource(R.drawable.search_down_arrow);
            }
        });
    }

    /**
     * 更新下拉菜单标签
     */
    public final void updateTypeLabel(boolean isMulti) {
        if (isMulti) {
            typeLabel.setText(getString(R.string.domain_select_muliti));
        } else {
            typeLabel.setText(getString(R.string.domain_search_keyword));
        }
    }

    /**
     * Most recent first, at most five entries, null until first loaded or added. The same list
     * object is passed to historyAdapter.setList, and changes to it are made under
     * synchronized(this).
     */
    public List<EcsHistoryEntityWrapper> historyList;
    public DomainSearchHistoryAdapter historyAdapter;

    /**
     * 添加输入过的文本到历史，避免重复
     */
    public final void addHistory(String str) {
        // Empty text is never recorded.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        synchronized (this) {
            if (historyList == null) {
                historyList = new ArrayList<>();
            }

            // EcsHistoryEntityWrapper equality finds an existing entry, which moves to the front
            // instead of being duplicated. The list is then cut to five, e.g. a sixth new keyword
            // drops the oldest, now at index 5.
            EcsHistoryEntityWrapper item = new EcsHistoryEntityWrapper(str, 0);
            if (historyList.contains(item)) {
                historyList.remove(item);
            }
            historyList.add(0, item);
            if (historyList.size() > 5) {
                historyList.remove(5);
            }
        }
        saveHistory();
    }

    /**
     * 每次都移动到头部
     */
    private void moveHistoryToTop(int index) {
        synchronized (this) {
            if (historyList == null) {
                historyList = new ArrayList<EcsHistoryEntityWrapper>();
            }

            // 重排序
            EcsHistoryEntityWrapper item = historyList.remove(index);
            historyList.add(0, item); // 默认add操作将其插到表尾
        }
        saveHistory();
    }

    /**
     * 保存历史
     */
    private void saveHistory() {
        // A non-empty list is written under the per-user cache key; a null or empty list deletes
        // that entry instead, so cleared history leaves nothing stored.
        if (historyList != null && !historyList.isEmpty()) {
            CacheUtils.user.saveObject("domain_search_hisotry", historyList);

            // 同步从缓存读
            List<EcsHistoryEntityWrapper> list = (List<EcsHistoryEntityWrapper>) CacheUtils.user.getObject(
                    "domain_search_hisotry",
                    new TypeReference<List<EcsHistoryEntityWrapper>>(){}.getType());

        } else {
            CacheUtils.user.deleteObject("domain_search_hisotry");
        }
    }

    /**
     * 加载历史
     */
    private void loadHistory() {
        // Copies the cached list into historyList in place, keeping the same list object; a
        // missing cache entry leaves an empty list.
        List<EcsHistoryEntityWrapper> list = (List<EcsHistoryEntityWrapper>) CacheUtils.user.getObject(
                "domain_search_hisotry",
                new TypeReference<List<EcsHistoryEntityWrapper>>(){}.getType());
        synchronized (this) {
            if (historyList == null) {
                historyList = new ArrayList<EcsHistoryEntityWrapper>();
            }
            historyList.clear();
            if (list != null && !list.isEmpty()) {
                historyList.addAll(list);
            }
        }
        historyAdapter.setList(historyList);
    }

    /**
     * 清除历史
     */
    private void clearHistory() {
        // Empties the list in place; saveHistory then deletes the cache entry because the list is
        // now empty.
        synchronized (this) {
            if (historyList != null) {
                historyList.clear();
            }
        }
        saveHistory();
        historyAdapter.setList(historyList);
    }

    /**
     * 显示多选列表
     */
    private void showMultiActionPopup() {
        // Guards against clicks that arrive before setupMultiActionView has created the popup.
        if(multiActionView != null) {
            multiActionView.show(typeLabel);
            downArrow.setBackgroundResource(R.drawable.search_up_arrow);
        }
    }

    /**
     * 关闭键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the more-filters screen is handled. UI state is restored
        // when isChangeFromMyFilter is true, and the list reloads only if isDataChanged reports a
        // change since setDataChangedFalse ran before launch.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_MOREFILTER) {
            // 恢复筛选条件的UI状态
            if (filterManager.isChangeFromMyFilter()) {
                restoreFilterState();
            }
            // 重新拉取列表
            if (filterManager.isDataChanged()) {
                doRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Same rule as the header back button: on the search panel, back returns to the results,
        // searching if the text changed, instead of closing the screen.
        if (contentFlipper.getDisplayedChild() == 0) {
            searchIfKeywordChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the screen with no extras; all filter state is read from the shared manager.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DomainTradeSearchActivity.class));
    }
}
