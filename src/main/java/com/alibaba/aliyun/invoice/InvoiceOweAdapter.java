/*
 * Feeds a ListView with one row per SumEvaluateBizType entry, showing its business name and its
 * amount with a unit string. Each row keeps an OweViewHolder in its tag, so recycled rows are
 * refilled without new view lookups.
 */
package com.alibaba.aliyun.invoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.MoneyUtils;

public class InvoiceOweAdapter extends AliyunArrayListAdapter<SumEvaluateBizType> {
    public LayoutInflater inflater;

    public InvoiceOweAdapter(Activity context) {
        super(context);

        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        OweViewHolder oweViewHolder;
        // Only a freshly inflated row creates a holder. A recycled row gets its holder back from
        // the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_invoice_owe_list, null);
            oweViewHolder = new OweViewHolder(view);
            view.setTag(oweViewHolder);
        } else {
            oweViewHolder = (OweViewHolder) view.getTag();
        }

        SumEvaluateBizType data = mList.get(position);
        if (data != null) {
            oweViewHolder.titleView.setText(data.BizName);
            // Amount must be a string that Long.parseLong accepts, such as 1500. A null or
            // non-numeric value throws, and a parsed number goes through formatCent before the
            // unit is appended.
            oweViewHolder.amountView.setText(MoneyUtils.formatCent(Long.parseLong(data.Amount)) + mContext.getString(R.string.invoice_owe_unit));
        }

        return view;
    }

    /**
     * Caches the two text views of one owed row.
     */
    public static class OweViewHolder {
        public TextView titleView;
        public TextView amountView;

        public OweViewHolder(View itemView){
            titleView = (TextView) itemView.findViewById(R.id.title);
            amountView = (TextView) itemView.findViewById(R.id.amount);
        }
    }
}
