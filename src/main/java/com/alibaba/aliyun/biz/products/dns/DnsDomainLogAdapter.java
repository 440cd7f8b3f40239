/*
 * Builds list rows for DNS operation logs in one of two modes, chosen at construction. DOMAIN_LOG
 * rows show a domain name plus action, time and client IP. Any other logType treats items as
 * record logs and fills only action, time and IP. Rows are recycled through a
 * DnsDomainLogViewHolder stored as the view tag, and each item is read from the inherited mList by
 * position and cast to the type of the current mode.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordLogType;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.android.utils.text.DateUtil;

public class DnsDomainLogAdapter extends AliyunArrayListAdapter {
    public LayoutInflater inflater;

    /**
     * Compared case-insensitively in getView. It must be non-null, and it decides which item type
     * mList is expected to hold.
     */
    public String           logType;
    public Activity         activity;
    public static final String DOMAIN_LOG = "domainLog";
    public static final String DOMAIN_RECORD_LOG = "domainRecordLog";

    public DnsDomainLogAdapter(Activity activity, String logType) {
        super(activity);
        this.logType = logType;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DnsDomainLogViewHolder holder = null;

        // A new row is inflated without a parent and gets its holder attached. Recycled rows reuse
        // the holder from their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_dns_domain_log, null);
            holder = new DnsDomainLogViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DnsDomainLogViewHolder) view.getTag();
        }

        // If logType does not match the items in mList, the cast below fails with
        // ClassCastException.
        if (logType.equalsIgnoreCase(DOMAIN_LOG)){
            DnsDomainLogType dnsDomainLogType = (DnsDomainLogType) mList.get(position);
            // Set visible explicitly because the row may be recycled. The record branch never
            // touches this view, so it keeps its layout visibility there.
            holder.domainNameView.setVisibility(View.VISIBLE);
            holder.domainNameView.setText(dnsDomainLogType.domainName);
            holder.actionItem.setTitle(activity.getString(R.string.dns_domain_log_action_title));
            holder.actionItem.setContent(dnsDomainLogType.message);
            holder.timeItem.setTitle(activity.getString(R.string.dns_domain_log_action_time));
            holder.timeItem.setContent(DateUtil.formatAsY4m2d2(dnsDomainLogType.actionTimestamp));
            holder.ipItem.setTitle("IP：");
            // An empty or null client IP shows the unknown text instead.
            holder.ipItem.setContent(TextUtils.isEmpty(dnsDomainLogType.clientIp) ? activity.getString(R.string.dns_domain_log_action_unknown) : dnsDomainLogType.clientIp);
        }else {
            DnsRecordLogType dnsDomainLogType = (DnsRecordLogType) mList.get(position);
            holder.actionItem.setTitle(activity.getString(R.string.dns_domain_log_action_title));
            holder.actionItem.setContent(dnsDomainLogType.message);
            holder.timeItem.setTitle(activity.getString(R.string.dns_domain_log_action_time));
            holder.timeItem.setContent(DateUtil.formatAsY4m2d2(dnsDomainLogType.actionTimestamp));
            holder.ipItem.setTitle("IP：");
            holder.ipItem.setContent(TextUtils.isEmpty(dnsDomainLogType.clientIp) ? activity.getString(R.string.dns_domain_log_action_unknown) : dnsDomainLogType.clientIp);
        }

        return view;
    }

    /**
     * Caches the four child views of item_dns_domain_log so that getView does no lookups on
     * recycled rows.
     */
    public static class DnsDomainLogViewHolder {
        public TextView domainNameView;
        public List_1 actionItem, timeItem, ipItem;

        public DnsDomainLogViewHolder(View view) {
            domainNameView = (TextView) view.findViewById(R.id.domainName);
            timeItem = (List_1) view.findViewById(R.id.time);
            ipItem = (List_1) view.findViewById(R.id.ip);
            actionItem = (List_1) view.findViewById(R.id.action);
        }
    }
}
