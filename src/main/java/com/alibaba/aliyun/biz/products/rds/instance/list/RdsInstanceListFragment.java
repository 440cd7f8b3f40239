/*
 * Shows the RDS instances of one region, with a region dropdown, a cached first view and a batch
 * mode for picking instances to renew. On activity creation it wires views and callbacks, listens
 * for payment success, builds the region menu from stored regions, shows cached rows, and then
 * fetches an index that returns one entry per region. The first region's instances fill the list
 * and replace that region's cache. Region switches and pull-to-refresh fetch page 1 for the
 * selected region, and paging appends later pages. The code shares `regionId`, the adapter and the
 * list view's check state, and batch selection feeds the renew button.
 */
package com.alibaba.aliyun.biz.products.rds.instance.list;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.rds.instance.detail.RdsDetailActivity;
import com.alibaba.aliyun.cache.dao.plugins.RdsPluginDao;
import com.alibaba.aliyun.cache.dao.plugins.RegionDao;
import com.alibaba.aliyun.cache.table.RegionTable;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsIndexEntity;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginIndexRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginMoreRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Implements the dropdown's listener, so choosing a region calls `onFilterChanged` with the chosen
 * `RdsFilterOption`.
 */
public class RdsInstanceListFragment extends AliyunListFragment<RdsInstanceListAdapter> implements
        DropdownFilterView.OnFilterChangedListener<RdsInstanceListFragment.RdsFilterOption> {
    /**
     * Carries the region id next to the option's display text, so a dropdown pick maps straight
     * back to a region.
     */
    public static class RdsFilterOption extends ListPopDownDialog.FilterOption {
        public String rdsRegionId;
    }

    /**
     * Read from the activity's "pluginId_" extra, with a fixed fallback when extras are absent;
     * used for every request and for region storage.
     */
    String currentPluginId;
    /**
     * Selected region; it stays empty until the cache or the index supplies one, and while it is
     * empty `requestRefreshData` makes no request.
     */
    String regionId;
    /**
     * Created lazily in `getAdapter`, then shared by every callback that replaces or appends rows.
     */
    RdsInstanceListAdapter mRdsInstanceListAdapter;

    private List<RegionTable> regionTypes;
    private DropdownFilterView<RdsFilterOption> regionSwitcher;
    private RelativeLayout controlPannel;
    private CheckBox selectAll;
    private TextView sumary;
    private TextView renew;

    /**
     * Passed back into `CommonDialog.create` as the previous instance on each call to
     * `showNotifyDialog`.
     */
    private CommonDialog mNotifyDialog = null;

    public RdsInstanceListFragment() {
        super();
        setFragmentName(RdsInstanceListFragment.class.getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `initViews` must run first: it binds the views and creates the callbacks that the
        // following calls use.
        initViews();
        initBus();
        // Fills `regionTypes` before `loadDataFromCache` reads it; no default region is passed
        // yet, so the first option is preselected.
        initTitleBarMenu(null);
        loadDataFromCache();
        // The network index runs after the cached rows are shown, so the list is filled while the
        // request is in flight.
        getIndex();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same tag as the `Receiver` registered in `initBus`, so only this fragment's
        // pay-success receiver is removed.
        Bus.getInstance().unregist(mActivity, RdsInstanceListFragment.class.getName());
    }

    /**
     * Batch mode switches the list to multiple choice and locks the region dropdown, so all
     * checked rows belong to one region.
     */
    public void setBatch(boolean isBatch) {
        if (isBatch) {
            controlPannel.setVisibility(View.VISIBLE);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            regionSwitcher.setEnabled(false);
        } else {
            // Checks must be cleared while still in multiple-choice mode, because
            // `ListView.setItemChecked` does nothing once the choice mode is NONE.
            setAllSelectUnChecked();
            controlPannel.setVisibility(View.GONE);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            regionSwitcher.setEnabled(true);
        }
        renew.setEnabled(false);
        selectAll.setChecked(false);
        // Recomputes the renew button, the summary and the select-all box from the list's real
        // check state, which may override the two resets above.
        updatePanelStatus();
        mRdsInstanceListAdapter.notifyDataSetChanged();
    }

    /**
     * With no region yet, shows the first stored region's cached rows and adopts that region; with
     * no stored regions it leaves the list untouched.
     */
    private void loadDataFromCache() {
        if (TextUtils.isEmpty(regionId)) {
            if (regionTypes == null || regionTypes.size() <= 0) {
                // do nothing
            } else {
                mRdsInstanceListAdapter.setList(RdsPluginDao.queryByRegionId(regionTypes.get(0).regionId));
                onLoadComplete();
                regionId = regionTypes.get(0).regionId;
            }
        } else {
            mRdsInstanceListAdapter.setList(RdsPluginDao.queryByRegionId(regionId));
            onLoadComplete();
        }

    }

    private void initViews() {
        try {
            // `getExtras()` may return null, and the resulting NullPointerException selects the
            // fallback id.
            currentPluginId = mActivity.getIntent().getExtras().getString("pluginId_");
        } catch (NullPointerException e1) {
            currentPluginId = "4";
        }

        regionSwitcher = (DropdownFilterView<RdsFilterOption>) mView.findViewById(R.id.regionSwitcher);
        controlPannel = (RelativeLayout) mView.findViewById(R.id.controlPanel);
        selectAll = (CheckBox) mView.findViewById(R.id.checkall);
        sumary = (TextView) mView.findViewById(R.id.sumary);
        renew = (TextView) mView.findViewById(R.id.renew);

        // Paging callback that appends a page; e.g. with a `pageSize` of 20, a page of 13 rows
        // marks the last page.
        doGetMoreCallback = new GetMoreCallback<List<RdsInstanceEntity>>() {
            @Override
            public void bindAdapterData(List<RdsInstanceEntity> results) {
                mRdsInstanceListAdapter.setMoreList(results);
            }

            @Override
            public boolean isLastPage(List<RdsInstanceEntity> results) {
                return results != null && results.size() < pageSize;
            }

            @Override
            public void onException(HandlerException he) {
                super.onException(he);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        // Handles the index response: it stores every returned region under the current plugin id,
        // rebuilds the menu with the first region preselected, and lists that region's instances.
        doRefreshCallback = new RefreshCallback<List<RdsIndexEntity>>() {
            @Override
            public void bindAdapterData(List<RdsIndexEntity> results) {
                if (results != null && results.size() > 0) {
                    List<RegionTable> regions = new ArrayList<RegionTable>();
                    for (final RdsIndexEntity entity : results) {
                        regions.add(new RegionTable() {
                            {
                                pluginId = currentPluginId;
                                regionId = entity.regionId;
                                regionName = entity.regionName;
                            }
                        });
                    }

                    RegionDao.mergeAll(regions);
                    // Gets the region through its argument, not through the field, so running it
                    // before the field is set below is fine.
                    initTitleBarMenu(results.get(0).regionId);
                    regionId = results.get(0).regionId;
                    // Only the first matching entry is used, because the loop breaks there; other
                    // regions' instances are neither shown nor cached here.
                    for (RdsIndexEntity entity : results) {
                        if (entity != null && entity.regionId != null && regionId.equals(entity.regionId)) {
                            List<RdsInstanceEntity> instances = entity.instances;
                            mRdsInstanceListAdapter.setList(instances);
                            // Deleting before merging makes the region's cache hold exactly the
                            // fetched rows, so instances gone on the server drop out.
                            RdsPluginDao.deleteByRegionId(entity.regionId);
                            RdsPluginDao.mergeAll(instances);
                            break;
                        }
                    }
                }
            }

            @Override
            public boolean isLastPage(List<RdsIndexEntity> results) {
                // Judged on the first region's instances only, e.g. 5 instances with a `pageSize`
                // of 10 counts as the last page.
                return results != null && results.size() > 0 && results.get(0).instances.size() < pageSize;
            }

            @Override
            public void onException(HandlerException he) {
                super.onException(he);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        // Page-1 callback for the selected region: it replaces the list and that region's cache.
        // It is reached only through the wrapper in `requestRefreshData`.
        doMoreRefresh = new RefreshCallback<List<RdsInstanceEntity>>() {
            @Override
            public void bindAdapterData(List<RdsInstanceEntity> results) {
                if (results != null) {
                    mRdsInstanceListAdapter.setList(results);
                    // Deletes by the current `regionId` field; the wrapper only calls this after
                    // checking that the field still matches the requested region.
                    RdsPluginDao.deleteByRegionId(regionId);
                    RdsPluginDao.mergeAll(results);
                }
            }

            @Override
            public boolean isLastPage(List<RdsInstanceEntity> results) {
                return results != null && results.size() < pageSize;
            }

            @Override
            public void onException(HandlerException he) {
                super.onException(he);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        setNoResultsText(mActivity.getString(R.string.ecs_no_result));
        setNoResultsDescText(mActivity.getString(R.string.ecs_no_result_desc));

        // 附加子产品推荐
        ProductEntity currentProduct = Consts.PRODUCTS.get(Products.RDS.getId());
        if (currentProduct != null) {
            setBlankPageActivityData(new BlankPageActivityEntity(currentProduct.activityIcon,
                    currentProduct.activityTitle, currentProduct.activityUrl, currentProduct.detailTitle,
                    currentProduct.detailUrl));
        } else {
            setBlankPageActivityData(null);
        }

        setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(2);
                // Retrying from the empty or error page reruns the whole index, which also
                // refreshes the region list.
                getIndex();
            }
        });

        renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renew acts only in batch mode; outside it, clicks are ignored.
                if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    List<Integer> checkedItems = getCheckedPositions();
                    if (checkedItems != null && checkedItems.size() > 0) {
                        ArrayList<RdsInstanceEntity> rdsList = new ArrayList<RdsInstanceEntity>();
                        final int adapterSize = mRdsInstanceListAdapter.getCount();
                        int postpaidCount = 0;
                        for (int pos : checkedItems) {
                            // Skips checked positions past the adapter's end, as can happen when
                            // the list shrank after checking.
                            if (pos < adapterSize) {
                                RdsInstanceEntity entity = (RdsInstanceEntity) mRdsInstanceListAdapter.getItem(pos);
                                // Rows with an empty pay type count as renewable; only a pay type
                                // equal to "postpaid", ignoring case, is held back.
                                if (TextUtils.isEmpty(entity.payType)
                                        || (!entity.payType.toLowerCase().equals("postpaid"))) {
                                    rdsList.add(entity);
                                } else {
                                    postpaidCount++;
                                }
                            }
                        }

                        // With no postpaid rows the order opens at once. Otherwise a dialog
                        // reports how many were dropped, or, if every pick was postpaid, says
                        // nothing needs renewal; in that case the dialog's button opens no order
                        // because the list is empty.
                        if (postpaidCount == 0) {
                            RdsListConfirmOrderActivity.launch(getActivity(), rdsList, regionId);
                        } else {
                            String msg = String.format(
                                    "您选择的续费实例中包含了%d个不能续费的按量付费实例，这些按量付费实例将从订单去除", postpaidCount);
                            if (rdsList.isEmpty()) {
                                msg = "您选择的续费实例中均为按量付费实例,无需续费";
                            }
                            showNotifyDialog(msg, rdsList);
                        }
                    }
                }
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks every row at list position i+1, matching the one-position offset that
                // `getCheckedPositions` removes.
                TrackUtils.count("RDS_Con", "SelectAll");
                final int count = mRdsInstanceListAdapter.getCount();
                boolean selectAllChecked = ((CheckBox) view).isChecked();
                if (selectAllChecked) {
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                }
                mRdsInstanceListAdapter.notifyDataSetChanged();
                updatePanelStatus();
            }
        });
    }

    /**
     * Index fetch for the plugin; its result goes to `doRefreshCallback`.
     */
    private void getIndex() {
        Mercury.getInstance().fetchData(new PluginIndexRequest(currentPluginId), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                doRefreshCallback);
    }

    private RefreshCallback<List<RdsIndexEntity>> doRefreshCallback;

    private GetMoreCallback<List<RdsInstanceEntity>> doGetMoreCallback;
    private RefreshCallback<List<RdsInstanceEntity>> doMoreRefresh;

    private void initBus() {
        // On a "pay_success" event it waits 1000 ms and then refreshes: the full index when no
        // region is known yet, otherwise page 1 of the current region.
        Bus.getInstance().regist(mActivity, "pay_success",
                new Receiver(RdsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(final Map<String, Object> objects, Bundle bundle) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                /** 延迟1s后再开始查询实例 */
                                if (isDetached()) {
                                    return;
                                }
                                if (TextUtils.isEmpty(regionId)) {
                                    getIndex();
                                } else {
                                    doRefresh();
                                }
                            }
                        }, 1000);
                    }

                });
    }

    /**
     * Reloads the stored regions every time, so `regionTypes` is updated even when there is no
     * activity to build the menu.
     */
    final void initTitleBarMenu(String defaultRegion) {
        regionTypes = RegionDao.queryAll(currentPluginId);
        if (mActivity == null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(regionTypes)) {
            int defaultIndex = 0;
            int pos = 0;
            List<RdsFilterOption> options = new ArrayList<RdsFilterOption>();
            for (final RegionTable entity : regionTypes) {
                options.add(new RdsFilterOption() {
                    {
                        display = Consts.getNormalValue(entity.regionId);
                        rdsRegionId = entity.regionId;
                    }
                });
                // Preselects the matching region; e.g. with regions [a, b, c] and a default of b,
                // index 1 is chosen. A null or unknown default keeps index 0.
                if (!TextUtils.isEmpty(defaultRegion) && defaultRegion.equals(entity.regionId)) {
                    defaultIndex = pos;
                }
                pos++;
            }

            regionSwitcher.setVisibility(View.VISIBLE);
            regionSwitcher.setOptions(options);
            regionSwitcher.setDefaultSelectedOption(defaultIndex);
            regionSwitcher.setOnFilterChangedListener(this);

        } else {
            // With no stored regions the dropdown is hidden instead of shown empty.
            regionSwitcher.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前所有选择的checkItem
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        ArrayList<Integer> selectedItems = new ArrayList<Integer>();
        if (null != checkedPositions) {
            for (int i = 0; i < checkedPositions.size(); i++) {
                // The code treats list-view positions as adapter positions plus one, so 1 is
                // subtracted here. Unchecked rows can still appear in the array with a false
                // value, which is why the value is tested.
                int position = checkedPositions.keyAt(i) - 1;
                boolean isChced = checkedPositions.valueAt(i);
                if (isChced) {
                    selectedItems.add(position);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Keeps the batch panel in step with the checks: renew is enabled only with at least one pick,
     * the summary reads "selected N instances", and select-all is ticked when every row is
     * checked.
     */
    private void updatePanelStatus() {
        StringBuilder sb = new StringBuilder();
        List<Integer> checkedItems = getCheckedPositions();
        int size = checkedItems.size();
        sb.append("已选择");
        if (null != checkedItems && size > 0) {
            renew.setEnabled(true);
        } else {
            renew.setEnabled(false);
        }
        sb.append(size).append("个实例");
        sumary.setText(sb.toString());

        if (mRdsInstanceListAdapter.getCount() > 0) {
            selectAll.setEnabled(true);
        } else {
            selectAll.setEnabled(false);
        }

        if (size == mRdsInstanceListAdapter.getCount()) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }
    }

    @Override
    public void onFilterChanged(int position, RdsFilterOption info) {
        // Shows the cached rows for the new region at once, then fetches fresh page-1 data for it
        // through `doRefresh`.
        regionId = info.rdsRegionId;
        loadDataFromCache();
        doRefresh();
        TrackUtils.count("RDS_Con", "SwitchRegion"); // 切换 region 点击
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecs_list;
    }

    protected void setTitle() {
    }

    @Override
    public void requestRefreshData() {
        // With no region known there is nothing to request, so loading just ends.
        if (TextUtils.isEmpty(regionId)) {
            onLoadComplete();
        } else {
            PluginMoreRequest param = new PluginMoreRequest(currentPluginId, regionId, Long.valueOf(1L),
                    Long.valueOf(pageSize));
            // Captured at send time, because `regionId` may change before the response arrives.
            final String requestRegionId = regionId;
            Mercury.getInstance().fetchData(param, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<RdsInstanceEntity>>() {

                @Override
                public void bindAdapterData(List<RdsInstanceEntity> results) {
                    // Rows of a region that is no longer selected are dropped.
                    if (requestRegionId.equals(regionId)) {
                        doMoreRefresh.bindAdapterData(results);
                    }
                }

                @Override
                public boolean isLastPage(List<RdsInstanceEntity> results) {
                    // Paging and error handling are delegated so this wrapper acts exactly like
                    // `doMoreRefresh`, apart from the region check.
                    return doMoreRefresh.isLastPage(results);
                }

                @Override
                public void onException(HandlerException he) {
                    doMoreRefresh.onException(he);
                }
            });
        }
    }

    @Override
    public void requestData() {
        // Asks for the page after the current one; results are appended by `doGetMoreCallback`.
        PluginMoreRequest param = new PluginMoreRequest(currentPluginId, regionId, Long.valueOf(page.getCurrentPage()
                + 1L), Long.valueOf(pageSize));
        Mercury.getInstance().fetchData(param, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        // In batch mode the list view has already toggled the tapped position, so the row's
        // checkbox is set to that state rather than toggled again.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            boolean isCheck = listView.isItemChecked(position);
            cb.setChecked(isCheck);
            mRdsInstanceListAdapter.notifyDataSetChanged();
            updatePanelStatus();
        } else {
            // Outside batch mode a tap opens the instance's detail screen with its region, id,
            // description and type.
            RdsInstanceEntity instanceEntity = (RdsInstanceEntity) adapterView.getItemAtPosition(position);
            RdsDetailActivity.startActivity(mActivity, currentPluginId, instanceEntity.regionId,
                    instanceEntity.dBInstanceId, instanceEntity.dBInstanceDescription, instanceEntity.dBInstanceType);
            TrackUtils.count("RDS_Con", "InstanceActivity"); // 点击实例列表条目
        }
    }

    @Override
    public RdsInstanceListAdapter getAdapter() {
        // Created once, with whatever region is set at that moment, and tied to the list view.
        if (mRdsInstanceListAdapter == null) {
            mRdsInstanceListAdapter = new RdsInstanceListAdapter(mActivity, regionId);
            mRdsInstanceListAdapter.setListView(listView);
        }
        return mRdsInstanceListAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shows a notice whose single button continues to the renewal order with the remaining
     * renewable instances, if there are any.
     */
    private void showNotifyDialog(String msg, final ArrayList<RdsInstanceEntity> rdsList) {
        mNotifyDialog = CommonDialog.create(mActivity, mNotifyDialog, "温馨提示", msg, null, "知道了", null,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonMClick() {
                        if (rdsList != null && rdsList.size() > 0) {
                            RdsListConfirmOrderActivity.launch(getActivity(), rdsList, regionId);
                        }
                    }
                });
        try {
            // A failure to show the dialog is swallowed, so the click leaves the list as it was.
            if (mNotifyDialog != null) {
                mNotifyDialog.show();
            }
        } catch (Throwable ex) {
            // dialog 显示失败时忽略
        }

    }

    /**
     * Clears every row's check using the same one-position offset, then refreshes the rows and the
     * panel.
     */
    private void setAllSelectUnChecked() {
        int count = mRdsInstanceListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            boolean isCheck = false;
            listView.setItemChecked(i + 1, isCheck);
        }
        mRdsInstanceListAdapter.notifyDataSetChanged();
        updatePanelStatus();
    }
}
