/*
 * An Android screen that searches the DNS record change logs of one domain by keyword and keeps a
 * local history of past keywords. onCreate looks up the views and hands off to initView, which
 * wires the keyboard, search button, history list and clear button. A search or a history tap sets
 * the shared keyword field and calls the inherited doRefresh. getRefreshResultList asks for page
 * one and getMoreResultList for the following page, both using the domain name from the launching
 * intent, the current keyword and pageSize. The history list is stored under one cache key that
 * loadHistory, addToHistory and clearHistory all read or write.
 */
package com.alibaba.aliyun.biz.products.dns.record.search.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsDomainLogAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeRecordLogs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * List screen whose adapter shows record log rows; it is also the click listener for the header's
 * left button.
 */
public class DnsDomainResolvingSearchActivity extends AliyunListActivity<DnsDomainLogAdapter> implements View.OnClickListener {
    public KAliyunHeader2 headerView;
    public DnsDomainLogAdapter logAdapter;
    public TextView searchButton;
    public EditText keywordInput;
    public ImageView clearHistoryButton;
    public ListView historyListView;
    public LinearLayout historyLayout;
    public ArrayAdapter<String> historyAdapter;
    public List<String> historyItems;
    /**
     * Last submitted search text, read by both request builders, so paging keeps the keyword of
     * the current search.
     */
    public String keyword;
    /**
     * Intent extra key for the domain whose logs are searched; each request reads it back from
     * getIntent().
     */
    public static final String DOMAINNAME = "domainName";
    /**
     * Starts this screen for the given domain, which is stored under DOMAINNAME.
     */
    public static void startActivity(Activity activity, String domainName) {
        Intent intent = new Intent(activity, DnsDomainResolvingSearchActivity.class);
        intent.putExtra(DOMAINNAME, domainName);
        activity.startActivity(intent);
    }

