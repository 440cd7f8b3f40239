/*
 * Shows the current month's bill list: cached rows from the local store appear first, then a
 * network fetch replaces them. Fetched items are sorted and grouped by parent commodity into
 * summed head rows inserted into the same list. That list is handed to the adapter, written back
 * to the store on a background task, and totalled into the header figure. complexPluginList, the
 * comma-separated set of parent codes known to have several items, is loaded in onCreate and grows
 * as new groups are seen, so later responses keep those parents as groups even with one item.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.module.mine.MineResources;
import com.alibaba.aliyun.module.mine.datasource.entity.MonthlyConsumptionEntity;
import com.alibaba.aliyun.module.mine.datasource.request.UserAccountBillRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.TaskRunner;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Route(extras = -2147483647, path = "/mine/consumption/monthly")
public class MonthlyConsumptionActivity extends AliyunListActivity<MonthlyConsumptionAdapter> {
    private TextView monthly_consumption, month;
    /**
     * Parent codes are split on commas in processRemoteData; each newly grouped code is appended
     * here and saved under LOCAL_CACHE_ID.
     */
    String complexPluginList;
    private Header mHeader;
    MonthlyConsumptionAdapter monthlyConsumptionAdapter;

    /**
     * Opens the monthly consumption page.
     *
     * @param activity activity
     */
    public static void launch(final Activity activity) {
        ARouter.getInstance()
               .build("/mine/consumption/monthly", "mine")
               .navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first use the group list is seeded from the Consts default and stored, so later
        // launches read the saved and possibly extended list instead.
        GeneralEntity moduleRecord = GeneralDao.query(LOCAL_CACHE_ID);
        if (moduleRecord == null) {
            complexPluginList = Consts.getNormalValue(LOCAL_CACHE_ID);
            GeneralEntity cloudModule = new GeneralEntity();
            cloudModule.moduleId = LOCAL_CACHE_ID;
            cloudModule.moduleData = complexPluginList;
            GeneralDao.merge(cloudModule, true, false);
        } else {
            complexPluginList = moduleRecord.moduleData;
        }
        mContentListView.setDividerHeight(0);
        monthly_consumption = (TextView) findViewById(MineResources.IdResources.monthly_consumption);
        month = (TextView) findViewById(MineResources.IdResources.month);
        // Cached rows are shown before doRefresh starts the network fetch, so the page is not
        // blank while it waits.
        getLocalCache();
        doRefresh();
    }

    /**
     * Rebuilds rows from every record in NAMESPACE, skipping ones that fail to decode. It uses the
     * adapter field directly, so it must run after getAdapter has created it.
     */
    private void getLocalCache() {
        List<MonthlyConsumptionEntity> list = new ArrayList<MonthlyConsumptionEntity>();

        List<GeneralEntity> existsList = GeneralDao.queryAllByNameSpace(NAMESPACE);

        if (existsList != null) {
            for (GeneralEntity entity : existsList) {
                MonthlyConsumptionEntity monthlyEntity = MonthlyConsumptionEntity.base64Decoder(entity.moduleData);
                if (monthlyEntity != null) {
                    list.add(monthlyEntity);
                }
            }
        }
        monthlyConsumptionAdapter.setListAndAddSections(list);
        showCacheResult();
        updateConsumption(list, false);
    }

    @Override
    public void getRefreshResultList() {
        rpcGetRemoteData();
    }

    @Override
    public void getMoreResultList() {
        // There is no paging: the whole bill arrives in one refresh, so loading more only ends the
        // footer state.
        showResult();
        hideFooter();
    }


    /**
     * Get data from network and deal with the data including parentCommodityCode
     */
    private void rpcGetRemoteData() {

        Mercury.getInstance().fetchData(new UserAccountBillRequest(null, null), Config.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<MonthlyConsumptionEntity>>() {

            @Override
            public void bindAdapterData(List<MonthlyConsumptionEntity> data) {
                processRemoteData(data);
            }

            public void processRemoteData(final List<MonthlyConsumptionEntity> data) {

                // This snapshot is taken once per response; codes appended during the loop below
                // are not in it, but headList already covers those groups.
                List othersList = Arrays.asList(complexPluginList.split(","));

                if (data != null && data.size() > 0) {
                    Map<String, MonthlyConsumptionEntity> headList = new LinkedHashMap<String, MonthlyConsumptionEntity>();
                    // The grouping below compares each item only with its next neighbour, so it
                    // relies on this sort placing items of one parent next to each other.
                    Collections.sort(data, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByKey((MonthlyConsumptionEntity) lhs, (MonthlyConsumptionEntity) rhs);
                        }

                        public int compareByKey(MonthlyConsumptionEntity lhs, MonthlyConsumptionEntity rhs) {
                            return lhs.getKey().compareTo(rhs.getKey());
                        }
                    });

                    // Items of a parent commodity with several entries are summed into one head row;
                    // a single item becomes a head row itself.
                    int offset = 0;
                    for (int j = 0; j < data.size(); j++) {
                        if (!headList.containsKey(data.get(j).parentCommodityCode)) {
                            // A new parent starts a group when it is already in othersList, even
                            // with a single item, or when the next item shares its code.
                            if (othersList.contains(data.get(j).parentCommodityCode) || (j < data.size() - 1 && data.get(j).parentCommodityCode.equals(data.get(j + 1).parentCommodityCode))) {
                                MonthlyConsumptionEntity monthlyConsumptionEntity = new MonthlyConsumptionEntity();
                                monthlyConsumptionEntity.parentCommodityCode = data.get(j).parentCommodityCode;
                                // The head starts with the first item's amounts; the else branch
                                // below adds each later item of the same parent.
                                monthlyConsumptionEntity.oweMoney = data.get(j).oweMoney;
                                // offset counts the heads created so far, giving the index this
                                // row will have after the inserts. Example: for sorted A1, A2, B1
                                // with A grouped, A's head gets 0 and offset becomes 1. A2 is
                                // summed into that head, and B1 gets 2+1=3. After the head is
                                // inserted at 0, the list is head, A1, A2, B1, and B1 sits at 3.
                                monthlyConsumptionEntity.offsetAsHead = j + offset;
                                monthlyConsumptionEntity.totalMoney = data.get(j).totalMoney;
                                headList.put(monthlyConsumptionEntity.parentCommodityCode, monthlyConsumptionEntity);
                                offset = offset + 1;
                                // A parent grouped for the first time is appended and the whole
                                // list string saved, so future responses group it even if it has
                                // one item.
                                if (!othersList.contains(data.get(j).parentCommodityCode)) {
                                    GeneralEntity cloudModule = new GeneralEntity();
                                    cloudModule.moduleId = LOCAL_CACHE_ID;
                                    complexPluginList = complexPluginList + "," + data.get(j).parentCommodityCode;
                                    cloudModule.moduleData = complexPluginList;
                                    GeneralDao.merge(cloudModule, true, false);
                                }
                            } else {
                                // A lone item not in othersList is marked with its own final
                                // position, so the adapter draws it as a head-style row and the
                                // total counts it.
                                data.get(j).offsetAsHead = j + offset;
                            }
                        } else {
                            MonthlyConsumptionEntity monthlyConsumptionEntity = headList.get(data.get(j).parentCommodityCode);
                            // Amounts are decimal strings; BigDecimal keeps the sums exact, and a
                            // string it cannot parse throws here.
                            BigDecimal temp1 = new BigDecimal(monthlyConsumptionEntity.totalMoney);
                            BigDecimal temp2 = new BigDecimal(monthlyConsumptionEntity.oweMoney);
                            monthlyConsumptionEntity.totalMoney = temp1.add(new BigDecimal(data.get(j).totalMoney)).toString();
                            monthlyConsumptionEntity.oweMoney = temp2.add(new BigDecimal(data.get(j).oweMoney)).toString();
                        }
                    }

                    // insert the head rows at their positions
                    for (Map.Entry<String, MonthlyConsumptionEntity> entry : headList.entrySet()) {
                        // LinkedHashMap keeps creation order, which matches rising offsetAsHead,
                        // so each insert shifts only rows after it, as offset already allowed for.
                        data.add(entry.getValue().offsetAsHead, entry.getValue());
                    }
                }
                // This also runs for a null or empty response: it clears the sections and the
                // saved rows and shows a zero total.
                monthlyConsumptionAdapter.setListAndAddSections(data);
                persistedData(data);
                updateConsumption(data, true);
            }
        });
    }

    /**
     * Replaces the stored cache on a background task: it deletes all of NAMESPACE first, then
     * writes each row, head rows included, keyed by getKey with base64-encoded data. A null or
     * empty list leaves the namespace empty.
     */
    final void persistedData(final List<MonthlyConsumptionEntity> entities) {
        TaskRunner taskRunner = new TaskRunner(new Runnable() {
            @Override
            public void run() {
                GeneralDao.deleteAllByNameSpace(NAMESPACE);
                if (entities != null && entities.size() > 0) {
                    List<GeneralEntity> localData = new ArrayList<GeneralEntity>();
                    for (MonthlyConsumptionEntity entity : entities) {
                        GeneralEntity moduleRecord = new GeneralEntity();
                        moduleRecord.moduleId = entity.getKey();
                        moduleRecord.moduleData = MonthlyConsumptionEntity.base64Encoder(entity);
                        moduleRecord.nameSpace = NAMESPACE;
                        localData.add(moduleRecord);
                    }
                    GeneralDao.mergeAllConsideringNameSpace(localData);
                }
            }
        });
        taskRunner.submit();
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {

    }

    @Override
    public MonthlyConsumptionAdapter getAdapter() {
        // The adapter is created lazily once and bound to the list view; the same instance serves
        // both cached and fetched data.
        if (monthlyConsumptionAdapter == null) {
            monthlyConsumptionAdapter = new MonthlyConsumptionAdapter(this);
            monthlyConsumptionAdapter.setListView(mContentListView);
        }
        return monthlyConsumptionAdapter;
    }

    @Override
    public void setTitle() {
        mHeader = (Header) findViewById(MineResources.IdResources.common_header);

        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeader.setTitle(getString(MineResources.StringResources.month_consumption));

        mHeader.hideRight();
        mHeader.setRightViewRes(MineResources.DrawableResources.menu_icon);
    }

    @Override
    public int getLayoutId() {
        return MineResources.LayoutResources.monthly_consumption;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The label shows the device's current year and month, not a date taken from the bill data.
     */
    final void updateConsumption(List<MonthlyConsumptionEntity> list, boolean isRefresh) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        String dateString = formatter.format(new Date(currentTime));
        month.setText(dateString);
        BigDecimal sum = new BigDecimal("0.0");
        if (list == null || list.size() == 0) {
        } else {
            for (MonthlyConsumptionEntity monthlyConsumptionEntity : list) {
                // Only rows whose offsetAsHead is not -1 are summed; the fetch path sets it only
                // on head rows and lone items, so grouped items are not counted twice.
                if (monthlyConsumptionEntity != null && monthlyConsumptionEntity.offsetAsHead != -1) {
                    sum = sum.add(new BigDecimal(monthlyConsumptionEntity.totalMoney));
                }
            }
        }

        // Two fixed decimals are used, e.g. a sum of 12.5 shows as 12.50 and an empty list as
        // 0.00.
        DecimalFormat df = new DecimalFormat("0.00");
        monthly_consumption.setText(getString(MineResources.StringResources.rmb, df.format(sum)));
    }

    private static final String NAMESPACE = "consumption.list";
    /**
     * Record id holding the comma-separated group code list.
     */
    private static final String LOCAL_CACHE_ID = "plugin.with.multiple.commodities";
}
