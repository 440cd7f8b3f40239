/*
 * Fills a ListView with a domain's bid records through a convertView and tag view holder. The row
 * at position 0 gets the "lead" label in a darker color, and every other row gets the "out" label
 * in a disabled color.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainBidDetailEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class DomainBidDetailAdapter extends AliyunArrayListAdapter<DomainBidDetailEntity> {
    private Activity activity;
    public DomainBidDetailAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout's root layout parameters are not
            // applied against the list. The holder is stored as the tag so recycled rows skip the
            // findViewById lookups.
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_domain_bid_history, null);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (DetailViewHolder) convertView.getTag();

        // mList is the list held by the AliyunArrayListAdapter base class.
        DomainBidDetailEntity item = mList.get(position);
        holder.userView.setText(item.fakename);
        // The price value is added after a yuan sign; for example, a price of 100 shows as "¥100".
        holder.priceView.setText("¥" + item.price);
        holder.timeView.setText(item.createDate);

        final Resources res = activity.getResources();
        // Both branches set all four colors and the status text. This is needed because a recycled
        // view may still carry the other branch's styling.
        if (position == 0) {
            holder.userView.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
            holder.priceView.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
            holder.statusView.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
            holder.timeView.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
            holder.statusView.setText(res.getString(R.string.domain_bid_lead));
        } else {
            holder.userView.setTextColor(ContextCompat.getColor(activity, R.color.text_disabled));
            holder.priceView.setTextColor(ContextCompat.getColor(activity, R.color.text_disabled));
            holder.statusView.setTextColor(ContextCompat.getColor(activity, R.color.text_disabled));
            holder.timeView.setTextColor(ContextCompat.getColor(activity, R.color.text_disabled));
            holder.statusView.setText(res.getString(R.string.domain_bid_out));
        }

        return convertView;
    }

    /**
     * Holds the four text views found in list_item_domain_bid_history.
     */
    private class DetailViewHolder {
        public TextView userView;
        public TextView priceView;
        public TextView statusView;
        public TextView timeView;
        public DetailViewHolder(View view) {
            userView = (TextView) view.findViewById(R.id.user_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            statusView = (TextView) view.findViewById(R.id.status_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
        }
    }
}
