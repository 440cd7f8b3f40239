/*
 * Binds each alarm history row to the item layout and recycles views through a ViewHolder stored
 * in the view tag. The name shown is the instanceId, or the bucketName when instanceId is empty.
 * The alert time is shown as a formatted date and the duration is rendered by getTimer.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.profile.AlarmHistoryItemEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class AlarmHistoryAdapter extends AliyunArrayListAdapter<AlarmHistoryItemEntity> {
    private LayoutInflater mInflater;
    private String pluginId;

    public AlarmHistoryAdapter(Activity context, String pluginId) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        this.pluginId = pluginId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_alarm_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a plugin id the detail icon is hidden, since the activity cannot route such
        // rows.
        if (TextUtils.isEmpty(pluginId)) {
            holder.detail.setVisibility(View.INVISIBLE);
        }

        // A formatting IllegalArgumentException is caught and logged, and the row may be left
        // partly filled.
        try {
            AlarmHistoryItemEntity entity = mList.get(position);
            if (null != entity) {
                if (TextUtils.isEmpty(entity.instanceId)) {
                    holder.instanceName.setText(entity.bucketName);
                } else {
                    holder.instanceName.setText(entity.instanceId);
                }
                holder.alertTime.setText("发生时间：" + DateUtil.formatAsY4m2d2(Long.valueOf(entity.alertTime)));
                holder.lastTime.setText("持续时间：" + getTimer(entity.lastTime));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 gives
     * "1小时2分钟5秒", 3,605,000 gives "1小时0分钟5秒", and 45,000 gives "45秒". A zero minute is written
     * only when there are hours.
     */
    private String getTimer(long time) {
        long hour = time / (60 * 60 * 1000);
        long minute = (time % (60 * 60 * 1000)) / (60 * 1000);
        long s = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        } else if (hour > 0) {
            sb.append("0分钟");
        }
        if (s >= 0) {
            sb.append(s).append("秒");
        }
        return sb.toString();
    }

    /**
     * Holds the row's looked-up views so a recycled convertView skips findViewById.
     */
    private static final class ViewHolder {
        public TextView instanceName;
        public TextView alertTime;
        public TextView lastTime;

        public ImageView detail;

        public ViewHolder(View view) {
            instanceName = (TextView) view.findViewById(R.id.instance_name);
            alertTime = (TextView) view.findViewById(R.id.alert_time);
            lastTime = (TextView) view.findViewById(R.id.last_time);
            detail = (ImageView) view.findViewById(R.id.detail);
        }
    }
}
