/*
 * Binds voucher entities to list rows, with one status value deciding how every row looks. Status
 * 1 shows the balance amount in two text sizes at full opacity with the row enabled. Status 2 and
 * any other value show the total amount at 0.3 alpha with the row disabled. The fragment sets the
 * status together with each new list. Rows are recycled through a ViewHolder kept in the view's
 * tag.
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
import com.alibaba.aliyun.module.mine.datasource.entity.VoucherEntity;
import com.alibaba.aliyun.module.mine.utils.Utils;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Date;

public class VoucherAdapter extends AliyunArrayListAdapter<VoucherEntity> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Applies to all rows at once: 1 is available, 2 is used, any other value is overdue; starts
     * at 1.
     */
    private long mStatus;

    public VoucherAdapter(Activity activity) {
        super(activity);
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
        mStatus = 1;
    }

    public void setVoucherStatus(long status){
        mStatus = status;
    }
    public long getVoucherStatus(){
        return mStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; its looked-up children are
        // stored in the tag, so later binds skip findViewById.
        if(null == convertView){
            convertView = mInflater.inflate(R.layout.item_voucher_card_item_cell, null);

            holder = new ViewHolder();
            holder.amountView = (TextView)convertView.findViewById(R.id.amount);
            holder.effectiveTimeView = (TextView)convertView.findViewById(R.id.effective_time);
            holder.suitableProductView = (TextView)convertView.findViewById(R.id.suitable_product);
            holder.suitableSceneView = (TextView)convertView.findViewById(R.id.suitable_scene);
            holder.containerView = convertView.findViewById(R.id.container);
            holder.infoExRegionView = convertView.findViewById(R.id.extra_region);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.cardTypeView = (TextView) convertView.findViewById(R.id.card_type);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        VoucherEntity voucherEntity = mList.get(position);

        holder.suitableProductView.setText(voucherEntity.getProduct());
        holder.suitableSceneView.setText(voucherEntity.getScene());
        // Fills the from_to string with the give and expiry times, each cut down to the day by
        // getDateTrim.
        holder.effectiveTimeView.setText(mContext.getString(R.string.from_to, getDateTrim(voucherEntity.getGiveTime()), getDateTrim(voucherEntity.getExpiredTime())));

        // The type label and backgrounds are set on every bind, whatever the status.
        holder.cardTypeView.setText("代金劵");
        holder.cardTypeView.setBackgroundResource(R.drawable.voucher_tv_bg);
        holder.containerView.setBackgroundResource(R.drawable.voucher_item_bg_selector);

        // 设置金额和是否可以点击
        if(1 == mStatus) {
            displayAvailableVoucher(voucherEntity, holder);
        }else if(2 == mStatus){
            displayUsedVoucher(voucherEntity, holder);
        }else {
            displayOverduedVoucher(voucherEntity, holder);
        }

        return convertView;
    }

    private void displayAvailableVoucher(VoucherEntity voucherEntity, ViewHolder holder){
        // Available vouchers show the remaining balance, built by Utils with the sizes 24 and 12,
        // while the other states show the total amount.
        holder.amountView.setText(Utils.getBigAndSmallSpannableString(mContext, 24, 12, voucherEntity.getBalanceAmount()));
        holder.amountView.setAlpha(1.0f);
        holder.infoExRegionView.setAlpha(1.0f);
        holder.containerView.setEnabled(true);
        holder.cardTypeView.setEnabled(true);
    }

    private void displayUsedVoucher(VoucherEntity voucherEntity, ViewHolder holder){
        holder.amountView.setText(mContext.getString(R.string.rmb, voucherEntity.getTotalAmount()));
        holder.amountView.setAlpha(0.3f);
        holder.infoExRegionView.setAlpha(0.3f);
        holder.containerView.setEnabled(false);
        holder.cardTypeView.setEnabled(false);

    }

    private void displayOverduedVoucher(VoucherEntity voucherEntity, ViewHolder holder){
        holder.amountView.setText(mContext.getString(R.string.rmb, voucherEntity.getTotalAmount()));
        holder.amountView.setAlpha(0.3f);
        holder.infoExRegionView.setAlpha(0.3f);
        holder.containerView.setEnabled(false);
        holder.cardTypeView.setEnabled(false);
    }

    /**
     * Parses a full timestamp in "yyyy-MM-dd HH:mm:ss" form and formats it again as "yyyy-MM-dd".
     * Text that cannot be parsed gives an empty string, leaving that side of the date range blank.
     */
    private String getDateTrim(String dateStr) {
        Date date = DateUtil.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");

        if (date == null) {
            return "";
        }

        return DateUtil.getDate(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    static final class ViewHolder{
        TextView amountView;
        TextView effectiveTimeView;
        TextView suitableProductView;
        TextView suitableSceneView;
        View containerView;
        TextView cardTypeView;
        View infoExRegionView;
        CheckBox checkBox;
    }
}
