/*
 * Searches the instances of one region and shows either the saved search history (flipper child 0)
 * or the result list (child 1). A search typed in or picked from history copies the text into
 * exactly one of instanceNameQuery, instanceIdQuery or publicIpQuery, chosen by searchType.
 * getRefreshResultList and getMoreResultList turn those fields into a paged DescribeInstances
 * request and pass the replies to RefreshResultCallback and MoreResultCallback. History keeps at
 * most five entries per region in the user cache, under a key ending in regionId, and is rewritten
 * after every change. onCreate binds the views before initViews runs, and setupActionView needs
 * the searchTypes list that initViews fills.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuFactory;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuInterface;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuListener;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Implements EcsInstanceListMenuListener so that onCreate can register this activity with the
 * instance menu built from menuClassId.
 */
@Deprecated
public class EcsSearchResultActivity extends AliyunListActivity<EcsInstanceListAdapter> implements EcsInstanceListMenuListener{

    public static final String action_normal = "<font color='#FFFFFF'>%1$s</font>";
    public static final String action_selected = "<font color='#00C1DE'>%1$s</font>";
    public static final String EXTRA_PARAM_REGION_ID = "extra_param_region_id";
    public static final String EXTRA_PARAM_PLUGIN_ID = "extra_param_plugin_id";
    public static final String EXTRA_PARAM_MENU_CLASS_ID = "extra_param_menu_class_id";

    @Autowired(name = "extra_param_plugin_id")
    public String pluginId;
    @Autowired(name = "extra_param_region_id")
    public String regionId;
    @Autowired(name = "extra_param_menu_class_id")
    public long menuClassId = -1;

    public View clearHistoryButton;
    public ListView historyListView;
    public ImageView clearButton;
    public RelativeLayout backArrowLayout;
    public EditText searchInput;
    public TextView searchButton;
    public TextView searchTypeView;
    public TextView regionNameView;
    public FixedViewFlipper contentFlipper;
    public ImageView downArrowView;

    /**
     * Created lazily by getAdapter. The result callbacks reach it through getListAdapterOf.
     */
    public EcsInstanceListAdapter listAdapter;

    /**
     * PopupWindow used as context menu
     * */
    public KActionViewImpl actionView;

    /**
     * The position of a label is its searchType value: 0 name, 1 ID, 2 public IP. The same
     * positions become the popup item ids in setupActionView.
     */
    public List<String> searchTypes;

    /**
     * Decides which query field performSearch and the history click fill, and it is stored with
     * each history entry.
     */
    public int searchType = 0 ;//instance name

    /**
     * Search history related
     * */
    public List<EcsHistoryEntityWrapper> historyList;
    /**
     * Given the history list again after every load and clear, so it shows the current entries.
     */
    public EcsSearchHistoryAdapter historyAdapter;

    /**
     * Stays null unless menuClassId is positive and the factory returns a menu. In that case the
     * action sheet callback in getAdapter does nothing.
     */
    public EcsInstanceListMenuInterface menuInterface;

    //request params
    public String instanceNameQuery;
    /**
     * After a search, at most one of these three fields holds text. buildDescribeInstances checks
     * the ID first, then the IP, then the name.
     */
    public String instanceIdQuery;
    public String publicIpQuery;

