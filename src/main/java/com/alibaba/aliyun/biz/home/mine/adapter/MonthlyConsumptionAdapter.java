/*
 * Shows monthly consumption records in a list where some positions render as section headers.
 * setListAndAddSections collects each record's offsetAsHead value (skipping -1) into a sorted set
 * of positions, then hands the list to the base adapter. getItemViewType marks a position as a
 * header when it is in that set, and getView inflates and fills the matching layout. Item rows
 * show the commodity and charge type, header rows show the parent commodity name, and both show a
 * formatted amount. Calling setList alone leaves the header positions of the previous list in
 * place.
 */
package com.alibaba.aliyun.biz.home.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

/**
 *
 * @deprecated 已废弃
 *
 */
@Deprecated
public class MonthlyConsumptionAdapter extends AliyunArrayListAdapter<MonthlyConsumption> {

    /**
     * Both values double as type indices, so each must stay below the count of 2 that
     * getViewTypeCount returns.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Holds the positions that render as headers; being a set, it turns two records with the same
     * offsetAsHead into a single header position.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    private Activity mContext;

    public MonthlyConsumptionAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * The set is cleared before refilling, so no header positions leak from an earlier list, and a
     * null list leaves no headers at all.
     */
    public synchronized void setListAndAddSections(List<MonthlyConsumption> list){
        sectionHeader.clear();
        if(list!=null ){

            for (MonthlyConsumption item : list) {
                // -1 marks a record that names no header. Example: records with offsetAsHead 0,
                // -1, -1, 3 give the set {0, 3}, so positions 0 and 3 use the header layout
                // whichever record sits there.
                if (item.offsetAsHead != -1)
                    sectionHeader.add(item.offsetAsHead);
            }
        }
        setList(list);
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumptionViewHolder holder = null;
        int type = getItemViewType(position);
        // Because the view type and the type count are both reported, ListView only hands back a
        // convertView of the same type, so the tagged holder matches the layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_account_bill,null);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.item_account_bill_head, null);
                    break;
            }
            holder = new ConsumptionViewHolder();
            // One holder class serves both layouts, so each layout must provide the itemName and
            // monthConsumption ids.
            holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            holder.amountView = (TextView) convertView.findViewById(R.id.monthConsumption);
            convertView.setTag(holder);
        } else {
            holder = (ConsumptionViewHolder) convertView.getTag();
        }
        MonthlyConsumption monthlyConsumption = mList.get(position);
        // The pattern "0.00" always prints two decimals: 12.5 becomes "12.50" and 3.456 becomes
        // "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        switch (type) {
            case TYPE_ITEM:
                // The label reads "<commodity value> - <charge type value>" and goes through
                // StringUtils.subString with limit 20. Headers use 10.
                holder.nameView.setText(
                        StringUtils.subString(20, String.format("%s - %s",
                                Consts.getValeByPrefix("bill", monthlyConsumption.commodityCode),
                                Consts.getNormalValue(monthlyConsumption.chargeType))));
                // totalMoney is parsed from text; a null or non-numeric value throws, and the row
                // shows "..." instead of an amount.
                try {
                    double v = Double.valueOf(monthlyConsumption.totalMoney);
                    // The formatted number is inserted into a string resource with one format
                    // argument.
                    holder.amountView.setText(mContext.getString(2131825426, df.format(v)));
                } catch (Exception e) {
                    holder.amountView.setText("...");
                }

                break;
            case TYPE_SEPARATOR:
                // Header names are cut to a limit of 10. A null parentCommodityName is turned into
                // the text "null" by String.format.
                holder.nameView.setText(StringUtils.subString(10, String.format("%s", monthlyConsumption.parentCommodityName)));
                try {
                    double v = Double.valueOf(monthlyConsumption.totalMoney);
                    holder.amountView.setText(mContext.getString(2131825426, df.format(v)));
                } catch (Exception e) {
                    holder.amountView.setText("...");
                }
                break;
        }
        return convertView;
    }

    static class ConsumptionViewHolder {
        TextView nameView;
        TextView amountView;
        TextView spareView;
    }

}
