/*
 * Binds message entities into rows of a service-message list and sends row taps and delete
 * requests to the ItemClick callback. getView reuses a ViewHolder kept in each row's tag and
 * blanks two text fields on every bind. It reads url_ and target_ from the entity's extra map, or
 * uses empty strings when that map is null. Tapping the more icon goes through a popup created on
 * first use and shared by all rows, and its listener is rebound to the tapped row.
 * notifyDataSetChanged also rebuilds a per-position flag array with every flag set to true.
 */
package com.alibaba.aliyun.biz.message.adapter

import android.app.Activity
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

class KServiceMessageListAdapter(context: Activity, private val itemClick: ItemClick) : AliyunArrayListAdapter<MessageEntity2>(context) {
    private var checkedStates: SparseBooleanArray? = null
    private var actionView: KActionViewImpl? = null
    private val activity: Activity

    init {
        this.activity = context
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var convertView: View? = convertView
        val holder: ViewHolder
        if (convertView == null) {
            // With a null root, the root element's layout_ attributes in the XML are not turned
            // into layout params at inflation.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_service_message, null)
            holder = ViewHolder(convertView!!)
            convertView.setTag(holder)
        } else {
            holder = convertView!!.getTag() as ViewHolder
        }

        val entity = list.get(i)
        if (entity != null) {
            holder.name.setText(entity.title)
            holder.time.setText(DateUtil.getStyleDateString(entity.pushTime))
            // Both fields are blanked on every bind so that a recycled row does not carry text
            // over from an earlier message.
            holder.instanceWorkOrder.text = ""
            holder.wrongConsult.text = ""
            holder.describe.setText(entity.content)
            val extra = entity.extra
            // When extra is null, both values become empty strings. They are captured here and
            // passed unchanged to onClick when the row is tapped.
            var url = if (extra == null) "" else extra!!.get("url_")
            val target = if (entity.extra == null) "" else entity.extra!!.get("target_")
            holder.more.setOnClickListener(View.OnClickListener { v -> showDeleteMenu(holder, i, entity, v) })
            // Set on every bind because the row may have been recycled from another position.
            convertView.setOnClickListener(View.OnClickListener { view -> dispatchItemClick(i, target, url, view) })
        }
        return convertView

    }

    private fun showDeleteMenu(holder: ViewHolder?, i: Int, entity: MessageEntity2, v: View) {
        ensureActionView()
        if (actionView != null) {
            actionView!!.setOnActionItemClickListener(object : KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    if (actionId == 0) {
                        // Uses the position and entity captured when the menu was opened. The
                        // listener is replaced each time the menu opens, so the most recently
                        // tapped row is the one deleted.
                        itemClick!!.onDelete(i, entity!!.messageId)
                    }
                }
            })
            if (actionView != null) {
                actionView!!.show(holder!!.more)
            }
        }
    }

    private fun dispatchItemClick(i: Int, target: String?, url: String?, view: View) {
        itemClick!!.onClick(i, target, url)
    }

    private fun ensureActionView() {
        if (actionView != null) {
            return
        }
        actionView = KActionViewImpl(mContext, false,
                2, -UiKitUtils.dp2px(mContext, 10f), -UiKitUtils.dp2px(mContext, 6f))
        val item1 = KActionItem(0, "删除", null)

        // The popup root gets the bg_action_view drawable. The single item, action id 0, is the
        // one the listener maps to onDelete.
        actionView!!.setRootViewBackground(ContextCompat.getDrawable(activity, R.drawable.bg_action_view))
        actionView!!.addActionItem(item1, false)
    }

    override fun notifyDataSetChanged() {
        // The base refresh runs first, then a new array sized to the current list is built. For
        // example, 5 messages give keys 0 to 4, all true. A null mList leaves the previous array
        // in place.
        super.notifyDataSetChanged()
        if (mList != null) {
            val size = mList!!.size
            checkedStates = SparseBooleanArray(size)
            for (i in 0 until size)
                if (checkedStates != null) {
                    checkedStates!!.put(i, true)
                }
        }
    }

    class ViewHolder(view: View) {
        val name: TextView
        val time: TextView
        val instanceWorkOrder: TextView
        val wrongConsult: TextView
        val describe: TextView
        val more: ImageView

        init {
            name = view.findViewById<View>(R.id.name) as TextView
            time = view.findViewById<View>(R.id.time) as TextView
            instanceWorkOrder = view.findViewById<View>(R.id.instance_work_order) as TextView
            wrongConsult = view.findViewById<View>(R.id.wrong_consult) as TextView
            describe = view.findViewById<View>(R.id.describe) as TextView
            more = view.findViewById<View>(R.id.more) as ImageView
        }
    }

    companion object {
        const val VIEW_TYPE_DEFAULT = 0

    }

}
