/*
 * Shows the OCS home screen with two tabs: an instance list at position 0 and subscribed monitors
 * at position 1. onCreate sets up the header's region selector, then loadRegion fetches the
 * regions, dedupes them and builds the selector, preferring the region saved in preferences.
 * currentRegion is shared state that the selector listener, buildRegionList and initFragment each
 * push to the tab-0 fragment. Because of this, the fragment gets the region whether it is created
 * before or after the regions load. While tab 1 is current, back presses go to its fragment.
 */
package com.alibaba.aliyun.biz.products.ocs.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.biz.products.base.monitor.SubscribeMonitorFragment;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.ocs.instance.list.OcsInstanceListFragment;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.request.DescribeRegions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.response.DescribeRegionsResult;
import com.alibaba.aliyun.uikit.activity.AliyunPluginBaseActivity;
import com.alibaba.aliyun.uikit.header.KSelectorHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.preference.ViperPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SPM(value = "a2c3c.10433165")
@Deprecated
@Route(path = "/ocs/home", extras = -2147483647)
public class OcsHomeActivity extends AliyunPluginBaseActivity {

    private String pluginId;
    private String currentRegion;
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u4e91\u6570\u636e\u5e93");
        this.pluginId = String.valueOf(Products.OCS.getId());
        // A selection that carries an id is saved for the next launch and passed to the instance
        // list. The switch is counted for tracking even when the item is null.
        mHeader.setSelectedListener(new KSelectorHeader.SelectedListener() {
            @Override
            public void onItemSelected(int position, @Nullable KSelectorHeader.SelectFilterOption item) {
                if(item != null && null != item.attach){
                    currentRegion = (String) item.attach;
                    ViperPreferences.store.saveString("ocs_region_selected_last_time", currentRegion);
                    // The tab-0 fragment may not exist yet; in that case initFragment gives it
                    // currentRegion when it is created.
                    Fragment ocsfragment = mTabSV.getFragment(0);
                    if (ocsfragment != null) {
                        ((OcsInstanceListFragment) ocsfragment).setRegion(currentRegion);
                    }
                }
                TrackUtils.count("OCS_Con", "SwitchRegion");
            }
        });
        mHeader.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcsHomeActivity.this.finish();
            }
        });
        loadRegion();
    }

    @Override
    public Fragment initFragment(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 gets null.
        if (position == 0) {
            fragment = new OcsInstanceListFragment();
            if (currentRegion != null) {
                ((OcsInstanceListFragment) fragment).setRegion(currentRegion);
            }
        } else if (position == 1) {
            Bundle args = new Bundle();
            // Gives the monitor tab the plugin id and the tracking module name.
            args.putString("pluginId_", pluginId);
            args.putString("module_name", "OCS_Con");
            fragment = new SubscribeMonitorFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_filter_view;
    }

    private void loadRegion() {
        DescribeRegions request = new DescribeRegions();
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
        // Regions are handled from the value that fetchData returns and also from onSuccess, so
        // buildRegionList can run twice. Each run rebuilds the selector using the same
        // saved-region rule.
        OneConsoleResult result = (OneConsoleResult) MercuryClient.getInstance().fetchData(oneConsoleRequest, FacadeFactory.make(true,true,true),new DefaultCallback<OneConsoleResult<DescribeRegionsResult>>(this,"","\u52a0\u8f7d\u533a\u57df\u5217\u8868\u4e2d...") {
            @Override
            public void onSuccess(OneConsoleResult<DescribeRegionsResult> data) {
                handleRegionResult(data);
            }
            public void handleRegionResult(OneConsoleResult<DescribeRegionsResult> result){
                // Runs the base callback's success handling before parsing.
                super.onSuccess(result);
                if(null != result && null != result.data && null != result.data.regionIds){
                    List<String> regionItems = mergeRegion(result.data.regionIds.ocsRegion);
                    buildRegionList(regionItems);
                }
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

            @Override
            public void onException(HandlerException handlerException) {
                super.onException(handlerException);
            }
        });


        // The result is raw, so data is cast to DescribeRegionsResult here.
        if(null != result && null != result.data && null != ((DescribeRegionsResult) result.data).regionIds){
            List<String> regionItems = mergeRegion(((DescribeRegionsResult) result.data).regionIds.ocsRegion);
            buildRegionList(regionItems);
        }
    }


    /**
     * Drops null entries and empty ids, and dedupes through a HashSet. For input [a, b, a, ""] it
     * returns two ids in set order, not server order, so the first-id fallback in buildRegionList
     * follows set order.
     */
    private List<String> mergeRegion(List<DescribeRegionsResult.OcsRegion> data){

        List<String> result = new ArrayList<>();
        if (data == null || data.size() == 0) {
            return result;
        }

        Set<String> items = new HashSet<>();
        for (DescribeRegionsResult.OcsRegion item : data) {
            if (item != null && !TextUtils.isEmpty(item.regionId)) {
                items.add(item.regionId);
            }
        }
        for (String id : items) {
            result.add(id);
        }
        return result;
    }

    private void buildRegionList(List<String> regionIds) {
        // An empty list leaves the selector and currentRegion unchanged.
        if (regionIds == null || regionIds.size() == 0) {
            return;
        }
        // A saved region takes priority over the first id. If no id matches it, the selector index
        // stays 0 and the first id is used.
        String lastTimeRegion = ViperPreferences.store.getString("ocs_region_selected_last_time", "");
        if (TextUtils.isEmpty(lastTimeRegion)) {
            currentRegion = regionIds.get(0);
        } else {
            currentRegion = lastTimeRegion;
        }

        //构建地域选择器
        int index = 0;
        List<KSelectorHeader.SelectFilterOption> items = new ArrayList<KSelectorHeader.SelectFilterOption>();
        for (int i=0;i<regionIds.size();i++) {
            if (regionIds.get(i) == null) {
                continue;
            }
            KSelectorHeader.SelectFilterOption item = new KSelectorHeader.SelectFilterOption();
            item.display = Consts.getNormalValue(regionIds.get(i));
            item.attach = regionIds.get(i);
            items.add(item);
            // Case-insensitive match: with a saved "CN-A" and ids [cn-b, cn-a], index becomes 1.
            if (regionIds.get(i) != null && regionIds.get(i).equalsIgnoreCase(currentRegion)) {
                index = i;
            }
        }
        // Takes the id from the list, so a saved region that is no longer offered falls back to
        // index 0, and a match in different case uses the list's spelling.
        currentRegion = regionIds.get(index);
        mHeader.setSelectOption(items, index);
        Fragment ocsfragment = mTabSV.getFragment(0);
        if (ocsfragment != null) {
            ((OcsInstanceListFragment) ocsfragment).setRegion(currentRegion);
        }
    }

    @Override
    public void onTabChanged(int position) {
        // Records the current fragment so that onBackPressed can route the press. Tab 1 also gets
        // a "show" event when it implements TabSlideChangeEventListener.
        if (position == 0) {
            mCurrentFragment = mTabSV.getFragment(0);
            TrackUtils.count("OCS_Con", "InstanceList");
        } else if (position == 1) {
            mCurrentFragment = mTabSV.getFragment(1);
            if (mCurrentFragment instanceof TabSlideChangeEventListener) {
                ((TabSlideChangeEventListener) mCurrentFragment).onEvent("show", null);
            }
            TrackUtils.count("OCS_Con", "MyFollow");
        }
    }

    @Override
    public void onBackPressed() {
        // Only the monitor tab takes over the back press; every other case gets the default
        // handling.
        if (mCurrentFragment instanceof SubscribeMonitorFragment) {
            ((SubscribeMonitorFragment) mCurrentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the default back handling directly, bypassing the routing in onBackPressed.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }
}
