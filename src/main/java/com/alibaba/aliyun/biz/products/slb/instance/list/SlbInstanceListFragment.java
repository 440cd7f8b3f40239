/*
 * Shows the SLB instances of one region, with a dropdown to switch regions, paged from the server
 * and mirrored in a local cache. On activity creation it wires the callbacks, builds the region
 * menu from cached regions, shows cached instances for the chosen region and then fetches the
 * index. The index response stores the regions, rebuilds the menu and selects the first region's
 * instances, while later refreshes and page loads request one region at a time. regionId is shared
 * state: it picks which cache rows are shown and which region requests target, and a region switch
 * changes it before reloading.
 */
package com.alibaba.aliyun.biz.products.slb.instance.list;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.slb.instance.detail.SlbDetailActivity;
import com.alibaba.aliyun.cache.dao.plugins.RegionDao;
import com.alibaba.aliyun.cache.dao.plugins.SlbPluginDao;
import com.alibaba.aliyun.cache.table.RegionTable;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.entity.products.slb.SlbIndexEntity;
import com.alibaba.aliyun.component.datasource.entity.products.slb.SlbInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginIndexRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginMoreRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SlbInstanceListFragment
        extends AliyunListFragment<SlbInstanceListAdapter> implements
        DropdownFilterView.OnFilterChangedListener<SlbInstanceListFragment.SlbFilterOption> {
    /**
     * Created lazily by getAdapter and used directly by every callback below.
     */
    SlbInstanceListAdapter mSlbInstanceListAdapter;

    /**
     * Plugin id sent with every request and stored on each cached region row.
     */
    String currentPluginId;
    /**
     * Currently selected region. It stays empty until it is taken from the cached regions or from
     * the index response.
     */
    String regionId;

    private static final String TAG = SlbInstanceListFragment.class
            .getSimpleName();

    private DropdownFilterView<SlbFilterOption> regionSwitcher;

    /**
     * Cached regions for the current plugin, reloaded on every initTitleBarMenu call;
     * loadDataFromCache falls back to its first entry.
     */
    private List<RegionTable> regionTypes;

    public SlbInstanceListFragment() {
        setFragmentName(SlbInstanceListFragment.class.getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initViews sets the plugin id and callbacks, initTitleBarMenu loads
        // the regionTypes that loadDataFromCache needs to pick a region, and only then is the
        // index fetched from the server.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initTitleBarMenu(null);
        loadDataFromCache();
        getIndex();
    }

    /**
     * Shows cached instances for regionId, defaulting it to the first cached region. With no
     * region and no cached regions it returns without touching the list or the loading state.
     */
    private void loadDataFromCache() {
        if (TextUtils.isEmpty(regionId)) {
            if (regionTypes != null && regionTypes.size() > 0) {
                regionId = regionTypes.get(0).regionId;
            } else {
                return;
            }
        }
        mSlbInstanceListAdapter.setList(SlbPluginDao
                .queryByRegionId(regionId));
        onLoadComplete();
    }

    private void initViews() {
        currentPluginId = "5";
        regionSwitcher = (DropdownFilterView<SlbFilterOption>) mActivity
                .findViewById(R.id.regionSwitcher);
        // Appends the next page to the list. A page shorter than pageSize ends paging: with
        // pageSize 10, a page of 7 rows means there are no more pages. A null result is not
        // treated as the last page.
        doGetMoreCallback = new GetMoreCallback<List<SlbInstanceEntity>>() {

            @Override
            public void bindAdapterData(List<SlbInstanceEntity> result) {
                mSlbInstanceListAdapter.setMoreList(result);
            }

            @Override
            public boolean isLastPage(List<SlbInstanceEntity> result) {
                return result != null && result.size() < pageSize;
            }

            @Override
            public void onException(HandlerException exception) {
                // Besides the base handling, ends the pull-to-refresh gesture so it doesn't stay
                // in its refreshing state after a failure.
                super.onException(exception);
                pullToRefreshListView.onRefreshComplete();
            }

        };

        // Handles the index response, which holds one entry per region, each carrying its own
        // instances.
        doRefreshCallback = new RefreshCallback<List<SlbIndexEntity>>() {

            @Override
            public void bindAdapterData(List<SlbIndexEntity> result) {
                if (result != null && result.size() > 0) {
                    // 添加 db 逻辑
                    List<RegionTable> list = new ArrayList<RegionTable>();
                    for (final SlbIndexEntity entity : result) {
                        list.add(new RegionTable() {
                            {
                                // Inside this initializer, pluginId, regionId and regionName name
                                // the inherited RegionTable fields, not the fragment's fields.
                                pluginId = currentPluginId;
                                regionId = entity.regionId;
                                regionName = entity.regionName;
                            }
                        });
                    }
                    RegionDao.mergeAll(list);

                    // 创建菜单
                    initTitleBarMenu(result.get(0).regionId);

                    // The first region becomes the selection after every index load, matching the
                    // option that the menu call above preselects.
                    regionId = result.get(0).regionId;

                    // Because regionId was just taken from the first entry, the loop stops at that
                    // entry whenever its region id is set.
                    for (SlbIndexEntity iterator : result) {
                        if (null != iterator && null != iterator.regionId) {
                            if (regionId.equals(iterator.regionId)) {

                                List<SlbInstanceEntity> instances = iterator.instances;
                                mSlbInstanceListAdapter.setList(instances);
                                // The region's cached rows are deleted before merging, so only the
                                // returned instances remain cached for it.
                                SlbPluginDao.deleteByRegionId(iterator.regionId);
                                SlbPluginDao.mergeAll(instances);
                                break;
                            }
                        }
                    }
                }

            }

            // Judges the last page from the first region's instance count alone, compared with
            // pageSize.
            public boolean isLastPage(List<SlbIndexEntity> result) {
                return result != null && result.size() > 0
                        && result.get(0).instances.size() < pageSize;
            }
        };

        // Replaces the list with page one of the selected region and rewrites that region's cache
        // to match.
        doMoreRefresh = new RefreshCallback<List<SlbInstanceEntity>>() {

            @Override
            public boolean isLastPage(List<SlbInstanceEntity> result) {
                return result != null && result.size() < pageSize;
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void bindAdapterData(List<SlbInstanceEntity> result) {
                if (result != null) {
                    mSlbInstanceListAdapter.setList(result);
                    SlbPluginDao.deleteByRegionId(regionId);
                    SlbPluginDao.mergeAll(result);
                }
            }
        };

        setNoResultsText(mActivity.getString(R.string.ecs_no_result));
        setNoResultsDescText(mActivity.getString(R.string.ecs_no_result_desc));
        ProductEntity currentProduct = Consts.PRODUCTS.get(Products.SLB.getId());
        if (currentProduct != null) {
            setBlankPageActivityData(new BlankPageActivityEntity(
                    currentProduct.activityIcon, currentProduct.activityTitle,
                    currentProduct.activityUrl, currentProduct.detailTitle,
                    currentProduct.detailUrl));
        } else {
            setBlankPageActivityData(null);
        }
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(2);
                getIndex();
            }
        });
    }

    private void getIndex() {
        Mercury.getInstance().fetchData(new PluginIndexRequest(currentPluginId),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doRefreshCallback);
    }

    /**
     * Rebuilds the region dropdown from the cache and preselects the option whose region equals
     * curRegionId, or the first option otherwise. For cached regions [a, b, c] and curRegionId b,
     * defaultIndex becomes 1. The dropdown is hidden when no regions are cached, and with no
     * activity only regionTypes is refreshed.
     */
    final void initTitleBarMenu(String curRegionId) {
        regionTypes = RegionDao.queryAll(currentPluginId);

        if (mActivity != null) {
            if (CollectionUtils.isNotEmpty(regionTypes)) {
                int index = 0;
                int defaultIndex = 0;
                List<SlbFilterOption> options = new ArrayList<SlbFilterOption>();
                for (final RegionTable region : regionTypes) {
                    options.add(new SlbFilterOption() {
                        {
                            // display and slbRegionId are the option's own fields, set in this
                            // anonymous subclass's initializer.
                            display = Consts.getNormalValue(region.regionId);
                            slbRegionId = region.regionId;
                        }
                    });
                    if (!TextUtils.isEmpty(curRegionId)) {
                        if (curRegionId.equals(region.regionId)) {
                            defaultIndex = index;
                        }
                    }
                    index++;
                }
                regionSwitcher.setVisibility(View.VISIBLE);
                regionSwitcher.setOptions(options);
                regionSwitcher.setDefaultSelectedOption(defaultIndex);
                regionSwitcher.setOnFilterChangedListener(this);
            } else {
                regionSwitcher.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFilterChanged(int position, SlbFilterOption option) {
        // Cached rows for the new region appear at once, and then a refresh is started to fetch
        // fresh ones.
        regionId = option.slbRegionId;
        loadDataFromCache();
        doRefresh();

        TrackUtils.count("SLB_Con", "SwitchRegion");
    }

    public static class SlbFilterOption extends ListPopDownDialog.FilterOption {
        public String slbRegionId;
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecs_list;
    }

    @Override
    public void requestRefreshData() {
        if (!TextUtils.isEmpty(regionId)) {
            // Captured at request time, because regionId may change before the response arrives.
            final String requestRegionId = regionId;
            Mercury.getInstance().fetchData(
                    new PluginMoreRequest(currentPluginId, regionId, 1L,
                            Long.valueOf(pageSize)),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<SlbInstanceEntity>>() {

                        @Override
                        public void bindAdapterData(List<SlbInstanceEntity> result) {
                            // Rows of a region that is no longer selected are dropped.
                            if (requestRegionId.equals(regionId)) {
                                doMoreRefresh.bindAdapterData(result);
                            }
                        }

                        @Override
                        public boolean isLastPage(List<SlbInstanceEntity> result) {
                            return doMoreRefresh.isLastPage(result);
                        }

                        @Override
                        public void onException(HandlerException exception) {
                            doMoreRefresh.onException(exception);
                        }
                    });

        } else {
            onLoadComplete();
        }

    }

    @Override
    public void requestData() {
        // Asks for the page after the current one for the selected region: a current page of 2
        // requests page 3.
        Mercury.getInstance().fetchData(
                new PluginMoreRequest(currentPluginId, regionId, page
                        .getCurrentPage() + 1L, Long.valueOf(pageSize)),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view,
                                         int position) {
        SlbInstanceEntity ecsInstanceEntity = (SlbInstanceEntity) parent
                .getItemAtPosition(position);
        // Opens the detail screen for the tapped instance in the currently selected region.
        SlbDetailActivity.startActivity(mActivity, currentPluginId, regionId,
                ecsInstanceEntity.loadBalancerId,
                ecsInstanceEntity.loadBalancerName,
                ecsInstanceEntity.address);

        TrackUtils.count("SLB_Con", "InstanceActivity");
    }

    @Override
    public SlbInstanceListAdapter getAdapter() {
        // Created once on the first call and reused, so the callbacks and the list view share one
        // adapter.
        if (mSlbInstanceListAdapter == null) {
            mSlbInstanceListAdapter = new SlbInstanceListAdapter(mActivity);
            mSlbInstanceListAdapter.setListView(listView);
        }
        return mSlbInstanceListAdapter;
    }


    /**
     * These callbacks are assigned in initViews, which must run before any request that uses them.
     */
    private GetMoreCallback<List<SlbInstanceEntity>> doGetMoreCallback;
    private RefreshCallback<List<SlbIndexEntity>> doRefreshCallback;
    private RefreshCallback<List<SlbInstanceEntity>> doMoreRefresh;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void setTitle() {

    }

}
