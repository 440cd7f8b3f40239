/*
 * Backs a list of alarm rules (AlertPoint) with rows inflated from item_alarm_rule and cached
 * through a ViewHolder set as the row tag. For each row, getView turns the rule's entry into
 * display text: enable and alert state come from "text&colour" lookups in Consts, along with
 * metric name, check period in minutes, threshold expression with a readable size, retry count and
 * contact groups. formatSize turns byte counts into G/M/K for the expression. The options icon
 * asks for confirmation and then removes the rule from the in-memory list only.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.AlertPoint;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.request.ListDimensions;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

public class AlarmRuleAdapter extends AliyunArrayListAdapter<AlertPoint> {

    public LayoutInflater inflater;
    public Activity activity;

    public AlarmRuleAdapter(Activity activity) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Holds the row's child views so that recycled rows skip repeated findViewById calls. It is
     * created once per inflated row and stored with setTag.
     */
    public static class ViewHolder {
        public TextView enableView;
        public TextView methodView;
        public TextView conditionView;
        public ImageView optionsView;
        public RelativeLayout methodItem;
        public View methodDivider;
        public TextView periodIndicator;
        public TextView periodView;
        public RelativeLayout periodItem;
        public View periodDivider;
        public TextView expressionIndicator;
        public TextView expressionView;
        public RelativeLayout expressionItem;
        public View expressionDivider;
        public TextView fieldIndicator;
        public TextView fieldView;
        public RelativeLayout fieldItem;
        public View fieldDivider;
        public TextView retryIndicator;
        public TextView retryView;
        public RelativeLayout retryItem;
        public View retryDivider;
        public TextView contactsIndicator;
        public TextView contactsView;
        public RelativeLayout contactsItem;
        public RelativeLayout alarmContainer;

        public ViewHolder(View convertView) {
            enableView = (TextView) convertView.findViewById(R.id.alarm_enable);
            methodView = (TextView) convertView.findViewById(R.id.alarm_method);
            conditionView = (TextView) convertView.findViewById(R.id.alarm_condition);
            optionsView = (ImageView) convertView.findViewById(R.id.alarm_options);
            methodItem = (RelativeLayout) convertView.findViewById(R.id.method_item);
            methodDivider = convertView.findViewById(R.id.divider1);
            periodIndicator = (TextView) convertView.findViewById(R.id.period_item_indicator);
            periodView = (TextView) convertView.findViewById(R.id.alarm_period);
            periodItem = (RelativeLayout) convertView.findViewById(R.id.period_item);
            periodDivider = convertView.findViewById(R.id.divider2);
            expressionIndicator = (TextView) convertView.findViewById(R.id.expression_item_indicator);
            expressionView = (TextView) convertView.findViewById(R.id.alarm_expression);
            expressionItem = (RelativeLayout) convertView.findViewById(R.id.expression_item);
            expressionDivider = convertView.findViewById(R.id.divider3);
            fieldIndicator = (TextView) convertView.findViewById(R.id.field_item_indicator);
            fieldView = (TextView) convertView.findViewById(R.id.alarm_field);
            fieldItem = (RelativeLayout) convertView.findViewById(R.id.field_item);
            fieldDivider = convertView.findViewById(R.id.divider4);
            retryIndicator = (TextView) convertView.findViewById(R.id.retry_item_indicator);
            retryView = (TextView) convertView.findViewById(R.id.alarm_retry_times);
            retryItem = (RelativeLayout) convertView.findViewById(R.id.retry_item);
            retryDivider = convertView.findViewById(R.id.divider5);
            contactsIndicator = (TextView) convertView.findViewById(R.id.contacts_item_indicator);
            contactsView = (TextView) convertView.findViewById(R.id.alarm_contacts);
            contactsItem = (RelativeLayout) convertView.findViewById(R.id.contacts_item);
            alarmContainer = (RelativeLayout) convertView.findViewById(R.id.alarm_container);

        }
    }

    /**
     * A null entry does nothing. Otherwise a ListDimensions request is built from the entry name,
     * with the other two arguments null, then wrapped as a one-console request and fetched through
     * Mercury. The anonymous callback overrides no methods.
     */
    public final void fetchEntryData(AlertPoint.AlertEntry entry) {
        if (null != entry) {
            ListDimensions request = new ListDimensions(entry.name, null, null);
            CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
            Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<Object>>() {
            });
        }
    }

    /**
     * Empty or null input gives "". A value that Long.valueOf cannot parse throws, and the catch
     * returns the input unchanged.
     */
    public final String formatSize(String size) {
        try {
            if (TextUtils.isEmpty(size)) {
                return "";
            }
            Long kb = 1024L;
            Long mb = 1024 * kb;
            Long gb = 1024 * mb;

            Long targetSize = Long.valueOf(size);

            // Comparisons are strict and the division truncates. "3145728" gives 3145728 / 1048576
            // = "3M", and "1536" gives "1K". Exactly "1024" is not greater than kb, so it is
            // returned unchanged without a unit.
            if (targetSize > gb) {
                size = String.valueOf(targetSize / gb) + "G";
            } else if (targetSize > mb) {
                size = String.valueOf(targetSize / mb) + "M";
            } else if (targetSize > kb) {
                size = String.valueOf(targetSize / kb) + "K";
            }
        } catch (Exception e) {
            return size;
        }
        return size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and bind a holder only for new rows; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_rule, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String contacts = null;
        final AlertPoint alertPoint = mList.get(position);
        if (null != alertPoint && null != alertPoint.entry) {

            // The lookup result must split on "&" into exactly two parts, label and colour.
            // Anything else hides the badge but keeps its space (INVISIBLE). Color.parseColor
            // throws IllegalArgumentException if the second part is not a valid colour.
            String enableValue = Consts.getValeByPrefix("alarm", alertPoint.entry.enable ? "enable" : "disable");
            if (!TextUtils.isEmpty(enableValue) && enableValue.split("&").length == 2) {
                holder.enableView.setVisibility(View.VISIBLE);
                holder.enableView.setText(enableValue.split("&")[0]);
                holder.enableView.setBackgroundColor(Color.parseColor(enableValue.split("&")[1]));
            } else {
                holder.enableView.setVisibility(View.INVISIBLE);
            }

            String conditionValue = Consts.getValeByPrefix("alarm", alertPoint.entry.alertState);
            if (!TextUtils.isEmpty(conditionValue) && conditionValue.split("&").length == 2) {
                holder.conditionView.setVisibility(View.VISIBLE);
                holder.conditionView.setText(conditionValue.split("&")[0]);
                holder.conditionView.setTextColor(Color.parseColor(conditionValue.split("&")[1]));
            } else {
                holder.conditionView.setVisibility(View.INVISIBLE);
            }

            // A metric name such as "a#b" is cut to the part before the first "#". That trimmed
            // name is used both for the displayed method and for the unit lookup below.
            String methodReal = alertPoint.entry.condition.metricName;
            if (!TextUtils.isEmpty(methodReal) && alertPoint.entry.condition.metricName.split("#").length > 1) {
                methodReal = alertPoint.entry.condition.metricName.split("#")[0];
            }

            holder.methodView.setText(Consts.getNormalValue(methodReal));

            // The interval is divided by 60 with integer division, so 300 shows as 5 and 90 shows
            // as 1, followed by the minute label.
            holder.periodView.setText(String.valueOf(alertPoint.entry.interval / 60) + activity.getResources().getString(R.string.text_minute));

            if (alertPoint.entry.escalations != null && alertPoint.entry.escalations.size() > 0 && !TextUtils.isEmpty(alertPoint.entry.escalations.get(0).expression)) {
                // Only the first escalation is shown. The expression is split on any of > < = !,
                // so "Average>2097152" gives ["Average", "2097152"]. The first part is replaced by
                // a space and the last by a space plus formatSize of it, giving " > 2M". That text
                // is wrapped by the "alarm" prefix lookup of the first part and the "unit" lookup
                // of the metric. String.replace changes every occurrence, so a threshold digit
                // string that also appears elsewhere is replaced there too.
                String[] warn = alertPoint.entry.escalations.get(0).expression.split(">|<|=|!");
                if (null != warn && warn.length > 0) {
                    holder.expressionView.setText(Consts.getValeByPrefix("alarm", warn[0]) + alertPoint.entry.escalations.get(0).expression.replace(warn[0], " ").replace(warn[warn.length - 1], " " + formatSize(warn[warn.length - 1])) + Consts.getValeByPrefix("unit", methodReal));
                }

                // With an escalation present, the expression divider and the field row are hidden.
                holder.expressionDivider.setVisibility(View.GONE);
                holder.fieldItem.setVisibility(View.GONE);
                holder.retryView.setText(String.valueOf(alertPoint.entry.escalations.get(0).times) + activity.getResources().getString(R.string.alarm_retry_times_const));
            } else {
                holder.expressionView.setText("");
                holder.retryView.setText("");
            }

            // Contact groups from every alert action are concatenated with ", " in list order. A
            // row with no groups shows "N/A".
            if (alertPoint.entry.actions != null && alertPoint.entry.actions.alertActions != null) {
                for (AlertPoint.AlertAction item : alertPoint.entry.actions.alertActions) {
                    if (item.contactGroups != null) {
                        for (String contactItem : item.contactGroups) {
                            if (contacts == null) {
                                contacts = contactItem;
                            } else {
                                contacts += ", " + contactItem;
                            }
                        }
                    }
                }
            }

            holder.contactsView.setText(contacts == null ? "N/A" : contacts);

            // The listener captures this row's bind-time position. On confirmation, that index is
            // removed from mList and the whole list rebinds. No request is sent here, so the
            // deletion is local to the adapter.
            holder.optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new AlertDialog.Builder(v.getContext()).setTitle("ARE YOU SURE?").setMessage("确认删除该报警规则？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("否", null).show();
                }
            });
        }

        return convertView;
    }
}
