/*
 * Groups one answer of monthly bill items in place for the monthly page. After a sort by key, a
 * product with several items gets a head row that sums them, inserted before its items. The
 * grouped list then goes to the adapter, the page's store and its consumption total, in that
 * order, and each newly found multi-item product joins the saved multi-commodity list.
 */
package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.cache.bean.GeneralEntity;
import com.alibaba.aliyun.cache.dao.base.GeneralDao;
import com.alibaba.aliyun.component.datasource.entity.alarm.MonthlyConsumptionEntity;
import com.alibaba.aliyun.widget.AbstractListActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The month's bill items as the monthly page lists them, grouped as the newer monthly page groups them: sorted by
 * key, the items of a product with several items (or one named in the page's multi-commodity list) under a head row
 * that sums them; a product found with several items joins that stored list. The list is then shown, stored and summed.
 */
final class MonthlyBillFetchCallback extends AbstractListActivity<MonthlyConsumptionAdapter>.ResultCallback<List<MonthlyConsumptionEntity>> {
    private final MonthlyConsumptionActivity activity;

    MonthlyBillFetchCallback(MonthlyConsumptionActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(List<MonthlyConsumptionEntity> data) {
        // A null list becomes the single name "null"; a product named here counts as multi-item
        // even with one item.
        List<String> others = Arrays.asList(String.valueOf(activity.complexPluginList).split(","));
        if (data != null && data.size() > 0) {
            Map<String, MonthlyConsumptionEntity> heads = new LinkedHashMap<>();
            Collections.sort(data, (l, r) -> l.getKey().compareTo(r.getKey()));
            int offset = 0;
            for (int j = 0; j < data.size(); j++) {
                MonthlyConsumptionEntity item = data.get(j);
                // Only a product's first item in key order finds no head; the later items of a
                // grouped product add to it.
                MonthlyConsumptionEntity head = heads.get(item.parentCommodityCode);
                if (head == null) {
                    // Besides the named list, only the next item having the same product code
                    // marks a product as multi-item.
                    if (others.contains(item.parentCommodityCode)
                            || (j < data.size() - 1 && item.parentCommodityCode.equals(data.get(j + 1).parentCommodityCode))) {
                        head = new MonthlyConsumptionEntity();
                        head.parentCommodityCode = item.parentCommodityCode;
                        head.oweMoney = item.oweMoney;
                        head.totalMoney = item.totalMoney;
                        // This is the head's final index once the earlier heads are inserted: for
                        // sorted A1, A2, B1 the head of A gets 0 and B1 gets 3.
                        head.offsetAsHead = j + offset;
                        heads.put(head.parentCommodityCode, head);
                        offset++;
                        // Products already named need no save; a new one is appended to the list
                        // and merged into the general store.
                        if (!others.contains(item.parentCommodityCode)) {
                            activity.complexPluginList = activity.complexPluginList + "," + item.parentCommodityCode;
                            GeneralEntity saved = new GeneralEntity();
                            saved.moduleId = "plugin.with.multiple.commodities";
                            saved.moduleData = activity.complexPluginList;
                            GeneralDao.merge(saved, true, false);
                        }
                    } else {
                        item.offsetAsHead = j + offset;
                    }
                } else {
                    // Amounts are decimal strings, summed exactly with BigDecimal; the head
                    // started with the first item's amounts.
                    head.totalMoney = new BigDecimal(head.totalMoney).add(new BigDecimal(item.totalMoney)).toString();
                    head.oweMoney = new BigDecimal(head.oweMoney).add(new BigDecimal(item.oweMoney)).toString();
                }
            }
            // Heads come out in insertion order, which is ascending index, so each insert leaves
            // the later computed indexes right.
            for (MonthlyConsumptionEntity head : heads.values()) {
                data.add(head.offsetAsHead, head);
            }
        }
        activity.monthlyConsumptionAdapter.setListAndAddSections(data);
        activity.persistedData(data);
        activity.updateConsumption(data, true);
    }
}
