/*
 * List adapter for invoice addresses. It fills one recycled row per address with name, phone,
 * address text and a default badge. The row's modify icon passes that row's address to the
 * AdapterListener supplied by the owner, which decides what to do with it.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class InvoiceAddressListAdapter extends AliyunArrayListAdapter<CustomerInvoiceAddressDTO> {

    public LayoutInflater inflater;
    public AdapterListener listener;
    public Activity activity;

    /**
     * Callback for the row modify icon. Despite its name, the owner decides the action; the
     * address list screen opens the editor.
     */
    public interface AdapterListener {
        void showActionSheet(CustomerInvoiceAddressDTO entity);
    }

    public InvoiceAddressListAdapter(Activity activity, AdapterListener listener) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
     */
    public static class AddressViewHolder {
        public TextView defaultSignView;
        public TextView nameView;
        public TextView telView;
        public TextView addrView;
        public ImageView modifyView;

        public AddressViewHolder(View view) {
            defaultSignView = (TextView) view.findViewById(R.id.tv_default_sign);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            telView = (TextView) view.findViewById(R.id.tv_tel);
            addrView = (TextView) view.findViewById(R.id.tv_addr);
            modifyView = (ImageView) view.findViewById(R.id.iv_modify);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomerInvoiceAddressDTO address = mList.get(position);
        // A null entry yields no row view.
        if (address == null) {
            return null;
        }

        AddressViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoice_address, null);
            holder = new AddressViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.nameView.setText(address.addressee);
        // A null or empty phone or address is shown as blank text.
        holder.telView.setText((TextUtils.isEmpty(address.phone) ? "" : address.phone));
        holder.addrView.setText((TextUtils.isEmpty(address.deliveryAddress) ? "" : address.deliveryAddress));

        // Visibility is set on both branches because recycled rows would otherwise keep the badge
        // from a previous default address.
        if (address.isDefault()) {
            holder.defaultSignView.setVisibility(View.VISIBLE);
        } else {
            holder.defaultSignView.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so a recycled row reports its current address,
        // not the one it first showed.
        holder.modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showActionSheet(address);
                }
            }
        });

        return convertView;
    }

}
