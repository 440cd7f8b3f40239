/*
 * Runs the WAF console home screen: a region dropdown in the title bar, and two tabs (monitoring
 * and domain list) that appear only when the chosen region has a paid instance. onCreate binds the
 * views and reads the optional "tab_" extra. It then builds the dropdown and the tab pager, and
 * finally loads the static region list, which selects the first displayed region. selectRegion is
 * the hub: it reads two per-region caches, and on a miss it starts a request whose success
 * callback fills the cache and calls selectRegion again with the same index. Once both caches hold
 * the region, showInstance hands its data to both fragments, and later selections of that region
 * need no request.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeInstanceInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeInstanceSpecInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.WafRegionResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(extras = -2147483647,
        path = "/waf/home")
public class WafHomeActivity extends AliyunBaseActivity implements ListPopDownDialog.OnDropdownItemSelectedListener<ListPopDownDialog.FilterOption>, View.OnClickListener {

    public static final String TAG = "WafHomeAc";
    /**
     * The order must match buildFragment's positions: 0 is the monitoring fragment, 1 the domain
     * fragment. The pager's tab count is taken from this array's length.
     */
    public static final String[] TAB_TITLES = {"业务监控", "域名列表"};

    public LinearLayout titleLayout;
    public ImageView backButton;
    public TextView regionText;
    public ImageView arrowImage;
    public ImageView versionButton;
    public ImageView searchButton;
    public LinearLayout emptyLayout;
    public TextView openText;
    public TextView detailText;
    public KTabSlideView tabSlideView;
    /**
     * Stays null until initViews runs, yet setRegions and onClick dereference it, so initViews
     * must run before loadRegions.
     */
    public ListPopDownDialog<ListPopDownDialog.FilterOption> regionDialog = null;

    public RelativeLayout regionTitleLayout;
    /**
     * Holds every region, including those with display false. selectRegion and selectedRegionIndex
     * index this full list, not the dropdown's positions.
     */
    public List<WafRegionResult.WafRegion> regions;
    /**
     * Per-region caches keyed by region id, filled only by the fetch callbacks and never cleared
     * here. An entry's presence is what lets selectRegion skip a request.
     */
    public Map<String, DescribeInstanceSpecInfoResult> specInfos = new HashMap<>();
    public Map<String, DescribeInstanceInfoResult.InstanceInfo> instanceInfos = new HashMap<>();
    public final int monitorTabIndex = 0;
    public final int domainTabIndex = 1;
    /**
     * A value of -1 means no tab was requested. parseIntent may set it to 0 or 1, initViews turns
     * -1 into 0, and the tab listener keeps it current for showWafOpened.
     */
    public int currentTab = -1;
    public Map<String, String> regionNames;
    /**
     * Stays -1 until updateRegionTitle accepts an in-range position. After that it indexes
     * regions.
     */
    public int selectedRegionIndex = -1;
    /**
     * Created lazily by either the pager's builder or showInstance, whichever runs first. Both
     * paths share these fields, so data pushed by showInstance reaches the fragment shown in the
     * tab.
     */
    public WafSecurityMonitorFragment monitorFragment;
    public WafDomainFragment domainFragment;

    public static void launch(Activity activity) {
        ARouter.getInstance()
                .build("/waf/home")
                .navigation(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDropdownItemSelected(int position, ListPopDownDialog.FilterOption option) {
        // The dropdown lists only displayed regions, so map its position to the full list.
        int index = 0;
        // For example, with display flags [true, false, true] and position 1: index 0 makes shown
        // 0, index 1 is skipped, and index 2 makes shown 1 and breaks, selecting regions[2]. If no
        // displayed region matches, index ends at regions.size(), which selectRegion treats as out
        // of range.
        for (int shown = -1; regions != null && index < regions.size(); index++) {
            if (regions.get(index).display && ++shown == position) {
                break;
            }
        }
        selectRegion(index);
    }

    @Override
    public void onClick(View view) {

        // Tapping the title toggles the region dropdown. The dialog's show and dismiss listeners
        // rotate the arrow to match.
        if (view.getId() == R.id.title_linearlayout) {
            if (regionDialog.isShowing()) {
                regionDialog.hide();
            } else {
                UiKitUtils.showDialogSafe(regionDialog);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_waf_home);
        titleLayout = findViewById(R.id.title_linearlayout);
        regionTitleLayout = findViewById(R.id.region_title_relativelayout);
        backButton = (ImageView) findViewById(R.id.header_back);
        regionText = (TextView) findViewById(R.id.location_textView);
        arrowImage = (ImageView) findViewById(R.id.arrow_imageView);
        versionButton = findViewById(R.id.version);
        searchButton = findViewById(R.id.search);
        emptyLayout = findViewById(R.id.null_layout);
        openText = findViewById(R.id.open);
        detailText = findViewById(R.id.detail);
        tabSlideView = findViewById(R.id.tab_slide_view);

        // Both the purchase prompt and the tabs stay hidden until selectRegion learns whether the
        // region has a paid instance.
        emptyLayout.setVisibility(View.GONE);
        tabSlideView.setVisibility(View.GONE);
        titleLayout.setOnClickListener(this);

        // parseIntent must set currentTab before initViews reads it, and initViews must create
        // regionDialog before initData reaches setRegions.
        parseIntent();
        initListeners();
        initViews();
        initData();
    }

    public final void loadRegions(){
        // The region list comes from WafCommonConst rather than from a network request.
        List<WafRegionResult.WafRegion> regions = WafCommonConst.getRegions();
        setRegions(regions);
    }

    /**
     * Names are recorded for every region, but dropdown options are built only for displayed ones.
     * Routing option 0 through onDropdownItemSelected therefore selects the first displayed
     * region, which need not be regions[0].
     */
    public final void setRegions(List<WafRegionResult.WafRegion> regions) {
        this.regions = regions;
        regionNames = new HashMap<String, String>();
        List<ListPopDownDialog.FilterOption> list = new ArrayList<ListPopDownDialog.FilterOption>();
        for (WafRegionResult.WafRegion reg : this.regions) {
            regionNames.put(reg.region, reg.name);
            if (reg.display) {
                // A double-brace anonymous subclass whose initializer sets the option's display
                // text.
                list.add(new ListPopDownDialog.FilterOption() {{
                    display = reg.name;
                }});
            }
        }
        regionDialog.setDisplayOptions(list);
        regionDialog.setSelectedOption(0);
        this.onDropdownItemSelected(0, null);
    }

    private void initViews() {
        // Falls back to the monitoring tab when no "tab_" extra was given.
        if (currentTab == -1) {
            currentTab = 0;
        }
        if (currentTab == 1) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        regionDialog = new ListPopDownDialog<>(this);
        regionDialog.setAnchor(regionTitleLayout);
        regionDialog.setOnDropdownItemSelectedListener(this);
        regionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rotates the arrow back from -180 through -90 to 0 over 200 ms when the dropdown
                // closes. The show listener below turns it from 0 to 180.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", -180, -90, 0);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }
        });

        regionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0, 180);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }
        });

        tabSlideView.setTabBuilder(this, new KTabSlideView.TabBuilder() {
            @Override
            public int getTabCount() {
                return TAB_TITLES.length;
            }

            @Override
            public Fragment buildFragment(int position) {
                // The Bundle is never attached to either fragment.
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        // Reuses a fragment that showInstance may already have created and filled,
                        // so the pager shows that same instance.
                        if (monitorFragment == null) {
                            monitorFragment = new WafSecurityMonitorFragment();
                        }
                        return monitorFragment;

                    case 1:
                        if (domainFragment == null) {
                            domainFragment = new WafDomainFragment();
                        }
                        return domainFragment;

                    default:
                        return null;
                }
            }

            @Override
            public String getTabTitle(int position) {
                return TAB_TITLES[position];
            }
        });

        tabSlideView.setTabChangeEventListener(new KTabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int position) {
                // Fragments that implement TabSlideChangeEventListener are sent a "show" event
                // each time their tab becomes current.
                Fragment fragment = tabSlideView.getFragment(position);
                if (fragment instanceof TabSlideChangeEventListener) {
                    ((TabSlideChangeEventListener) fragment).onEvent("show", null);
                }

                if (position == 0) {
                    searchButton.setVisibility(View.GONE);
                    TrackUtils.count("WAF_Con", "Monitor");
                } else if (position == 1) {
                    searchButton.setVisibility(View.VISIBLE);
                    TrackUtils.count("WAF_Con", "DomainList");
                }
                // Stored so that showWafOpened, run after a region change, shows the search button
                // only on the domain tab.
                currentTab = position;
            }
        });

        // Opens the tab chosen by parseIntent, or tab 0 by default.
        tabSlideView.setCurrentPage(currentTab);

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase page URL comes from remote config when it is set, otherwise from
                // the built-in default.
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", WafInterfaceManager.getOpenUrl())
                        .navigation();
                TrackUtils.count("WAF_Con", "Blank_Purchase");
            }
        });


        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", "https://hd.m.aliyun.com/act/detail-waf.html")
                        .navigation();
                TrackUtils.count("WAF_Con", "Blank_Detail");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A launch needs spec info cached for the selected region. Without it nothing
                // opens, but the tap is still counted.
                if (regions != null && regions.size() > selectedRegionIndex) {
                    String region = regions.get(selectedRegionIndex).region;
                    DescribeInstanceSpecInfoResult instanceSpecInfo = specInfos.get(region);
                    if (instanceSpecInfo != null) {
                        WafDomainSearchActivity.launch(WafHomeActivity.this, region, regionNames.get(region), instanceSpecInfo);
                    }
                }
                TrackUtils.count("WAF_Con", "SearchDomain");
            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WafHomeActivity.this.finish();
            }
        });

        versionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regions != null) {
                    // Both instance info and spec info must be cached for the region. payType is a
                    // numeric string parsed to an Integer for the version screen.
                    String region = regions.get(selectedRegionIndex).region;
                    DescribeInstanceInfoResult.InstanceInfo instanceInfo = instanceInfos.get(region);
                    DescribeInstanceSpecInfoResult instanceSpecInfo = specInfos.get(region);
                    if (instanceInfo != null && instanceSpecInfo != null) {
                        WafVersionActivity.launch(WafHomeActivity.this, region, Integer.valueOf(instanceInfo.payType), instanceSpecInfo);
                        TrackUtils.count("WAF_Con", "Info");
                    }
                }
            }
        });
    }


    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String tabName = intent.getStringExtra("tab_");
            if (TextUtils.isEmpty(tabName)) {
                return;
            }

            // "monitor" in any letter case opens tab 0. Any other non-empty value opens tab 1, and
            // a missing or empty extra leaves currentTab at -1.
            if ("monitor".equalsIgnoreCase(tabName)) {
                currentTab = 0;
            } else {
                currentTab = 1;
            }
        }
    }

    private void initData() {
        loadRegions();
    }

    public final void updateRegionTitle(int position) {
        // An out-of-range position clears the title and leaves selectedRegionIndex at its old
        // value.
        if (this.regions == null || this.regions.size() <= position) {
            regionText.setText("");
            return;
        }

        selectedRegionIndex = position;
        String region = this.regions.get(position).region;
        // Falls back to the raw region id when regionNames has no entry for it.
        String showedRegion = this.regionNames != null && this.regionNames.containsKey(region) ? this.regionNames.get(region) : region;
        regionText.setText(showedRegion);
    }

    public final void hideContent() {
        emptyLayout.setVisibility(View.GONE);
        tabSlideView.setVisibility(View.GONE);
    }

    // Instance info is fetched first; spec info only when the instance is paid for.
    public final void selectRegion(final int i) {
        // For a first selection of region r, no instanceInfos entry exists, so fetchInstanceInfo
        // runs. Its success caches the info and calls selectRegion(i) again. If payType is "1",
        // the tabs are shown, and since no spec is cached the content is hidden while
        // fetchSpecInfo runs. That success calls selectRegion once more, which reaches
        // showInstance.
        updateRegionTitle(i);
        if (this.regions == null || i >= this.regions.size()) {
            hideContent();
            return;
        }
        String region = this.regions.get(i).region;

        if (instanceInfos.containsKey(region)) {
            DescribeInstanceInfoResult.InstanceInfo instanceInfo = instanceInfos.get(region);
            // payType "0" is treated as having no paid instance and shows the purchase prompt.
            if (instanceInfo == null || instanceInfo.payType.equalsIgnoreCase("0")) {
                showWafOpened(false);
            } else {
                showWafOpened(true);
                if (specInfos.containsKey(region)) {
                    showInstance(region, specInfos.get(region));
                } else {
                    // Keeps the tabs hidden until the spec request succeeds. If it fails, they
                    // stay hidden until the region is selected again, which retries.
                    hideContent();
                    fetchSpecInfo(i, region);
                }
            }
        } else {
            fetchInstanceInfo(i, region);
        }
    }

    public final void showInstance(String region, DescribeInstanceSpecInfoResult specInfoResult) {
        // Creates the fragments when the pager has not built them yet, so data can be delivered
        // before either tab is shown.
        if (domainFragment == null) {
            domainFragment = new WafDomainFragment();
        }
        domainFragment.showDomainList(region, specInfoResult);

        if (monitorFragment == null) {
            monitorFragment = new WafSecurityMonitorFragment();
        }

        // The monitoring chart is keyed by the spec result's instanceId plus the region.
        monitorFragment.showBusinessChart(specInfoResult.instanceId, region);
    }

    public final void showWafOpened(boolean isOpenWaf) {
        if (isOpenWaf) {
            emptyLayout.setVisibility(View.GONE);
            tabSlideView.setVisibility(View.VISIBLE);
            versionButton.setVisibility(View.VISIBLE);
            // Mirrors the tab listener: search is offered only while the domain tab is current.
            if (currentTab == 1) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            tabSlideView.setVisibility(View.GONE);
            versionButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }
    }

    public final void fetchSpecInfo(final int pos, final String region) {
        DescribeInstanceSpecInfo request = new DescribeInstanceSpecInfo();

        // Picks one of two status-bar modes for the loading dialog, depending on whether the app
        // is in dark mode.
        int betterStatusBarTextColorMode = DarkModeUtil.isAppDarkMode(WafHomeActivity.this) ? 4 : 5;
        // The spec request is sent with no JSON parameters, unlike the instance request.
        CommonOneConsoleRequest commonOneConsoleApiRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                WafCommonConst.getEndPointNew(region), null);

        Mercury.getInstance().fetchData(commonOneConsoleApiRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeInstanceSpecInfoResult>>(WafHomeActivity.this, "", "区域信息查询中...", betterStatusBarTextColorMode) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeInstanceSpecInfoResult> reponse) {
                        super.onSuccess(reponse);
                        // Only a response carrying data is cached and re-dispatched through
                        // selectRegion. Otherwise nothing is stored, so a later selection of this
                        // region requests the spec again.
                        if (reponse != null && reponse.data != null) {
                            specInfos.put(region, reponse.data);
                            selectRegion(pos);
                        }
                    }
                });
    }


    public final void fetchInstanceInfo(final int pos, final String region) {
        DescribeInstanceInfo request = new DescribeInstanceInfo();
        CommonOneConsoleRequest commonOneConsoleApiRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                WafCommonConst.getEndPointNew(region), request.buildJsonParams());

        int betterStatusBarTextColorMode = DarkModeUtil.isAppDarkMode(WafHomeActivity.this) ? 4 : 5;

        Mercury.getInstance().fetchData(commonOneConsoleApiRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeInstanceInfoResult>>(this, null, getString(R.string.waf_get_status), betterStatusBarTextColorMode) {
                    @Override
                    public void onFail(Object model) {
                        // On failure or exception nothing is cached, and both content areas are
                        // hidden until the region is selected again.
                        super.onFail(model);
                        hideContent();
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        hideContent();
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeInstanceInfoResult> response) {
                        super.onSuccess(response);
                        // A response lacking data or instanceInfo is treated like a failure, so no
                        // null entry is ever stored in instanceInfos.
                        if (null == response || null == response
                                .data || null == response
                                .data.instanceInfo) {
                            hideContent();
                            return;
                        }

                        instanceInfos.put(region, response.data.instanceInfo);
                        // Re-enters selectRegion with the index captured when the request was
                        // made.
                        selectRegion(pos);
                    }
                });
    }
}
