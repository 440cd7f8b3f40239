/*
 * Adapts a list of items into rows that show each item's toString() next to a check box, for a
 * ListView that keeps the checked state itself. Each time a row is drawn, its check box is set
 * from the list view's checked state for that position, so recycled rows never keep another item's
 * mark.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

internal class KSingleSelectionListAdapter<T>(context: Context?, list: List<T>) : KSelectionAdapter() {
    constructor(context: Context?, list: List<T>, isMultiSelectMode: Boolean) : this(context, list) {
        // Runs after the init block, which first sets the flag to false.
        multiSelectMode = isMultiSelectMode
    }

    private var inflater: LayoutInflater
    private var items: List<T> = ArrayList()
    //判断多选单选
    private var multiSelectMode: Boolean
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A null convertView is inflated and tagged here; a recycled row must carry a ViewHolder
        // tag, or the cast throws.
        val convertView = convertView ?: inflater.inflate(R.layout.item_single_selection_list, parent, false).also {
            it.tag = ViewHolder().apply {
                textView = it.findViewById(R.id.text)
                checkBox = it.findViewById(R.id.check)
            }
        }
        val holder = convertView.tag as ViewHolder
        val o = items[position]
        if (holder.textView != null) {
            holder.textView!!.text = o.toString()
        }

        //单选/多选最终都通过ListView的View的check状态属性,最终会改变ListView的某个item的状态
        //所以当列表滚动导致convertView复用时我们需要让当前的View呈现ListView中对应item的状态
        if (listView!!.isItemChecked(position)) {
            //当前item处于勾中状态，勾选框显示为勾中
            if (holder.checkBox != null) {
                holder.checkBox!!.isChecked = true
            }
        } else {
            //当前item处于未勾中状态，勾选框显示为未勾中
            if (holder.checkBox != null) {
                holder.checkBox!!.isChecked = false
            }
        }
        return convertView
    }

    fun setData(list: List<T>) {
        // Only swaps the list reference; this method does not refresh the list view.
        items = list
    }

    class ViewHolder {
        var checkBox: CheckBox? = null
        var textView: TextView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
        items = list
        multiSelectMode = false
    }
}
