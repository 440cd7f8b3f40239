/*
 * Shows site-monitoring trend figures as a four-column table whose first row is a header. setList
 * picks one trend list from the response according to the given MonitorType and inserts an empty
 * entry at index 0 to stand for the header. It also stores the type, and getView reads it for the
 * header label and for each row's first-column text, so setList runs before rows are drawn. Header
 * and data rows share one layout, so getView sets the height, colours and text on every bind.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsSiteMonitorTrendEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class DnsMonitorDetailAdapter extends AliyunArrayListAdapter<DnsSiteMonitorTrendEntity.TrendEntity> {

    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Type from the last setList call; it picks the header label and the first-column field in
     * getView.
     */
    private MonitorType mMonitorType;

    public DnsMonitorDetailAdapter(Activity ctx) {
        super(ctx);
        mActivity = ctx;
        this.mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Selects which trend list and which first-column field are shown, and each constant carries a
     * fixed int that getValue returns.
     */
    public enum MonitorType {
        NODE(17), PROVINCE(34), ISP(51);
        private int value;

        MonitorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setList(DnsSiteMonitorTrendEntity listEntity, MonitorType type) {
        // Starts from an empty list, so a response without the chosen trends yields only the
        // header row, while a null response yields no rows at all, not even the header.
        List<DnsSiteMonitorTrendEntity.TrendEntity> trendEntityList = new ArrayList<>();
        mMonitorType = type;
        if (listEntity != null) {
            switch (type) {
                case NODE:
                    // Only a non-empty trend list replaces the empty default.
                    if (listEntity.NodeTrends != null && CollectionUtils.isNotEmpty(listEntity.NodeTrends.NodeTrend)) {
                        trendEntityList = listEntity.NodeTrends.NodeTrend;
                    }
                    break;
                case ISP:
                    if (listEntity.IspTrends != null && CollectionUtils.isNotEmpty(listEntity.IspTrends.IspTrend)) {
                        trendEntityList = listEntity.IspTrends.IspTrend;
                    }
                    break;
                // PROVINCE reads the same NodeTrends list as NODE; the two differ only in which
                // field getView puts in the first column.
                case PROVINCE:
                    if (listEntity.NodeTrends != null && CollectionUtils.isNotEmpty(listEntity.NodeTrends.NodeTrend)) {
                        trendEntityList = listEntity.NodeTrends.NodeTrend;
                    }
                    break;
            }

            // empty entry used as the header row
            DnsSiteMonitorTrendEntity.TrendEntity trendEntity = new DnsSiteMonitorTrendEntity.TrendEntity();
            // The entry is inserted into the chosen list itself, which is the response's own list
            // object when one was taken, so position 0 is the header and data starts at position
            // 1.
            trendEntityList.add(0, trendEntity);
        }
        super.setList(trendEntityList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_dns_monitor_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MonitorType type = mMonitorType;

        // Row 0 is the header: it is 28dp tall, with darker text and labels chosen by type. A
        // recycled view may have been a data row before, so its height and colour are set again
        // here.
        if (position == 0) {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            if (holder.container != null) {
                params.height = UiKitUtils.dp2px(mContext, 28);
                holder.container.setLayoutParams(params);
            }

            holder.tv1.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.tv3.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.tv4.setTextColor(mContext.getResources().getColor(R.color.color_333333));

            // ISP and NODE get their own labels ("carrier" and "monitoring point"), and any other
            // type, which here is PROVINCE, gets "province".
            if (type == MonitorType.ISP) {
                holder.tv1.setText("运营商");
            } else if (type == MonitorType.NODE) {
                holder.tv1.setText("监测点");
            } else {
                holder.tv1.setText("省份");
            }
            // The other header labels name response time, availability rate and monitor count, in
            // the order the data columns are filled below.
            holder.tv2.setText("网站响应时间");
            holder.tv3.setText("监控可用率");
            holder.tv4.setText("监控次数");
        } else {
            DnsSiteMonitorTrendEntity.TrendEntity trendEntity = mList.get(position);
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            if (holder.container != null) {
                // Data rows are 40dp tall with lighter text, set on every bind for the same
                // recycling reason as the header.
                params.height = UiKitUtils.dp2px(mContext, 40);
                holder.container.setLayoutParams(params);
            }

            holder.tv1.setTextColor(mContext.getResources().getColor(R.color.color_999ba4));
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.color_999ba4));
            holder.tv3.setTextColor(mContext.getResources().getColor(R.color.color_999ba4));
            holder.tv4.setTextColor(mContext.getResources().getColor(R.color.color_999ba4));

            if (trendEntity != null) {
                String tv1 = "";
                switch (type) {
                    case NODE:
                        // NODE rows name the location as the city, or the region when the city is
                        // empty, joined to the ISP by "-": City "Hangzhou" and Isp "Telecom" give
                        // "Hangzhou-Telecom". Without IspRegion the first column stays empty.
                        if (trendEntity.IspRegion != null) {
                            if (!TextUtils.isEmpty(trendEntity.IspRegion.City)) {
                                tv1 = trendEntity.IspRegion.City + "-" + trendEntity.IspRegion.Isp;
                            } else {
                                tv1 = trendEntity.IspRegion.Region + "-" + trendEntity.IspRegion.Isp;
                            }
                        }
                        break;
                    case ISP:
                        tv1 = trendEntity.Isp;
                        break;
                    case PROVINCE:
                        tv1 = trendEntity.Region;
                        break;
                }
                holder.tv1.setText(tv1);
                // Values get unit suffixes: TotalTime 120 shows as "120ms" and AvailableRate 99.5
                // as "99.5%", while MonitorNumber is shown without a unit.
                holder.tv2.setText(trendEntity.TotalTime + "ms");
                holder.tv3.setText(trendEntity.AvailableRate + "%");
                holder.tv4.setText(String.valueOf(trendEntity.MonitorNumber));
            }
        }

        return convertView;
    }

    /**
     * View Holder
     */
    final class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        View container;

        /**
         * Finds the four cells and the row container once for each inflated view; the container is
         * the view whose height getView adjusts.
         */
        ViewHolder(View view) {
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv4 = (TextView) view.findViewById(R.id.tv4);
            container = view.findViewById(R.id.container);
        }
    }
}
