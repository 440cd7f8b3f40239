/*
 * Lets the user pick one ECS instance and returns it to the caller as the "instance" extra with
 * RESULT_OK, or returns RESULT_CANCELED on close or back. At start, two requests run: one
 * aggregates instances by region to learn which region ids hold instances, and the other lists all
 * regions. loadRegionData continues only once both have set their finish flags; it then fills the
 * region dropdown, with an added all-regions entry at index 0, and starts the first refresh. With
 * one region picked, pages are fetched by number for that region alone. With all regions, refresh
 * and load-more walk regionListHaveData in order through regionIndex, and chain further requests
 * from their callbacks until enough rows arrive or the regions run out.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeRegionsResult;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeRegionsResult.Region;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeResourceAggregationsResult;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeResourceAggregationsResult.Aggregation;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.DescribeInstances;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.DescribeRegions;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.DescribeResourceAggregations;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.button.KMainButton;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered under the router path shown. Paging state (mPage, pageSize), the pull list, the view
 * flipper, canHandle and doRefresh are not declared here and are used as inherited from
 * AliyunListActivity.
 */
@SPM("a2c3c.10417104")
@Route(path = "/ssh/ecslist")
public class EcsListActivity extends AliyunListActivity<EcsListAdapter> {
    private AliyunHeader header;

    private LinearLayout confirmPannel;

    private KMainButton confirm;

    /**
     * Created lazily in getAdapter and reused on later calls.
     */
    private EcsListAdapter adapter;
    /**
     * Filled only on first entry in single-region mode, from the result that fetchData returns
     * directly rather than through the callback.
     */
    private List<DescribeInstancesResult.InstanceSimpleAttributes> cacheList = null;

    private String pluginId;
    /**
     * Row view last checked by a tap, so its checkbox can be unchecked when another row is tapped;
     * held weakly so the activity does not keep a detached row alive.
     */
    private WeakReference<View> selectItem;

    /**
     * After loadRegionData, its options are built from regionList in order, so a dropdown position
     * is also an index into regionList.
     */
    private DropdownFilterView<ListPopDownDialog.FilterOption> regionSwitch;
    /**
     * Only read when isAllRegion is false; loadRegionData sets it to the first real region, at
     * index 1.
     */
    private String regionId;
    /**
     * Last list position selected by a tap, or -1 when nothing is selected; it is reset on every
     * region change.
     */
    private int position = -1;
    /**
     * After loadRegionData this also holds the synthetic "allRegion" entry at index 0.
     */
    private List<Region> regionList;
    /**
     * Starts true to match the dropdown's default option 0.
     */
    private boolean isAllRegion = true;
    /**
     * Region ids taken from the aggregation response; empty means no region has instances.
     */
    private List<String> haveRegionIds = new ArrayList<>();
    /**
     * Regions from regionList whose ids are in haveRegionIds, in regionList order; regionIndex
     * indexes into this list.
     */
    private List<Region> regionListHaveData = new ArrayList<>();

    /**
     * Both callbacks are assigned in onCreate before initRegion is issued, so neither is null when
     * loadRegionData first calls doRefresh.
     */
    private GetMoreCallback doGetMoreCallback;
    private RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> doRefreshCallback;

    //记录全部地域刷新时下载的数据长度
    private int downloadCount = 0;

    //全部地域下拉刷新时记录regionListHaveData的下标
    private int regionIndex = 0;

    //记录上拉刷新下载的数据长度
    private int getMoreDownloadCount = 0;

    //标志当前刷新是否为下拉刷新
    private boolean isLastRefresh = true;

    //当前regionIndex 下载数据的大小
    private int currentDownloadCount;

    //最近一次上拉加载更多下载数据的大小
    private int currentGetMoreDownloadCount = 0;

    //标志当前刷新是否为上啦去加载更多
    private boolean isLoadMore = false;

    //上拉加载更多时 如果是所有地域 标志请求的是否为这个地域的第一页
    private boolean isLoadMoreFirstPage = true;

    //有实例的地域和地域列表是否加载完成
    private boolean isHaveRegionLoadFinish = false;
    /**
     * These two flags gate loadRegionData, because either response can arrive first and the work
     * needs both.
     */
    private boolean isLoadRegionFinish = false;

