/*
 * Searches one domain's DNS records by host-record keyword and keeps a short, persisted search
 * history. A FixedViewFlipper switches between the history list (child 0) and the paged results
 * list (child 1); focus on the input shows history, and losing focus shows results. A search
 * stores the input as keyword, clears focus, starts a page-1 refresh and adds the text to history.
 * Refresh and load-more requests go through Mercury, and their results come back through
 * RefreshRecordsCallback and MoreRecordsCallback, which reach this activity's adapter, page size
 * and result display through the static accessors. A "RECORD.DELETE" bus event, or a return from
 * the detail screen with request code 1, starts a refresh.
 */
package com.alibaba.aliyun.biz.products.dns.record.search.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainRecords;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索activity
 */
@Route(path = "/dns/search/result", extras = -2147483647)
public class DnsSearchActivity extends AliyunListActivity<DnsRecordListAdapter> {

    //域名记录历史
    private static final String DNS_SEARCH_INSTANCE_HISTORY = "dns_search_hisotry_";
    public ListView historyList;
    public ImageView clearButton;
    /**
     * Host-record keyword sent as RRKeyWord in both refresh and load-more requests. It is set only
     * by a search while typeIndex is 0 or by a history tap, and stays null before either.
     */
    public String keyword;
    public RelativeLayout backArrow;
    public DnsRecordListAdapter ecsListAdapter;
    public EditText input;
    public TextView type;
    public FixedViewFlipper contentFlipper;

    public ImageView downArrow;
    public KActionViewImpl typePopup;
    public RecordSearchHistoryAdapter historyAdapter;
    public ImageView historyClear;
    public TextView search;

    /**
     * Index into typeNames chosen in the type popup. Only index 0 makes performSearch copy the
     * input into keyword.
     */
    public int typeIndex = 0;
    /**
     * History entries, newest first, shared by load, promote, add and clear, each of which edits
     * it under synchronized(this). addToHistory caps it at five entries, and the same list
     * instance is handed to historyAdapter.
     */
    public List<String> searchHistory;
    public List<String> typeNames;

    /**
     * Filled from the intent extra "domainName" by the generated ARouter injector. It names the
     * domain whose records every request queries.
     */
    @Autowired
    public String domainName;

    /**
     * These static accessors let the two callback classes reach this activity's adapter, page size
     * and result display.
     */
    public static DnsRecordListAdapter getRecordAdapter(DnsSearchActivity activity) {
        return activity.ecsListAdapter;
    }

    public static void showRefreshResult(DnsSearchActivity activity) {
        activity.showResult();
    }

    public static int getRefreshPageSize(DnsSearchActivity activity) {
        return activity.pageSize;
    }

    public static void showMoreResult(DnsSearchActivity activity) {
        activity.showResult();
    }

    public static int getMorePageSize(DnsSearchActivity activity) {
        return activity.pageSize;
    }

    @Override
    public DnsRecordListAdapter getAdapter() {
        // Created lazily on first call and bound to the inherited mContentListView, so every later
        // call returns the same adapter.
        if (ecsListAdapter == null) {
            ecsListAdapter = new DnsRecordListAdapter(this);
            ecsListAdapter.setListView(mContentListView);
        }
        return ecsListAdapter;
    }

    @Override // 加载缓存结果
    public void showCacheResult() {
        super.showCacheResult();
        this.canHandle = true;
    }

    @Override
    public void getMoreResultList() {

        DescribeDomainRecords request = new DescribeDomainRecords();
        request.DomainName = domainName;
        // Asks for the page after the current one. For example, with page 2 already shown, this
        // requests page 3, cast to long for the request field.
        request.PageNumber = (long) (mPage.getCurrentPage() + 1);
        request.PageSize = pageSize;
        request.RRKeyWord = this.keyword;

        // 请求接口
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());

