/*
 * Screen for searching one WAF instance's domains within a region, switching between a saved
 * search history (flipper child 0) and a paged result list (child 1). Launch extras supply the
 * instance, the region id and the region name. History is stored in the user cache under
 * HISTORY_KEY_PREFIX plus the region id, most recent first and capped at five. Submitting typed
 * text, or tapping a history entry, sets keyword, shows results and refreshes, which sends
 * DescribeDomainBasicConfigs for page one, while later pages are requested with the next page
 * number. Inner callbacks and the history adapter reach the activity's private state through the
 * static helpers at the end.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeDomainBasicConfigs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainBasicConfigsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class WafDomainSearchActivity extends AliyunListActivity<WafDomainAdapter> {

    /**
     * Concatenated with regionId to form the cache key, so each region keeps its own history list.
     */
    public static final String HISTORY_KEY_PREFIX = "waf_domain_search_history_";
    /**
     * Upper bound enforced by addSearchHistory: adding a sixth entry drops the last, oldest one.
     */
    public static final int MAX_HISTORY_SIZE = 5;
    public static final String EXTRA_REGION_ID_KEY = "extra_param_region_id";
    public static final String EXTRA_REGION_NAME_KEY = "extra_param_region_name";
    public static final String EXTRA_INSTANCE_INFO_KEY = "extra_param_instance_info";

    /**
     * Caches the two child views of a history row so recycled rows skip findViewById.
     */
    public static class SearchHistoryViewHolder {
        public TextView domainText;
        public ImageView closeButton;

        public SearchHistoryViewHolder(View convertView) {
            domainText = (TextView)convertView.findViewById(R.id.domain);
            closeButton = (ImageView)convertView.findViewById(R.id.close);
        }
    }

    public static class WafDomainSearchHistoryAdapter extends AliyunArrayListAdapter<String> {
        public LayoutInflater inflater;

        public WafDomainSearchHistoryAdapter(Activity context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reuses convertView when given; the close listener is rebound on every call because a
         * recycled row may now show a different position, and that captured position is what
         * removeHistoryItemAt receives.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final SearchHistoryViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_waf_domain_search_history, null);
                viewHolder = new SearchHistoryViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SearchHistoryViewHolder)convertView.getTag();
            }

            viewHolder.domainText.setText(mList.get(position));
            viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeHistoryItemAt((WafDomainSearchActivity) getActivity(), position);
                }
            });

            return convertView;
        }
    }

    /**
     * Handles first-page responses: the result list is replaced, not appended to.
     */
    private class SearchRefreshCallback extends RefreshCallback<CommonOneConsoleResult<DescribeDomainBasicConfigsResult>> {

        @Override
        public void onException(HandlerException e) {
            // After the base handling, ends the pull-to-refresh indicator so a failed request does
            // not leave it spinning.
            super.onException(e);
            getPullRefreshListView(WafDomainSearchActivity.this).onRefreshComplete();
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> result) {
            // A missing result or body still resets the adapter to an empty list, so rows from an
            // earlier keyword do not stay visible.
            if (result != null && result.data != null) {
                getDomainAdapter(WafDomainSearchActivity.this).setList(WafDomainInfoWrapper.buildWrapper(result.data.domainConfigs));
            } else {
                getDomainAdapter(WafDomainSearchActivity.this).setList(new ArrayList<WafDomainInfoWrapper>());
            }
        }


        @Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> data) {
            // A short page ends paging: with a page size of 20, a response of 13 domains returns
            // true and one of 20 returns false; a null body or null list also counts as last.
            if (data == null || data.data==null || data.data.domainConfigs==null) {
                return true;
            } else if(data.data.domainConfigs.size() < getPageSizeValue(WafDomainSearchActivity.this)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Handles later pages: rows are appended through setMoreList rather than replacing the list.
     */
    private class SearchGetMoreCallback extends GetMoreCallback<CommonOneConsoleResult<DescribeDomainBasicConfigsResult>> {

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            getPullRefreshList(WafDomainSearchActivity.this).onRefreshComplete();
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> result) {
            // With no result body nothing is appended and the existing rows stay.
            if (result != null && result.data != null) {
                getDomainAdapter(WafDomainSearchActivity.this).setMoreList(WafDomainInfoWrapper.buildWrapper(result.data.domainConfigs));
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> data) {
            // Same rule as the refresh callback: fewer domains than pageSize, or no list at all,
            // means there is no further page.
            if (data == null || data.data==null || data.data.domainConfigs==null) {
                return true;
            } else if(data.data.domainConfigs.size() < getPageSize8(WafDomainSearchActivity.this)) {
                return true;
            } else {
                return false;
            }
        }
    }


    //region views
    public TextView typeView;
    public TextView regionNameView;
    public EditText inputEdit;
    public ImageView clearButton;
    public TextView searchButton;
    public FixedViewFlipper contentFlipper;
    public RelativeLayout backArrowView;
    public View clearHistoryAllButton;
    public ListView historyListView;
    //endregion

    public WafDomainSearchHistoryAdapter historyAdapter;
    /**
     * Result adapter created lazily by getAdapter; getDomainAdapter and getRefreshResultList read
     * this field directly, so it is null until getAdapter has run.
     */
    public WafDomainAdapter domainAdapter;

    /**
     * Most-recent-first keywords; every history method changes it only inside a synchronized(this)
     * block.
     */
    public List<String> searchHistory;

    /**
     * Sent as domainKey in both page requests; set to null by the clear button.
     */
    public String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_waf_domain_search;
    }

    @Override
    public void setTitle() {
        // do nothing
    }

    //region arouter params
    @Autowired(name = EXTRA_INSTANCE_INFO_KEY)
    public DescribeInstanceSpecInfoResult instanceSpecInfo;

    /**
     * regionId picks both the history cache key and the endpoint passed to
     * WafCommonConst.getEndPointNew.
     */
    @Autowired(name = EXTRA_REGION_ID_KEY)
    public String regionId;

    @Autowired(name = EXTRA_REGION_NAME_KEY)
    public String regionName;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view lookups follow super.onCreate, and initViews must stay after them because it
        // uses every one of these views.
        super.onCreate(savedInstanceState);

        clearHistoryAllButton = findViewById(R.id.clear_history_all);
        historyListView = (ListView)findViewById(R.id.his_list);
        clearButton = (ImageView)findViewById(R.id.clear);
        backArrowView = (RelativeLayout)findViewById(R.id.back_arrow);
        inputEdit = (EditText)findViewById(R.id.input);
        searchButton = (TextView)findViewById(R.id.search);
        typeView = (TextView)findViewById(R.id.type);
        regionNameView = (TextView)findViewById(R.id.regionName);
        contentFlipper = (FixedViewFlipper)findViewById(R.id.content_flipper);

        // The region name is shown in parentheses, e.g. "(name)", only when a non-empty region id
        // came with the launch.
        if (!TextUtils.isEmpty(regionId)) {
            regionNameView.setText(String.format("(%1$s)", regionName));
        }

        initViews();

    }

    private void loadSearchHistory() {

        // Reads this region's cached list; a null or empty cache leaves the in-memory entries
        // untouched instead of clearing them.
        List<String> cachedHistory = (List<String>) CacheUtils.user.getObject(HISTORY_KEY_PREFIX + regionId,
                new TypeReference<List<String>>() {}.getType());

        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            if (cachedHistory != null && cachedHistory.size() > 0) {
                searchHistory.clear();
                searchHistory.addAll(cachedHistory);
            }
        }

        historyAdapter.setList(searchHistory);
    }

    /**
     * An empty or null history deletes the cache entry instead of storing an empty list.
     */
    private void saveSearchHistory() {
        if (searchHistory==null || searchHistory.size() ==0) {
            CacheUtils.user.deleteObject(HISTORY_KEY_PREFIX + regionId);
        } else {
            CacheUtils.user.saveObject(HISTORY_KEY_PREFIX + regionId, searchHistory);
        }
    }

    /**
     * Reloads history from the cache, then flips to child 0, the history page.
     */
    private void showHistory() {
        loadSearchHistory();
        historyAdapter.setList(searchHistory);
        contentFlipper.setDisplayedChild(0);
    }

    /**
     * Moves the entry at index to the front and persists it; index comes from the tapped history
     * row and is not range-checked here.
     */
    private void moveHistoryToFront(int index) {
        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            String selection = searchHistory.remove(index);
            searchHistory.add(0, selection);
        }
        saveSearchHistory();
    }

    /**
     * Puts search first and removes any earlier copy so it appears once: [a,b,c,d,e] plus c gives
     * [c,a,b,d,e]; plus f gives [f,a,b,c,d,e], trimmed to [f,a,b,c,d].
     */
    private void addSearchHistory(String search) {
        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            if (searchHistory.contains(search)) {
                searchHistory.remove(search);
            }
            searchHistory.add(0, search);
            if (searchHistory.size() > MAX_HISTORY_SIZE ) {
                searchHistory.remove(searchHistory.size()-1);
            }
        }
        saveSearchHistory();
    }

    /**
     * Emptying the list makes saveSearchHistory delete the cache entry; the history view is then
     * redrawn from the empty list.
     */
    private void clearSearchHistory() {
        synchronized (this) {
            if (searchHistory != null) {
                searchHistory.clear();
            }
        }
        saveSearchHistory();
        historyAdapter.setList(searchHistory);
    }

    /**
     * Positions at or past the end are ignored; a valid one is removed, persisted and redrawn
     * while the lock is still held.
     */
    public final void removeHistoryItem(int position) {
        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            if(searchHistory.size() > position) {
                searchHistory.remove(position);
                saveSearchHistory();
                historyAdapter.setList(searchHistory);
            }
        }

    }

    private void initViews() {
        backArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContentListView.setDividerHeight(1);

        historyAdapter = new WafDomainSearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the input with the tapped entry and moves it to the front before
                // searching; keyword is read back from the field, so it equals the entry text.
                inputEdit.setText((CharSequence) getSearchHistory(WafDomainSearchActivity.this).get(position));
                moveHistoryItemToFront(WafDomainSearchActivity.this, position);
                showResults(WafDomainSearchActivity.this);
                keyword = inputEdit.getText().toString();
                triggerRefresh(WafDomainSearchActivity.this);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the field had focus, clearFocus fires the focus listener below, which
                // switches to the results page.
                inputEdit.setText("");
                keyword = null;
                inputEdit.clearFocus();
            }
        });
        clearHistoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryAction(WafDomainSearchActivity.this);
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows history and losing it shows results; performSearch and the
                // clear button rely on this through clearFocus.
                if (hasFocus) {
                    showHistoryAction(WafDomainSearchActivity.this);
                } else {
                    showResults(WafDomainSearchActivity.this);
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                clearButton.setVisibility(inputEdit.length() > 0 ?View.VISIBLE: View.GONE);
            }
        });
        // Runs once during setup so the history page already has content before the field is
        // focused.
        showHistory();

        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, or an Enter key-down all start the search; returning false leaves
                // the event unconsumed for default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event!= null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    performSearchAction(WafDomainSearchActivity.this);
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearchAction(WafDomainSearchActivity.this);
            }
        });
    }


    /**
     * Input that is whitespace only counts as empty and only shows a toast; a valid keyword keeps
     * its untrimmed text.
     */
    private void performSearch() {
        if (inputEdit.getText() == null||TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            AliyunUI.showToast("请输入搜索内容");
        } else {
            // Order matters: clearFocus triggers the switch to results, and keyword is set before
            // doRefresh because the page requests read it.
            inputEdit.clearFocus();
            hideSoftwareKeyboard();
            keyword = inputEdit.getText().toString();
            showSearchResults();
            doRefresh();
            // Only searches that pass the empty check reach the history.
            addSearchHistory(keyword);
        }
    }

    private void showSearchResults() {
        contentFlipper.setDisplayedChild(1);
    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
        // Opens the detail screen for the tapped domain row.
        WafDomainInfoWrapper item = (WafDomainInfoWrapper)parent.getItemAtPosition(position);
        WafDomainDetailActivity.launch(this, item);
    }

    /**
     * Requests the page after mPage's current one with the same keyword and page size;
     * SearchGetMoreCallback appends the rows.
     */
    @Override
    public void getMoreResultList() {
        DescribeDomainBasicConfigs request1 = new DescribeDomainBasicConfigs();
        request1.instanceId = instanceSpecInfo.instanceId;
        request1.domainKey = keyword;
        // E.g. if the current page is 2, page 3 is requested.
        request1.pageNumber = mPage.getCurrentPage() + 1;
        request1.pageSize = pageSize;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                request1.product(),
                request1.apiName(),
                WafCommonConst.getEndPointNew(regionId),
                request1.buildJsonParams());

        Mercury.getInstance().fetchData(request,
                Conditions.make(true, true, true),
                new SearchGetMoreCallback());

    }

    @Override
    public void getRefreshResultList() {
        // Stamps the instance with the launch region before the result adapter receives it through
        // setRegion.
        instanceSpecInfo.region = regionId;

        domainAdapter.setRegion(instanceSpecInfo);
        DescribeDomainBasicConfigs request1 = new DescribeDomainBasicConfigs();
        request1.instanceId = instanceSpecInfo.instanceId;
        request1.domainKey = keyword;
        // A refresh always starts at page 1, and SearchRefreshCallback replaces the list with its
        // result.
        request1.pageNumber = 1;
        request1.pageSize = pageSize;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                request1.product(),
                request1.apiName(),
                WafCommonConst.getEndPointNew(regionId),
                request1.buildJsonParams());

        Mercury.getInstance().fetchData(request,
                Conditions.make(true, true, true),
                new SearchRefreshCallback());


    }

    public void hideSoftwareKeyboard() {
        // Hides the keyboard attached to the input field's window; the flags argument 0 adds no
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    public WafDomainAdapter getAdapter() {
        // Created on the first call and bound to mContentListView; later calls return the same
        // instance.
        if (domainAdapter == null) {
            domainAdapter = new WafDomainAdapter(this);
            domainAdapter.setListView(mContentListView);
        }
        return domainAdapter;
    }

    /**
     * Packs the three extras under the keys the injector reads and starts the screen; if no
     * activity matches, the ActivityNotFoundException is caught and nothing opens.
     */
    public static void launch(Activity context, String regionId, String regionName, DescribeInstanceSpecInfoResult instanceSpecInfo) {

        Intent searchIntent = new Intent(context, WafDomainSearchActivity.class);
        try{
            searchIntent.putExtra(EXTRA_REGION_ID_KEY, regionId);
            searchIntent.putExtra(EXTRA_REGION_NAME_KEY, regionName);
            searchIntent.putExtra(EXTRA_INSTANCE_INFO_KEY, instanceSpecInfo);
            context.startActivity(searchIntent);
        } catch(ActivityNotFoundException e) {

        }
    }


    /**
     * These static helpers let the inner callbacks, listeners and history adapter reach the
     * activity's private members; each forwards to one member.
     */
    public static List getSearchHistory(WafDomainSearchActivity activity) {
        return activity.searchHistory;
    }

    public static void moveHistoryItemToFront(WafDomainSearchActivity activity, int index) {
        activity.moveHistoryToFront(index);
    }

    public static void showResults(WafDomainSearchActivity activity) {
        activity.showSearchResults();
    }

    public static void removeHistoryItemAt(WafDomainSearchActivity activity, int position) {
        activity.removeHistoryItem(position);
    }

    public static void clearHistoryAction(WafDomainSearchActivity activity) {
        activity.clearSearchHistory();
    }

    public static void showHistoryAction(WafDomainSearchActivity activity) {
        activity.showHistory();
    }

    public static void performSearchAction(WafDomainSearchActivity activity) {
        activity.performSearch();
    }

    public static WafDomainAdapter getDomainAdapter(WafDomainSearchActivity activity){
        return activity.domainAdapter;
    }

    public static PullToRefreshListView getPullRefreshList(WafDomainSearchActivity activity) {
        return activity.mPullContentListView;
    }

    /**
     * getPageSizeValue and getPageSize8 both return pageSize, which the two isLastPage checks
     * compare against.
     */
    public static int getPageSizeValue(WafDomainSearchActivity activity) {
        return activity.pageSize;
    }

    public static int getPageSize8(WafDomainSearchActivity activity) {
        return activity.pageSize;
    }

    public static PullToRefreshListView getPullRefreshListView(WafDomainSearchActivity activity) {
        return activity.mPullContentListView;
    }

    /**
     * Runs the base refresh; the history click calls it only after keyword has been set.
     */
    public static void triggerRefresh(WafDomainSearchActivity activity) {
        activity.doRefresh();
    }

}
