/*
 * Binds bill rows to two layouts: positions in sectionHeader use the head layout, all others the
 * item layout. The activity calls setListAndAddSections with the groups' head rows already placed
 * in the list. getView then picks the layout, reuses the view holder, and fills the name, total
 * and owed text. Totals are formatted to two decimals, and the owed line appears only for a
 * positive amount.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.module.mine.MineResources;
import com.alibaba.aliyun.module.mine.datasource.entity.MonthlyConsumptionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

public class MonthlyConsumptionAdapter extends AliyunArrayListAdapter<MonthlyConsumptionEntity> {

    private Activity mContext;
    /**
     * Holds the list positions drawn as head rows; it is rebuilt from offsetAsHead on every
     * setListAndAddSections call.
     */
    private TreeSet<Integer> sectionHeader;
    private LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public MonthlyConsumptionAdapter(Activity context) {
        super(context);
        sectionHeader = new TreeSet<Integer>();
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Expects the list with head rows already inserted, since offsetAsHead is read as a position.
     * Sections are rebuilt before setList so view types match the new rows; a null list just
     * clears them.
     */
    public synchronized void setListAndAddSections(List<MonthlyConsumptionEntity> entities) {
        sectionHeader.clear();
        if (entities != null) {
            for (MonthlyConsumptionEntity entity : entities) {
                if (entity.offsetAsHead != -1) {
                    sectionHeader.add(entity.offsetAsHead);
                }
            }
        }
        setList(entities);
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This matches the two row types, letting the list view recycle each layout only for rows
        // of its own type, which the holder reuse below relies on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);

        ViewHolder holder = null;

        if (convertView == null) {
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(MineResources.LayoutResources.item_account_bill, null);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(MineResources.LayoutResources.item_account_bill_head, null);
                    break;
            }

            holder = new ViewHolder();

            holder.itemName = (TextView) convertView.findViewById(MineResources.IdResources.itemName);
            holder.monthConsumption = (TextView) convertView.findViewById(MineResources.IdResources.monthConsumption);
            holder.owedMoney = (TextView) convertView.findViewById(MineResources.IdResources.owedMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MonthlyConsumptionEntity entity = mList.get(position);

        DecimalFormat df = new DecimalFormat("0.00");
        switch (rowType) {
            case TYPE_ITEM:
                holder.itemName.setText(StringUtils.subString(20, String.format("%s - %s", Consts.getValeByPrefix("bill",
                        entity.commodityCode), Consts.getNormalValue(entity.chargeType))));
                // A totalMoney that is null or not a number, such as "abc", shows as "..." instead
                // of failing.
                try {
                    double temp = Double.valueOf(entity.totalMoney);
                    holder.monthConsumption.setText(mContext.getString(MineResources.StringResources.rmb, df.format(temp)));
                } catch (Exception e) {
                    holder.monthConsumption.setText("...");
                }
                if (isPositiveAmount(entity.oweMoney)) {
                    // The owed figure is shown as the raw string, without the two-decimal format
                    // used for the total.
                    holder.owedMoney.setText(mContext.getString(MineResources.StringResources.owed) + mContext.getString(MineResources.StringResources.rmb, entity.oweMoney));
                    holder.owedMoney.setVisibility(View.VISIBLE);
                } else {
                    holder.owedMoney.setVisibility(View.GONE);
                }
                break;
            case TYPE_SEPARATOR:
                // Head rows name the parent commodity instead of the commodity and charge type.
                holder.itemName.setText(StringUtils.subString(10, String.format("%s", Consts.getValeByPrefix("bill", entity.parentCommodityCode))));
                try {
                    double temp = Double.valueOf(entity.totalMoney);
                    holder.monthConsumption.setText(mContext.getString(MineResources.StringResources.rmb, df.format(temp)));
                } catch (Exception e) {
                    holder.monthConsumption.setText("...");
                }

                if (isPositiveAmount(entity.oweMoney)) {
                    holder.owedMoney.setText(mContext.getString(MineResources.StringResources.owed) + mContext.getString(MineResources.StringResources.rmb, entity.oweMoney));
                    holder.owedMoney.setVisibility(View.VISIBLE);
                } else {
                    holder.owedMoney.setVisibility(View.GONE);
                }

                break;
        }
        return convertView;
    }

    /**
     * Parsing failures, including null, count as not positive: "0.00" and "x" give false, while
     * "1.5" gives true.
     */
    private static boolean isPositiveAmount(String amount) {
        try {
            return Float.parseFloat(amount) > 0.00f;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Caches a row's text views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView itemName;
        TextView monthConsumption;
        TextView owedMoney;
    }
}
