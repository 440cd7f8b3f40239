/*
 * A domain search screen that runs one of four modes, chosen by the SEARCHTYPE extra: buy search,
 * DNS domain search, domain log search and record log search. In buy mode, onCreate opens a web
 * check page and finishes before any view is bound. The other modes bind their views and run
 * initView. A search stores the keyword, then doRefresh leads to getRefreshResultList or
 * getMoreResultList, which build a per-mode request and fetch it through Mercury with a callback
 * class that fills the shared searchAdapter. Buy-search suggestions are kept in domainResults and
 * paged locally with multi-choice rows, and the confirm button leads to owner selection and then
 * order confirmation. Each mode keeps its own search history in the app cache.
 */
package com.alibaba.aliyun.biz.products.base.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity;
import com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainLogs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeRecordLogs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ListDomainName;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.consts.DomainActionEnum;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.label.LabelGroupView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.DomainSearchView;
import com.alibaba.aliyun.widget.FlowLayoutView;
import com.alibaba.aliyun.widget.TitleDesDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 公共的域名搜索页面
 */
@SPM("a2c3c.10433546")
@Route(path = "/domain/register/search")
public class CommonSearchActivity extends AliyunListActivity<CommonSearchAdapter> implements CommonSearchAdapter.OnRequestedListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Views bound in onCreate; they stay null in buy mode, because onCreate returns before binding
     * them.
     */
    public TextView backButton;

    public CheckBox selectAllCheckBox;
    public TextView confirmButton;
    public TextView priceView;
    public LinearLayout domainTipsLayout;

    public View searchResultLayout;
    public View historyLayout;
    public LabelGroupView labelGroupView;
    public FlowLayoutView historyList;
    public View historyTipsView;
    public ImageView historyClearButton;
    public View bottomContainer;
    public TextView pricePrefixView;

    /**
     * Created lazily by getAdapter and reached by every callback through getSearchAdapter, so
     * refresh and load-more results all land in this one adapter.
     */
    public CommonSearchAdapter searchAdapter;


    /**
     * Mode codes carried in the SEARCHTYPE extra; the code is also the prefix of the history cache
     * key, so each mode keeps a separate history.
     */
    public static final String DOMAIN_BUY_SEARCH = "dbs";//域名购买查询
    public static final String DOMAIN_S = "ds";//域名查询
    public static final String DOMAIN_LOG_S = "dls";//域名日志查询
    public static final String DOMAIN_RECORD_LOG_S = "drrs";//域名解析日志查询

    /**
     * Intent extra keys written by startActivity and read back by readIntentArgs.
     */
    public static final String SEARCHTYPE = "searchType";
    public static final String DOMAINNAME = "domainName";
    public static final String DOMAINSUFFIX = "domainSuffix";
    /**
     * Request code for owner selection; onActivityResult also compares the result code against
     * this same value.
     */
    public static final int BACK_FROM_DOMAIN_OWNER_SELECT = 9999;

    /**
     * 第一页返回搜索结果的个数
     */
    public int firstPageSize = 15;

    /**
     * 后面每页返回搜索结果的个数
     */
    public int nextPageSize = 10;

    /**
     * Full suggestion list in buy mode, replaced on every suggest refresh; getMoreResultList
     * serves later pages from it by index.
     */
    public List<CheckDomainResult> domainResults;

    /**
     * Invoked by the adapter through OnRequestedListener; it re-syncs only while the select-all
     * box is disabled, so the box becomes enabled once a registrable row exists.
     */
    @Override
    public void onRequested() {
        if (selectAllCheckBox.isEnabled()) {
            return;
        }
        syncSelectAllCheckBox();
    }

    public static void startActivity(Activity context, String searchType, String domainName) {
        // The null suffix is turned into "" by readIntentArgs.
        startActivity(context, searchType, domainName, null);
    }

    public static void startActivity(Activity context, String searchType, String domainName, String domainSuffix) {
        // Navigates by the same route path declared in @Route; the fade transition is applied to
        // the calling activity.
        ARouter.getInstance().build("/domain/register/search")
                .withString(SEARCHTYPE, searchType)
                .withString(DOMAINNAME, domainName)
                .withString(DOMAINSUFFIX, domainSuffix)
                .navigation(context);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * These static accessors let the callback classes in this package read and write the
     * activity's state.
     */
    public static List<CheckDomainResult> setDomainResults(CommonSearchActivity activity, List<CheckDomainResult> results) {
        activity.domainResults = results;
        return results;
    }

    public static String getSearchKeyword(CommonSearchActivity activity) {
        return activity.searchKeyword;
    }

    /**
     * Every page-size accessor here returns the same live pageSize; in buy mode
     * getRefreshResultList sets it to firstPageSize and getMoreResultList switches it to
     * nextPageSize, and the callbacks compare result counts against it.
     */
    public static int getSuggestDisplayLimit(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static void refreshSelectAllCheckBox(CommonSearchActivity activity) {
        activity.syncSelectAllCheckBox();
    }

    public static int getSuggestPageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getMoreDomainPageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static CommonSearchAdapter getSearchAdapter(CommonSearchActivity activity) {
        return activity.searchAdapter;
    }

    public static int getDomainPageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getDomainLogMorePageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getRecordLogMorePageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getDomainLogPageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getRecordLogPageSize(CommonSearchActivity activity) {
        return activity.pageSize;
    }

    public static List<CheckDomainResult> getDomainResults(CommonSearchActivity activity) {
        return activity.domainResults;
    }

    public DomainSearchView domainSearchView;
    /**
     * searchKeyword holds the last submitted text; selectedOrders is rebuilt by the confirm click
     * and read again in onActivityResult; domainSuffixKey is the user-cache key of the chosen
     * suffix.
     */
    public String searchKeyword;
    public ArrayList<OrderParamsVO> selectedOrders;
    public String searchType;
    public final String domainSuffixKey = "domain_suffix";
    public String domainSuffix = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before anything else; afterwards searchType is never empty, so the
        // equals call below has a value to compare.
        readIntentArgs();
        super.onCreate(savedInstanceState);
        // Buy mode hands off to the web check page and finishes here, so nothing below runs for
        // it.
        if (searchType.equals(DOMAIN_BUY_SEARCH)){
            redirectToCheckPage();
            return;
        }

        backButton = (TextView) findViewById(R.id.back);
        domainSearchView = (DomainSearchView) findViewById(R.id.domain_search_view);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all);
        domainSearchView.setEditable(true);
        pricePrefixView = (TextView) findViewById(R.id.pricePrefix);
        priceView = (TextView) findViewById(R.id.price);
        confirmButton = (TextView) findViewById(R.id.confirm);
        searchResultLayout = findViewById(R.id.view_flipper);
        historyLayout = findViewById(R.id.history_layout);
        historyList = (FlowLayoutView) findViewById(R.id.his_list);
        historyClearButton = (ImageView) findViewById(R.id.history_clear);
        historyTipsView = findViewById(R.id.history_tips);
        domainTipsLayout = (LinearLayout) findViewById(R.id.domain_tips_layout);
        bottomContainer = findViewById(R.id.bottom_container);
        // initView dereferences every view bound above, so it must come last.
        initView();

    }

    /**
     * 读取搜索的参数，如果没有符合条件的，采用默认参数。
     */
    public final void readIntentArgs() {
        // Each extra may be absent, and the null checks below replace missing values with
        // defaults.
        if (getIntent() != null) {
            domainSuffix = getIntent().getStringExtra(DOMAINSUFFIX);
            searchKeyword = getIntent().getStringExtra(DOMAINNAME);
            searchType = getIntent().getStringExtra(SEARCHTYPE);
        }
        // Null suffix and keyword become "", so later isEmpty checks and string use never see
        // null.
        if (domainSuffix == null) {
            domainSuffix = "";
        }
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        if (TextUtils.isEmpty(searchType)) {
            searchType = DOMAIN_BUY_SEARCH;//默认购买搜索域名
            // The default is also written back into the intent, so later reads of the extra agree
            // with the field.
            getIntent().putExtra(SEARCHTYPE, DOMAIN_BUY_SEARCH);
        }
    }

    private void initView() {
        backButton.setOnClickListener(view -> onBackClicked(view));
        // Intent values prefill the search view; in buy mode the suffix is overwritten later by
        // the cached user suffix.
        if (!TextUtils.isEmpty(domainSuffix)) {
            domainSearchView.setDomainSuffix(domainSuffix);
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            domainSearchView.setSearchContent(searchKeyword);
        }
        domainSearchView.setOnSearchClickListener(keyword -> onSearchClick(keyword));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked list positions are one higher than adapter indexes, hence the minus one
                // below.
                SparseBooleanArray checkedItemPositions = mContentListView.getCheckedItemPositions();
                // Rebuilt on every click and kept in the field, because onActivityResult launches
                // order confirmation with this list once an owner has been chosen.
                selectedOrders = new ArrayList<>();
                for (int i = 0; i < checkedItemPositions.size(); i++) {
                    boolean isChecked = checkedItemPositions.valueAt(i);
                    if (isChecked) {
                        final int position = checkedItemPositions.keyAt(i) - 1;
                        final CheckDomainResult result = (CheckDomainResult) searchAdapter.getItem(position);
                        // Only available rows become orders, each with the ACTIVATE action and
                        // period "12"; a null platinumTerms becomes false.
                        if (result.available) {
                            selectedOrders.add(new OrderParamsVO() {{
                                action = DomainActionEnum.ACTIVATE.getValue();
                                domainName = result.domainName;
                                productId = result.productId;
                                period = "12";
                                price = result.price;
                                tradeMark = result.tradeMark;
                                platinumTerms = result.platinumTerms == null ? false : result.platinumTerms;
                            }});
                        }
                    }
                }
                // The owner screen gets the suffix-to-product string built from these orders and
                // answers with BACK_FROM_DOMAIN_OWNER_SELECT.
                DomainOwnerSelectActivity.launchForResult(CommonSearchActivity.this,
                        buildSuffixProductString(selectedOrders), BACK_FROM_DOMAIN_OWNER_SELECT);
                TrackUtils.count("Domain_Reg", "Register");
            }
        });
        showResult();
        // Pull-to-refresh is off; results change only through a search or the refresh button.
        mPullContentListView.setPullToRefreshEnabled(false);
        switch (searchType) {
            case DOMAIN_S:
            case DOMAIN_BUY_SEARCH:
                domainSearchView.setHint("请输入要搜索的域名");
                TrackUtils.count("Domain_Reg","CheckActivity");
                break;
            case DOMAIN_LOG_S:
                domainSearchView.setHint("请输入要搜索的域名日志");
                break;
            case DOMAIN_RECORD_LOG_S:
                domainSearchView.setHint("请输入要搜索的解析日志");
                break;
        }
        // History is shown for three modes; record-log search neither shows nor saves history.
        if (DOMAIN_BUY_SEARCH.equals(searchType) || DOMAIN_S.equals(searchType) || DOMAIN_LOG_S.equals(searchType)) {
            showSearchHistory();
        }
        // A keyword passed in the intent starts a search right away, with the toast shown if the
        // search view reports no content.
        if (!TextUtils.isEmpty(searchKeyword)) {
            submitSearch();
        }
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike performSearch, this refresh does not copy the view's text into
                // searchKeyword.
                if (!domainSearchView.searchEnable()) {
                    AliyunUI.showToast("请输入搜索内容");
                } else {
                    mViewFlipper.setDisplayedChild(2);
                    doRefresh();
                }
            }
        });
        // Buy mode gets select-all, the price panel and the suffix chooser; the suffix comes from
        // the user cache with "com" as the default.
        if (DOMAIN_BUY_SEARCH.equals(searchType)) {
            selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onSelectAllChanged(buttonView, isChecked);
            });
            updateRegisterButton(false);
            domainSearchView.setSuffixSelectVisible(true);
            domainSearchView.setDomainSuffix(CacheUtils.user.getString(domainSuffixKey, "com"));
        } else {
            // Other modes hide the bottom price panel and the suffix chooser.
            bottomContainer.setVisibility(View.GONE);
            domainSearchView.setSuffixSelectVisible(false);
        }
    }

    private void onBackClicked(View view) {
        // The keyboard is hidden before finishing, while the search view's window token is still
        // valid.
        hideKeyboard();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(domainSearchView.getWindowToken(), 0);
    }

    /**
     * Set while code changes the select-all box, so onSelectAllChanged ignores those changes and
     * does not re-check every row.
     */
    public boolean updatingSelectAll = false;

    /**
     * Applies the select-all state to each row whose avail is 1, shifting by one for the list
     * position, and leaves other rows alone.
     */
    public final void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (updatingSelectAll) {
            return;
        }
        boolean hasCheckedOne = false;
        int entries = searchAdapter.getCount();
        for (int i = 0; i < entries; i++) {
            CheckDomainResult domain = (CheckDomainResult) searchAdapter.getItem(i);
            if (domain.avail == 1) {
                // 列表位置与 adapter 下标相差 1
                mContentListView.setItemChecked(i + 1, isChecked);
            }
        }
        // Counts every checked position, not only the rows changed above.
        hasCheckedOne = mContentListView.getCheckedItemCount() > 0;
        updateRegisterButton(hasCheckedOne);
    }

    /**
     * Derives the select-all box from the rows: disabled when no row has avail 1, otherwise
     * checked only if each such row is checked. The loop stops at the first unchecked row, since
     * that already decides the result.
     */
    public final void syncSelectAllCheckBox() {
        int entries = searchAdapter.getCount();
        int avaliCount = 0;
        boolean allChecked = true;
        for (int i = 0; i < entries; i++) {
            CheckDomainResult domain = (CheckDomainResult) searchAdapter.getItem(i);
            if (domain.avail == 1) {
                avaliCount++;
                // 列表位置与 adapter 下标相差 1
                if (!mContentListView.isItemChecked(i + 1)) {
                    allChecked = false;
                    break;
                }
            }
        }
        updatingSelectAll = true;
        // With no registrable row the box is only disabled; its checked state and the bottom panel
        // are left as they are.
        if (avaliCount == 0) {
            selectAllCheckBox.setEnabled(false);
        } else {
            selectAllCheckBox.setEnabled(true);
            selectAllCheckBox.setChecked(allChecked);
            bottomContainer.setVisibility(View.VISIBLE);
        }
        updatingSelectAll = false;
    }

    public final void redirectToCheckPage() {
        // Reads "env_code" from Mercury with "-1" as the default; a parsed value of 0 opens one
        // check page and any other value opens the other. The activity then finishes.
        if(Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"))==0){
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_","https://domain.example/check")
                    .navigation(this);
        }else {
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_","https://pre-domain.example/check")
                    .navigation(this);
        }
        finish();
    }

    public final void updateRegisterButton(boolean enable) {
        // The count and total come from the ListView's checked positions, with only available rows
        // counted. For example, two checked available rows priced 55 and 29 give the text
        // "立即注册(2)" and the price "84".
        SparseBooleanArray checkedPosition = mContentListView.getCheckedItemPositions();
        // Without checked-position data only the text is reset to a count of 0; the button's
        // enabled state and the price are not touched.
        if (checkedPosition == null) {
            confirmButton.setText(String.format(Locale.getDefault(), "立即注册(%d)", 0));
            return;
        }
        int itemSelectedCount = 0;
        int totalPrice = 0;
        for (int i = 0; i < checkedPosition.size(); i++) {
            boolean isChecked = checkedPosition.valueAt(i);
            if (isChecked) {
                int position = checkedPosition.keyAt(i) - 1;
                CheckDomainResult result = (CheckDomainResult) searchAdapter.getItem(position);
                if (result.available) {
                    totalPrice += result.price;
                    itemSelectedCount++;
                }
            }
        }
        confirmButton.setEnabled(itemSelectedCount > 0);
        confirmButton.setText(String.format(Locale.getDefault(), "立即注册(%d)", itemSelectedCount));
        priceView.setText(String.valueOf(totalPrice));
    }

    @Override
    public CommonSearchAdapter getAdapter() {
        // The adapter is created once; this activity serves as both its context and its
        // OnRequestedListener.
        if (searchAdapter == null) {
            searchAdapter = new CommonSearchAdapter(this, this);
            searchAdapter.setListView(mContentListView);
        }
        return searchAdapter;
    }


    private void saveSearchHistory(String content) {
        // Keeps newest first without duplicates: saving "b" to [a, b, c] gives [b, a, c], stored
        // as JSON under the mode-prefixed key.
        List<String> history = getSearchHistory();
        if (CollectionUtils.isEmpty(history)) {
            history = new ArrayList<>();
        }
        history.remove(content);
        history.add(0, content);
        CacheUtils.app.saveString(searchType + "domain_history_record", JSON.toJSONString(history));
    }

    public final List<String> getSearchHistory() {
        // Returns null, not an empty list, when nothing is stored or the stored JSON array is
        // empty.
        String history = CacheUtils.app.getString(searchType + "domain_history_record", "");
        if (TextUtils.isEmpty(history)) {
            return null;
        }
        List<String> list = JSON.parseArray(history, String.class);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Only the first 10 entries are returned; because saving starts from this capped list, the
        // stored list holds at most 11.
        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        return list;
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    /**
     * Clears the selection, takes the text and suffix from the search view, hides the keyboard,
     * starts the refresh, records history where the mode keeps it, and swaps the history panel for
     * the results. The prompt flag is false when the search is re-run after a suffix change.
     */
    public final void performSearch(boolean promptIfNoKeyword) {
        updateRegisterButton(false);
        mContentListView.clearChoices();
        if (!domainSearchView.searchEnable()) {
            if (promptIfNoKeyword) {
                AliyunUI.showToast("请输入搜索内容");
            }
            return;
        }
        searchKeyword = domainSearchView.getSearchContent();
        searchAdapter.setDomainSuffix(domainSearchView.getDomainSuffix());
        hideKeyboard();
        showProcessBar();
        doRefresh();
        if (DOMAIN_BUY_SEARCH.equals(searchType) || DOMAIN_S.equals(searchType) || DOMAIN_LOG_S.equals(searchType)) {
            saveSearchHistory(searchKeyword);
        }
        historyLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as performSearch but with text supplied by the caller, and it saves no history, so
     * clicking a history item does not reorder the list.
     */
    public final void searchFor(String searchContent) {
        updateRegisterButton(false);
        mContentListView.clearChoices();
        if (TextUtils.isEmpty(searchContent)) {
            AliyunUI.showToast("请输入搜索内容");
            return;
        }
        searchKeyword = searchContent;
        searchAdapter.setDomainSuffix(domainSearchView.getDomainSuffix());
        hideKeyboard();
        showProcessBar();
        doRefresh();
        historyLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the history panel; the clear and item listeners are attached only when there is
     * history to show.
     */
    public final void showSearchHistory() {
        searchResultLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        List<String> history = getSearchHistory();
        if (CollectionUtils.isEmpty(history)) {
            historyList.setVisibility(View.GONE);
            return;
        }
        historyList.setVisibility(View.VISIBLE);
        List<FlowLayoutView.LableData> result = new ArrayList<FlowLayoutView.LableData>();
        for (String content : history) {
            result.add(new FlowLayoutView.SimpleLable(content));
        }
        historyList.setData(result);
        historyClearButton.setOnClickListener(view -> onClearHistoryClick(view));
        historyList.setOnItemClickListener(data -> onHistoryItemClick(data));
    }

    public final void clearSearchHistory() {
        // An empty string makes getSearchHistory return null, so the redraw below hides the list.
        CacheUtils.app.saveString(searchType + "domain_history_record", "");
        showSearchHistory();
    }

    public final void onClearHistoryClick(View view) {
        // The history is cleared only when the dialog is confirmed.
        new TitleDesDialog(CommonSearchActivity.this, getString(R.string.tip), getString(R.string.clear_history_tip), () -> clearSearchHistory()).show();
    }

    public final void onHistoryItemClick(FlowLayoutView.LableData data) {
        // The search view is filled as well, so a later search or refresh reads the same text.
        domainSearchView.setSearchContent(data.getLableName());
        TrackUtils.count("Domain_Reg","History");
        searchFor(data.getLableName());
    }

    public final void onSearchClick(String keyword) {
        // The text is read from the search view inside performSearch.
        submitSearch();
    }

    private void submitSearch() {
        performSearch(true);
    }

    /**
     * 判断域名是否合法
     */
    public final boolean isValidDomainInput(String text) {
        if (TextUtils.isEmpty(text)) {
            AliyunUI.showToast("请输入搜索内容");
            return false;
        }
        if (text.startsWith("xn--")) {
            AliyunUI.showToast("以xn--为首的域名被限制注册，请换一个试试");
            return false;
        }
        if (text.startsWith("-") || text.endsWith("-")) {
            AliyunUI.showToast("您输入的域名不符合域名注册规则，请换一个试试");
            return false;
        }
        if (text.equalsIgnoreCase("www.") || text.equalsIgnoreCase("http://www.")
                || text.equalsIgnoreCase("http://")) {
            AliyunUI.showToast("您输入的域名不符合域名注册规则，请换一个试试");
            return false;
        }
        return true;
    }

    /**
     * At the end the footer is hidden; otherwise the footer and results are shown and the item
     * click listener is set again. canHandle is set to true in both cases.
     */
    public void updateLoadMoreState(boolean isEnd) {
        if (isEnd) {
            hideFooter();
        } else {
            showFooter();
            showResult();
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }
        canHandle = true;
    }

    @Override
    public void getMoreResultList() {
        // Server-backed modes ask for page currentPage + 1 with the live pageSize; buy mode slices
        // the cached domainResults instead.
        switch (searchType) {
            case DOMAIN_S:
                DescribeDomains dsDomains = new DescribeDomains();
                dsDomains.PageNumber = mPage.getCurrentPage() + 1;
                dsDomains.PageSize = pageSize;
                dsDomains.KeyWord = searchKeyword;
                CommonOneConsoleRequest dsReq = new CommonOneConsoleRequest(dsDomains.product(), dsDomains.apiName(),
                        null, dsDomains.buildJsonParams());
                Mercury.getInstance().fetchData(dsReq, Conditions.make(true, true, true), new DomainGetMoreCallback(this));
                break;
            case DOMAIN_BUY_SEARCH:
                // The first page held firstPageSize rows and each later page holds nextPageSize.
                // With 32 results, current page 1 gives offset 15 and current page 2 gives offset
                // 25.
                int offset = firstPageSize + (mPage.getCurrentPage() - 1) * nextPageSize;
                if (domainResults == null || domainResults.size() <= offset) {
                    updateLoadMoreState(true);
                    break;
                }
                updateLoadMoreState(false);
                // After the first page, pageSize switches to nextPageSize, so the callbacks' size
                // checks use 10.
                if (this.pageSize != this.nextPageSize) {
                    setPageSize(nextPageSize);
                }
                int end = offset + this.pageSize;
                // The end index is capped at the list size: offset 25 with 32 results gives rows
                // 25 to 31.
                int toIndex = domainResults.size() <= end ? domainResults.size() : end;
                searchAdapter.setMoreList(domainResults.subList(offset, toIndex));
                break;
            case DOMAIN_LOG_S:
                DescribeDomainLogs getDomainLog = new DescribeDomainLogs();
                getDomainLog.PageNumber = mPage.getCurrentPage() + 1;
                getDomainLog.PageSize = pageSize;
                getDomainLog.KeyWord = searchKeyword;
                CommonOneConsoleRequest dlReq = new CommonOneConsoleRequest(getDomainLog.product(), getDomainLog.apiName(),
                        null, getDomainLog.buildJsonParams());
                Mercury.getInstance().fetchData(dlReq, Conditions.make(false, false, false), new DomainLogGetMoreCallback(this));
                break;
            case DOMAIN_RECORD_LOG_S:
                DescribeRecordLogs describeRecordLogs = new DescribeRecordLogs();
                // The record-log domain always comes from the intent's DOMAINNAME extra; only the
                // keyword follows the search.
                describeRecordLogs.DomainName = getIntent().getStringExtra(DOMAINNAME);
                describeRecordLogs.pageNumber = mPage.getCurrentPage() + 1;
                describeRecordLogs.pageSize = pageSize;
                describeRecordLogs.keyWord = searchKeyword;
                CommonOneConsoleRequest drReq = new CommonOneConsoleRequest(describeRecordLogs.product(), describeRecordLogs.apiName(),
                        null, describeRecordLogs.buildJsonParams());
                Mercury.getInstance().fetchData(drReq, Conditions.make(false, false, false), new RecordLogGetMoreCallback(this));
                break;
        }
    }

    @Override
    public void getRefreshResultList() {
        // Every mode starts again from page 1, and its callback replaces the list instead of
        // appending to it.
        switch (searchType) {
            case DOMAIN_S:
                DescribeDomains dnsDomains = new DescribeDomains();
                dnsDomains.PageNumber = 1L;
                dnsDomains.PageSize = pageSize;
                dnsDomains.KeyWord = searchKeyword;

                CommonOneConsoleRequest dsReq = new CommonOneConsoleRequest(dnsDomains.product(), dnsDomains.apiName(),
                        null, dnsDomains.buildJsonParams());
                Mercury.getInstance().fetchData(dsReq, Conditions.make(true, true, true), new DomainRefreshCallback(this));
                break;
            case DOMAIN_BUY_SEARCH:
                domainTipsLayout.setVisibility(View.GONE);
                // Buy mode needs multi-choice rows for checkboxes, and the first page uses
                // firstPageSize so getMoreResultList's offset matches.
                mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                setPageSize(firstPageSize);
                // Invalid input sends no request; isValidDomainInput has already shown the reason.
                if (isValidDomainInput(searchKeyword)) {
                    ListDomainName request = new ListDomainName(searchKeyword);
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(),request.action(), request.buildJsonParams()),
                            new SuggestRefreshCallback(this));

                }

                break;
            case DOMAIN_LOG_S:
                DescribeDomainLogs getDomainLog = new DescribeDomainLogs();
                getDomainLog.PageNumber = 1L;
                getDomainLog.PageSize = pageSize;
                getDomainLog.KeyWord = searchKeyword;
                CommonOneConsoleRequest dlReq = new CommonOneConsoleRequest(getDomainLog.product(), getDomainLog.apiName(),
                        null, getDomainLog.buildJsonParams());
                Mercury.getInstance().fetchData(dlReq, Conditions.make(false, false, false), new DomainLogRefreshCallback(this));
                break;
            case DOMAIN_RECORD_LOG_S:
                DescribeRecordLogs describeRecordLogs = new DescribeRecordLogs();
                describeRecordLogs.DomainName = getIntent().getStringExtra(DOMAINNAME);
                describeRecordLogs.pageNumber = 1L;
                describeRecordLogs.pageSize = pageSize;
                describeRecordLogs.keyWord = searchKeyword;
                CommonOneConsoleRequest drReq = new CommonOneConsoleRequest(describeRecordLogs.product(), describeRecordLogs.apiName(),
                        null, describeRecordLogs.buildJsonParams());
                Mercury.getInstance().fetchData(drReq, Conditions.make(false, false, false), new RecordLogRefreshCallback(this));
                break;
        }
    }

    public void setTipVisible(boolean visible) {
        if (visible) {
            domainTipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        domainTipsLayout.setVisibility(View.GONE);

    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        switch (searchType) {
            case DOMAIN_S:
                // Rows start one position after the adapter index, hence position - 1 on the
                // adapter's list.
                DnsDomainType domain = (DnsDomainType) searchAdapter.getList().get(position - 1);
                DnsResolvingActivity.startActivity(this, domain.domainName, domain.versionCode,
                        domain.instanceId);
                break;
            case DOMAIN_BUY_SEARCH:
                // This branch reads through the ListView's own adapter at the raw position, unlike
                // the DOMAIN_S branch.
                CheckDomainResult temDomainResult = (CheckDomainResult) mContentListView.getAdapter().getItem(position);
                if (temDomainResult == null) {
                    return;
                }

                if (temDomainResult.avail == 1) {//可以注册
                    if (mContentListView.getCheckedItemCount() > 0) {
                        updateRegisterButton(true);
                    } else {
                        updateRegisterButton(false);
                    }
                } else if (temDomainResult.isChecked == 2 && (temDomainResult.avail == 0 || temDomainResult.avail == -2)) {
                    int domainPlatform = temDomainResult.ProductType;

                    //ProductType 为 1 或 2 的域名不查看 whois 详情
                    if (domainPlatform == 1 || domainPlatform == 2) {
                        mContentListView.setItemChecked(position, false);
                    } else {
                        DomainWhoisDetailActivity.launch(this, temDomainResult.domainName);
                    }
                } else {
                    // Any other row is unchecked again, so it cannot stay selected.
                    mContentListView.setItemChecked(position, false);
                }
                // Redraws rows and re-derives select-all after the checked state changed.
                searchAdapter.notifyDataSetChanged();
                syncSelectAllCheckBox();
                TrackUtils.count("Domain_Reg","CheckSearch");
                break;
            case DOMAIN_LOG_S:
                break;
            case DOMAIN_RECORD_LOG_S:
                break;
        }
    }

    /**
     * 批量构造域名注册商品订单的产品字符串，格式如 ".cn:111,.net:222"，其中数字为域名产品Id
     */
    private String buildSuffixProductString(ArrayList<OrderParamsVO> domains) {
        // Keeps the first order seen for each suffix, so ".cn" orders 111 and 333 yield ".cn:111".
        // Entries follow HashMap order, not input order, and null or empty input gives "".
        StringBuilder suffixProduct = new StringBuilder();
        if (domains != null) {
            Map<String, OrderParamsVO> orderParamsVOMap = new HashMap<>();
            for (OrderParamsVO vo : domains) {
                String suffix = null;
                int index;
                // The suffix runs from the first dot: "shop.com.cn" gives ".com.cn"; a name
                // without a dot is skipped.
                if (!TextUtils.isEmpty(vo.domainName) && (index = vo.domainName.indexOf(".")) != -1) {
                    suffix = vo.domainName.substring(index);
                }
                if (!TextUtils.isEmpty(suffix) && !orderParamsVOMap.containsKey(suffix)) {
                    orderParamsVOMap.put(suffix, vo);
                }
            }
            for (Map.Entry<String, OrderParamsVO> entry : orderParamsVOMap.entrySet()) {
                //域名后缀
                suffixProduct.append(entry.getKey()).append(":");
                //域名产品id
                suffixProduct.append(entry.getValue().productId).append(",");
            }
        }
        // Drops the trailing comma left by the loop.
        int length = suffixProduct.length();
        if (length > 0) {
            suffixProduct.deleteCharAt(length - 1);
        }
        return suffixProduct.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BACK_FROM_DOMAIN_OWNER_SELECT:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null) {
                            // Order confirmation opens only when the owner screen returns a
                            // non-empty "templateId", using the selectedOrders saved at the
                            // confirm click.
                            String ownerId = data.getStringExtra("templateId");
                            if (!TextUtils.isEmpty(ownerId)) {
                                DomainListConfirmOrderActivity.
                                        launch(this, selectedOrders, DomainActionEnum.ACTIVATE.getValue(), ownerId);
                            }
                        }
                        break;
                    case BACK_FROM_DOMAIN_OWNER_SELECT://关闭时隐藏软键盘
                        hideKeyboard();
                        break;
                }
                break;
            case 1000: // 重设域名后缀
                // The new suffix is shown, persisted and searched at once, without the empty-input
                // toast.
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("current_domain_suffix");
                    domainSearchView.setDomainSuffix(result);
                    saveDomainSuffix(result);
                    performSearch(false);
                }
                break;
        }
    }

    /**
     * 存储用户设定好的域名后缀。
     */
    public final void saveDomainSuffix(String domainSuffixStr) {
        // An empty suffix is ignored, so the previously cached suffix stays.
        if (!TextUtils.isEmpty(domainSuffixStr)) {
            CacheUtils.user.saveString(domainSuffixKey, domainSuffixStr);
        }
    }

    @Override
    public void showResult() {
        super.showResult();
        // "dbs" is DOMAIN_BUY_SEARCH; each result display in that mode also re-syncs select-all.
        if ("dbs".equals(searchType))
            syncSelectAllCheckBox();
    }

    // The search models (KSearchModel and its K*Search strategies) report to this screen through
    // the members below.

    public int currentPage() {
        return mPage.getCurrentPage();
    }

    public int pageSize() {
        // The live page size, which may be firstPageSize or nextPageSize in buy mode.
        return pageSize;
    }

    /**
     * A page arrived; with more to come the footer stays for the next one.
     */
    public void dataSuccess(boolean hasMore) {
        // hasMore is inverted into the isEnd flag of updateLoadMoreState.
        updateLoadMoreState(!hasMore);
        showResult();
    }

    public void dataException() {
        showResult();
    }

    /**
     * enable: some row can be registered; selectAll: every such row is checked.
     */
    public void setSelectedAll(boolean enable, boolean selectAll) {
        // Guarded like syncSelectAllCheckBox so onSelectAllChanged ignores this change; when
        // disabled, the checked state and panel are left as they are.
        updatingSelectAll = true;
        selectAllCheckBox.setEnabled(enable);
        if (enable) {
            selectAllCheckBox.setChecked(selectAll);
            bottomContainer.setVisibility(View.VISIBLE);
        }
        updatingSelectAll = false;
    }

    public void updatePanelStatus(String buttonText, boolean enabled, String price) {
        // Applies the given text, state and price as passed, without the counting that
        // updateRegisterButton does.
        confirmButton.setText(buttonText);
        confirmButton.setEnabled(enabled);
        priceView.setText(price);
    }
}
