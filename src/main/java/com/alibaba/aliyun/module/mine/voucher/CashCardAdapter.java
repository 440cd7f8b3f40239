/*
 * List adapter that renders stored-value cards in one of three display modes, chosen by one status
 * shared by every row. getView reuses rows through a ViewHolder kept in the view tag, fills the
 * common text, then hands off to one of three display methods based on mStatus. The fragment sets
 * the status before each list, so the whole list renders in the mode of the query that produced
 * it. Status 1 shows the remaining balance at full opacity, while 2 and any other value show the
 * total amount dimmed and disabled.
 */
package com.alibaba.aliyun.module.mine.voucher;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.CashCardEntity;
import com.alibaba.aliyun.module.mine.utils.Utils;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class CashCardAdapter extends AliyunArrayListAdapter<CashCardEntity> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Status of the whole list: 1 available, 2 used, any other value treated as overdue. The
     * fragment reads it back when it opens a detail page.
     */
    private long mStatus;

    public CashCardAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setStatus(long status) {
        this.mStatus = status;
    }

    public long getStatus() {
        return mStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so the views are looked up once and
        // cached in the tag; reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_voucher_card_item_cell, null);

            holder = new ViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.effectiveTimeView = (TextView) convertView.findViewById(R.id.effective_time);
            holder.suitableProductView = (TextView) convertView.findViewById(R.id.suitable_product);
            holder.suitableSceneView = (TextView) convertView.findViewById(R.id.suitable_scene);
            holder.containerView = convertView.findViewById(R.id.container);
            holder.infoExRegionView = convertView.findViewById(R.id.extra_region);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.cardTypeView = (TextView) convertView.findViewById(R.id.card_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null entries are skipped, and the row is returned without being refilled.
        CashCardEntity entity = mList.get(position);
        if (entity != null) {
            holder.suitableProductView.setText(entity.product);
            holder.suitableSceneView.setText(entity.scene);
            // Shows the validity range as the effective and expired timestamps, each formatted by
            // DateUtil, with a separator between them.
            holder.effectiveTimeView.setText(DateUtil.format2FullYear(entity.effectiveTime)
                    + "至"
                    + DateUtil.format2FullYear(entity.expiredTime));

            holder.cardTypeView.setText("储值卡");
            holder.cardTypeView.setBackgroundResource(R.drawable.cashcard_tv_bg);
            holder.containerView.setBackgroundResource(R.drawable.cashcard_item_bg_selector);


            // Any status other than 1 or 2, including 0 from the overdue filter, falls to the
            // overdue display.
            if (1L == mStatus) {
                displayAvailableVoucher(entity, holder);
            } else if (2L == mStatus) {
                displayUsedVoucher(entity, holder);
            } else {
                displayOverduedVoucher(entity, holder);
            }
        }
        return convertView;
    }

    private void displayAvailableVoucher(CashCardEntity entity, ViewHolder holder) {
        // The balance text is 24 dip with a 12 dip first character; for balanceAmount "100" the
        // text is built from 100.00.
        holder.amountView.setText(Utils.getBigAndSmallSpannableString(mContext, 24, 12, entity.balanceAmount));
        holder.amountView.setAlpha(1f);
        holder.infoExRegionView.setAlpha(1f);
        holder.containerView.setEnabled(true);
        holder.cardTypeView.setEnabled(true);
    }

    private void displayUsedVoucher(CashCardEntity entity, ViewHolder holder) {
        // Used cards show the total amount unformatted at 30 percent opacity, with the container
        // and type label disabled.
        holder.amountView.setText(mContext.getString(R.string.rmb, entity.totalAmount));
        holder.amountView.setAlpha(0.3f);
        holder.infoExRegionView.setAlpha(0.3f);
        holder.containerView.setEnabled(false);
        holder.cardTypeView.setEnabled(false);
    }

    private void displayOverduedVoucher(CashCardEntity entity, ViewHolder holder) {
        // Same look as the used display, so the two states differ only by the status sent with the
        // request.
        holder.amountView.setText(mContext.getString(R.string.rmb, entity.totalAmount));
        holder.amountView.setAlpha(0.3f);
        holder.infoExRegionView.setAlpha(0.3f);
        holder.containerView.setEnabled(false);
        holder.cardTypeView.setEnabled(false);
    }


    /**
     * Per-row cache of child views, stored with setTag so reused rows skip the lookups.
     */
    static final class ViewHolder {
        TextView amountView;
        TextView effectiveTimeView;
        TextView suitableProductView;
        TextView suitableSceneView;
        View containerView;
        View infoExRegionView;
        CheckBox checkBox;
        TextView cardTypeView;
    }
}
