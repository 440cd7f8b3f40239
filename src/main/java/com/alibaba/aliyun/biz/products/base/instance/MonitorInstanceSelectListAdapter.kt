/*
 * Shows each MonitorInstance as a selectable row with a region-prefixed label and a checkbox,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.alibaba.aliyun.biz.products.base.instance

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MonitorInstance
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter

class MonitorInstanceSelectListAdapter(activity: Activity) : AliyunArrayListAdapter<MonitorInstance>(activity) {
    class ViewHolder(val view: View) {
        val instanceName = view.findViewById<TextView>(R.id.instanceName)
        val select = view.findViewById<CheckBox>(R.id.select)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row already carries its ViewHolder in its tag; only a freshly inflated row
        // gets a new holder stored there.
        val holder = convertView?.let { it.tag as ViewHolder } ?: run {
            val cView = LayoutInflater.from(mContext).inflate(R.layout.cell_instance_select, null)
            ViewHolder(cView).apply {
                cView.tag = this
            }
        }
        val item = mList[position]
        // The region label falls back from the known region's local name, to Consts.getNormalValue
        // of the raw id, to an empty string.
        val regionName = EcsConst.getRegion(item.regionId)?.localName ?: item.regionId?.let { Consts.getNormalValue(it) } ?: ""
        // The region and instance names are joined with no separator; an empty regionId drops the
        // prefix, and an empty instanceName shows instanceId instead.
        holder.instanceName.text = "${if (!item.regionId.isNullOrEmpty()) regionName else ""}${if (!item.instanceName.isNullOrEmpty()) item.instanceName else item.instanceId}"
        // The checked state is read one slot ahead, so adapter index 0 takes the state of list
        // view item 1.
        holder.select.isChecked = listView.isItemChecked(position + 1)
        return holder.view
    }
}
