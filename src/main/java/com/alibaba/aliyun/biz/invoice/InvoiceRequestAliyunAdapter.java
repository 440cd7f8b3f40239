/*
 * Renders billing entries that can be invoiced, recycling row views through a ViewHolder kept in
 * each view's tag. Each row shows the remark, an order badge, the present amount and the
 * invoiceable amount, and the business time. Both amounts are formatted by the request fragment's
 * helper and then MoneyUtil. The row's checkbox mirrors the list view's checked state.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.Invoice.EvaluateEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.MoneyUtil;

public class InvoiceRequestAliyunAdapter extends AliyunArrayListAdapter<EvaluateEntity> {

    private LayoutInflater mInflater;
    private Context mContext;

    public InvoiceRequestAliyunAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The holder caches child lookups so recycled rows skip repeated findViewById calls.
     */
    private static final class ViewHolder {
        public TextView titleTV;
        public TextView payCountTV;
        public TextView receiptCountTV;
        public TextView timeTV;
        public TextView isOrderTV;
        public CheckBox checkBox;

        public ViewHolder(View layout) {
            checkBox = (CheckBox) layout.findViewById(R.id.cb);
            titleTV = (TextView) layout.findViewById(R.id.title);
            payCountTV = (TextView) layout.findViewById(R.id.payCount);
            receiptCountTV = (TextView) layout.findViewById(R.id.canInvoiceAmount);
            timeTV = (TextView) layout.findViewById(R.id.time);
            isOrderTV = (TextView) layout.findViewById(R.id.isOrder);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A layout is inflated only when no recycled view is offered; otherwise the stored holder
        // is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_invoice_aliyun_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList is the backing list inherited from AliyunArrayListAdapter.
        EvaluateEntity item = mList.get(position);

        // For a null item the row is returned unchanged, so a recycled view keeps whatever it
        // showed before.
        if (item != null) {
            String title = item.remark;
            if (holder.titleTV != null) {
                holder.titleTV.setText(title);
            }

            holder.isOrderTV.setVisibility(item.order ? View.VISIBLE : View.GONE);
            // Each amount goes through two steps: it is turned into a string by the fragment
            // helper, then constrained by MoneyUtil, and the result is inserted into a string
            // resource.
            String payCount = InvoiceRequestAliyunFragment.getMoneyStrFromAccount(item.presentAmount);
            payCount = MoneyUtil.formatAsConstrainedString(payCount);
            if (holder.payCountTV != null) {
                holder.payCountTV.setText(String.format(mContext.getResources().getString(R.string.invoice_order_real_pay_count), payCount));
            }

            String receiptCount = InvoiceRequestAliyunFragment.getMoneyStrFromAccount(item.canInvoiceAmount);
            receiptCount = MoneyUtil.formatAsConstrainedString(receiptCount);
            if (holder.receiptCountTV != null) {
                holder.receiptCountTV.setText(String.format(mContext.getResources().getString(R.string.invoice_order_pay_count), receiptCount));
            }

            // bizTime is formatted with a full year before being placed into the pay-time resource
            // string.
            String finishTime = DateUtil.format2FullYear(item.bizTime);
            if (holder.timeTV != null) {
                holder.timeTV.setText(String.format(mContext.getResources().getString(R.string.invoice_order_pay_time), finishTime));
            }

            //列表中的选中状态按 position+1 查询
            if(getListView().isItemChecked(position+1)){
                // Setting the checkbox in both branches ensures a recycled row never keeps the
                // previous item's checked state.
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }
}
