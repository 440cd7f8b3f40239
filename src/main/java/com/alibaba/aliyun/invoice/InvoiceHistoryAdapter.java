/*
 * Adapter for invoice history rows: each row is an InvoiceListItemView filled with the InvoiceDTO
 * at its position.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class InvoiceHistoryAdapter extends AliyunArrayListAdapter<InvoiceDTO> {

    public InvoiceHistoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only given new data; a new item view is made only when
        // none is offered.
        if (convertView == null) {
            convertView = new InvoiceListItemView(getActivity());
        }

        InvoiceDTO invoice = mList.get(position);
        ((InvoiceListItemView) convertView).setData(invoice);
        return convertView;
    }
}
