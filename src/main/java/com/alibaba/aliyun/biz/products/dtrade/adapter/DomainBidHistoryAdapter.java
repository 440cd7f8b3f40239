/*
 * Selection-list adapter that shows a domain's bid history as rows of bidder name, price, time and
 * status. getView reuses views through a tagged ViewHolder and reads each row from items. The
 * first row is labeled and colored as the leading bid, and every later row as out. setData swaps
 * the list used by getCount, getItem and getView.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainBidDetailEntity;
import com.alibaba.aliyun.uikit.selection.SelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class DomainBidHistoryAdapter extends SelectionAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list given here is replaced by the constructor argument. getCount therefore
     * depends on the caller passing a non-null list.
     */
    private List<DomainBidDetailEntity> items = new ArrayList<DomainBidDetailEntity>();

    public DomainBidHistoryAdapter(Context context, List<DomainBidDetailEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public DomainBidDetailEntity getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the list's layout
            // parameters without adding the view twice.
            convertView = inflater.inflate(R.layout.item_domain_bid_history, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DomainBidDetailEntity bidDetailEntity = items.get(position);
        holder.titleView.setText(bidDetailEntity.fakename);
        // The price goes into the R.string.rmb format string as its argument.
        holder.priceView.setText(context.getString(R.string.rmb, bidDetailEntity.price));
        holder.timeView.setText(bidDetailEntity.createDate);
        // Position 0 gets the first fixed label and icon_title color, and every other position
        // gets the second label and text_subtlest. Each branch sets all four colors so recycled
        // rows do not keep the wrong style.
        if (position == 0) {
            holder.statusView.setText("领先");
            holder.titleView.setTextColor(ContextCompat.getColor(context ,R.color.icon_title));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.icon_title));
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.icon_title));
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.icon_title));
        } else {
            holder.statusView.setText("出局");
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        }

        return convertView;
    }

    /**
     * Only swaps the list reference and does not request a redraw itself, so the caller must
     * refresh the list afterwards.
     */
    public void setData(List<DomainBidDetailEntity> mDataList) {
        this.items = mDataList;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView statusView;
        TextView priceView;
        TextView timeView;
    }
}
