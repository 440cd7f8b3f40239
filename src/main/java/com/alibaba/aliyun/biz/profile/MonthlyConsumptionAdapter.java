/*
 * Adapts bill entities for a list with two row kinds: section header rows and item rows.
 * setListAndAddSections records the offsetAsHead values as header positions and then hands over
 * the list. getView uses those positions to choose the layout and which commodity code to name.
 * Both kinds show a total formatted to two decimals, plus an owed line only when the owed amount
 * is positive.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.alarm.MonthlyConsumptionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

public class MonthlyConsumptionAdapter extends AliyunArrayListAdapter<MonthlyConsumptionEntity> {


    /**
     * Holds the list positions that render as header rows. The positions are the entities' own
     * offsetAsHead values, so they must match the entities' places in the list.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private LayoutInflater mInflater;
    private Activity mContext;

    public MonthlyConsumptionAdapter(Activity mContext) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    /**
     * Synchronized so that clearing and rebuilding the header positions and swapping the list
     * happen together for other synchronized callers. A null list clears the headers and is still
     * passed to setList. Elements must be non-null, because each one's offsetAsHead is read.
     */
    public void setListAndAddSections(List<MonthlyConsumptionEntity> list) {
        synchronized (this) {
            sectionHeader.clear();
            if (list != null) {
                for (MonthlyConsumptionEntity consumptionEntity : list) {
                    if (consumptionEntity.offsetAsHead != -1)
                        sectionHeader.add(consumptionEntity.offsetAsHead);
                }
            }
            setList(list);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with headers at {0, 3}, position 3 is a separator row and position 4 is an
        // item row.
        return sectionHeader.contains(Integer.valueOf(position)) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Returns two types, so the ListView recycles views per type and a reused view already has
        // the layout that type needs.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder holder;
        if (view == null) {
            switch (type) {
                case TYPE_ITEM:
                    // Both layouts are expected to contain itemName, monthConsumption and
                    // owedMoney, because the holder uses all three for either type.
                    view = mInflater.inflate(R.layout.item_account_bill, null);
                    break;
                case TYPE_SEPARATOR:
                    view = mInflater.inflate(R.layout.item_account_bill_head, null);
                    break;
            }
            holder = new ViewHolder();
            holder.itemName = (TextView) view.findViewById(R.id.itemName);
            holder.monthConsumption = (TextView) view.findViewById(R.id.monthConsumption);
            holder.owedMoney = (TextView) view.findViewById(R.id.owedMoney);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MonthlyConsumptionEntity monthlyConsumptionItem = mList.get(position);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        switch (type) {
            case TYPE_ITEM:
                String title = "";
                // The title joins the bill-prefixed label for the commodity code and the label for
                // the charge type, and it is then cut to a limit of 20.
                title = String.format("%s - %s", CacheMode.getValeByPrefix("bill", monthlyConsumptionItem.commodityCode), CacheMode.getNormalValue(monthlyConsumptionItem.chargeType));
                title = StringUtils.subString(20, title);
                holder.itemName.setText(title);


                try {
                    // Any parse failure, including a null or non-numeric totalMoney, shows "..."
                    // in place of the amount. For example, "12.5" becomes "12.50".
                    double total = Double.valueOf(monthlyConsumptionItem.totalMoney);
                    String str_total = decimalFormat.format(total);
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, str_total));
                } catch (Exception e) {
                    holder.monthConsumption.setText("...");
                }

                if (isPositiveAmount(monthlyConsumptionItem.oweMoney)) {
                    // The owed amount is inserted as the raw string, without the two-decimal
                    // formatting used for the total.
                    String str_ows = mContext.getString(R.string.owed) + mContext.getString(R.string.rmb, monthlyConsumptionItem.oweMoney);
                    holder.owedMoney.setText(str_ows);
                    holder.owedMoney.setVisibility(View.VISIBLE);
                } else {
                    holder.owedMoney.setVisibility(View.GONE);
                }

                break;

            case TYPE_SEPARATOR:
                // Header rows are named from parentCommodityCode and cut to a limit of 10.
                String title1 = String.format("%s", CacheMode.getValeByPrefix("bill", monthlyConsumptionItem.parentCommodityCode));
                title1 = StringUtils.subString(10, title1);
                holder.itemName.setText(title1);

                try {
                    double total = Double.valueOf(monthlyConsumptionItem.totalMoney);
                    String str_total = decimalFormat.format(total);
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, str_total));
                } catch (Exception e) {
                    holder.monthConsumption.setText("...");
                }

                if (isPositiveAmount(monthlyConsumptionItem.oweMoney)) {
                    String str_ows = mContext.getString(R.string.owed) + mContext.getString(R.string.rmb, monthlyConsumptionItem.oweMoney);
                    holder.owedMoney.setText(str_ows);
                    holder.owedMoney.setVisibility(View.VISIBLE);
                } else {
                    holder.owedMoney.setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }


    /**
     * Returns false for null, non-numeric and zero or negative input. For example, "0" gives false
     * and "0.01" gives true.
     */
    private static boolean isPositiveAmount(String amount) {
        try {
            return Float.parseFloat(amount) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    static class ViewHolder {
        TextView itemName;
        TextView monthConsumption;
        TextView owedMoney;
    }
}