    /**
     * Reports cancellation with an empty Intent and closes; used by the back key and the header
     * close button.
     */
    private void cancel() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Sets isLoadRegionFinish only for a non-empty region list. On an empty or failed response the
     * flag stays false, so the dropdown is never filled and no refresh starts.
     */
    private void initRegion() {
        DescribeRegions request = new DescribeRegions();
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), null, null);

        Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeRegionsResult>>(EcsListActivity.this, "",
                        getString(R.string.ecs_regions_loading)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeRegionsResult> objectCommonOneConsoleResult) {
                        super.onSuccess(objectCommonOneConsoleResult);

                        if (objectCommonOneConsoleResult != null && objectCommonOneConsoleResult.data != null
                                && objectCommonOneConsoleResult.data.regions != null
                                && objectCommonOneConsoleResult.data.regions.region != null
                                && objectCommonOneConsoleResult.data.regions.region.size() > 0) {
                            regionList = objectCommonOneConsoleResult.data.regions.region;
                            isLoadRegionFinish = true;
                            loadRegionData();
                        }
                    }
                });
    }

    /**
     * Runs from both response callbacks; only the second arrival passes the flag check.
     */
    private void loadRegionData() {
        if (isHaveRegionLoadFinish && isLoadRegionFinish) {
            // Filtering runs before the synthetic entry is inserted, so regionListHaveData
            // contains only real regions.
            for (Region region : regionList) {
                if (haveRegionIds.contains(region.regionId)) {
                    regionListHaveData.add(region);
                }
            }

            adapter.setRegionListHaveData(regionListHaveData);

            Log.e("EcsListActivity22", "regionListHaveData: " + regionListHaveData.toString());

            regionList.add(0, new Region("allRegion", "", "全部地域"));

            List<ListPopDownDialog.FilterOption> mOptions = new ArrayList<ListPopDownDialog.FilterOption>();

            for (final Region entity : regionList) {
                ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption() {
                    {
                        display = entity.localName;
                    }
                };

                mOptions.add(option);
            }

            regionSwitch.setOptions(mOptions);
            regionSwitch.setDefaultSelectedOption(0);
            // Index 1 is the first real region, because index 0 was just taken by the all-regions
            // entry.
            regionId = regionList.get(1).regionId;

            // With no region holding instances, the empty view is shown without making a request.
            if (!haveRegionIds.isEmpty()) {
                doRefresh();
            } else {
                showNoResultLayout();
            }
        }
    }

    /**
     * Plain launch; no result is expected by the caller.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EcsListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callers read the chosen instance from the "instance" extra when the result is RESULT_OK.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EcsListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_list;
    }

    /**
     * Attaches the current list view on every call, including when the cached adapter is returned.
     */
    @Override
    public EcsListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new EcsListAdapter(this);
        }
        adapter.setListView(mContentListView);
        return adapter;
    }


    /**
     * For all regions, this decides whether the current region is exhausted; an exhausted region
     * makes the code move to page 1 of the next one. After a refresh it uses currentDownloadCount,
     * and after a load-more it uses currentGetMoreDownloadCount.
     */
    @Override
    public void getMoreResultList() {
        isLoadMore = true;

        if (isAllRegion) {
            if (isLastRefresh) {
                DescribeInstances request = new DescribeInstances();

                // The last region page from the refresh returned fewer rows than a full page, so
                // that region has no more data. For example, with pageSize 10 and 4 rows returned,
                // the next region is requested.
                if (currentDownloadCount < pageSize) {
                    // Resets the page counter, because the next request starts page numbering
                    // again in a new region.
                    mPage.setCurrentPage(0);
                    request.regionId = regionListHaveData.get(++regionIndex).regionId;
                    Log.e("EcsListActivity", "regionListHaveData的size： "
                            + regionListHaveData.size() + " ，regionIndex: " + (regionIndex + 1));
                    request.pageNumber = 1;
                    isLoadMoreFirstPage = true;
                } else {
                    // The last page was full, so the same region is asked for its next page.
                    request.regionId = regionListHaveData.get(regionIndex).regionId;
                    Log.e("EcsListActivity", "regionListHaveData的size： "
                            + regionListHaveData.size() + "，regionIndex: " + regionIndex);
                    request.pageNumber = mPage.getCurrentPage() + 1;
                    isLoadMoreFirstPage = false;
                }

                request.pageSize = pageSize;

                CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                        request.apiName(), request.regionId, request.buildJsonParams());

                Mercury.getInstance().fetchData(commonRequest, doGetMoreCallback);
            } else {
                DescribeInstances request = new DescribeInstances();

                // The same test as above, but against the size of the latest load-more page.
                if (currentGetMoreDownloadCount < pageSize) {
                    mPage.setCurrentPage(0);
                    request.pageNumber = 1;
                    Log.e("EcsListActivity", "regionListHaveData的size： "
                            + regionListHaveData.size() + "，regionIndex: " + (regionIndex + 1));

                    // No region is left after the current one, so nothing is requested.
                    if (regionIndex >= regionListHaveData.size() - 1) {
                        return;
                    }

                    request.regionId = regionListHaveData.get(++regionIndex).regionId;

                    isLoadMoreFirstPage = true;
                } else {
                    request.pageNumber = mPage.getCurrentPage() + 1;
                    Log.e("EcsListActivity", "regionListHaveData的size： "
                            + regionListHaveData.size() + "，regionIndex: " + regionIndex);
                    request.regionId = regionListHaveData.get(regionIndex).regionId;
                    isLoadMoreFirstPage = false;
                }

                request.pageSize = pageSize;

                CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                        request.apiName(), request.regionId, request.buildJsonParams());

                Mercury.getInstance().fetchData(commonRequest, doGetMoreCallback);
            }

        } else {
            // Single region: plain numeric paging within regionId.
            DescribeInstances request = new DescribeInstances();
            request.regionId = regionId;

            request.pageNumber = mPage.getCurrentPage() + 1;
            request.pageSize = pageSize;
            CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                    request.apiName(), request.regionId, request.buildJsonParams());

            Mercury.getInstance().fetchData(commonRequest, doGetMoreCallback);
        }
    }

    @Override
    public void setTitle() {

    }

    /**
     * Clears isLoadMore so the get-more callback treats any later load-more as a fresh sequence.
     */
    @Override
    public void getRefreshResultList() {
        isLoadMore = false;

        if (isAllRegion) {
            // Each call restarts the load-more row count and marks the last action as a refresh.
            // The refresh callback can call this method again for the next region, which repeats
            // these resets.
            getMoreDownloadCount = 0;

            isLastRefresh = true;

            DescribeInstances request = new DescribeInstances();

            int size = regionListHaveData.size();
            // Guards against a regionIndex past the end once the chained refresh has walked every
            // region.
            if (size > 0 && regionIndex < size) {
                request.regionId = regionListHaveData.get(regionIndex).regionId;
                Log.e("EcsListActivity", "regionListHaveData的size： "
                        + regionListHaveData.size() + "，regionId: " + request.regionId + ",regionIndex: " + regionIndex);
                request.pageNumber = 1;
                request.pageSize = pageSize;

                CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                        request.apiName(), request.regionId, request.buildJsonParams());

                Mercury.getInstance().fetchData(commonRequest, doRefreshCallback);
            }

            // No region has instances, so the empty view is posted 200 ms later on the main looper
            // instead of a list.
            if (haveRegionIds.isEmpty()) {
                MainLooper.getInstance().postDelayed(() -> showNoResultLayout(), 200);
            }
        } else {
            DescribeInstances request = new DescribeInstances();
            request.regionId = regionId;
            request.pageNumber = 1;
            request.pageSize = pageSize;

            CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                    request.apiName(), request.regionId, request.buildJsonParams());
            // The value returned directly by fetchData is used only on first entry. If it carries
            // instances, they are put in the adapter and shown as a cached result.
            CommonOneConsoleResult commonOneConsoleResult = Mercury.getInstance().fetchData(commonRequest, doRefreshCallback);
            if (isFirstIn() && commonOneConsoleResult != null
                    && commonOneConsoleResult.data != null
                    && ((DescribeInstancesResult) commonOneConsoleResult.data).instances != null) {
                cacheList =
                        ((DescribeInstancesResult) commonOneConsoleResult.data).instances.instance;
                adapter.setList(cacheList);
                showCacheResult();
            }
        }
    }

    /**
     * Ends the pull animation, switches the flipper to child 1 (the no-result view) and sets
     * canHandle back to true.
     */
    private void showNoResultLayout() {
        mPullContentListView.onRefreshComplete();
        mViewFlipper.setDisplayedChild(1);
        canHandle = true;
    }

    /**
     * Enforces single selection by hand: the previously tapped row's checkbox is unchecked, and
     * the tapped one takes the ListView's checked state for pos.
     */
    @Override
    public void listItemClickListener(AdapterView parent, View view, int pos) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        if (checkBox.isEnabled()) {
            if (null != selectItem && selectItem.get() != null) {
                ((CheckBox) selectItem.get().findViewById(R.id.checkbox)).setChecked(false);
            }
            // The ListView keeps its checked state by list position, the position tapped.
            checkBox.setChecked(mContentListView.isItemChecked(pos));
            selectItem = new WeakReference<>(view);
            adapter.notifyDataSetChanged();
            confirm.setEnabled(true);
            position = pos;
        } else {
            // A tap on a row with a disabled checkbox moves the ListView's check there. This
            // restores the check to the last valid position so the confirm button still refers to
            // it.
            if (position != -1) {
                mContentListView.setItemChecked(position, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Asks for ECS instances aggregated by RegionId across all resource groups. The response fills
     * haveRegionIds, which decides which regions are walked in all-regions mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Map<String, String> map = new HashMap<>();
        map.put("Product", "Ecs");
        map.put("ResourceType", "Instance");
        map.put("ResourceGroupId", "");
        map.put("Aggregators.1", "RegionId");

        DescribeResourceAggregations request = new DescribeResourceAggregations();
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), null, new JSONObject(map).toString());

        Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeResourceAggregationsResult>>
                        (EcsListActivity.this, "", getString(R.string.ecs_regions_loading)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeResourceAggregationsResult> result) {
                        super.onSuccess(result);

                        new StringBuilder().append("onSuccess: ").append(result.data.toString());

                        // The first key of each aggregation is taken as a region id and later
                        // matched against Region.regionId.
                        haveRegionIds.clear();
                        if (result.data.Aggregations != null && result.data.Aggregations.Aggregation != null) {
                            for (Aggregation aggregation : result.data.Aggregations.Aggregation) {
                                haveRegionIds.add(aggregation.Keys.get(0));
                            }
                        }

                        isHaveRegionLoadFinish = true;
                        loadRegionData();
                    }
                });

        // Ten rows per page; the load-more tests and isLastPage compare returned sizes against
        // this value.
        pageSize = 10;
        pluginId = "1";

        // A pull restarts the all-regions walk at the first region with instances, with every
        // counter back to zero.
        setOnPullRefreshListener(refreshView -> {

            regionIndex = 0;
            downloadCount = 0;
            currentDownloadCount = 0;
            isLastRefresh = true;

            doRefresh();
        });
        header = (AliyunHeader) findViewById(R.id.header);
        regionSwitch = (DropdownFilterView) findViewById(R.id.regionSwitcher);
        confirmPannel = (LinearLayout) findViewById(R.id.confirm_pannel);
        confirm = (KMainButton) findViewById(R.id.confirm);
        header.setTitle(getString(R.string.ecs_instance_list));
        header.showLeft();
        header.setLeftViewRes(R.drawable.ic_close_black);

        header.setRightViewRes(R.drawable.ic_search_small_gray);
        header.showRight();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/ecs/search/result").navigation();
            }
        });

        mContentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        regionSwitch.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int position, ListPopDownDialog.FilterOption option) {
                // Position 0 is the all-regions entry; any other position selects
                // regionList.get(position).regionId.
                if (regionList != null && regionList.size() >= position) {

                    isAllRegion = position == 0;

                    regionIndex = 0;
                    downloadCount = 0;
                    currentDownloadCount = 0;
                    regionId = regionList.get(position).regionId;
                    canHandle = true;
                    doRefresh();

                    // The old selection refers to rows of the previous list, so it is cleared and
                    // confirm is disabled until a new tap.
                    EcsListActivity.this.position = -1;
                    confirm.setEnabled(false);
                    mContentListView.clearChoices();
                }
            }
        });

        confirm.setEnabled(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked positions are one more than adapter indexes, so checked position 1 maps
                // to adapter element 0; position 0 or none returns nothing.
                int i = mContentListView.getCheckedItemPosition();
                if (i >= 1 && adapter.getCount() != 0) {
                    DescribeInstancesResult.InstanceSimpleAttributes instance =
                            adapter.getList().get(i - 1);

                    Intent retData = new Intent();
                    retData.putExtra("instance", instance);

                    setResult(Activity.RESULT_OK, retData);
                    finish();
                }
            }
        });

        // Handles page 1 for a refresh. In all-regions mode it may start another refresh for the
        // next region until the rows so far reach a page.
        doRefreshCallback = new RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(e.getMessage(), 2);
                mPullContentListView.onRefreshComplete();
            }

            @Override
            public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
                if (result == null || result.data == null || result.data.instances == null) {
                    return;
                }

                //结果
                List<DescribeInstancesResult.InstanceSimpleAttributes> list =
                        result.data.instances.instance;

                // Marks only the first row of this region's first page as the start of the region.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isRegionFirst = (i == 0);
                }

                Log.e("EcsListActivity22", "bindAdapterData: " + list.toString());

                if (!isAllRegion) {
                    adapter.setList(list);
                } else {
                    // downloadCount 0 means this is the first region of the refresh, so the list
                    // is replaced; rows from later chained regions are appended.
                    if (downloadCount == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.setMoreList(list);
                    }

                    downloadCount = downloadCount + list.size();

                    // Example with pageSize 10: region A returns 3 rows, so downloadCount becomes
                    // 3 and region B page 1 is requested. B returns 10 rows, downloadCount becomes
                    // 13 and the chain stops with currentDownloadCount at 10.
                    if (downloadCount < pageSize && regionListHaveData.size() > regionIndex + 1) {
                        //下载的数据长度不够分页，刷新下一个地域数据
                        regionIndex = regionIndex + 1;
                        getRefreshResultList();
                    }

                    // Size of the last region's page, used by getMoreResultList to tell whether
                    // that region may have more.
                    currentDownloadCount = list.size();
                }
            }

            @Override
            public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> result) {
                if ((result == null) || (result.data == null) || (result.data.instances == null)
                        || (result.data.instances.instance == null)
                        || (result.data.instances.instance.size() == 0)) {
                    return true;
                }

                if (isAllRegion) {
                    if (regionIndex == regionListHaveData.size() - 1 &&
                            result.data.instances.instance.size() < pageSize) {
                        return true;
                    } else if (regionListHaveData.size() <= regionIndex) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (result.data.instances.instance.size() < pageSize) {
                    return true;
                }
                return false;
            }
        };

        // Handles load-more pages. In all-regions mode it keeps requesting until the rows gathered
        // in this load-more reach a page, crossing into later regions when one runs out.
        doGetMoreCallback = new GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                mPullContentListView.onRefreshComplete();
            }

            @Override
            public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
                // 绑定数据
                if (result == null || result.data == null || result.data.instances == null) {
                    return;
                }

                List<DescribeInstancesResult.InstanceSimpleAttributes> list =
                        result.data.instances.instance;

                if (isAllRegion) {
                    // Rows from a later page of the same region never mark a region start; on a
                    // region's first page only row 0 does.
                    for (int i = 0; i < list.size(); i++) {
                        if (isLoadMore && !isLoadMoreFirstPage) {
                            list.get(i).isRegionFirst = false;
                        } else {
                            list.get(i).isRegionFirst = (i == 0) ? true : false;
                        }

                    }

                    new StringBuilder().append("regionIndex: ").append(regionIndex);

                    adapter.setMoreList(list);

                    currentGetMoreDownloadCount = list.size();

                    getMoreDownloadCount = getMoreDownloadCount + list.size();

                    isLastRefresh = false;

                    // Example with pageSize 10: region B page 2 returns 5 rows, so
                    // getMoreDownloadCount is 5 and getMoreResultList moves on to page 1 of region
                    // C. When the count reaches 10, it is reset for the next load-more.
                    if (getMoreDownloadCount < pageSize) {
                        //下载的数据长度不够分页，刷新下一个地域数据
                        getMoreResultList();
                    } else {
                        //下载数据长度够分页or全部地域数据下载完毕，
                        getMoreDownloadCount = 0;
                    }
                } else {

                    adapter.setMoreList(list);
                }
            }

            @Override
            public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> result) {
                if ((result == null) || (result.data == null) || (result.data.instances == null)
                        || (result.data.instances.instance == null)
                        || (result.data.instances.instance.isEmpty())) {
                    return true;
                }

                if (isAllRegion) {
                    if (regionIndex == regionListHaveData.size() - 1 &&
                            result.data.instances.instance.size() < pageSize) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (result.data.instances.instance.size() < pageSize) {
                    return true;
                }

                return false;
            }
        };

        // Texts shown by showNoResultLayout and by any empty result.
        setNoResultText(getString(R.string.ecs_no_result));
        setNoResultDescText(getString(R.string.ecs_no_result_desc));

        // Issued last, after both paging callbacks exist; its success, together with the
        // aggregation response, triggers the first refresh.
        initRegion();
    }


}
