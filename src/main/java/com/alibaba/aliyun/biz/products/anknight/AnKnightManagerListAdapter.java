/*
 * Binds one server instance per row: address, bracketed name, purchase label and a status line.
 * The purchase type set from the activity overrides each row's own version name when it is a
 * trial, so it should be set before rows are drawn. Recycled rows are reused through a view holder
 * stored in the view's tag.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class AnKnightManagerListAdapter extends AliyunArrayListAdapter<YdInstanceVoEntity> {

    private LayoutInflater mInflater;
    /**
     * Shared by all rows; it stays null until setBuyType is called, and then rows fall back to
     * each entity's buyVersionName.
     */
    private String buyType;
    public AnKnightManagerListAdapter(Activity context){
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the holder only for a new row; a recycled convertView already
        // carries its holder in the tag.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_anknight_manager_list,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        YdInstanceVoEntity entity = mList.get(position);
        // A null entity leaves the recycled row's previous texts in place.
        if(entity!=null){
            holder.mNameTV.setText(entity.ip);
            if (!TextUtils.isEmpty(entity.instanceName)) {
                // For example, instanceName "web-01" is shown as "(web-01)". An empty or null name
                // clears the field, so a recycled row keeps no stale text.
                holder.mRemarkTV.setText(String.format("(%s)", entity.instanceName));
            } else {
                holder.mRemarkTV.setText("");
            }
            // An empty buyVersion blanks the label and skips the color step, so the text color
            // stays whatever the recycled view had.
            if (TextUtils.isEmpty(entity.buyVersion)) {
                holder.mTypeTV.setText("");
            } else {
                // A "probation" purchase type, in any letter case, shows the trial enterprise
                // label on every row that has a version. Otherwise the row's own buyVersionName is
                // used.
                if (!TextUtils.isEmpty(buyType) && buyType.equalsIgnoreCase("probation")) {
                    holder.mTypeTV.setText("企业版(试用)");
                } else {
                    holder.mTypeTV.setText(entity.buyVersionName);
                }
                // The color depends only on buyVersion: "0" is grey and any other value uses the
                // main app color, even when the trial label is shown.
                if (entity.buyVersion.equals("0")) {
                    holder.mTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999ba4));
                } else {
                    holder.mTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                }
            }
            // Status 0 is offline, 1 normal, 2 abnormal, and any other value unknown. The action
            // icon is visible only for 1 and 2.
            if(entity.status==0){
                holder.mStatusTV.setText("离线");
                holder.mStatusTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999ba4));
                holder.mDealIV.setVisibility(View.GONE);
            }
            else if(entity.status==1){
                holder.mStatusTV.setText("正常");
                holder.mStatusTV.setTextColor(ContextCompat.getColor(mContext, R.color.V3));
                holder.mDealIV.setVisibility(View.VISIBLE);
            }
            else if(entity.status==2){
                holder.mStatusTV.setText("异常");
                holder.mStatusTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                holder.mDealIV.setVisibility(View.VISIBLE);
            }
            else {
                holder.mStatusTV.setText("未知");
                holder.mStatusTV.setTextColor(ContextCompat.getColor(mContext, R.color.V3));
                holder.mDealIV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the five row views so findViewById runs once per inflated row, not on every bind.
     */
    static final class ViewHolder{
        TextView mNameTV;
        TextView mRemarkTV;
        TextView mTypeTV;
        TextView mStatusTV;
        ImageView mDealIV;

        ViewHolder(View view) {
            mNameTV = (TextView) view.findViewById(R.id.name_textView);
            mRemarkTV = (TextView) view.findViewById(R.id.remark_textView);
            mTypeTV = (TextView) view.findViewById(R.id.type_textView);
            mStatusTV = (TextView) view.findViewById(R.id.status_textView);
            mDealIV = (ImageView) view.findViewById(R.id.deal_imageView);
        }
    }
}
