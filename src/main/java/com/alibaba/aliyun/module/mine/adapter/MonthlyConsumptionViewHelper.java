/*
 * Builds bill rows straight into a container view instead of through an adapter: each call to
 * setListAndAddSections empties the container and inflates one new view per entity. Row type comes
 * from offsetAsHead positions, as in a list adapter. Each row shows an owed amount, a refund or
 * the month total, with an alert icon for the first two. Rows whose label lookup fails are
 * relabelled or dropped, as decided by isNotGetValueFromOrange and isZeroMoney.
 */
package com.alibaba.aliyun.module.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.activity.FeeCenterActivity;
import com.alibaba.aliyun.module.mine.datasource.entity.MonthlyConsumptionEntity;
import com.alibaba.android.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class MonthlyConsumptionViewHelper {

    /**
     * Positions to render with the header layout, filled from offsetAsHead values.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    /**
     * Copy of the last list passed in; getView reads rows from here by position.
     */
    protected List<MonthlyConsumptionEntity> mList = new ArrayList<MonthlyConsumptionEntity>();
    private LayoutInflater mInflater;
    private Activity mContext;
    private ViewGroup mContainer;


    public MonthlyConsumptionViewHelper(Activity context, ViewGroup container) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mContainer = container;
    }

    /**
     * The header set and mList must be filled before the loop, because getView reads both by
     * position. Nothing is recycled, so each call inflates one view per entity, and a null list
     * leaves the container empty. Rows for which getView returns null are skipped, so the
     * container may hold fewer views than there are entities.
     */
    public final synchronized void setListAndAddSections(List<MonthlyConsumptionEntity> monthlyConsumptionEntities) {
        sectionHeader.clear();
        mList.clear();
        mContainer.removeAllViews();
        if (monthlyConsumptionEntities != null) {
            for (MonthlyConsumptionEntity m : monthlyConsumptionEntities) {
                if (m.offsetAsHead != -1) {
                    sectionHeader.add(m.offsetAsHead);
                }
            }
            mList.addAll(monthlyConsumptionEntities);
            for (int i = 0; i < monthlyConsumptionEntities.size(); i++) {
                MonthlyConsumptionEntity entity = monthlyConsumptionEntities.get(i);
                View view = getView(entity, i);
                if (view != null) {
                    mContainer.addView(view);
                }
            }
        }


    }

    public final int getItemViewType(int position) {
        // 1 selects the header layout and 0 the item layout.
        return sectionHeader.contains(position) ? 1 : 0;
    }

    public final View getView(MonthlyConsumptionEntity entity, final int position) {

        ViewItemCache holder = null;

        int rowType = getItemViewType(position);

        // A fresh view is inflated every time with no reuse, so each row gets its own holder.
        View convertView = null;
        switch (rowType) {
            case 0:
                convertView = mInflater.inflate(R.layout.item_account_bill, null);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.item_account_bill_head, null);
                break;
        }

        holder = new ViewItemCache();
        holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
        holder.monthConsumption = (TextView) convertView.findViewById(R.id.monthConsumption);
        // Alert icon shown beside owed or refunded amounts; both layouts are expected to contain
        // it.
        holder.alert = (ImageView) convertView.findViewById(R.id.alert_icon);

        convertView.setTag(holder);


        MonthlyConsumptionEntity monthlyConsumptionEntity = mList.get(position);
        DecimalFormat df = new DecimalFormat("0.00");
        switch (rowType) {
            case 0: {
                String commodityValue = Consts.getValeByPrefix("bill", monthlyConsumptionEntity.commodityCode);
                holder.itemName.setText(StringUtils.subString(25, String.format("%s - %s",
                        commodityValue,
                        Consts.getNormalValue(monthlyConsumptionEntity.chargeType))));
                // The order is owed, then refund, then total. With oweMoney "5" and refundMoney
                // "3", the row shows the owed amount and the owe icon. Empty or zero values fall
                // through to the next case.
                if (!TextUtils.isEmpty(monthlyConsumptionEntity.oweMoney) && Float.parseFloat(monthlyConsumptionEntity.oweMoney) > 0) {
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.V5));
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, FeeCenterActivity.formatMoneyString(monthlyConsumptionEntity.oweMoney)));
                    holder.alert.setVisibility(View.VISIBLE);
                    holder.alert.setImageResource(R.drawable.ic_owe);
                } else if (!TextUtils.isEmpty(monthlyConsumptionEntity.refundMoney) && Float.parseFloat(monthlyConsumptionEntity.refundMoney) > 0) {
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.V5));
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, FeeCenterActivity.formatMoneyString(monthlyConsumptionEntity.refundMoney)));
                    holder.alert.setVisibility(View.VISIBLE);
                    holder.alert.setImageResource(R.drawable.ic_refund);
                } else {
                    // A plain total is shown in grey with the icon hidden.
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.color_999ba4));
                    holder.alert.setVisibility(View.GONE);
                    /* 增加做精度处理 */
                    try {
                        double money2 = Double.valueOf(monthlyConsumptionEntity.totalMoney);
                        holder.monthConsumption.setText(mContext.getString(R.string.rmb, df.format(money2)));
                    } catch (Exception ex) {
                        holder.monthConsumption.setText("...");
                    }
                }
                // The label counts as not found when the lookup returns its own key "bill:" +
                // code. A totalMoney that does not parse counts as non-zero here.
                if (isNotGetValueFromOrange(commodityValue,"bill:"+monthlyConsumptionEntity.commodityCode)) {
                    // 零金额的未知商品不显示，其余显示为“其他”
                    if (isZeroMoney(monthlyConsumptionEntity.totalMoney)) {
                        // Returning null drops this row. Example: totalMoney "0.00" parses to 0.0,
                        // so the row is not added to the container.
                        convertView = null;
                    } else {
                        holder.itemName.setText("其他");
                    }
                }
            }
            break;
            case 1: {
                // Header rows look up the parent commodity code and show only its label, cut with
                // a limit of 20.
                String commodityValue = Consts.getValeByPrefix("bill", monthlyConsumptionEntity.parentCommodityCode);
                holder.itemName.setText(StringUtils.subString(20, String.format("%s", commodityValue )));

                if (!TextUtils.isEmpty(monthlyConsumptionEntity.oweMoney) && Float.parseFloat(monthlyConsumptionEntity.oweMoney) > 0) {
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.V5));
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, FeeCenterActivity.formatMoneyString(monthlyConsumptionEntity.oweMoney)));
                    holder.alert.setVisibility(View.VISIBLE);
                    holder.alert.setImageResource(R.drawable.ic_owe);
                } else if (!TextUtils.isEmpty(monthlyConsumptionEntity.refundMoney) && Float.parseFloat(monthlyConsumptionEntity.refundMoney) > 0) {
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.V5));
                    holder.monthConsumption.setText(mContext.getString(R.string.rmb, FeeCenterActivity.formatMoneyString(monthlyConsumptionEntity.refundMoney)));
                    holder.alert.setVisibility(View.VISIBLE);
                    holder.alert.setImageResource(R.drawable.ic_refund);
                } else {
                    // Header totals use color_333333, where item rows use color_999ba4.
                    holder.monthConsumption.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    holder.alert.setVisibility(View.GONE);
                    /* 增加做精度处理 */
                    try {
                        double money = Double.valueOf(monthlyConsumptionEntity.totalMoney);
                        holder.monthConsumption.setText(mContext.getString(R.string.rmb, df.format(money)));
                    } catch (Exception ex) {
                        holder.monthConsumption.setText("...");
                    }
                }

                // Same unknown-label check as item rows, keyed on the parent code.
                if (isNotGetValueFromOrange(commodityValue,"bill:"+monthlyConsumptionEntity.parentCommodityCode)) {
                    // 零金额的未知商品不显示，其余显示为“其他”
                    if (isZeroMoney(monthlyConsumptionEntity.totalMoney)) {
                        // Dropping a header drops only that row; the item rows after it are still
                        // built and added on their own.
                        convertView = null;
                    } else {
                        holder.itemName.setText("其他");
                    }
                }

            }
            break;

        }
        return convertView;
    }

    /**
     * True only when both strings are non-empty and equal ignoring case, that is, when the lookup
     * returned its own key. Example: "bill:abc" against "BILL:ABC" gives true. An empty lookup
     * result gives false, so that row is neither dropped nor relabelled.
     */
    private static boolean isNotGetValueFromOrange(String resultString, String defaultString) {
        return !TextUtils.isEmpty(resultString) && !TextUtils.isEmpty(defaultString)
                && resultString.equalsIgnoreCase(defaultString);
    }

    /**
     * Zero only for a parsable zero: "0" and "0.00" give true, while null or "abc" make
     * Double.valueOf throw and give false.
     */
    private static boolean isZeroMoney(String money) {
        try {
            return Double.valueOf(money) == 0;
        } catch (Exception ex) {
            return false;
        }
    }

    final static class ViewItemCache {
        TextView itemName;
        TextView monthConsumption;
        ImageView alert;
    }
}
