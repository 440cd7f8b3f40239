/*
 * Binds each alarm rule point of the inherited list to an item_alarm_rule row, and lets the user
 * drop a rule from the list. getView reuses rows through a ViewHolder kept in the view tag, then
 * fills the row from the point's entry. The enable and alert states become label and color pairs
 * looked up in Consts, the metric name gives the method and period, the first escalation gives the
 * threshold text through formatSize, and all contact groups are joined. The options icon opens
 * showDeleteDialog, which edits only the local list.
 */
package com.alibaba.aliyun.biz.profile

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.AlertPoint
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter

/**
 * 云监控警报规则列表页面适配器
 *
 * @see com.alibaba.aliyun.biz.profile.KAlarmRuleFragment
 */
class KAlarmRuleAdapter(activity: Activity) : AliyunArrayListAdapter<AlertPoint>(activity) {

    /**
     * Asks for confirmation first: only the positive button removes point from mList and calls
     * notifyDataSetChanged to redraw, while cancel just closes the dialog. No request is sent
     * here, so the rule disappears from this list only.
     */
    private fun showDeleteDialog(point: AlertPoint, v: View) {
        val builder = AlertDialog.Builder(v.context)
        builder.setTitle(mContext.getString(R.string.alarm_del_rule_title))
        builder.setMessage(mContext.getString(R.string.alarm_confirm_del_rule))
        builder.setPositiveButton(mContext.getString(R.string.action_confirm)) { dialog, which ->
            mList.remove(point)
            notifyDataSetChanged()
        }
        builder.setNegativeButton(mContext.getString(R.string.action_cancel), null)
        builder.show()
    }

