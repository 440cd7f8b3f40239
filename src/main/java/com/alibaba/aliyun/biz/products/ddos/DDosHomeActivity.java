/*
 * Runs a three-tab screen (DDoS monitor, CC monitor, instance list) with a region dropdown in the
 * header and a panel shown while the service is not open. onCreate binds views, picks the starting
 * tab from the tab_ extra, builds the region dialog, then calls initData, hideActionViews and
 * checkOpenStatus in that order. The open check uses a cached flag or a DescribeSimpleInstanceList
 * request, and loadInstances hands fetched lists to the visible tab through dispatchTabEvent.
 * currentTab, currentRegion and the lazily built fragments are shared by the tab listener, the
 * dropdown callback and event dispatch.
 */
package com.alibaba.aliyun.biz.products.ddos;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.biz.products.ddos.cc_monitor.CCAttackMonitorFragment;
import com.alibaba.aliyun.biz.products.ddos.ddos_monitor.DDosAttackMonitorFragment;
import com.alibaba.aliyun.biz.products.ddos.instance.DDosInstance;
import com.alibaba.aliyun.biz.products.ddos.instance.DDosInstanceListFragment;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeSimpleInstanceList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeSimpleInstanceListResult;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The activity is the click listener for the header views and the region dropdown's selection
 * listener; onCreate registers it for both.
 */
