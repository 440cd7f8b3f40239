/*
 * List adapter that draws voucher rows, all according to a single status shared by the whole list.
 * getView reuses recycled rows through the ViewHolder stored as their tag, then fills in the
 * product, the scene and the validity range. It then picks a display method by mStatus: 1 shows
 * the balance at full opacity with the tear region enabled, and any other value shows the total
 * amount dimmed. VoucherActivity sets the status alongside the list it shows.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.promotion.VoucherEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Date;

public class VoucherAdapter extends AliyunArrayListAdapter<VoucherEntity> {
    private LayoutInflater mInflater;
    private Context mContext;
    private long mStatus;

    public VoucherAdapter(Activity activity) {
        super(activity);
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
        // Starts at status 1, matching VoucherActivity's default.
        mStatus = 1;
    }

    /**
     * Affects every row the next time it is drawn; this setter does not notify the list itself.
     */
    public void setVoucherStatus(long status){
        this.mStatus=status;
    }

    public long getVoucherStatus(){
        return this.mStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent. The ViewHolder binds the row's views once and is kept as
            // the tag, so recycled rows skip the lookups.
            convertView = mInflater.inflate(R.layout.item_voucher_item_cell, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VoucherEntity voucherEntity = mList.get(position);

        viewHolder.suitableProductView.setText(voucherEntity.getProduct());
        viewHolder.suitableSceneView.setText(voucherEntity.getScene());
        // Shows both dates through the from_to string, each cut down to its day by getDateTrim.
        viewHolder.effectiveTimeView.setText(mContext.getString(R.string.from_to,getDateTrim(voucherEntity.getGiveTime()),getDateTrim(voucherEntity.getExpiredTime())));
        // Status 2 and every other value, such as 3, end up with the same dimmed look through
        // different methods.
        if (1 == mStatus){
            displayAvailableVoucher(voucherEntity, viewHolder);
        }else if (2 == mStatus){
            displayUsedVoucher(voucherEntity,viewHolder);
        }else{
            displayOverduedVoucher(voucherEntity,viewHolder);
        }

        return convertView;
    }

    private void displayAvailableVoucher(VoucherEntity voucherEntity,ViewHolder viewHolder){
        // Available vouchers show the remaining balance, formatted with rmb_with_space.
        viewHolder.amountView.setText(mContext.getString(R.string.rmb_with_space,voucherEntity.getBalanceAmount()));
        viewHolder.amountView.setTextColor(mContext.getResources().getColor(R.color.C8_1));
        viewHolder.amountView.setAlpha(1);
        viewHolder.infoExRegionView.setAlpha(1);
        viewHolder.tearRegionView.setEnabled(true);
    }

    private void displayUsedVoucher(VoucherEntity voucherEntity,ViewHolder viewHolder){
        // Used vouchers show the total amount instead of the balance, at 30% opacity with the tear
        // region disabled.
        viewHolder.amountView.setText(mContext.getString(R.string.rmb,voucherEntity.getTotalAmount()));
        viewHolder.amountView.setTextColor(mContext.getResources().getColor(R.color.CT_1));
        viewHolder.amountView.setAlpha(0.3f);
        viewHolder.infoExRegionView.setAlpha(0.3f);
        viewHolder.tearRegionView.setEnabled(false);
    }

    private void displayOverduedVoucher(VoucherEntity voucherEntity,ViewHolder viewHolder){
        viewHolder.amountView.setText(mContext.getString(R.string.rmb,voucherEntity.getTotalAmount()));
        viewHolder.amountView.setTextColor(mContext.getResources().getColor(R.color.CT_1));
        viewHolder.amountView.setAlpha(0.3f);
        viewHolder.infoExRegionView.setAlpha(0.3f);
        viewHolder.tearRegionView.setEnabled(false);
    }

    /**
     * Parses a date-time in yyyy-MM-dd HH:mm:ss form and keeps only the yyyy-MM-dd part; if
     * parsing gives null, an empty string is shown instead.
     */
    private String getDateTrim(String dateStr){
        Date date = DateUtil.parseDate(dateStr,"yyyy-MM-dd HH:mm:ss");
        return date == null ? "" :DateUtil.getDate(date.getTime(),"yyyy-MM-dd");
    }

    /**
     * Holds one row's views; the constructor binds the annotated fields from the given row view.
     */
    static class ViewHolder{
        @Bind(R.id.amount)
        TextView amountView;
        @Bind(R.id.effective_time)
        TextView effectiveTimeView;
        @Bind(R.id.suitable_product)
        TextView suitableProductView;
        @Bind(R.id.suitable_scene)
        TextView suitableSceneView;
        @Bind(R.id.tear_region)
        View tearRegionView;
        @Bind(R.id.extra_region)
        View infoExRegionView;

        ViewHolder(View v){
            ButterKnife.bind(this,v);
        }
    }
}
