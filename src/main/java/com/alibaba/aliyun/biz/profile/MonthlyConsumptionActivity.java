/*
 * Lists this month's bill entries grouped under section headers and shows the current month with a
 * total. After the login check it loads the multi-commodity plugin list, reading it from
 * GeneralDao or seeding GeneralDao from CacheMode. It then shows bills cached under the
 * consumption.list namespace and starts a refresh. The refresh is a network-only Mercury fetch
 * whose callback receives this activity and can use persistedData and updateConsumption. There is
 * no paging: loading more just shows the current result and hides the footer.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.GeneralEntity;
import com.alibaba.aliyun.cache.dao.base.GeneralDao;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.alarm.MonthlyConsumptionEntity;
import com.alibaba.aliyun.component.datasource.paramset.user.UserAccountBillRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.AbstractListActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthlyConsumptionActivity extends AbstractListActivity<MonthlyConsumptionAdapter> {
    private Header mHeader;

    private TextView monthly_consumption;
    private TextView month;

    MonthlyConsumptionAdapter monthlyConsumptionAdapter;

    // 含多个子商品的插件列表
    String complexPluginList;


    public static void launch(Activity context) {
        Intent intent = new Intent(context, MonthlyConsumptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLogin()) {
            Bundle data = new Bundle();
            data.putString("tab_", "mine");
            // The login callback receives this activity and the "tab_" = "mine" bundle, and the
            // list setup below does not run on this path.
            AppContext.login(this, new MonthlyLoginCallback(this, false, data));
        } else {
            // The plugin list is read from the database first. On a miss it is taken from
            // CacheMode and saved under the same module id, so later launches find it in the
            // database.
            GeneralEntity entity = GeneralDao.query("plugin.with.multiple.commodities");
            if (entity == null) {
                complexPluginList = CacheMode.getNormalValue("plugin.with.multiple.commodities");
                GeneralEntity savedEntity = new GeneralEntity();
                savedEntity.moduleId = "plugin.with.multiple.commodities";
                savedEntity.moduleData = complexPluginList;
                GeneralDao.merge(savedEntity, true, false);

            } else {
                complexPluginList = entity.moduleData;
            }

            mContentListView.setDividerHeight(0);

            monthly_consumption = (TextView) findViewById(R.id.monthly_consumption);
            month = (TextView) findViewById(R.id.month);
            // The cached list is shown before doRefresh, so saved data appears while the remote
            // request runs.
            this.getLocalCache();
            this.doRefresh();
        }
    }

    /**
     * Each stored record is base64-decoded into an entity, and records that decode to null are
     * skipped. This uses monthlyConsumptionAdapter directly, and that field is only assigned in
     * getAdapter, so getAdapter must already have run.
     */
    private void getLocalCache() {
        List<MonthlyConsumptionEntity> entities = new ArrayList<>();
        List<GeneralEntity> consumptionList = GeneralDao.queryAllByNameSpace("consumption.list");
        if (consumptionList != null) {
            for (GeneralEntity consumption : consumptionList) {
                MonthlyConsumptionEntity entity = MonthlyConsumptionEntity.base64Decoder(consumption.moduleData);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        // Rebuilds the header positions and the list together, so row types match the new data.
        monthlyConsumptionAdapter.setListAndAddSections(entities);
        this.showCacheResult();
        this.updateConsumption(entities, false);
    }

    @Override
    protected void getRefreshResultList() {
        rpcGetRemoteData();
    }

    @Override
    protected void getMoreResultList() {
        this.showResult();
        this.hideFooter();
    }

    private void rpcGetRemoteData() {
        // Asks for data without reading or writing the Mercury cache. Local persistence happens
        // through persistedData.
        Mercury.getInstance().fetchData(new UserAccountBillRequest(), CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new MonthlyBillFetchCallback(this));
    }

    /**
     * Runs on a MercuryTask and replaces the whole consumption.list namespace: it deletes
     * everything first, then writes one base64 record per bill keyed by bill.getKey(). A null or
     * empty result therefore leaves the cache empty.
     */
    final void persistedData(final List<MonthlyConsumptionEntity> result) {
        new MercuryTask(() -> {
            GeneralDao.deleteAllByNameSpace("consumption.list");
            if (result != null && result.size() > 0) {
                List<GeneralEntity> entities = new ArrayList<GeneralEntity>();
                for (MonthlyConsumptionEntity bill : result) {
                    GeneralEntity entity = new GeneralEntity();
                    entity.moduleId = bill.getKey();
                    entity.moduleData = MonthlyConsumptionEntity.base64Encoder(bill);
                    entity.nameSpace = "consumption.list";
                    entities.add(entity);
                }
                GeneralDao.mergeAllConsideringNameSpace(entities);
            }
        }
        ).submit();
    }


    @Override
    protected MonthlyConsumptionAdapter getAdapter() {
        if (monthlyConsumptionAdapter == null) {
            monthlyConsumptionAdapter = new MonthlyConsumptionAdapter(this);
            monthlyConsumptionAdapter.setListView(mContentListView);
        }
        return monthlyConsumptionAdapter;
    }


    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    protected void setTitle() {
        mHeader = (Header) this.findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new MonthlyBackClickListener(this));
        mHeader.setTitle(getString(R.string.month_consumption));
        mHeader.hideRight();
        // The right view is hidden first, so the icon set next is not visible.
        mHeader.setRightViewRes(R.drawable.menu_icon);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.monthly_consumption;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the month label from the current time in the pattern yyyy年MM月. It then sums totalMoney
     * over the non-null entities whose offsetAsHead is not -1, and shows the sum to two decimals
     * in the rmb string. For example, totals "10.5" at offset 0, "3" at offset -1 and "2.25" at
     * offset 3 give 12.75, shown as "12.75". Every counted totalMoney must be a decimal string
     * that BigDecimal accepts.
     */
    final void updateConsumption(List<MonthlyConsumptionEntity> result, boolean canLoadMore) {

        long monthTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        String monthString = sdf.format(new Date(monthTime));
        month.setText(monthString);

        BigDecimal consumData = new BigDecimal("0.0");
        if (result != null && result.size() != 0) {
            for (MonthlyConsumptionEntity monthlyConsumptionEntity : result) {
                consumData = (monthlyConsumptionEntity != null && monthlyConsumptionEntity.offsetAsHead != -1) ? consumData.add(new BigDecimal(monthlyConsumptionEntity.totalMoney)) : consumData;
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String str = decimalFormat.format(consumData);

        monthly_consumption.setText(getString(R.string.rmb, str));

    }

}