@SPM("a2c3c.10432259")
@Deprecated
@Route(path = "/ddos/home", extras = -2147483647)
public class DDosHomeActivity extends AliyunBaseActivity implements View.OnClickListener,
        ListPopDownDialog.OnDropdownItemSelectedListener<ListPopDownDialog.FilterOption> {

    public static final String TAG = "DDosHomeUI";
    /**
     * Fragment indices share their values with the TAB_ constants, so either set can index the tab
     * view and name2index.
     */
    public static final int FRAGMENT_DDOS = 0;
    public static final int FRAGMENT_CC = 1;
    public static final int FRAGMENT_INSTANCE = 2;

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    /**
     * Used as the upper bound in onCreate's range check of currentTab.
     */
    public static final int TAB_LIMIT = 3;

    public static final String TAB_CC = "cc";
    public static final String TAB_DDOS = "ddos";
    public static final String TAB_INSTANCE = "instance";
    /**
     * Static defaults; onCreate replaces them with the ddos_home_titles string array, and the tab
     * count is this array's length.
     */
    public static String[] tabTitles = {"DDoS攻击监控", "CC攻击监控", "实例列表"};

    /**
     * Event ids and parameter keys sent to the current tab fragment through
     * TabEventListener.onEvent.
     */
    public static final String EVENT_ID_FILL_INSTANCE = "fillInstance";
    public static final String EVENT_ID_FILL_INSTANCE_CACHE = "fillInstanceCache";
    public static final String EVENT_PARAM_INSTANCE_LIST = "instanceList";
    public static final String EVENT_PARAM_REGION_ID = "regionId";
    public static final String EVENT_ID_SHOW_REGION = "showRegion";
    public static final String EVENT_ID_CHANGE_INSTANCE = "changeInstance";
    public static final String EVENT_PARAM_INSTANCE_ID = "EVENT_PARAM_INSTANCE_ID";
    public static final String EVENT_PARAM_VIP = "EVENT_PARAM_VIP";

    /**
     * Maps a tab_ extra value to a fragment index; onCreate falls back when a label is missing or
     * unknown.
     */
    public static final Map<String, Integer> name2index = new HashMap<String, Integer>() {
        {
            put(TAB_DDOS, FRAGMENT_DDOS);
            put(TAB_CC, FRAGMENT_CC);
            put(TAB_INSTANCE, FRAGMENT_INSTANCE);
        }
    };

    /**
     * open and detail are bound by ButterKnife; the other views are found with findViewById in
     * onCreate.
     */
    @BindView(R.id.detail)
    TextView detail;
    public ImageView addView;


    public ImageView moreView;
    public TextView cancelView;
    @BindView(R.id.open)
    TextView open;
    public ImageView searchView;
    public ImageView editView;
    public ImageView headerBackView;
    public ImageView arrowView;
    public LinearLayout titleLayout;
    public LinearLayout needOpenLayout;
    public RelativeLayout headerLayout;
    public RelativeLayout regionTitleLayout;
    public TextView locationTextView;
    public TextView titleTextView;
    public String detailUrl;
    public String saleUrl;
    public KTabSlideView tabSlideView;
    public KActionViewImpl actionView;
    public KActionViewBase.OnActionItemClickListener itemClickListener;
    /**
     * Filled from the pluginId_ extra by the Autowired injector and passed to every fragment in
     * its arguments.
     */
    @Autowired(name = "pluginId_")
    public String pluginId;

    /**
     * Dropdown regions; initData seeds one cn-hangzhou entry, and dropdown positions index into
     * this list.
     */
    public List<RegionItem> regions;
    /**
     * Latest instance list, replaced whole by loadInstances and checkOpenStatus.
     */
    public List<DDosInstance> mInstantceList = new ArrayList<>();

    /**
     * When false, the next tab change skips the show-region event and sets this back to true;
     * switchTab sets it.
     */
    public boolean shouldRefresh = true;

    public DDosInstanceListFragment instanceListFragment = null;
    public DDosAttackMonitorFragment attackMonitorFragment = null;
    public CCAttackMonitorFragment ccMonitorFragment = null;
    /**
     * Stays -1 until onCreate picks the starting tab; dispatchTabEvent uses it to pick the
     * receiving page.
     */
    public int currentTab = -1;

    /**
     * Index of the chosen dropdown option, -1 until the user picks a region; passed to
     * setSelectedOption.
     */
    public int selectedRegionIndex = -1;
    public String currentRegion = "";
    public ListPopDownDialog<ListPopDownDialog.FilterOption> regionDialog = null;
    public int actionMode = 0;
    public int editMode = 0;

    /**
     * Runs on each tab switch: logs a tracking count, rebuilds region options only if the index
     * changed, stores the index, then sends the region to the new tab unless a switchTab call
     * asked to skip it once.
     */
    public class TabChangeHandler implements KTabSlideView.TabChangeListener {
        private TabChangeHandler() {
        }

        @Override
        public void tabChangeEvent(int index) {
            switch (index) {
                case TAB_FIRST:
                    TrackUtils.count("DDOS_Con", "DDoS_Monitor");
                    break;
                case TAB_SECOND:
                    TrackUtils.count("DDOS_Con", "CC_Monitor");
                    break;
                case TAB_THIRD:
                    TrackUtils.count("DDOS_Con", "InstanceList");
                    break;
                default:
                    break;
            }
            // The check comes before setCurrentTab, so a repeated callback for the same tab does
            // not rebuild the dropdown.
            if (getCurrentTab(DDosHomeActivity.this) != index) {
                triggerUpdateRegionOptions(DDosHomeActivity.this, index);
            }
            setCurrentTab(DDosHomeActivity.this, index);
            // Example: switchTab(2, ..., false) clears the flag, so the next tabChangeEvent sends
            // no show-region event and sets the flag true again for later swipes.
            if (getShouldRefresh(DDosHomeActivity.this)) {
                triggerShowRegion(DDosHomeActivity.this);
            } else {
                setShouldRefresh(DDosHomeActivity.this, true);
            }
            triggerHideActions(DDosHomeActivity.this);
            triggerRegionTitleVisible(DDosHomeActivity.this, true);
        }
    }

    /**
     * Dispatches header clicks by view id; the region title toggles the dropdown, and open and
     * detail open the sale or detail page.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search) {
            BigToast.makeText(this, getString(R.string.action_search)).show();
        } else if (viewId == R.id.edit) {
            BigToast.makeText(this, getString(R.string.action_edit)).show();
        } else if (viewId == R.id.cancel) {
            return;
        } else if (viewId == R.id.header_back) {
            finish();
        } else if (viewId == R.id.add) {
        } else if (viewId == R.id.title_linearlayout) {
            // Shows through UiKitUtils.showDialogSafe instead of calling show directly.
            if (regionDialog.isShowing()) {
                regionDialog.hide();
            } else {
                UiKitUtils.showDialogSafe(regionDialog);
            }
        } else if (viewId == R.id.more) {
        } else if (viewId == R.id.open) {
            // Both open and detail navigate to the /h5/windvane route with request code 5, passing
            // saleUrl or detailUrl as url_.
            TrackUtils.count("DDOS_Con", "Blank_Purchase");
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", saleUrl)
                    .navigation(this, 5);
        } else if (viewId == R.id.detail) {
            TrackUtils.count("DDOS_Con", "Blank_Detail");
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", detailUrl)
                    .navigation(this, 5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ddos_home);
        // Replaces the static titles before the tab builder is attached, so getTabCount and
        // getTabTitle see the resource strings.
        tabTitles = getResources().getStringArray(R.array.ddos_home_titles);
        // Must follow setContentView so open and detail exist before their listeners are set.
        ButterKnife.bind(this);
        open.setOnClickListener(this);
        detail.setOnClickListener(this);
        headerLayout = findViewById(R.id.header_layout);
        headerBackView = findViewById(R.id.header_back);
        regionTitleLayout = findViewById(R.id.region_title_relativelayout);
        titleTextView = findViewById(R.id.title_textView);
        titleLayout = findViewById(R.id.title_linearlayout);
        needOpenLayout = findViewById(R.id.need_open);
        locationTextView = findViewById(R.id.location_textView);
        arrowView = findViewById(R.id.arrow_imageView);
        editView = findViewById(R.id.edit);
        searchView = findViewById(R.id.search);
        addView = findViewById(R.id.add);
        moreView = findViewById(R.id.more);
        cancelView = findViewById(R.id.cancel);
        tabSlideView = findViewById(R.id.tab_slide_view);

        // An empty or missing tab_ gives the DDoS tab, an unknown label gives the first tab;
        // example: tab_=cc gives index 1.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String label = getIntent().getStringExtra("tab_");
            if (TextUtils.isEmpty(label)) {
                label = TAB_DDOS;
            }
            Integer tabIndex = name2index.get(label);
            currentTab = tabIndex == null ? TAB_FIRST : tabIndex;
        }
        // With no extras currentTab is still -1 here and becomes 0.
        if (currentTab < 0 || currentTab > TAB_LIMIT) {
            currentTab = 0;
        }
        // TabBuilderImpl supplies titles from tabTitles and fragments from initFragment.
        tabSlideView.setTabBuilder(this, new TabBuilderImpl());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());
        searchView.setOnClickListener(this);
        addView.setOnClickListener(this);
        editView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        headerBackView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The dropdown is anchored under the region title and reports picks to
        // onDropdownItemSelected.
        regionDialog = new ListPopDownDialog<>(this);
        regionDialog.setAnchor(regionTitleLayout);
        regionDialog.setOnDropdownItemSelectedListener(this);
        regionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Turns the arrow back to 0 degrees on dismiss, the reverse of the 0-to-180 turn
                // on show; both take 200 ms.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(arrowView, "rotation", -180, -90, 0);
                rotation.setDuration(200);
                rotation.start();
            }
        });
        regionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
                rotation.setDuration(200);
                rotation.start();
            }
        });
        // Read here so both URLs are set before any click on open or detail can use them.
        detailUrl = ViperConsts.getDdosDetailUrl();
        saleUrl = ViperConsts.getDdosSaleUrl();
        // initData runs before checkOpenStatus, so currentRegion is set before instances are
        // filled or region events sent.
        initData();
        hideActionViews();
        checkOpenStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from the event bus on each pause, using the class name as the key.
        Bus.getInstance().unregist(this, DDosHomeActivity.class.getName());
    }

    /**
     * Seeds one cn-hangzhou region, restores the last choice from user cache with cn-hangzhou as
     * the default, then builds dropdown options; selectedRegionIndex stays -1 here.
     */
    public final void initData() {
        regions = new ArrayList<>();
        RegionItem item = new RegionItem();
        item.regionId = "cn-hangzhou";
        regions.add(item);
        currentRegion = CacheUtils.user.getString("DDOS_REGION_SELECT", "cn-hangzhou");
        updateRegionOptions(currentTab);
    }

    /**
     * Sends the list with currentRegion to the current tab; a null or empty list sends nothing,
     * and fromCache picks the cache event id so the tab can tell early cached data from fresh
     * data.
     */
    public final void fillInstances(List<DDosInstance> instantces, boolean fromCache) {
        if (CollectionUtils.isNotEmpty(instantces)) {
            Map<String, Object> params = new HashMap<>();
            params.put(EVENT_PARAM_INSTANCE_LIST, instantces);
            params.put(EVENT_PARAM_REGION_ID, currentRegion);
            if (fromCache) {
                dispatchTabEvent(EVENT_ID_FILL_INSTANCE_CACHE, params);
            } else {
                dispatchTabEvent(EVENT_ID_FILL_INSTANCE, params);
            }
        }
    }

    /**
     * The stored fragment for currentTab is only tested for TabEventListener; the listener
     * actually called is the page the tab view holds at currentTab, and a null stored fragment,
     * null page or empty id sends nothing.
     */
    public final void dispatchTabEvent(String id, Map<String, Object> params) {
        Fragment frag = attackMonitorFragment;
        switch (currentTab) {
            case FRAGMENT_DDOS:
                frag = attackMonitorFragment;
                break;
            case FRAGMENT_CC:
                frag = ccMonitorFragment;
                break;
            case FRAGMENT_INSTANCE:
                frag = instanceListFragment;
                break;
            default:
                break;
        }
        if (frag instanceof TabEventListener) {
            TabEventListener tabListener = (TabEventListener) tabSlideView.getFragment(currentTab);
            if (tabListener != null && !TextUtils.isEmpty(id)) {
                tabListener.onEvent(id, params);
            }
        }
    }

    /**
     * Requests the instance list with no extra parameters; the success callback sends with
     * fromCache false through triggerFillInstances, and both paths overwrite mInstantceList.
     */
    public final void loadInstances() {
        final DescribeSimpleInstanceList request = new DescribeSimpleInstanceList();
        final CommonOneConsoleRequest commonReq = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
        // The returned value is delivered as the cached list; the callback delivers the fresh one.
        CommonOneConsoleResult<DescribeSimpleInstanceListResult> commonResult =
                Mercury.getInstance().fetchData(commonReq, new DefaultCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>>(this, "", getString(R.string.msg_loading)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeSimpleInstanceListResult> iResponse) {
                        super.onSuccess(iResponse);
                        if (iResponse != null && iResponse.data != null) {
                            final DescribeSimpleInstanceListResult res = iResponse.data;
                            if (res.simpleInstanceList != null) {
                                mInstantceList = res.simpleInstanceList.simpleInstance;
                                triggerFillInstances(DDosHomeActivity.this, mInstantceList, false);
                            }
                        }
                    }
                });
        // A null result, data or list skips the cache fill; the fresh callback path does not
        // depend on this step.
        if (commonResult != null && commonResult.data != null && commonResult.data.simpleInstanceList != null) {
            mInstantceList = commonResult.data.simpleInstanceList.simpleInstance;
            fillInstances(mInstantceList, true);
        }
    }

    /**
     * Acts only when visibility flips between GONE and VISIBLE, so an INVISIBLE title from the
     * closed state is left alone; showing enables the title click at 15sp, hiding disables it at
     * 18sp.
     */
    public final void setRegionTitleVisible(boolean visible) {
        if (visible) {
            if (regionTitleLayout.getVisibility() == View.GONE) {
                regionTitleLayout.setVisibility(View.VISIBLE);
                titleLayout.setEnabled(true);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        } else {
            if (regionTitleLayout.getVisibility() == View.VISIBLE) {
                regionTitleLayout.setVisibility(View.GONE);
                titleLayout.setEnabled(false);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    /**
     * The closed state keeps the region title's space with INVISIBLE while hiding the tabs and
     * showing need_open.
     */
    public final void setOpenState(boolean isOpen) {
        if (isOpen) {
            regionTitleLayout.setVisibility(View.VISIBLE);
            needOpenLayout.setVisibility(View.GONE);
            tabSlideView.setVisibility(View.VISIBLE);
        } else {
            regionTitleLayout.setVisibility(View.INVISIBLE);
            needOpenLayout.setVisibility(View.VISIBLE);
            tabSlideView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides cancel, search, edit and more; the add button keeps its layout visibility.
     */
    public final void hideActionViews() {
        cancelView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
    }

    /**
     * Positions outside regions are ignored; a valid pick stores the id in memory and user cache,
     * keeps the index for the dropdown, updates the label and notifies the tab; with only the
     * seeded region, only position 0 is accepted.
     */
    @Override
    public void onDropdownItemSelected(int position, ListPopDownDialog.FilterOption filterOption) {
        if (regions != null && regions.size() > 0 && position >= 0 && position < regions.size()) {
            currentRegion = regions.get(position).regionId;
            CacheUtils.user.saveString("DDOS_REGION_SELECT", currentRegion);
            selectedRegionIndex = position;
            updateRegionText();
            sendShowRegionEvent();
        }
    }

    /**
     * Sends the same event and parameters as sendShowRegionEventForTab.
     */
    public final void sendShowRegionEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put(DDosHomeActivity.EVENT_PARAM_REGION_ID, currentRegion);
        dispatchTabEvent(EVENT_ID_SHOW_REGION, params);
    }

    /**
     * A cached value of 1 under CHECK_IF_OPEN_DDOS skips the request and loads instances;
     * otherwise a non-empty list marks the service open, and an empty list or missing data or list
     * marks it closed.
     */
    public final void checkOpenStatus() {
        if ("1".equals(CacheUtils.user.getString("CHECK_IF_OPEN_DDOS", "0"))) {
            setOpenState(true);
            loadInstances();
        } else {
            final DescribeSimpleInstanceList request = new DescribeSimpleInstanceList();
            final CommonOneConsoleRequest commonReq = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
            Mercury.getInstance().fetchData(commonReq, new DefaultCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>>(this, "", getString(R.string.ddos_check_status)) {
                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeSimpleInstanceListResult> iResponse) {
                    super.onSuccess(iResponse);
                    if (iResponse != null && iResponse.data != null) {
                        final DescribeSimpleInstanceListResult res = iResponse.data;
                        if (res.simpleInstanceList != null && res.simpleInstanceList.simpleInstance != null) {
                            if (CollectionUtils.isEmpty(res.simpleInstanceList.simpleInstance)) {
                                triggerOpenState(DDosHomeActivity.this, false);
                            } else {
                                // Only the open result is cached, so a closed account is checked
                                // again on each launch.
                                CacheUtils.user.saveString("CHECK_IF_OPEN_DDOS", "1");
                                triggerOpenState(DDosHomeActivity.this, true);
                            }
                            // On this path the list is stored but not sent to any tab.
                            mInstantceList = iResponse.data.simpleInstanceList.simpleInstance;
                            return;
                        }
                    }
                    triggerOpenState(DDosHomeActivity.this, false);
                }
            });
        }
    }

    /**
     * Stores shouldRefresh even when the target is already current; otherwise currentTab and
     * region options are updated before the page moves, so a tabChangeEvent from the move sees no
     * change, then the optional event goes to the new tab.
     */
    public void switchTab(int fragmentIndex, String event, HashMap<String, Object> params, boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
        if (fragmentIndex == currentTab) {
            return;
        }
        currentTab = fragmentIndex;
        updateRegionOptions(fragmentIndex);
        tabSlideView.setCurrentPage(currentTab);
        if (!TextUtils.isEmpty(event)) {
            dispatchTabEvent(event, params);
        }
    }

    /**
     * Gives the slide view its titles and count from tabTitles and its fragments from
     * initFragment.
     */
    public class TabBuilderImpl implements KTabSlideView.TabBuilder {
        private TabBuilderImpl() {
        }

        @Override
        public String getTabTitle(int i) {
            if (i > getTabTitles().length) return null;
            return getTabTitles()[i];
        }

        @Override
        public Fragment buildFragment(int i) {
            return triggerInitFragment(DDosHomeActivity.this, i);
        }

        @Override
        public int getTabCount() {
            return getTabTitles().length;
        }
    }

    /**
     * Builds each tab's fragment once and returns that instance after; its arguments hold pluginId
     * and the region current at first build, so later region changes reach it only through events,
     * and positions outside 0..2 give null.
     */
    public final Fragment initFragment(int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("pluginId_", pluginId);
        bundle.putString(EVENT_PARAM_REGION_ID, currentRegion);
        switch (pos) {
            case TAB_FIRST:
                if (attackMonitorFragment == null) {
                    attackMonitorFragment = new DDosAttackMonitorFragment();
                    attackMonitorFragment.setArguments(bundle);
                    attackMonitorFragment.setArguments(bundle);
                }
                return attackMonitorFragment;
            case TAB_SECOND:
                if (ccMonitorFragment == null) {
                    ccMonitorFragment = new CCAttackMonitorFragment();
                    ccMonitorFragment.setArguments(bundle);
                }
                return ccMonitorFragment;
            case TAB_THIRD:
                if (instanceListFragment == null) {
                    instanceListFragment = new DDosInstanceListFragment();
                    instanceListFragment.setArguments(bundle);
                }
                return instanceListFragment;
            default:
                return null;
        }
    }

    /**
     * Returns a fixed label per tab and an empty string for any other position.
     */
    public final String getTabLabel(int pos) {
        String label = "";
        switch (pos) {
            case TAB_FIRST:
                label = "有DDOS攻击监控";
                break;
            case TAB_SECOND:
                label = "有CC攻击监控";
                break;
            case TAB_THIRD:
                label = "有实例";
                break;
            default:
                break;
        }
        return label;
    }

    public final void sendShowRegionEventForTab() {
        Map<String, Object> params = new HashMap<>();
        params.put(DDosHomeActivity.EVENT_PARAM_REGION_ID, currentRegion);
        dispatchTabEvent(EVENT_ID_SHOW_REGION, params);
    }

    /**
     * tabId is not read, so every tab gets the same options; does nothing when regions is null or
     * empty.
     */
    public final void updateRegionOptions(int tabId) {
        if (regions != null && regions.size() > 0) {
            List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
            for (final DDosHomeActivity.RegionItem region : regions) {
                // The instance initializer sets display from the captured loop region: cn-hangzhou
                // shows the mainland string, others their raw id.
                ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption() {
                    {
                        if ("cn-hangzhou".equals(region.regionId)) {
                            display = getString(R.string.ddos_china_mainland);
                        } else {
                            display = region.regionId;
                        }
                    }
                };
                options.add(option);
            }
            regionDialog.setDisplayOptions(options);
            // Still -1 until the user picks a region.
            regionDialog.setSelectedOption(selectedRegionIndex);
            updateRegionText();
        }
    }

    /**
     * Uses the same mainland mapping as the dropdown options, so the header and the list show
     * matching text.
     */
    public final void updateRegionText() {
        if ("cn-hangzhou".equals(currentRegion)) {
            locationTextView.setText(getString(R.string.ddos_china_mainland));
        } else {
            locationTextView.setText(currentRegion);
        }
    }

    /**
     * The static trigger, get and set helpers forward to instance members and are called from the
     * inner classes and callbacks.
     */
    public static void triggerShowRegion(DDosHomeActivity activity) {
        activity.sendShowRegionEventForTab();
    }

    public static void triggerHideActions(DDosHomeActivity activity) {
        activity.hideActionViews();
    }

    public static void triggerRegionTitleVisible(DDosHomeActivity activity, boolean visible) {
        activity.setRegionTitleVisible(visible);
    }

    public static void triggerOpenState(DDosHomeActivity activity, boolean isOpen) {
        activity.setOpenState(isOpen);
    }

    public static void triggerFillInstances(DDosHomeActivity activity, List list, boolean fromCache) {
        activity.fillInstances(list, fromCache);
    }

    public static String[] getTabTitles() {
        return tabTitles;
    }

    public static Fragment triggerInitFragment(DDosHomeActivity ddosHomeActivity, int pos) {
        return ddosHomeActivity.initFragment(pos);
    }

    public static int getCurrentTab(DDosHomeActivity ddosHomeActivity) {
        return ddosHomeActivity.currentTab;
    }

    /**
     * Returns the value it stored.
     */
    public static int setCurrentTab(DDosHomeActivity ddosHomeActivity, int currentTab) {
        ddosHomeActivity.currentTab = currentTab;
        return currentTab;
    }

    public static void triggerUpdateRegionOptions(DDosHomeActivity ddosHomeActivity, int tabId) {
        ddosHomeActivity.updateRegionOptions(tabId);
    }

    /**
     * Opens this screen through the /ddos/home route with a fixed pluginId_ extra, which the
     * Autowired injector copies into pluginId.
     */
    public static void launch(Context ctx) {
        ARouter.getInstance().build("/ddos/home").withString("pluginId_", "32").navigation(ctx);
    }

    public static boolean getShouldRefresh(DDosHomeActivity ddosHomeActivity) {
        return ddosHomeActivity.shouldRefresh;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setShouldRefresh(DDosHomeActivity ddosHomeActivity, boolean shouldRefresh) {
        return ddosHomeActivity.shouldRefresh = shouldRefresh;
    }

    /**
     * The constructor is private, so only code inside DDosHomeActivity can create entries.
     */
    public static class RegionItem {
        public String regionId;

        private RegionItem() {
        }
    }
}
