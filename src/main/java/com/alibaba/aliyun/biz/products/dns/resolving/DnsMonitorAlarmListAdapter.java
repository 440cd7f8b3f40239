/*
 * Renders each site-monitoring alert log entry as one list row showing the host, the target value,
 * and the alert start and stop times, reusing recycled rows through a ViewHolder kept in the view
 * tag.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorAlarmEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class DnsMonitorAlarmListAdapter extends AliyunArrayListAdapter<DnsMonitorAlarmEntity.AlertLogEntity> {
    private LayoutInflater mInflater;

    public DnsMonitorAlarmListAdapter(Activity ctx) {
        super(ctx);
        this.mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; its holder is stored in
            // the tag so that reuse skips the findViewById lookups.
            convertView = mInflater.inflate(R.layout.list_item_dns_monitor_alarm, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DnsMonitorAlarmEntity.AlertLogEntity entity = mList.get(position);
        holder.domainTV.setText(entity.RR + "." + entity.domainName);
        holder.ipTV.setText(entity.Value);
        // Both timestamps go through the same DateUtil formatter, so the start and stop columns
        // share one format.
        holder.startTV.setText(DateUtil.formatAsY4m2d2(entity.AlertStartTimestamp));
        holder.endTV.setText(DateUtil.formatAsY4m2d2(entity.AlertStopTimestamp));
        return convertView;
    }

    /**
     * View Holder
     */
    final class ViewHolder {
        TextView domainTV;
        TextView ipTV;
        TextView startTV;
        TextView endTV;

        /**
         * Looks up the four row text views once for each inflated row.
         */
        ViewHolder(View view) {
            domainTV = (TextView) view.findViewById(R.id.dns_alarm_domain);
            ipTV = (TextView) view.findViewById(R.id.dns_alarm_target);
            startTV = (TextView) view.findViewById(R.id.dns_alarm_start);
            endTV = (TextView) view.findViewById(R.id.dns_alarm_end);
        }
    }
}
