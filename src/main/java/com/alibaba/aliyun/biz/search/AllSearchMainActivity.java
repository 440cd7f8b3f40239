/*
 * Hosts the combined search screen, with a search box, a suggestion panel and a tab pager of five
 * result fragments. Text typed into the box is debounced, sent to a suggestion API, and shown as a
 * tappable list that hides the tabs while it is visible. Submitting a query saves it to history,
 * pushes the key into every result fragment already built, and logs the search with its origin.
 * Fragments are built lazily by the tab builder and take the current searchKey when they are
 * created. Event-bus messages from other screens can switch the pager to a given tab.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestOccResult;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SPM(value = "a2c3c.SearchResultSummary.0.0")
@Route(path = "/home/search")
public class AllSearchMainActivity extends AliyunBaseActivity {

    /**
     * Closes the screen; wired in onCreate.
     */
    private View back; //返回按钮
    private CommonSearchView commonSearchView;
    private View candidateLayout;//联想词布局
    private LinearLayout candidateList;//联想词列表
    private KTabSlideView  tabSlideView;
    /**
     * Holds the text currently in the search box. The suggestion debounce and the response check
     * both compare against it to drop stale work.
     */
    private String searchKey;
    /**
     * Logging session, read once in onCreate and sent with each search log.
     */
    private String sessionId;
    /**
     * Set to "suggestion" when a suggestion is tapped. The next submitted search logs it,
     * defaulting to "by-hand" when unset, and then clears it.
     */
    private String origin;//搜索来源
    /**
     * Each fragment field stays null until the tab builder creates that tab, so every use checks
     * for null first.
     */
    private AllSearchTotalFragment totalFragment;//综合页面
    private AllSearchResourceFragment resourceFragment;//资源页面
    private AllSearchDocumentFragment documentFragment;//文档页面
    private AllSearchDocumentFragment infoFragment;//社区页面
    private AllSearchCloudMarketFragment cloudMarketFragment;//云市场页面
    /**
     * Tab positions, in the same order as TITLES and pageNameList, and the same values the bus
     * receivers pass to setCurrentPage.
     */
    private final int FRAGMENT_TOTAL = 0;
    private final int FRAGMENT_RESOURCE = 1;
    private final int FRAGMENT_DOCUMENT = 2;
    private final int FRAGMENT_INFO = 3;
    private final int FRAGMENT_CLOUD_MARKET = 4;
    /**
     * -1 means no tab was requested, so the pager keeps its default page.
     */
    private int tabSlideViewIndex = 0;//需要跳转的页面下标
    private final int MAX_CANDIDATE = 8; //最多显示的联想词数量

    /**
     * Page names for click and exposure reporting, indexed by the pager's current index, so their
     * order must match the tabs.
     */
    private String []  pageNameList = {"SearchResultSummary" , "SearchResultResource" , "SearchResultDocument" , "SearchResultArticle" , "SearchResultMarket"};
    //搜索item
    private static String TITLES[] = {
            "综合",
            "资源",
            "文档",
            "社区",
            "云市场"
    };

    /**
     * Time of the last submitted search. Suggestion work started before it may still build its
     * list, but it does not reveal the panel.
     */
    private long actionTimeStamp = 0; //操作时间

    private boolean firstSearch = true;//首先搜索

    private String subTab = "all";
    /**
     * Opens the screen on the combined tab with "all" as the sub-tab.
     */
    public static void launch(Activity context, String defaultKey) {
        launch(context, defaultKey, "all", "all");
    }

    /**
     * Extras are read back in onCreate under the same keys.
     */
    public static void launch(Activity context, String defaultKey, String tab, String subTab) {
        Intent toSearch = new Intent(context, AllSearchMainActivity.class);
        toSearch.putExtra("search_", defaultKey);
        toSearch.putExtra("tab_", tab);
        toSearch.putExtra("subTab_", subTab);
        context.startActivity(toSearch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search_main);
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        UTAnalytics.getInstance().getDefaultTracker().skipPage(AllSearchMainActivity.this);
        UTTeamWork.getInstance().startExpoTrack(this);
        Intent intent = getIntent();
        if(intent!= null){
            // Falls back to the "keyword_" extra when "search_" is missing or empty.
            searchKey = intent.getStringExtra("search_");
            if(TextUtils.isEmpty(searchKey)){
                searchKey = intent.getStringExtra("keyword_");
            }

            String tab = intent.getStringExtra("tab_");
            subTab = intent.getStringExtra("subTab_");
            // Tab names match case-insensitively. See getTabIndex for the empty and unknown cases.
            tabSlideViewIndex = getTabIndex(tab);
        }

        TITLES = getResources().getStringArray(R.array.all_search_items);
        sessionId = SearchLogger.getCurrentSession();
        back = findViewById(R.id.backBtn);
        commonSearchView = (CommonSearchView) findViewById(R.id.searchView);
        candidateLayout = findViewById(R.id.candidateLayout);
        candidateList = (LinearLayout) findViewById(R.id.candidateList);
        tabSlideView = (KTabSlideView) findViewById(R.id.tabSlideView);
        // The builder must be set before setCurrentPage, because it supplies the fragments and the
        // tab count.
        tabSlideView.setTabBuilder(this, new FragmentTabBuilder());
        tabSlideView.setTabChangeEventListener(new NoOpTabChangeListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        if(tabSlideViewIndex != -1){
            tabSlideView.setCurrentPage(tabSlideViewIndex);
        }

        // Registers the tab-switch receivers, which onDestroy unregisters by the same class-name
        // tag.
        initBus();
        //设置搜索默认值
        commonSearchView.setInput(searchKey , false);
        //监听器
        commonSearchView.setResultListener(new CommonSearchView.ResultListener() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void search(String key, boolean byHistory) {
                // An empty key stops here, so history, fragments and logs are left unchanged.
                super.search(key, byHistory);

                if (TextUtils.isEmpty(key)) return;

                searchKey = key;
                //保存历史
                KAllSearchUtils.INSTANCE.saveHistory(searchKey);

                // Only fragments already built are updated. Tabs built later read searchKey in
                // initFragment.
                if (totalFragment != null) {
                    totalFragment.setSearchKey(searchKey, true);
                }
                if (resourceFragment != null) {
                    resourceFragment.setSearchKey(searchKey, true);
                }
                if (documentFragment != null) {
                    // The document and community tabs are reset to the "all" sub-tab on each new
                    // search.
                    documentFragment.setSearchKey(searchKey, "all", true);
                }
                if (infoFragment != null) {
                    infoFragment.setSearchKey(searchKey, "all", true);
                }
                if (cloudMarketFragment != null) {
                    cloudMarketFragment.setSearchKey(searchKey, true);
                }
                // Stamping the time here stops suggestion responses for earlier text from
                // reopening the panel over the results.
                actionTimeStamp = System.currentTimeMillis();
                showCandidateView(false);
                commonSearchView.hideSoftKeyboard();

                if (TextUtils.isEmpty(origin)) origin = "by-hand";
                SearchLogger.sendLog(SearchLogger.buildSearch(sessionId, searchKey, origin));//埋点，搜索框
                TrackUtils.count("Search", "Action");
                origin = null;
            }
        });
        //监听器
        commonSearchView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to searchKey was set by this class, for example after a suggestion
                // tap, so no new suggestion request is started.
                if(s != null && s.length() > 0){
                    if(!s.toString().equals(searchKey)){
                        searchKey = s.toString();
                        startCandidateTask(searchKey, actionTimeStamp);
                    }
                }else{
                    // Clearing the box hides the panel, forgets the typed text and drops any
                    // pending suggestion origin.
                    searchKey = "";
                    showCandidateView(false);
                    origin = null;
                }
            }
        });
        //加载产品信息
        KAllSearchUtils.INSTANCE.loadProductInfo();

    }


    @Override
    protected void onDestroy() {
        // The history-change message goes out before this screen unregisters, so other screens can
        // refresh their history.
        EventBus.getInstance().send(this, new BusMessage("message_all_search_history_change", null));
        EventBus.getInstance().unregist(this, AllSearchMainActivity.class.getName());
        super.onDestroy();
    }

    /**
     * Returns -1 for an empty tab, so the pager is not moved. Any unrecognised non-empty name
     * falls back to the combined tab (0). For example, "Market" gives 4 and "foo" gives 0.
     */
    private int getTabIndex(String tab){
        if(TextUtils.isEmpty(tab)){
            return -1;
        }else if("all".equalsIgnoreCase(tab)){
            return FRAGMENT_TOTAL;
        }else if("resource".equalsIgnoreCase(tab)){
            return FRAGMENT_RESOURCE;
        }else if("document".equalsIgnoreCase(tab)){
            return FRAGMENT_DOCUMENT;
        }else if("article".equalsIgnoreCase(tab)){
            return FRAGMENT_INFO;
        }else if("market".equalsIgnoreCase(tab)){
            return FRAGMENT_CLOUD_MARKET;
        }
        return FRAGMENT_TOTAL;
    }

    // 开始请求联想词
    private void startCandidateTask(final String queryKey, final long timeStamp) {
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(queryKey) && queryKey.equals(searchKey)) {
                    loadSearchCandidate(queryKey, timeStamp);
                }
            }
        }  , 500L);
    }

    /**
     * Asks the suggestion API for three suggestion types and uses only the first result's item
     * list.
     */
    private void loadSearchCandidate(final String query, final long startTime) {
        final AllSearchOccAPI request = new AllSearchOccAPI();
        request.query = query;
        request.searchType.add(SearchType.HELPDOCUMENTSUGGESS.getType());
        request.searchType.add(SearchType.YUNQIDOCUMENTSSUGGEST.getType());
        request.searchType.add(SearchType.MOBILEWIDGETSUGGEST.getType());

        MercuryClient.getInstance().fetchData(
                new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                FacadeFactory.make(true, true, true),
                new RequestCallback<List<SearchSuggestOccResult>>() {

                    @Override
                    public void onSuccess(List<SearchSuggestOccResult> data) {
                        handleResult(data);
                    }

                    public void handleResult(List<SearchSuggestOccResult> results) {
                        if (results != null && results.size() > 0 && results.get(0) != null) {
                            SearchSuggestOccResult res = results.get(0);
                            if (res.result != null && res.result.items != null && res.result.items.size() > 0) {
                                // Drops the response if the box text changed while the request was
                                // in flight.
                                if (searchKey.equals(request.query)) {
                                    buildCandidateView(res.result.items, startTime);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the suggestion list from scratch, with at most MAX_CANDIDATE entries, each followed
     * by a 1-pixel divider.
     */
    private void buildCandidateView( List<String> candidates, long startTime) {
        // clean view
        candidateList.removeAllViews();
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams  line = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, 1);

        int showCount = 0;

        for (final String k : candidates) {
            // Checked before incrementing, so with 10 candidates entries 1 to 8 are added and the
            // loop stops at the 9th.
            if (showCount == MAX_CANDIDATE) break;
            showCount ++;
            TextView text = new TextView(this);
            text.setTextColor(ContextCompat.getColor(this, R.color.normal_color));
            text.setBackgroundResource(R.drawable.bg_view_white_pressed);
            text.setTextSize(13.0f);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setText(k);
            // Converts 16 dp to pixels for the left padding. The minimum height below is in raw
            // pixels.
            text.setPadding((int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources()
                                    .getDisplayMetrics()), 0,
                    0, 0);
            text.setMinHeight(120);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        final String word = ((TextView) v).getText().toString();
                        ViewReporter.viewClickReporter(pageNameList[tabSlideView.getCurrentIndex()], "Suggest", new HashMap<String, String>(){{this.put("content", searchKey); this.put("suggest", word);}});
                        // searchKey is set before setInput, so afterTextChanged sees matching text
                        // and does not start another suggestion request.
                        searchKey = word;
                        origin = "suggestion";
                        commonSearchView.setInput(searchKey, true);
                        showCandidateView(false);
                    }
                }
            });
            String page = pageNameList[tabSlideView.getCurrentIndex()];
            // Exposure is keyed per suggestion word, for example "Suggest_ecs", under the current
            // tab's page name.
            String uniqueKey = String.format("Suggest_%s", k);
            ViewReporter.viewExposureReporter(text, page, uniqueKey, uniqueKey, new HashMap<String, String>(){{this.put("content", searchKey); this.put("suggest", k);}});
            candidateList.addView(text, params);

            View vLine = new View(this);
            vLine.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_color));
            candidateList.addView(vLine, line);
        }
        // Shown only if no search was submitted after this suggestion task captured its timestamp.
        // Otherwise the list is built but stays hidden.
        if (startTime >= actionTimeStamp) {
            showCandidateView(true);
        }

    }

    //显示候选试图
    private void showCandidateView(boolean show) {
        if(show){
            candidateLayout.setVisibility(View.VISIBLE);
            tabSlideView.setVisibility(View.GONE);
        }else{
            candidateLayout.setVisibility(View.GONE);
            tabSlideView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every receiver is tagged with this class's name, which onDestroy uses to unregister them.
     * The page numbers match the FRAGMENT_* constants.
     */
    private void initBus(){
        //产品tab切换
        EventBus.getInstance().regist(this, "message_all_search_change_tab_product",
                new EventReceiver(AllSearchMainActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        if(tabSlideView != null){
                            tabSlideView.setCurrentPage(1);
                        }
                    }
                });
        //资讯tab切换
        EventBus.getInstance().regist(this, "message_all_search_change_tab_info",
                new EventReceiver(AllSearchMainActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        if(tabSlideView != null){
                            tabSlideView.setCurrentPage(3);
                        }
                    }
                });
        //文档tab切换
        EventBus.getInstance().regist(this, "message_all_search_change_tab_document",
                new EventReceiver(AllSearchMainActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        if(tabSlideView != null){
                            tabSlideView.setCurrentPage(2);
                        }
                    }
                });

        //云市场tab切换
        EventBus.getInstance().regist(this, "message_all_search_change_tab_cloud_market",
                new EventReceiver(AllSearchMainActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        if(tabSlideView != null){
                            tabSlideView.setCurrentPage(4);
                        }
                    }
                });
    }

    /**
     * Builds the fragment for a tab position, stores it in its field for later key updates, and
     * seeds it with the current searchKey. Positions outside 0 to 4 get an empty Fragment that is
     * not stored.
     */
    private Fragment initFragment(int index){
        Bundle bundle = new Bundle();
        switch (index) {
            //综合搜索
            case FRAGMENT_TOTAL:{
                totalFragment = new AllSearchTotalFragment();
                totalFragment.setSearchKey(searchKey, false);
                return totalFragment;
            }
            case FRAGMENT_RESOURCE:{
                resourceFragment = new AllSearchResourceFragment();
                resourceFragment.setSearchKey(searchKey, false);
                return resourceFragment;
            }
            case FRAGMENT_DOCUMENT:{
                documentFragment = new AllSearchArticleFragment();
                documentFragment.isCommunity = false;
                // The document and community tabs are told apart by the "type_" argument and the
                // isCommunity flag.
                bundle.putString("type_", SearchType.DOCUMENT.getType());
                documentFragment.setArguments(bundle);
                documentFragment.setSearchKey(searchKey, subTab, false);
                return documentFragment;
            }

            case FRAGMENT_INFO:{
                infoFragment = new AllSearchScreeningBarFragment(subTab);
                infoFragment.isCommunity = true;
                bundle.putString("type_", SearchType.ARTICLE.getType());
                infoFragment.setArguments(bundle);
                infoFragment.setSearchKey(searchKey,subTab, false);
                return infoFragment;
            }

            case FRAGMENT_CLOUD_MARKET:{
                cloudMarketFragment  = new AllSearchCloudMarketFragment();
                bundle.putString("type_", SearchType.CLOUD_MARKET.getType());
                cloudMarketFragment.setArguments(bundle);
                cloudMarketFragment.setSearchKey(searchKey, false);
                return cloudMarketFragment;
            }
            default:
                return new Fragment();
        }
    }

    /**
     * Supplies tab titles and fragments to the pager. Positions at or beyond the number of titles
     * get a null title.
     */
    private class FragmentTabBuilder implements KTabSlideView.TabBuilder{
        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            if(position >= TITLES.length){
                return null;
            }
            return TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }
    }

    private class NoOpTabChangeListener implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int index) {

        }
    }
}