    private void initView() {
        headerView.showLeft();
        headerView.setLeftButtonClickListener(this);

        mPullContentListView.onRefreshComplete();
        keywordInput.setHint("请输入要搜索的解析记录");
        keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the send, done and search IME actions and on a hardware Enter press;
                // only ACTION_DOWN is matched, so one key press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    performSearch();
                }
                // Returning false leaves the event unconsumed, so the framework's default handling
                // still runs.
                return false;
            }
        });
        //获取所有历史纪录
        historyItems = loadHistory();
        //配置adapter
        historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // The adapter holds its own copy of the items, so any change to historyItems must be
        // followed by clearing and refilling the adapter, as addToHistory does.
        historyAdapter.addAll(historyItems);
        historyListView.setAdapter(historyAdapter);

        //单击事件
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes historyItems, which matches the adapter order only
                    // because both are refilled together; the catch covers a tap on a row that no
                    // longer lines up.
                    keyword = historyItems.get(position);
                    keywordInput.setText(keyword);
                    historyLayout.setVisibility(View.GONE);
                    doRefresh();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // History shows whenever the input gains focus; it is hidden again when a search
                // starts or a history row is tapped.
                if(hasFocus) {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        showResult();
        hideNoResultLayout();
    }

    //清除所有历史记录
    private void clearHistory() {
        // Nothing to clear, so the cache is left untouched.
        if(CollectionUtils.isEmpty(historyItems)) return;
        historyItems.clear();
        historyAdapter.clear();
        // Saving the emptied list means the next loadHistory returns an empty list.
        CacheUtils.app.saveObject("dns_history_resolv_s", historyItems);
    }

    private void performSearch() {
        String trim = keywordInput.getText().toString().trim();
        // Blank or all-whitespace input only shows a toast; keyword keeps its previous value.
        if (TextUtils.isEmpty(trim)) {
            AliyunUI.showToast("请输入搜索内容");
            return;
        }
        if(mNoResultLayout.getVisibility() != View.VISIBLE) {
            mNoResultLayout.setVisibility(View.VISIBLE);
        }
        keyword = keywordInput.getText().toString().trim();
        historyLayout.setVisibility(View.GONE);
        // keyword is set before the refresh so the request builders pick up the new text.
        doRefresh();
        // The search text moves to the front of history even before results arrive.
        addToHistory(keyword);
    }

    @Override
    public DnsDomainLogAdapter getAdapter() {
        if (logAdapter == null) {
            // Created lazily on first request and bound to the content list view once.
            logAdapter = new DnsDomainLogAdapter(this, "domainRecordLog");
            logAdapter.setListView(mContentListView);
        }
        return logAdapter;
    }

    @Override
    public void getMoreResultList() {
        final DescribeRecordLogs request = new DescribeRecordLogs();
        request.DomainName = getIntent().getStringExtra(DOMAINNAME);
        // Asks for the page after the current one, e.g. current page 2 requests page 3.
        request.pageNumber = mPage.getCurrentPage() + 1;
        request.pageSize = pageSize;
        request.keyWord = keyword;
        // Wraps the typed request as a generic console call built from its product, API name and
        // JSON parameters.
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(false, false, false), new MoreResultCallback());

    }

    public class MoreResultCallback extends GetMoreCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {
        @Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
            // A page counts as the last unless it holds exactly pageSize rows; with pageSize 20,
            // 20 rows means more may follow, while 7 rows or a null result means stop.
            return !(result != null && result.data != null && result.data.recordLogs != null
                    && result.data.recordLogs.recordLog != null
                    && result.data.recordLogs.recordLog.size() == pageSize);
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
            if (result != null && result.data != null && result.data.recordLogs != null
                    && result.data.recordLogs.recordLog != null) {
                // Hands the next page to setMoreList, while the refresh path uses setList; a null
                // or partial result adds nothing.
                logAdapter.setMoreList(result.data.recordLogs.recordLog);
            }
            // Called even when the result was empty or null, so the result area is still shown.
            showResult();
        }


    }

    @Override
    public void getRefreshResultList() {
        final DescribeRecordLogs request = new DescribeRecordLogs();
        request.DomainName = getIntent().getStringExtra(DOMAINNAME);
        // A refresh always restarts from page one with the current keyword.
        request.pageNumber = 1;
        request.pageSize = pageSize;
        request.keyWord = keyword;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(false, false, false), new RefreshResultCallback());
    }
    public class RefreshResultCallback extends RefreshCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {
        @Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
            // Same last-page rule as the paging callback.
            return !(result != null && result.data != null && result.data.recordLogs != null
                    && result.data.recordLogs.recordLog != null
                    && result.data.recordLogs.recordLog.size() == pageSize);
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
            if (result != null && result.data != null && result.data.recordLogs != null
                    && result.data.recordLogs.recordLog != null) {
                // Hands the first page to setList for a new search.
                logAdapter.setList(result.data.recordLogs.recordLog);
            }
            showResult();
        }
    }

    /**
     * Taps on result rows do nothing.
     */
    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_resolve_search;
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is routed here, and it closes the screen.
        if (v.getId() == R.id.rl_left_button) {
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after the base class has been created; initView then needs
        // every one of them to be non-null.
        super.onCreate(savedInstanceState);
        headerView = (KAliyunHeader2) findViewById(R.id.common_header);
        searchButton = (TextView) findViewById(R.id.search);
        keywordInput = (EditText) findViewById(R.id.input);
        historyListView = (ListView) findViewById(R.id.his_list);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);

        clearHistoryButton = (ImageView) findViewById(R.id.history_clear);


        initView();
    }
    //获取所有的历史记录
    public final List<String> loadHistory() {
        // Reads the saved keyword list from the app cache, deserialized as an ArrayList of
        // strings.
        List<String> objects = (List<String>) CacheUtils.app.getObject("dns_history_resolv_s", new TypeReference<ArrayList<String>>(){}.getType());

        if(CollectionUtils.isEmpty(objects)) {
            // A missing or empty cache entry gives a new empty list, so callers never receive
            // null.
            return new ArrayList<String>(0);
        }
        // Keeps at most ten entries, e.g. twelve cached keywords load as the first ten.
        return objects.size()> 10? objects.subList(0, 10) : objects;

    }
    public final void addToHistory(String keyword) {
        // Replaces an empty or null list with a fresh ArrayList before adding to it.
        if(CollectionUtils.isEmpty(historyItems)) {
            historyItems = new ArrayList<String>();
        }
        // Removing and reinserting at index 0 moves a repeated keyword to the front instead of
        // duplicating it, e.g. [a, b, c] searched for b becomes [b, a, c].
        historyItems.remove(keyword);
        historyItems.add(0, keyword);
        historyAdapter.clear();
        historyAdapter.addAll(historyItems);
        // Persists the new order under the same key that loadHistory reads.
        CacheUtils.app.saveObject("dns_history_resolv_s", historyItems);
    }

}
