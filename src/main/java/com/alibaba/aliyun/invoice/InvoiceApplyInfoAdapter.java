/*
 * Binds invoice entries into a RecyclerView, one expandable InvoiceInfoExpandOuter per row, and
 * keeps each row's open state in openStatus keyed by adapter position so the state survives view
 * recycling. initOpenStatus seeds that state, onBindViewHolder restores it and records changes,
 * and getAddressBean and setAddress reach the most recently created holder.
 */
package com.alibaba.aliyun.invoice;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.PreviewApplyInvoiceResult;
import com.alibaba.aliyun.invoice.widget.InvoiceInfoExpandOuter;
import com.alibaba.aliyun.uikit.expandview.ExpandViewWithHeader;

import java.util.List;

public class InvoiceApplyInfoAdapter extends RecyclerView.Adapter<InvoiceApplyInfoAdapter.VH> {
    /**
     * Positions never set read as false, so a row is closed unless its position was stored as
     * true.
     */
    public SparseBooleanArray openStatus = new SparseBooleanArray();
    public List<PreviewApplyInvoiceResult.InvoicesBean> invoices;
    public InvoiceInfoExpandOuter.OnCategoryClickListener categoryClickListener;
    /**
     * Null until onCreateViewHolder first runs, so getAddressBean and setAddress must not be
     * called before then.
     */
    public VH lastHolder;


    public InvoiceApplyInfoAdapter(List<PreviewApplyInvoiceResult.InvoicesBean> invoices, InvoiceInfoExpandOuter.OnCategoryClickListener categoryClickListener) {
        this.invoices = invoices;
        this.categoryClickListener = categoryClickListener;
    }

    public PreviewApplyInvoiceResult.InvoicesBean getAddressBean() {
        return lastHolder.expandView.getInvoicesBean();
    }

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    /**
     * Replaces the whole map: with fewer than three invoices every row starts open, e.g. two
     * invoices set positions 0 and 1 to true, while three or more leave every row closed.
     */
    public void initOpenStatus() {
        if (invoices == null) {
            return;
        }

        openStatus = new SparseBooleanArray(invoices.size());
        if (invoices.size() < 3) {
            for (int i = 0; i < invoices.size(); i++) {
                openStatus.put(i, true);
            }
        }
    }

    public void setAddress(PreviewApplyInvoiceResult.InvoicesBean addressBean) {
        lastHolder.expandView.setAddress(addressBean);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // Cleared before the state is restored so that any callback during the restore cannot
        // reach the listener left from this holder's previous binding.
        holder.expandView.setOnStatusChangedListener(null);
        //state
        holder.expandView.setStatusNoAnim(openStatus.get(position));
        //status change ->Info item open state
        holder.expandView.setOnStatusChangedListener(new ExpandViewWithHeader.OnStatusChangedListener() {
            @Override
            public void onChanged(boolean isOpen) {
                // The position is read when the callback fires rather than captured at bind time,
                // so the state is stored under the row's current position.
                openStatus.put(holder.getAdapterPosition(), isOpen);
            }
        });
        if (categoryClickListener != null) {
            holder.expandView.setOnCategoryClickListener(categoryClickListener);
        }
        //data
        holder.expandView.setData(invoices.get(position), position);

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_apply_info, parent, false);
        lastHolder = new VH(itemView);
        return lastHolder;
    }


    public static class VH extends RecyclerView.ViewHolder {
        public final InvoiceInfoExpandOuter expandView;

        public VH(View itemView) {
            super(itemView);
            expandView = itemView.findViewById(R.id.expand_view);
        }
    }
}
