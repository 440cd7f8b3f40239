/*
 * List adapter that shows invoiceable orders as rows with a name, order number, time, amount,
 * business type and a checkbox. setAllChoice switches the checkbox column on or off for rows bound
 * afterwards. Check state is kept in the host ListView rather than in the items, and every row
 * reads or writes it at its adapter position plus one.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.invoice.entity.EvaluateResponse;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.MoneyTextUtils;

public class InvoiceApplyAdapterNew extends AliyunArrayListAdapter<EvaluateResponse.EvaluateData.EvaluateItem> {

    private LayoutInflater inflater;
    /**
     * Read in getView, so changing it only affects rows bound after the change.
     */
    private boolean enableChoice = true;

    public InvoiceApplyAdapterNew(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Does not refresh the list itself; rows already on screen keep their checkbox visibility
     * until they are rebound.
     */
    public void setAllChoice(boolean choice) {
        enableChoice = choice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        // A recycled row reuses its cached ViewHolder; only a new row is inflated and has its
        // holder attached as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_invoice_apply_, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // mList is the item list held by the base adapter, and position must be within its range.
        EvaluateResponse.EvaluateData.EvaluateItem item = mList.get(position);
        if (enableChoice) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        if (item != null) {
            viewHolder.typeText.setText(item.getName());
            viewHolder.orderIdText.setText(String.format(getActivity().getResources().getString(R.string.invoice_order_prefix), item.getOutBizId()));
            viewHolder.timeText.setText(String.format(getActivity().getResources().getString(R.string.invoice_order_time_prefix), item.getSearchTime()));
            // The amount is passed to formatCent and the result is shown after a yen sign.
            viewHolder.moneyText.setText("¥" + MoneyTextUtils.formatCent(item.getCanInvoiceAmount()));
            // list view positions are one ahead of adapter positions
            if (item.getCanInvoiceAmount() < 0) {
                viewHolder.checkBox.setChecked(true);
                getListView().setItemChecked(position + 1, true);
            } else {
                viewHolder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            }

            viewHolder.bizMainText.setText(String.format(getActivity().getString(R.string.invoice_order_main), item.getBizTypeName()));
        }
        return view;
    }

    /**
     * Caches the child views found once per inflated row, so a rebind needs no further lookups.
     */
    static class ViewHolder {
        public CheckBox checkBox;
        public TextView typeText;
        public TextView orderIdText;
        public TextView timeText;
        public TextView moneyText;
        public TextView bizMainText;

        public ViewHolder(View view) {
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.typeText = (TextView) view.findViewById(R.id.type);
            this.orderIdText = (TextView) view.findViewById(R.id.orderId);
            this.timeText = (TextView) view.findViewById(R.id.time);
            this.moneyText = (TextView) view.findViewById(R.id.money);
            this.bizMainText = (TextView) view.findViewById(R.id.bizMain);
        }
    }

}