    /**
     * Shortens a byte count to whole G, M or K using integer division and strict comparisons:
     * "5000" gives "4K" and "1048577" gives "1M", while "1024" and anything not above 1024 come
     * back unchanged. Null or empty input yields "".
     */
    private fun formatSize(value: String?): String {
        var value: String? = value
        try {
            if (value == null || value.length == 0) {
                return ""
            }

            val size = java.lang.Long.parseLong(value)
            value = if (size > 1024 * 1024 * 1024) {
                (size / (1024 * 1024 * 1024)).toString() + "G"
            } else if (size > 1024 * 1024) {
                (size / (1024 * 1024)).toString() + "M"
            } else {
                if (size > 1024) (size / 1024).toString() + "K" else value
            }

            return value
        } catch (e: Exception) {
            // parseLong failed, so value still holds the input text and, for example, "80%" is
            // returned as is. It cannot be null here because null and empty input returned
            // earlier.
            return value!!
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        // A new row is inflated without a parent and its holder is stored in the tag; a recycled
        // row gives back that same holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_rule, null)
            holder = ViewHolder(convertView)
            convertView!!.setTag(holder)
        } else {
            holder = convertView.getTag() as ViewHolder
        }

        val point = mList[position]
        // With a null point or entry nothing is bound, so a reused row keeps its earlier texts and
        // click listener.
        if (point != null) {
            val entry = point.entry
            if (entry != null) {
                val enable = entry.enable
                val enableStateKey = if (enable) "enable" else "disable"
                // The lookup result must split on "&" into exactly two parts, a label and a color
                // string for Color.parseColor. An empty result or any other part count hides the
                // badge.
                var colonSeperatedString: String? = Consts.getValeByPrefix("alarm", enableStateKey)
                if (colonSeperatedString.isNullOrEmpty()) {
                    holder.alarmEnable.setVisibility(View.INVISIBLE)
                } else {
                    val details = colonSeperatedString.split("&")
                    if (details.size == 2) {
                        holder.alarmEnable.setVisibility(View.VISIBLE)
                        holder.alarmEnable.setText(details[0])
                        holder.alarmEnable.setBackgroundColor(Color.parseColor(details[1]))
                    } else {
                        holder.alarmEnable.setVisibility(View.INVISIBLE)
                    }
                }

                // Uses the same label and color scheme keyed by alertState, but the color goes to
                // the text instead of the background.
                colonSeperatedString = Consts.getValeByPrefix("alarm", entry.alertState)
                if (colonSeperatedString.isNullOrEmpty()) {
                    holder.alarmCondition.setVisibility(View.INVISIBLE)
                } else {
                    val details = colonSeperatedString.split("&")
                    if (details.size == 2) {
                        holder.alarmCondition.setVisibility(View.VISIBLE)
                        holder.alarmCondition.setText(details[0])
                        holder.alarmCondition.setTextColor(Color.parseColor(details[1]))
                    } else {
                        holder.alarmCondition.setVisibility(View.INVISIBLE)
                    }
                }

                // Uses the part before the first "#", and only when a "#" exists: "a#b" gives "a".
                // Without a "#" the result is "", and the method and period are cleared.
                val metricName = if (entry.condition == null)
                    ""
                else
                    if (entry.condition.metricName == null)
                        ""
                    else
                        if (entry.condition.metricName.length > 0 && entry.condition.metricName.split("#").size > 1)
                            entry.condition.metricName.split("#")[0]
                        else
                            ""

                // interval is divided by 60 with integer division, so 300 shows 5 and 90 shows 1
                // before the minute suffix.
                if (metricName.length > 0) {
                    holder.alarmMethod.setText(Consts.getNormalValue(metricName))
                    holder.alarmPeriod.setText(
                        (entry.interval / 60).toString()
                                + mContext.getResources().getString(R.string.text_minute)
                    )
                } else {
                    holder.alarmMethod.setText("")
                    holder.alarmPeriod.setText("")
                }

                // Only the first escalation is shown, and only when its expression is non-empty;
                // otherwise both the threshold and retry texts are cleared.
                if (entry.escalations != null
                    && entry.escalations.size > 0
                    && entry.escalations.get(0) != null
                    && !entry.escalations.get(0)!!.expression.isNullOrEmpty()
                ) {
                    val expression = entry.escalations.get(0)!!.expression
                    // 按比较符拆分, 首段为监控项, 末段为阈值
                    val expressionMetricInfo = expression.split(">|<|=|!".toRegex())
                    // "CpuUtilization>=80" splits into "CpuUtilization", "" and "80", so the first
                    // part names the item and the last part holds the threshold.
                    if (expressionMetricInfo.size > 0) {
                        // 告警字段
                        var monitorItem: String? = Consts.getValeByPrefix("alarm", expressionMetricInfo[0])
                        // 监控项的小写形式
                        val compareFlag = expressionMetricInfo[0].toLowerCase()

                        // A lookup result equal to "alarm:" plus the lowercased item is treated as
                        // having no mapping, and the default label string is used instead.
                        monitorItem = if (monitorItem == "alarm:$compareFlag") {
                            // 说明没有获取的合适的告警项, 需要人为的设定
                            mContext.getString(R.string.alarm_monitor_default_value)
                        } else {
                            "$monitorItem"
                        }

                        // 阈值
                        monitorItem += expression.replace(expressionMetricInfo[0], " ")
                            .replace(
                                expressionMetricInfo[expressionMetricInfo.size - 1],
                                " " + formatSize(expressionMetricInfo[expressionMetricInfo.size - 1])
                            )

                        // 单位
                        monitorItem += Consts.getValeByPrefix("unit", metricName)
                        // For "CpuUtilization>=80" the item is replaced by a space and "80" by a
                        // space plus formatSize("80"), giving the label plus " >= 80", followed by
                        // the unit looked up with metricName. A threshold of "2048" would show as
                        // "2K".
                        holder.alarmExpression.setText(monitorItem)
                    }
                    //如果是设置的告警字段的设置，隐藏掉无用的text
                    holder.divider3.setVisibility(View.GONE)
                    // divider3 and fieldItem are hidden whenever an expression is shown, and
                    // nothing in this adapter makes them visible again on a reused row.
                    holder.fieldItem.setVisibility(View.GONE)

                    // The retry text is the first escalation's times value followed by a fixed
                    // suffix string.
                    holder.alarmRetryTimes.setText(
                        (if (entry.escalations.get(0) == null)
                            ""
                        else
                            entry.escalations.get(0)!!.times.toString())
                                + mContext.getResources().getString(R.string.alarm_retry_times_const)
                    )
                } else {
                    holder.alarmExpression.setText("")
                    holder.alarmRetryTimes.setText("")
                }

                // Contact groups from every alert action are joined with ", ", skipping actions
                // whose group list is null. For example, ["ops","dba"] and ["oncall"] give "ops,
                // dba, oncall", and no groups at all shows "N/A".
                var contactsStrings = ""
                if (entry.actions != null && entry.actions.alertActions != null) {
                    for (action in entry.actions.alertActions) {
                        val contacts = action.contactGroups
                        if (contacts == null) continue

                        for (contact in contacts) {
                            contactsStrings += if (contactsStrings.length == 0) {
                                contact
                            } else {
                                ", $contact"
                            }
                        }
                    }
                }

                holder.alarmContacts.setText(if (contactsStrings.length == 0) "N/A" else contactsStrings)

                // The listener is reset on each bind, so the dialog gets the point for this
                // position and not one from an earlier use of the row.
                holder.alarmOptions.setOnClickListener({ v -> showDeleteDialog(point, v) })
            }
        }

        return convertView!!
    }

