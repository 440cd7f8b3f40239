/*
 * Binds invoice detail entries to rows of four UIInputView1 fields: business id, extra info,
 * amount and creation date. Each inflated row keeps a ViewHolder in its tag, so recycled rows skip
 * the view lookups.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceDtlEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.utils.MoneyUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

/**
 * @description：发票明细列表
 */

public class InvoiceDtlAdapter extends AliyunArrayListAdapter<InvoiceDtlEntity> {
    private LayoutInflater mInflater;

    public InvoiceDtlAdapter(Activity context, List<InvoiceDtlEntity> orders) {
        super(context, orders);
        mInflater = LayoutInflater.from(context);
    }

    public InvoiceDtlAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for a null item; otherwise the row comes from item_invoice_dtl, and a recycled
     * convertView must carry a ViewHolder tag from this adapter.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        final InvoiceDtlEntity item = mList.get(position);
        if (item != null) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_invoice_dtl, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is written on each bind, because a recycled row still shows the previous
            // item's values.
            holder.outBizId.setContent(item.outBizId);
            holder.extendInfo.setContent(item.extendInfo);
            
            // The amount is formatted only when present; a null termAmount clears the
            // field.
            if(item.termAmount!=null)
            {
                holder.termAmount.setContent(MoneyUtils.formatColorDecimalString(item.termAmount));
            }
            else
            {
                holder.termAmount.setContent("");
            }

            // The creation date is formatted as a year-month-day string through DateUtil.
            holder.gmtCreate.setContent(DateUtil.formatAsY4m2d2(item.gmtCreate));
           v = convertView;
        }

        return v;
    }

    /**
     * Caches the four field lookups of one row so that binding does no findViewById work.
     */
    static final class ViewHolder {
        UIInputView1 outBizId;
        UIInputView1 extendInfo;
        UIInputView1 termAmount;
        UIInputView1 gmtCreate;

        ViewHolder(View itemView) {
            outBizId = (UIInputView1) itemView.findViewById(R.id.outBizId);
            extendInfo = (UIInputView1) itemView.findViewById(R.id.extendInfo);
            termAmount = (UIInputView1) itemView.findViewById(R.id.termAmount);
            gmtCreate = (UIInputView1) itemView.findViewById(R.id.gmtCreate);
        }
    }

}