        MoreRecordsCallback callBack = new MoreRecordsCallback(this);
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true,true,true), callBack);
    }

    @Override
    public void getRefreshResultList() {

        DescribeDomainRecords request = new DescribeDomainRecords();
        request.DomainName = domainName;
        // A refresh always restarts from the first page; RefreshRecordsCallback replaces the list
        // rather than appending.
        request.PageNumber = (long) 1;
        request.PageSize = pageSize;
        request.RRKeyWord = this.keyword;

        // 请求接口
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        RefreshRecordsCallback callBack = new RefreshRecordsCallback(this);
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true,true,true), callBack);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        historyList = (ListView) findViewById(R.id.his_list);
        clearButton = (ImageView) findViewById(R.id.clear);
        backArrow = (RelativeLayout) findViewById(R.id.back_arrow);
        input = (EditText) findViewById(R.id.input);
        type = (TextView) findViewById(R.id.type);
        contentFlipper = (FixedViewFlipper) findViewById(R.id.content_flipper);
        downArrow = (ImageView) findViewById(R.id.down_arrow);
        historyClear = (ImageView) findViewById(R.id.history_clear);
        search = (TextView) findViewById(R.id.search);
        // initViews must run before initTypePopup, because it fills typeNames, and the popup adds
        // one item per name present at that moment.
        initViews();
        initTypePopup();   // 初始化搜索类型的弹出窗口
        registerRecordDeleteReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered under this class name in registerRecordDeleteReceiver.
        Bus.getInstance().unregist(this, DnsSearchActivity.class.getName());
    }

    private void registerRecordDeleteReceiver(){
        // Reloads page 1 whenever a "RECORD.DELETE" event is posted, so the results reflect the
        // deletion.
        Bus.getInstance().regist(this, "RECORD.DELETE", new Receiver(DnsSearchActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                doRefresh();
            }
        });
    }

    public void hideSoftwareKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.input.getWindowToken(), 0);
    }

    @Override // 搜索结果的列表项点击添加
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

        DnsRecordType dnsRecord = (DnsRecordType) parent.getItemAtPosition(position);
        // The chosen record is passed to the detail screen. onActivityResult refreshes the list
        // when request code 1 comes back.
        DnsRecordDetailActivity.launchForResult(this, 2, dnsRecord, 1);

        TrackUtils.count("DNS_Con", "DNSDetail");
    }

    public InputFilter noSpaceFilter() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Drops a typed source that is exactly one space. Returning null keeps the edit
                // unchanged, per the InputFilter contract. Text longer than one character passes
                // through even if it contains spaces.
                if (source.equals(" ")) {
                    return "";
                }

                return null;
            }

        };
        return inputFilter;
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Refreshes for request code 1 whatever the result code, so edits made on the detail
        // screen show up.
        if (request == 1) {
            doRefresh();
        }
    }


    /**
     * 加载历史搜索记录
     */
    private void loadSearchHistory(){
        // Reads the per-user cached history; the cast to List<String> is unchecked.
        List<String> list = (List<String>) CacheUtils.user.getObject(DNS_SEARCH_INSTANCE_HISTORY,
                new TypeReference<List<String>>() {
                }.getType());

        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<>();
            }
            // A missing or empty cache leaves the in-memory list as it is, so an empty cache never
            // wipes a list already in memory.
            if (list != null && list.size() > 0) {
                searchHistory.clear();
                searchHistory.addAll(list);
            }
        }

        historyAdapter.setList(searchHistory);
    }

    /**
     * 初始化
     */
    private void initViews(){
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DnsSearchActivity.this.finish();
                TrackUtils.count("ECS_Con", "Search_Instance");
            }
        });
        typeNames = new ArrayList<>();
        // Only one search type is added, so the popup offers a single item with id 0.
        typeNames.add("主机记录");
        input.setFilters(new InputFilter[]{noSpaceFilter()});
        input.requestFocus();
        mContentListView.setDividerHeight(1);
        type.setText(typeNames.get(0).trim());
        input.setHint(" 请输入主机记录");
        setNoResultText("没有搜索到结果");
        historyAdapter = new RecordSearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes searchHistory directly, which works because the adapter was
                // given this same list.
                input.setText(searchHistory.get(position));
                keyword = searchHistory.get(position);
                // The entry moves to the front and is saved before the flipper shows results and a
                // page-1 refresh starts with the new keyword.
                promoteHistory(position);
                showResultView();
                doRefresh();

                TrackUtils.count("ECS_Con", "Search_History");
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
                // Clearing focus fires the focus listener below, which switches the flipper to the
                // results view.
                input.clearFocus();
            }
        });

        historyClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearHistory();

                TrackUtils.count("ECS_Con", "Search_Clear");
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus decides the flipper child: gaining it reloads and shows history (child 0),
                // losing it shows results (child 1).
                if (hasFocus) {
                    showHistoryView();
                } else {
                    showResultView();
                }
            }
        });

        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs on the search, done or send IME actions, or on an Enter key-down.
                // Returning false in every case leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    performSearch();
                    return false;
                }
                return false;
            }
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The clear button is shown only while the input holds text.
                if (input.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // Starts on the history view, which also loads the cached history into the adapter.
        showHistoryView();

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    /**
     * 清空搜索历史
     */
    private void clearHistory(){
        // Clears the list in place, so the adapter's reference sees the empty list. saveHistory
        // then deletes the cache key.
        synchronized (this) {
            if (searchHistory != null) {
                searchHistory.clear();
            }
        }
        saveHistory();

        historyAdapter.setList(searchHistory);
    }

    /**
     * 根据输入框的内容搜索记录
     */
    private void performSearch(){
        // Empty or null input only shows a toast; no request is sent and history is left
        // unchanged.
        if (input.getText() == null
                || TextUtils.isEmpty(input.getText().toString())) {
            AliyunUI.showToast("请输入搜索内容");
        } else {
            // clearFocus switches to the results view through the focus listener before the
            // refresh starts.
            input.clearFocus();
            hideSoftwareKeyboard();
            if (typeIndex == 0) {
                keyword = input.getText().toString();
            }
            doRefresh();
            // The raw input text is recorded even when typeIndex is not 0 and keyword was left
            // unchanged.
            addToHistory(input.getText().toString(), typeIndex);
        }
    }

    /**
     * 展示搜索结果界面
     */
    public final void showResultView(){
        contentFlipper.setDisplayedChild(1);
    }

    /**
     * 初始化搜索类型的弹出窗口
     */
    public final void initTypePopup() {
        typePopup = new KActionViewImpl(this,
                false,
                1,
                0,
                0,
                3);
        typePopup.setRootViewBackground(ContextCompat.getDrawable(this, R.drawable.actionbar_bg));
        if (typeNames != null && !typeNames.isEmpty()) {
            for (String type : typeNames) {
                // Each item id is the index of the first name equal to this one, and the popup
                // listener later passes that id back to typeNames.get.
                KActionItem item = new KActionItem(typeNames.indexOf(type), type);
                typePopup.addActionItem(item);
            }
        }

        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                downArrow.setBackgroundResource(R.drawable.search_down_arrow);
            }
        });
    }

    /**
     * 保存搜索历史至本地
     */
    public final void saveHistory(){
        // An empty or null history deletes the cache entry instead of storing an empty list.
        if (searchHistory == null || searchHistory.size() <= 0) {
            CacheUtils.user.deleteObject(DNS_SEARCH_INSTANCE_HISTORY);
        } else {

            CacheUtils.user.saveObject(DNS_SEARCH_INSTANCE_HISTORY, searchHistory);
            List<String> ecsHistory = (List<String>)CacheUtils.user.getObject("ecs_search_hisotry_",
                    new TypeReference<List<String>>() {
                    }.getType());
        }
    }

    /**
     * 展示搜索历史列表
     */
    public final void showHistoryView(){
        loadSearchHistory();

        historyAdapter.setList(searchHistory);
        contentFlipper.setDisplayedChild(0);
    }

    /**
     * 展示搜索类型的弹出窗口
     */
    public final void showTypePopup(){
        if (typePopup != null) {

            // The listener is reattached on every show. Picking an item updates typeIndex, the
            // label and the input hint; an id without a case keeps the current hint.
            typePopup.setOnActionItemClickListener(new KActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(KActionViewBase source, int position, int actionId) {
                    typeIndex = actionId;
                    type.setText(typeNames.get(actionId).trim());

                    switch (actionId) {
                        case 0:
                            input.setHint(getResources().getString(R.string.ecs_hint_search_instance_name));
                            break;
                        case 1:
                            input.setHint(getResources().getString(R.string.ecs_hint_search_instance_id));
                            break;
                        case 2:
                            input.setHint(getResources().getString(R.string.ecs_hint_search_public_ipaddress));
                            break;
                        default:
                            break;
                    }
                }
            });
            typePopup.show(type);
            // The arrow flips up while the popup is open; the dismiss listener set in
            // initTypePopup flips it back down.
            downArrow.setBackgroundResource(R.drawable.search_up_arrow);
        }
    }

    /**
     * 将该条历史记录置为首位
     */
    public final void promoteHistory(int position) {
        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<>();
            }
            // position must be a valid index into searchHistory. For example, [a, b, c] with
            // position 2 becomes [c, a, b], which is then saved.
            String his = searchHistory.remove(position);
            searchHistory.add(0, his);
        }
        saveHistory();
    }

    /**
     * 将搜索内容加入历史记录中
     */
    public final void addToHistory(String kw, int type) {
        synchronized (this) {
            if (searchHistory == null) {
                searchHistory = new ArrayList<>();
            }

            // Removing an existing copy first keeps entries unique. For example, [a, b, c, d, e]
            // plus c becomes [c, a, b, d, e] with no trim.
            if (searchHistory.contains(kw)) {
                searchHistory.remove(kw);
            }

            searchHistory.add(0, kw);
            // The list holds at most five entries. For example, [a, b, c, d, e] plus f becomes [f,
            // a, b, c, d, e], and index 5 (e) is dropped.
            if (searchHistory.size() > 5) {
                searchHistory.remove(5);
            }
        }
        saveHistory();
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dns_search_result;
    }



    /**
     * Opens this screen's route with the domain in the "domainName" extra, which the generated
     * injector copies into domainName.
     */
    public static void launch(Activity activity,String domainName) {
        ARouter.getInstance().build("/dns/search/result")
                .withString("domainName",domainName)
                .navigation(activity);
    }
}
