/*
 * Binds alarm escalation rows to a list view. Each row shows a status icon chosen from the alarm
 * state, the rule name, a readable condition built from the escalation expression, and a "product
 * | instance" line. getItemViewType reports a separator for any position held in sectionHeader and
 * an ordinary item otherwise. An IllegalArgumentException raised while binding a row is caught,
 * and the view is still returned.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEscalationsEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AlarmAdapter extends AliyunArrayListAdapter<AlarmEscalationsEntity> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Sorted set of adapter positions that are treated as separator rows.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    Map<String, Object> map = new LinkedHashMap<String, Object>();

    private LayoutInflater mInflater;

    public AlarmAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Synchronized so concurrent callers replace the list one at a time. isGetMore is not read,
     * and the list goes straight to setList.
     */
    public synchronized void setListAndAddSections(List<AlarmEscalationsEntity> dataList, boolean isGetMore) {
        setList(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    public boolean isItemSeparator(int position) {
        return getItemViewType(position) == TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        // Must be 2 to cover both values getItemViewType returns, 0 and 1, because ListView
        // requires every type to be below this count.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.alarm_item, null);
            holder.alarmItemContainer = (RelativeLayout) convertView.findViewById(R.id.alarmItemContainer);
            holder.ruleDetail = (TextView) convertView.findViewById(R.id.rule_detail);
            holder.instance = (TextView) convertView.findViewById(R.id.instance);
            holder.ruleStatus = (ImageView) convertView.findViewById(R.id.rule_status);
            holder.ruleTime = (TextView) convertView.findViewById(R.id.rule_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // If an IllegalArgumentException is thrown partway through, the remaining views of a
            // recycled row keep the text from their previous binding.
            AlarmEscalationsEntity escalationsEntity = mList.get(position);
            String imgKey = Consts.getImgValue(escalationsEntity.alarmEntity.alarmState);
            holder.ruleStatus.setImageResource(ResUtils.getInstance(mContext).drawable(imgKey));
            String description = escalationsEntity.alarmEntity.ruleName;
            if (TextUtils.isEmpty(description)) {
                holder.ruleDetail.setVisibility(View.GONE);
            } else {
                holder.ruleDetail.setVisibility(View.VISIBLE);
                holder.ruleDetail.setText(description);
            }
            //拆分>、<、=、!
            String[] separators = escalationsEntity.expression.split(">|<|=|!");
            String alertDesc = "";
            if (separators != null && separators.length > 0) {
                //指标+符号+值+单位
                alertDesc = Consts.getNormalValue(escalationsEntity.alarmEntity.metric)
                        + " " + Consts.getValeByPrefix("alarm", separators[0]) +
                        escalationsEntity.expression.replace(separators[0], " ").replace(separators[separators.length - 1], " " + separators[separators.length - 1])
                        + Consts.getValeByPrefix("unit", escalationsEntity.alarmEntity.metric);
            }
            holder.ruleTime.setText(alertDesc);

            String productName;
            // Rules without a pluginId show projectName as is. Otherwise the product name is
            // looked up by the "product" prefix.
            if (TextUtils.isEmpty(escalationsEntity.alarmEntity.pluginId)) {
                productName = escalationsEntity.alarmEntity.projectName;//老告警规则
            } else {
                productName = Consts.getNormalValue(Consts.getValeByPrefix("product", escalationsEntity.alarmEntity.pluginId));
            }

            String instanceStr = "";
            // For OSS the group name is preferred, then the bucket name, then the all-instances
            // label.
            if (Products.OSS.getIdStr().equals(escalationsEntity.alarmEntity.pluginId)) {
                if (TextUtils.isEmpty(escalationsEntity.alarmEntity.projectGroupName)) {
                    // 没有分组时展示bucket名称
                    if (TextUtils.isEmpty(escalationsEntity.alarmEntity.bucketName)) {
                        instanceStr = "所有实例";

                    } else {
                        instanceStr = escalationsEntity.alarmEntity.bucketName;
                    }

                } else {
                    instanceStr = escalationsEntity.alarmEntity.projectGroupName;
                }
            } else {
                // For other products the order is group name, then instance name, then instance
                // id, then the all-instances label.
                if (TextUtils.isEmpty(escalationsEntity.alarmEntity.projectGroupName)) {
                    // 没有分组时展示实例名称
                    instanceStr = (TextUtils.isEmpty(escalationsEntity.alarmEntity.instanceName)) ?
                            escalationsEntity.alarmEntity.instanceId : escalationsEntity.alarmEntity.instanceName;
                    if (TextUtils.isEmpty(instanceStr)) {//没有实例和分组为所有实例
                        instanceStr = "所有实例";
                    }
                } else {
                    instanceStr = escalationsEntity.alarmEntity.projectGroupName;
                }
            }
            // For example, with no group or instance name and instance id "i-1", the line reads
            // the product name followed by " | i-1".
            holder.instance.setText(productName
                    + " | "
                    + instanceStr);
            // The background is reset to white on every bind.
            holder.alarmItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static final class ViewHolder {
        RelativeLayout alarmItemContainer;
        TextView ruleDetail;
        TextView instance;
        ImageView ruleStatus;
        TextView ruleTime;
    }

}
