/*
 * List adapter for orders that can be invoiced. Each row shows the business type, order number,
 * time, present and invoiceable amounts and a refund amount, plus a checkbox. Check state is kept
 * in the list view rather than in the entries. Rows whose invoiceable amount is negative are
 * forced to checked so the user cannot leave them out.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class InvoiceApplyAdapter extends AliyunArrayListAdapter<SumEvaluateBizType> {

    public LayoutInflater inflater;
    /**
     * Controls whether row checkboxes are shown; true unless setAllChoice turns it off.
     */
    public boolean allChoice = true;

    public static class InvoiceApplyViewHolder {
        public CheckBox checkBox;
        public TextView typeView;
        public TextView orderIdView;
        public TextView timeView;
        public TextView moneyView;
        public TextView shouldPayView;
        public TextView canInvoiceView;
        public TextView refundView;
        public TextView extraView;

        public InvoiceApplyViewHolder(View view) {

            // Each lookup resolves against the current row layout, so the view ids must match
            // item_invoice_apply_.
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            typeView = (TextView) view.findViewById(R.id.type);
            orderIdView = (TextView) view.findViewById(R.id.orderId);
            timeView = (TextView) view.findViewById(R.id.time);
            moneyView = (TextView) view.findViewById(R.id.money);
            shouldPayView = (TextView) view.findViewById(R.id.should_pay);
            canInvoiceView = (TextView) view.findViewById(R.id.can_invoice);
            refundView = (TextView) view.findViewById(R.id.refund);
        }

    }

    public InvoiceApplyAdapter(Activity activity) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InvoiceApplyViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoice_apply_, null);
            holder = new InvoiceApplyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceApplyViewHolder) convertView.getTag();
        }

        SumEvaluateBizType entity = mList.get(position);

        // Visibility is set on every bind because recycled rows would otherwise keep the previous
        // setting.
        if (allChoice) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (entity != null) {
            holder.typeView.setText(entity.BizTypeName);
            // The order number and time go through format strings from resources, so each string's
            // placeholder must accept the value given.
            holder.orderIdView.setText(String.format(getActivity().getResources().getString(R.string.invoice_order_prefix), entity.OrderNbr));
            holder.timeView.setText(String.format(getActivity().getResources().getString(R.string.invoice_order_time_prefix), entity.SearchTime));
            // The display strings already hold formatted amounts; only the yuan sign is added in
            // front.
            holder.shouldPayView.setText("¥" + entity.PresentAmountShow);
            holder.canInvoiceView.setText("¥" + entity.CanInvoiceAmountShow);
            // The refund column shows the first negative entry's display amount, or "0.00" when
            // there is none or the list is null.
            holder.refundView.setText("¥" + (entity.NegativeList != null && entity.NegativeList.size() > 0 ? entity.NegativeList.get(0).canInvoiceAmountShow : "0.00"));

            // CanInvoiceAmount must be integer text, or parseLong throws NumberFormatException. A
            // negative value marks the row checked in both the checkbox and the list view, at
            // position + 1 because list positions run one ahead of entries. For example, entry 0
            // is item 1.
            if (Long.parseLong(entity.CanInvoiceAmount) < 0) {
                holder.checkBox.setChecked(true);
                getListView().setItemChecked(position + 1, true);
            } else {
                // Otherwise the checkbox mirrors the list view's checked state, so a recycled row
                // does not keep a stale tick.
                holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            }
        }

        return convertView;
    }

    /**
     * Only updates the flag; rows pick up the change on their next bind.
     */
    public void setAllChoice(boolean allChoice) {
        this.allChoice = allChoice;
    }
}
