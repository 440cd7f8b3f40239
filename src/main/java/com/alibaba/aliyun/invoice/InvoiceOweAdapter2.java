/*
 * Feeds a ListView with three row kinds, chosen by each entry's itemType. Type 0 is a
 * business-type row with a negated amount, type 1 is a static title, and any other value is a
 * detailed order block. The detailed block embeds a RecyclerView whose Bottom2Adapter lists the
 * entry's NegativeList in Bottom22ViewHolder rows. Each row kind keeps its own holder in the view
 * tag, and recycling relies on ListView handing back only views of the same type.
 */
package com.alibaba.aliyun.invoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOweAdapter2 extends AliyunArrayListAdapter<SumEvaluateBizType> {
    public LayoutInflater inflater;

    public InvoiceOweAdapter2(Activity context) {
        super(context);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each getItemViewType result to be below this count, so every itemType
        // in the data must be 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from the data, so the list contents decide which layout each
        // position uses.
        return mList.get(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SumEvaluateBizType data = mList.get(position);
        int type = getItemViewType(position);

        // A non-null convertView was built for this same type, so the tag cast in each branch
        // matches the holder created in that branch.
        switch (type){
            case 0:
                ItemViewHolder itemViewHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.item_invoice_owe_list, parent, false);
                    itemViewHolder = new ItemViewHolder(view);
                    view.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) view.getTag();
                }

                itemViewHolder.titleView.setText(data.BizTypeName);
                String amount = data.CanInvoiceAmountShow;
                String unit = mContext.getString(R.string.invoice_owe_unit);
                // Shows CanInvoiceAmountShow as given, with a leading minus and the unit. For
                // example, 12.00 becomes -12.00 followed by the unit text.
                itemViewHolder.amountView.setText("-" + amount + unit);
                break;
            case 1:
                // The title row binds no data, so it is inflated once and then reused as it is.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_invoice_owe_title, parent, false);
                }
                break;
            // Any itemType other than 0 or 1 lands here, and getViewTypeCount allows only 2.
            default:
                Bottom2ViewHolder bottom2ViewHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.item_invoice_owe_bottom, parent, false);
                    bottom2ViewHolder = new Bottom2ViewHolder(view);
                    view.setTag(bottom2ViewHolder);
                } else {
                    bottom2ViewHolder = (Bottom2ViewHolder) view.getTag();
                }

                bottom2ViewHolder.orderNbrView.setText(data.OrderNbr);
                bottom2ViewHolder.orderTypeShowView.setText(data.TypeShow);
                bottom2ViewHolder.presentAmountShowView.setText(data.PresentAmountShow);
                bottom2ViewHolder.canInvoiceAmountShowView.setText(data.CanInvoiceAmountShow);
                // Shows only the first 10 characters of the search time. A null value, or one
                // shorter than 10 characters, skips the call, which also keeps substring from
                // throwing.
                if (data.SearchTime != null && data.SearchTime.length() >= 10) {
                    bottom2ViewHolder.searchTimeView.setText(data.SearchTime.substring(0, 10));
                }
                // Hides the nested list when there are no negative entries. Otherwise its adapter
                // receives the entries.
                if (data.NegativeList == null || data.NegativeList.isEmpty()) {
                    bottom2ViewHolder.recyclerView.setVisibility(View.GONE);
                } else {
                    bottom2ViewHolder.recyclerView.setVisibility(View.VISIBLE);
                    bottom2ViewHolder.negativeAdapter.setList(data.NegativeList);
                }

                break;
        }

        return view;
    }

    /**
     * Adapter for the nested RecyclerView in one bottom row. It owns its own list of that row's
     * negative entries.
     */
    public static class Bottom2Adapter extends RecyclerView.Adapter<Bottom22ViewHolder> {

        public List<SumEvaluateBizType.NegativeListBean> negativeList = new ArrayList<>();

        @Override
        public int getItemCount() {
            return negativeList == null ? 0 : negativeList.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setList(List<SumEvaluateBizType.NegativeListBean> list) {
            negativeList.clear();
            if (list != null){
                negativeList.addAll(list);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull Bottom22ViewHolder holder, int position) {
            SumEvaluateBizType.NegativeListBean data = negativeList.get(position);
            holder.orderNbrView.setText(data.orderNbr);
            holder.orderTypeShowView.setText(data.typeShow);
            holder.presentAmountShowView.setText(data.presentAmountShow);
            holder.canInvoiceAmountShowView.setText(data.canInvoiceAmountShow);
            // Shows only the first 10 characters of the search time, the same rule the outer
            // bottom row uses.
            if (data.searchTime != null && data.searchTime.length() >= 10) {
                holder.searchTimeView.setText(data.searchTime.substring(0, 10));
            }
        }

        @NonNull
        @Override
        public Bottom22ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, so the RecyclerView attaches each row itself.
            return new Bottom22ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_owe_bottom_2, parent, false));
        }
    }

    /**
     * Caches the five text views of one nested negative-entry row.
     */
    public static class Bottom22ViewHolder extends RecyclerView.ViewHolder{
        public final TextView orderNbrView;
        public final TextView orderTypeShowView;
        public final TextView presentAmountShowView;
        public final TextView canInvoiceAmountShowView;
        public final TextView searchTimeView;

        public Bottom22ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNbrView = (TextView) itemView.findViewById(R.id.orderNbr);
            orderTypeShowView = (TextView) itemView.findViewById(R.id.orderTypeShow);
            presentAmountShowView = (TextView) itemView.findViewById(R.id.presentAmountShow);
            canInvoiceAmountShowView = (TextView) itemView.findViewById(R.id.canInvoiceAmountShow);
            searchTimeView = (TextView) itemView.findViewById(R.id.searchTime);
        }
    }

    public static class TitleViewHolder{
        public TitleViewHolder(View itemView){

        }
    }

    public static class ItemViewHolder{
        public TextView titleView;
        public TextView amountView;

        public ItemViewHolder(View itemView){
            titleView = (TextView) itemView.findViewById(R.id.title);
            amountView = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    public static class Bottom2ViewHolder{
        public final TextView orderNbrView;
        public final TextView orderTypeShowView;
        public final TextView presentAmountShowView;
        public final TextView canInvoiceAmountShowView;
        public final TextView searchTimeView;

        public RecyclerView recyclerView;
        public Bottom2Adapter negativeAdapter;

        /**
         * Creates the nested RecyclerView setup, a vertical LinearLayoutManager plus its own
         * Bottom2Adapter, once per inflated bottom row. Recycled rows reuse both and only call
         * setList.
         */
        public Bottom2ViewHolder(@NonNull View itemView){

            orderNbrView = (TextView) itemView.findViewById(R.id.orderNbr);
            orderTypeShowView = (TextView) itemView.findViewById(R.id.orderTypeShow);
            presentAmountShowView = (TextView) itemView.findViewById(R.id.presentAmountShow);
            canInvoiceAmountShowView = (TextView) itemView.findViewById(R.id.canInvoiceAmountShow);
            searchTimeView = (TextView) itemView.findViewById(R.id.searchTime);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.bottom_2);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            negativeAdapter = new Bottom2Adapter();
            recyclerView.setAdapter(negativeAdapter);

        }
    }
}
