/*
 * Renders OrderDetailItem rows as name/value pairs in the order-confirmation list, using the
 * item_ecs_buy_order layout. Recycled row views keep a ViewHolder in their tag, so the child views
 * are looked up only when a row is first inflated. Each row's value text is red when its item is
 * flagged colored and CT_1 otherwise.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class EcsBuyOrderDetailAdapter extends AliyunArrayListAdapter<EcsBuyOrderDetailAdapter.OrderDetailItem> {
    private LayoutInflater mInflater;
    private Activity context;

    public EcsBuyOrderDetailAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * New rows are inflated and tagged with a holder, and recycled rows reuse the holder from
     * their tag. The value color is set on every call, because a recycled row may still carry red
     * from an earlier colored item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ecs_buy_order, null);
            holder = new ViewHolder(convertView);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are read by position from the list held by the base adapter.
        OrderDetailItem item = mList.get(position);

        holder.nameView.setText(item.name);
        holder.valueView.setText(item.value);
        if (item.colored) {
            holder.valueView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.valueView.setTextColor(ContextCompat.getColor(context, R.color.CT_1));
        }

        return convertView;
    }

    /**
     * Holds a single row: the label, the value text, and whether the value is drawn in red.
     */
    public static class OrderDetailItem {

        public OrderDetailItem(String name, String value, boolean colored) {
            this.name = name;
            this.value = value;
            this.colored = colored;
        }

        public String name;
        public String value;
        public boolean colored;
    }

    static class ViewHolder {
        TextView nameView;
        TextView valueView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.name);
            valueView = (TextView) convertView.findViewById(R.id.value);
        }
    }

}