    /**
     * Looks up each child view by id once per inflated row, so getView only reads fields
     * afterwards.
     */
    class ViewHolder(val view: View) {

        val alarmEnable = view.findViewById<TextView>(R.id.alarm_enable)

        /** 标题栏  */
        val alarmMethod = view.findViewById<TextView>(R.id.alarm_method)
        val alarmCondition = view.findViewById<TextView>(R.id.alarm_condition)
        val alarmOptions = view.findViewById<ImageView>(R.id.alarm_options)

        /** 应用监控项  */
        val methodItem = view.findViewById<RelativeLayout>(R.id.method_item)
        val divider1 = view.findViewById<View>(R.id.divider1)
        val periodItemIndicator = view.findViewById<TextView>(R.id.period_item_indicator)
        val alarmPeriod = view.findViewById<TextView>(R.id.alarm_period)

        /** 监控周期栏  */
        val periodItem = view.findViewById<RelativeLayout>(R.id.period_item)
        val divider2 = view.findViewById<View>(R.id.divider2)
        val expressionItemIndicator = view.findViewById<TextView>(R.id.expression_item_indicator)
        val alarmExpression = view.findViewById<TextView>(R.id.alarm_expression)

        /** 阈值条件  */
        val expressionItem = view.findViewById<RelativeLayout>(R.id.expression_item)
        val divider3 = view.findViewById<View>(R.id.divider3)
        val fieldItemIndicator = view.findViewById<TextView>(R.id.field_item_indicator)
        val alarmField = view.findViewById<TextView>(R.id.alarm_field)

        /** 选中字段  */
        val fieldItem = view.findViewById<RelativeLayout>(R.id.field_item)
        val divider4 = view.findViewById<View>(R.id.divider4)
        val retryItemIndicator = view.findViewById<TextView>(R.id.retry_item_indicator)
        val alarmRetryTimes = view.findViewById<TextView>(R.id.alarm_retry_times)

        val retryItem = view.findViewById<RelativeLayout>(R.id.retry_item)
        val divider5 = view.findViewById<View>(R.id.divider5)
        val contactsItemIndicator = view.findViewById<TextView>(R.id.contacts_item_indicator)
        val alarmContacts = view.findViewById<TextView>(R.id.alarm_contacts)

        /** 警报联系人  */
        val contactsItem = view.findViewById<RelativeLayout>(R.id.contacts_item)
        val alarmContainer = view.findViewById<RelativeLayout>(R.id.alarm_container)

    }
}
