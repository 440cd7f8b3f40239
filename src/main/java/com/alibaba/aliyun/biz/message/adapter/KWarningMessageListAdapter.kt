/*
 * Binds warning-message entities to list rows. The extra "type_" value picks which detail rows a
 * row shows, and "alarmLevel_" picks its level icon. getView inflates or reuses a row, caches its
 * child views in ViewHolder and fills the texts. It sends row taps, deletes and analysis requests
 * to the KItemClickAI callback. The "more" button builds one shared KActionViewImpl popup on first
 * use and swaps its listener on each tap, so the popup acts on the row tapped last. The analysis
 * action turns the extra map into labelled lines of text for onAIAnalyze.
 */
package com.alibaba.aliyun.biz.message.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2
import com.alibaba.aliyun.uikit.actionbar.KActionItem
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.ui.UiKitUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KWarningMessageListAdapter(
    private val context: Activity,
    private val click: KItemClickAI
) : AliyunArrayListAdapter<MessageEntity2>(context) {
    /**
     * Replaced on each notifyDataSetChanged with one entry set to true for every position from 0
     * to size minus one; it stays null until the first such call.
     */
    var selectedItems: SparseBooleanArray? = null
    /**
     * Created on the first "more" tap and then shared by every row, so only one popup exists for
     * the adapter.
     */
    private var actionView: KActionViewImpl? = null

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_SECTION = 1
    }

    private fun ensureActionView() {
        // Returning early keeps the actions added only once; without this guard each tap would
        // build a new popup and add its two items again.
        if (actionView != null) {
            return
        }

        // dp2px converts the two dp offsets to pixels for the screen's density, so the popup's
        // placement scales across devices.
        actionView = KActionViewImpl(mContext, false, 2,
            -UiKitUtils.dp2px(mContext, 10f), -UiKitUtils.dp2px(mContext, 6f))
        actionView?.run {
            // onMoreClick treats action id 0 as delete and every other id as analysis, so these
            // ids must stay in step with that branch.
            val aiAnalyse = KActionItem(1, "AI分析", null)
            val deleteItem = KActionItem(0, "删除", null)
            setRootViewBackground(ContextCompat.getDrawable(this@KWarningMessageListAdapter.context, R.drawable.bg_action_view))
            addActionItem(aiAnalyse, false)
            addActionItem(deleteItem, false)
        }
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var convertView = convertView
        // attachToRoot is false because the list attaches the row itself; the holder goes into the
        // tag so recycled rows skip the findViewById calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_warning_message, parent, false)
            holder = ViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // If the list is null or holds null at pos, the row is returned as it is, so a recycled
        // view keeps its previous content.
        val entity = list?.get(pos) ?: return convertView
        // Read once so that the detail row for type "1" and the analysis text use the same name.
        val instanceName = entity.extra["instanceName_"]
        holder.name.text = entity.title
        // The listener is set again on every bind, so a recycled row's button refers to the
        // current pos and entity, not to the one it showed before.
        holder.more.setOnClickListener {
            onMoreClick(holder, pos, entity, instanceName)
        }
        holder.time.text = (DateUtil.getStyleDateString(entity.pushTime))

        // Each branch below sets all seven detail layouts and the content view. Recycled rows
        // would otherwise keep old visibility; for example, a row that showed type "2" and is
        // reused for type "1" must hide the resource and event rows.
        val type = entity.extra["type_"]
        if (null == type) {
            holder.layoutInstanceName.visibility = View.GONE
            holder.layoutWarningRule.visibility = View.GONE
            holder.layoutMonitoringIndicators.visibility = View.GONE
            holder.layoutWarningConditions.visibility = View.GONE
            holder.layoutCurrentValue.visibility = View.GONE
            holder.layoutResourceName.visibility = View.GONE
            holder.layoutEventName.visibility = View.GONE
            holder.content.visibility = View.VISIBLE
            holder.content.text = entity.content
        } else {
            when (type) {
                "1" -> {
                    holder.layoutInstanceName.visibility = View.VISIBLE
                    holder.layoutWarningRule.visibility = View.GONE
                    holder.layoutMonitoringIndicators.visibility = View.VISIBLE
                    holder.layoutWarningConditions.visibility = View.VISIBLE
                    holder.layoutCurrentValue.visibility = View.VISIBLE
                    holder.layoutResourceName.visibility = View.GONE
                    holder.layoutEventName.visibility = View.GONE
                    holder.content.visibility = View.GONE
                    // A missing or empty instanceName falls back to the "instanceID_" extra, the
                    // same fallback the analysis text uses.
                    if (TextUtils.isEmpty(instanceName)) {
                        holder.instanceName.text = entity.extra["instanceID_"]
                    } else {
                        holder.instanceName.text = instanceName
                    }
                    holder.monitoringIndicators.text = entity.extra["monitorIndex_"]
                    holder.warningConditions.text = entity.extra["monitorCondition_"]
                    holder.currentValue.text = entity.extra["alarmValue_"]
                }
                "2" -> {
                    holder.layoutInstanceName.visibility = View.GONE
                    holder.layoutWarningRule.visibility = View.GONE
                    holder.layoutMonitoringIndicators.visibility = View.GONE
                    holder.layoutWarningConditions.visibility = View.GONE
                    holder.layoutCurrentValue.visibility = View.GONE
                    holder.layoutResourceName.visibility = View.VISIBLE
                    holder.layoutEventName.visibility = View.VISIBLE
                    holder.content.visibility = View.GONE
                    holder.resourceName.text = entity.extra["resourceName_"]
                    holder.eventName.text = entity.extra["eventName_"]
                }
                "3" -> {
                    // Type "3" shows the rule, indicator and condition rows, but only the
                    // indicator and condition texts are filled here.
                    holder.layoutInstanceName.visibility = View.GONE
                    holder.layoutWarningRule.visibility = View.VISIBLE
                    holder.layoutMonitoringIndicators.visibility = View.VISIBLE
                    holder.layoutWarningConditions.visibility = View.VISIBLE
                    holder.layoutCurrentValue.visibility = View.GONE
                    holder.layoutResourceName.visibility = View.GONE
                    holder.layoutEventName.visibility = View.GONE
                    holder.content.visibility = View.GONE
                    holder.monitoringIndicators.text = entity.extra["monitorIndex_"]
                    holder.warningConditions.text = entity.extra["monitorCondition_"]
                }
                else -> {
                    // Any unrecognised type is shown like a missing type: only the plain content
                    // text is visible.
                    holder.layoutInstanceName.visibility = View.GONE
                    holder.layoutWarningRule.visibility = View.GONE
                    holder.layoutMonitoringIndicators.visibility = View.GONE
                    holder.layoutWarningConditions.visibility = View.GONE
                    holder.layoutCurrentValue.visibility = View.GONE
                    holder.layoutResourceName.visibility = View.GONE
                    holder.layoutEventName.visibility = View.GONE
                    holder.content.visibility = View.VISIBLE
                    holder.content.text = entity.content
                }
            }
        }

        // Like the "more" listener, this is set on every bind so that taps report this row's
        // position and entity.
        convertView.setOnClickListener {
            onItemClick(pos, entity, it)
        }

        // Level "2", "3" and "4" each map to an icon. A missing level or any other value, such as
        // "1" or "5", hides the icon, so recycled rows never keep a stale one.
        val level = entity.extra["alarmLevel_"]
        when (null == level) {
            true -> holder.level.visibility = View.GONE
            else ->
                when (level) {
                    "2" -> {
                        holder.level.visibility = View.VISIBLE
                        holder.level.setImageResource(R.drawable.message_level_serious)
                    }
                    "3" -> {
                        holder.level.visibility = View.VISIBLE
                        holder.level.setImageResource(R.drawable.message_level_warning)
                    }
                    "4" -> {
                        holder.level.visibility = View.VISIBLE
                        holder.level.setImageResource(R.drawable.message_level_notice)
                    }
                    else -> {
                        holder.level.visibility = View.GONE
                    }
                }
        }
        return convertView
    }

    override fun notifyDataSetChanged() {
        // The base notification runs first. If mList is null, selectedItems keeps its old value.
        super.notifyDataSetChanged()
        mList?.size?.let { size ->
            selectedItems = SparseBooleanArray(size)
            for (i in 0 until size) {
                selectedItems?.put(i, true) }
        }
    }

    class ViewHolder(view: View) {
        /**
         * Each lookup uses !!, so inflating a layout that lacks any of these ids throws a
         * NullPointerException when the holder is built.
         */
        val name = view.findViewById<TextView>(R.id.name)!!
        val more = view.findViewById<ImageView>(R.id.more)!!
        val time = view.findViewById<TextView>(R.id.time)!!

        val instanceName = view.findViewById<TextView>(R.id.instance_name)!!
        val monitoringIndicators = view.findViewById<TextView>(R.id.monitoring_indicators)!!
        val warningConditions = view.findViewById<TextView>(R.id.warning_conditions)!!
        val currentValue = view.findViewById<TextView>(R.id.current_value)!!
        val describe = view.findViewById<TextView>(R.id.describe)!!
        val level = view.findViewById<ImageView>(R.id.level)!!
        val resourceName = view.findViewById<TextView>(R.id.resource_name)!!
        val eventName = view.findViewById<TextView>(R.id.event_name)!!
        val content = view.findViewById<TextView>(R.id.content)!!

        val layoutInstanceName = view.findViewById<View>(R.id.layout_instance_name)!!
        val layoutWarningRule = view.findViewById<View>(R.id.layout_warning_rule)!!
        val layoutMonitoringIndicators = view.findViewById<View>(R.id.layout_monitoring_indicators)!!
        val layoutWarningConditions = view.findViewById<View>(R.id.layout_warning_conditions)!!
        val layoutCurrentValue = view.findViewById<View>(R.id.layout_current_value)!!
        val layoutResourceName = view.findViewById<View>(R.id.layout_resource_name)!!
        val layoutEventName = view.findViewById<View>(R.id.layout_event_name)!!
    }

    private fun onItemClick(pos: Int, entity: MessageEntity2, it: View) {
        // Passes the "target_" and "url_" extras on unchanged; either one can be null when the
        // message lacks it.
        click.onClick(pos, entity.extra["target_"], entity.extra["url_"])
    }

    private fun onMoreClick(holder: ViewHolder, pos: Int, entity: MessageEntity2, instanceName: String?) {
        ensureActionView()
        // The popup is shared, so its listener is replaced on every tap and captures this row's
        // pos, entity and instanceName.
        actionView?.setOnActionItemClickListener(object : KActionViewBase.OnActionItemClickListener {
            override fun onItemClick(source: KActionViewBase?, position: Int, actionId: Int) {
                if (actionId == 0) {
                    // Delete forwards the message id together with the position captured when
                    // "more" was tapped.
                    click.onDelete(pos, entity.messageId)
                } else {
                    // The text starts with a string resource, then one labelled line per extra. A
                    // missing extra is appended through StringBuilder.append(String?), which
                    // writes the text "null".
                    val sb = StringBuilder(context.getString(R.string.message_alarm_ai_analyse_prefix))
                    sb.append("告警名称：").append(entity.extra["alarmName_"]).append("\n")
                    sb.append("告警产品：").append(entity.extra["productName_"]).append("\n")

                    sb.append("告警等级：").append(entity.extra["alarmLevelName_"]).append("\n")

                    sb.append("实例名称：")
                    if (TextUtils.isEmpty(instanceName)) {
                        sb.append(entity.extra["instanceID_"])
                    } else {
                        sb.append(instanceName)
                    }
                    sb.append("\n")

                    sb.append("监控指标：").append(entity.extra["monitorIndex_"]).append("\n")

                    sb.append("告警条件：").append(entity.extra["monitorCondition_"]).append("\n")

                    sb.append("当前值：").append(entity.extra["alarmValue_"]).append("\n")

                    val v = entity.extra["alarmTime_"]
                    // A value that is not numeric or is missing gives an empty time. Otherwise it
                    // is read as epoch milliseconds and formatted in the default time zone; for
                    // example, "0" gives the 1970 epoch shifted to local time.
                    val alarmTime = v?.toLongOrNull()
                    val alarmTimeString = if (null == alarmTime) {
                        ""
                    } else {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(alarmTime))
                    }

                    sb.append("告警时间：").append(alarmTimeString).append("\n")
                    // The last line has no trailing newline, unlike the lines above it.
                    sb.append("额外信息：").append(entity.extra["messageAdditional_"])
                    click.onAIAnalyze(sb.toString())
                }
            }
        })
        // The popup is anchored to the tapped row's "more" button.
        actionView?.show(holder.more)
    }
}