    /**
     * Wires every listener and ends by showing the history page. It relies on the views looked up
     * in onCreate and fills searchTypes for setupActionView.
     */
    private void initViews() {

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                TrackUtils.count("ECS_Con", "Search_Instance");
            }
        });

        //search type
        searchTypes = new ArrayList<String>();
        searchTypes.add("实例名称");
        searchTypes.add("实例ID");
        searchTypes.add("外网IP");

        mContentListView.setDividerHeight(1);

        searchTypeView.setText(searchTypes.get(0).trim());// instance name
        searchTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTypeMenu();
                TrackUtils.count("ECS_Con", "Search_Switch");
            }
        });

        historyAdapter = new EcsSearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // Restores both the saved text and the saved type, so an old ID search runs again
                // as an ID search whatever type the label showed before.
                searchInput.setText(historyList.get(position).key);
                searchType = historyList.get(position).searchType;// set saved search type

                searchTypeView.setText(searchTypes.get(searchType));
                // move to history top
                moveHistoryToTop(position);
                showSearchResults();

                //set request params
                switch (searchType){
                    case 0:
                        instanceNameQuery = searchInput.getText().toString();
                        instanceIdQuery = null;
                        publicIpQuery = null;
                        break;
                    case 1:
                        instanceNameQuery = null;
                        instanceIdQuery = searchInput.getText().toString();
                        publicIpQuery = null;
                        break;
                    case 2:
                        instanceNameQuery = null;
                        instanceIdQuery = null;
                        publicIpQuery = searchInput.getText().toString();
                        break;
                }

                doRefresh();

                TrackUtils.count("ECS_Con", "Search_History");

            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also drops every query field, so a later refresh builds a
                // request with no filter and lists the whole region.
                searchInput.setText("");
                instanceNameQuery = null;
                instanceIdQuery = null;
                publicIpQuery = null;
                // If the input had focus, losing it fires the focus listener below, which switches
                // back to the results page.
                searchInput.clearFocus();
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearHistory();
                TrackUtils.count("ECS_Con", "Search_Clear");
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reloads the history from the cache and shows it. Losing focus
                // returns to the results.
                if (hasFocus) {
                    showHistory();
                } else {
                    showSearchResults();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the input holds text.
                clearButton.setVisibility(searchInput.length() > 0 ? View.VISIBLE
                        : View.GONE);
            }
        });

        //Initialize the search history
        showHistory();

        // The keyboard offers Done. The listener below treats Send, Done or an Enter key-down as a
        // search request.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the action comes from the keyboard's action button, so it is
                // checked before the key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    performSearch();
                }

                // Returns false so the action is not marked as consumed and the widget's default
                // handling still runs.
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();

            }
        });


    }

    /**
     * Builds the type popup once. Each item's id is its label's index in searchTypes, and
     * showSearchTypeMenu stores that id directly in searchType.
     */
    private void setupActionView() {
        actionView = new KActionViewImpl(EcsSearchResultActivity.this, false,
                1,
                0, 0,
                3);
        actionView.setRootViewBackground(ContextCompat.getDrawable(EcsSearchResultActivity.this, R.drawable.actionbar_bg));

        if (searchTypes != null && !searchTypes.isEmpty()) {
            for (String t : searchTypes) {
                // indexOf returns the first match, so the ids are 0, 1 and 2 only while the three
                // labels are distinct.
                KActionItem item = new KActionItem(searchTypes.indexOf(t), t);
                actionView.addActionItem(item);
            }
        }

        actionView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Puts back the down arrow that showSearchTypeMenu replaced with the up arrow when
                // it opened the popup.
                downArrowView.setBackgroundResource(R.drawable.search_down_arrow);
            }
        });

    }

    /**
     * load search history from user cache dir
     * */
    private void loadHistory(){
        // Reads the list that saveHistory stored under the same region-suffixed key.
        List<EcsHistoryEntityWrapper> objects = (List<EcsHistoryEntityWrapper>) CacheUtils.user.getObject(
                "ecs_search_hisotry_" + regionId,
                new TypeReference<List<EcsHistoryEntityWrapper>>(){}.getType());

        // The history methods all lock the activity before touching historyList, so a load, clear,
        // move or add never sees the list halfway through a change.
        synchronized (this) {
            if(historyList==null){
                historyList = new ArrayList<EcsHistoryEntityWrapper>();
            }
            // Only a non-empty cached list replaces the contents. A missing or empty cache leaves
            // the in-memory list as it is, which after clearHistory is already empty.
            if(objects != null && objects.size()>0){
                historyList.clear();
                historyList.addAll(objects);
            }
        }

        historyAdapter.setList(historyList);
    }

    /**
     * save search results to user cache dir
     * */
    private void saveHistory(){
        // A null or empty list deletes the cache key instead of saving an empty list. loadHistory
        // treats a missing key the same as an empty list.
        if(historyList != null && historyList.size()>0){
            CacheUtils.user.saveObject("ecs_search_hisotry_"+regionId, historyList);

            List<EcsHistoryEntityWrapper> savedHistory = (List<EcsHistoryEntityWrapper>) CacheUtils.user.getObject(
                    "ecs_search_hisotry_" + regionId,
                    new TypeReference<List<EcsHistoryEntityWrapper>>(){}.getType());
        }else{
            CacheUtils.user.deleteObject("ecs_search_hisotry_"+regionId);
        }
    }

    /**
     * Remove all search history and update the list
     * */
    private void clearHistory() {

        // Empties the list in place, so the adapter, which was given this same list object, can be
        // refreshed with it. saveHistory then deletes the cache key.
        synchronized (this) {
            if (historyList != null) {
                historyList.clear();
            }
        }

        //save to local
        saveHistory();
        historyAdapter.setList(historyList);
    }

    /**
     * Move this history to the first place of the list
     * */
    private void moveHistoryToTop(int index) {

        synchronized (this) {
            if(historyList==null){
                historyList = new ArrayList<EcsHistoryEntityWrapper>();
            }
            // The index comes from a click on the history list. For example, index 2 of [a, b, c,
            // d] gives [c, a, b, d].
            EcsHistoryEntityWrapper history = historyList.remove(index);
            historyList.add(0, history);
        }

        //save to local
        saveHistory();
    }

    /**
     * Add latest search to history list header
     * */
    private void addHistory(String query, int searchType) {

        synchronized (this) {
            if(historyList==null){
                historyList = new ArrayList<EcsHistoryEntityWrapper>();
            }

            EcsHistoryEntityWrapper instance = new EcsHistoryEntityWrapper(query, searchType);
            // Removing an equal entry first keeps one entry per query.
            // EcsHistoryEntityWrapper.equals decides whether two entries match.
            if(historyList.contains(instance)){
                historyList.remove(instance);
            }

            //Store most recent 5 records only
            historyList.add(0, instance);
            if(historyList.size()>5){
                historyList.remove(5);
            }
        }

        //save to local
        saveHistory();

    }

    /**
     * Clears focus and hides the keyboard before anything else, so the focus listener switches to
     * results. Empty text stops here without a request or a history entry.
     */
    private void performSearch() {
        searchInput.clearFocus();
        hideSoftwareKeyboard();
        if (searchInput.getText() == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            //ON Search empty
        } else {
            switch (searchType) {
            case 0:
                //InstanceName
                instanceNameQuery = searchInput.getText().toString();
                instanceIdQuery = null;
                publicIpQuery = null;
                break;
            case 1:
                //InstanceId
                instanceNameQuery = null;
                instanceIdQuery = searchInput.getText().toString();
                publicIpQuery = null;
                break;
            case 2:
                //PublicIp
                instanceNameQuery = null;
                instanceIdQuery = null;
                publicIpQuery = searchInput.getText().toString();
                break;
            }
            // The text is recorded together with the type used for it, so choosing it from history
            // later restores that type.
            showSearchResults();
            doRefresh();
            addHistory(searchInput.getText().toString(), searchType);
        }
    }

    private void showSearchResults() {
        contentFlipper.setDisplayedChild(1);
    }

    private void showHistory() {
        // Reloads from the cache each time, so entries saved since the last showing appear.
        loadHistory();// load history from local
        historyAdapter.setList(historyList);
        contentFlipper.setDisplayedChild(0);
    }

    private void showSearchTypeMenu() {
        if (actionView != null) {
            // The listener is set again each time the popup opens. actionId is the item id
            // assigned in setupActionView, so it is used as the searchType index.
            actionView.setOnActionItemClickListener(new KActionViewBase.OnActionItemClickListener() {

                @Override
                public void onItemClick(KActionViewBase quickAction, int pos, int actionId) {

                    searchType = actionId;

                    // Changing the type only updates the label and the hint. The query fields keep
                    // their old values until the next search.
                    searchTypeView.setText(searchTypes.get(searchType).trim());

                    switch (searchType) {
                    case 0:
                        searchInput.setHint(
                                EcsSearchResultActivity.this.getResources().getString(R.string.ecs_hint_search_instance_name));
                        break;
                    case 1:
                        searchInput.setHint(
                                EcsSearchResultActivity.this.getResources().getString(R.string.ecs_hint_search_instance_id));
                        break;
                    case 2:
                        searchInput.setHint(
                                EcsSearchResultActivity.this.getResources().getString(R.string.ecs_hint_search_public_ipaddress));
                        break;
                    default:

                    }

                }
            });
            actionView.show(searchTypeView);
            // The arrow goes back to pointing down in the popup's dismiss listener.
            downArrowView.setBackgroundResource(R.drawable.search_up_arrow);
        }
    }

    // Accessors used by the result callbacks
    public static EcsInstanceListAdapter getListAdapterOf(EcsSearchResultActivity activity) {
        return activity.listAdapter;
    }

    public static void showRefreshResult(EcsSearchResultActivity activity) {
        activity.showResult();
    }

    /**
     * RefreshResultCallback compares a reply's size with this value to decide whether more pages
     * follow.
     */
    public static int pageSizeOf(EcsSearchResultActivity activity) {
        return activity.pageSize;
    }

    public static void showMoreResult(EcsSearchResultActivity activity) {
        activity.showResult();
    }

    /**
     * Returns the same pageSize as pageSizeOf. getMoreResultList also asks for pages of this size,
     * so a full page means more may follow.
     */
    public static int morePageSizeOf(EcsSearchResultActivity activity) {
        return activity.pageSize;
    }

    public static void showSearchResultsOf(EcsSearchResultActivity activity) {
        activity.showSearchResults();
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_search_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearHistoryButton = findViewById(R.id.clear_history_all);
        historyListView  = (ListView) findViewById(R.id.his_list);
        clearButton  = (ImageView) findViewById(R.id.clear);
        backArrowLayout  = (RelativeLayout) findViewById(R.id.back_arrow);

        searchInput  = (EditText) findViewById(R.id.input);

        searchButton  = (TextView) findViewById(R.id.search);
        searchTypeView  = (TextView) findViewById(R.id.type);

        regionNameView  = (TextView) findViewById(R.id.regionName);
        contentFlipper  = (FixedViewFlipper) findViewById(R.id.content_flipper);
        downArrowView  = (ImageView) findViewById(R.id.down_arrow);

        TrackUtils.count("ECS_Con", "Search");
        //region name
        if(!TextUtils.isEmpty(regionId)){
            regionNameView.setText(String.format("(%1$s)", Consts.getNormalValue(regionId)));
        }

        /**
         * Menu related to ECS instance list
         * */
        if (menuClassId > 0) {
            menuInterface = EcsInstanceListMenuFactory.build(menuClassId);
            if (menuInterface != null) {
                // Passes this activity as both arguments of setListener.
                menuInterface.setListener(this, this);
            }
        }

        // initViews must run before setupActionView because it fills searchTypes. With searchTypes
        // still null the popup would get no items.
        initViews();
        setupActionView();
    }

    @Override
    public EcsInstanceListAdapter getAdapter() {
        // Built on first use and reused afterwards. Its action sheet request goes to menuInterface
        // and is ignored when no menu exists.
        if (listAdapter == null) {
            listAdapter = new EcsInstanceListAdapter(EcsSearchResultActivity.this,
                    new EcsInstanceListAdapter.AdapterListener() {

                        @Override
                        public void showActionSheet(InstanceAttributes instanceAttributes) {
                            if (menuInterface != null) {
                                menuInterface.showMenu(instanceAttributes);
                            }
                        }

                    });
            listAdapter.setListView(mContentListView);
        }
        return listAdapter;
    }

    @Override
    public void showCacheResult() {
        super.showCacheResult();
        canHandle = true;
    }

    @Override
    public void refresh() {
        // The null check is needed because the adapter exists only after getAdapter has been
        // called.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the request for one page in the current region. Only the query field that is set
     * is applied, and an empty query adds no filter, so the whole region is listed.
     */
    public final DescribeInstances buildDescribeInstances(int pageNumber, int pageSize) {
        DescribeInstances describeInstances = new DescribeInstances();
        describeInstances.regionId = regionId;
        //Set up search parameters
        switch (!TextUtils.isEmpty(instanceIdQuery) ? 1 : (!TextUtils.isEmpty(publicIpQuery) ? 2 : 0)) {
            case 0:
                //InstanceName
                if (!TextUtils.isEmpty(instanceNameQuery)) {
                    // The name is wrapped in asterisks for a fuzzy match, so web becomes *web*.
                    String fuzzyStr = "*" + instanceNameQuery + "*";
                    describeInstances.instanceName = fuzzyStr;
                }
                break;
            case 1:
                //InstanceId
                if (!TextUtils.isEmpty(instanceIdQuery)) {
                    // Sends a one-element list holding the typed instance ID.
                    describeInstances.setInstanceIds(new ArrayList<String>(){{
                        add(instanceIdQuery);
                    }});
                }
                break;
            case 2:
                //PublicIp
                if (!TextUtils.isEmpty(publicIpQuery)) {
                    describeInstances.setPublicIpAddresses(new ArrayList<String>() {{
                        add(publicIpQuery);
                    }});
                }
                break;
        }

        describeInstances.pageNumber = pageNumber;
        describeInstances.pageSize = pageSize;

        return describeInstances;
    }

    @Override
    public void getMoreResultList() {
        // Asks for the page after mPage's current page. MoreResultCallback passes the reply to
        // setMoreList.
        DescribeInstances describeInstances = buildDescribeInstances(mPage.getCurrentPage() + 1, pageSize);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(), describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());
        // 开发者调用fetchData方法，获取处理结果
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new MoreResultCallback(this));
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always asks for page 1. RefreshResultCallback replaces the list with the reply
        // through setList.
        DescribeInstances describeInstances = buildDescribeInstances(1, pageSize);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(), describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());
        // 开发者调用fetchData方法，获取处理结果
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new RefreshResultCallback(this));
    }

    /**
     * Hide Soft Keyboard
     */
    public void hideSoftwareKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search input's window token, so it needs the input to be attached to a window.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        InstanceAttributes instanceAttributes = (InstanceAttributes) parent.getItemAtPosition(position);
        String url = "https://console-staging.example/app/console/cloudmonitor/pages/monitor?wh_weex=true";
        // The first address is the default. The second is used only when AppService reports the
        // ONLINE environment.
        if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE) {
            url = "https://console.example/app/console/cloudmonitor/pages/monitor?wh_weex=true";
        }
        StringBuilder builder = new StringBuilder(url);
        // The instance and region are added after the query string's existing parameter, which is
        // why they start with & rather than ?.
        builder.append("&id=").append(instanceAttributes.instanceId).append("&regionId=").append(regionId);
        ARouter.getInstance().build("/weex/activity").withString("url_", builder.toString()).navigation();
    }

    /**
     * Starts this screen through its route path and puts the same three keys that the field
     * injector reads back.
     */
    public static void launch(Activity activity, String pluginId, String regionId, long menuClassId) {
        ARouter.getInstance()
                .build("/ecs/search/result")
                .withString("extra_param_plugin_id", pluginId)
                .withString("extra_param_region_id", regionId)
                .withLong("extra_param_menu_class_id", menuClassId)
                .navigation(activity);
    }
}
