/*
 * Feeds a list view of monthly bill rows in which some positions are section headers.
 * setListAndAddSections records which positions are headers and then hands the list to the base
 * adapter. getView picks one of two layouts from that set and fills in the name and amount. Header
 * rows show the parent commodity label, and item rows show the commodity label and charge type.
 */
package com.alibaba.aliyun.module.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.MonthlyConsumptionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

public class MonthlyConsumptionAdapter extends AliyunArrayListAdapter<MonthlyConsumptionEntity> {


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    /**
     * Row positions drawn as headers, taken from each entity's offsetAsHead value rather than from
     * where that entity sits in the list.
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
     * The header set is rebuilt before setList so it already matches the new rows when they are
     * handed over. Example: offsets [0, -1, -1, 3, -1] make rows 0 and 3 headers, and a null list
     * clears all headers.
     */
    public synchronized void setListAndAddSections(List<MonthlyConsumptionEntity> monthlyConsumptionEntities) {
        sectionHeader.clear();
        if (monthlyConsumptionEntities != null) {
            for (MonthlyConsumptionEntity m : monthlyConsumptionEntities) {
                if (m.offsetAsHead != -1) {
                    sectionHeader.add(m.offsetAsHead);
                }
            }
        }
        setList(monthlyConsumptionEntities);

    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so the list only hands back a convertView inflated for the same
        // row type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewItemCache holder = null;

        int rowType = getItemViewType(position);

        // Both layouts are expected to contain itemName and monthConsumption, since the holder
        // looks up the same ids for either type.
        if (convertView == null) {
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_account_bill, null);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.item_account_bill_head, null);
                    break;
            }

            holder = new ViewItemCache();
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.monthConsumption = (TextView) convertView.findViewById(R.id.monthConsumption);

            convertView.setTag(holder);

        } else {
            holder = (ViewItemCache) convertView.getTag();
        }

        MonthlyConsumptionEntity monthlyConsumptionEntity = mList.get(position);
        // Amounts are shown with two decimals, so "12.5" becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        switch (rowType) {
            case TYPE_ITEM:
                // The label is the commodity name and charge type joined by " - ", passed to
                // subString with a limit of 20; headers below use 10.
                holder.itemName.setText(StringUtils.subString(20,String.format("%s - %s",
                        Consts.getValeByPrefix("bill", monthlyConsumptionEntity.commodityCode),
                        Consts.getNormalValue(monthlyConsumptionEntity.chargeType))));

                /* 增加做精度处理 */
                try {
                    // A null totalMoney, or one that is not a number, throws from Double.valueOf,
                    // and the amount then shows as "...".
                    double money2=Double.valueOf(monthlyConsumptionEntity.totalMoney);
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, df.format(money2)));
                } catch(Exception ex){
                    holder.monthConsumption.setText("...");
                }
                break;
            case TYPE_SEPARATOR:
                holder.itemName.setText(StringUtils.subString(10,String.format("%s",
                        Consts.getValeByPrefix("bill", monthlyConsumptionEntity.parentCommodityCode))));

                /* 增加做精度处理 */
                try {
                    double money=Double.valueOf(monthlyConsumptionEntity.totalMoney);
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, df.format(money)));
                }catch (Exception ex){
                    holder.monthConsumption.setText("...");
                }
                break;

        }
        return convertView;
    }

    final static class ViewItemCache {
        TextView itemName;
        TextView monthConsumption;
    }
}
