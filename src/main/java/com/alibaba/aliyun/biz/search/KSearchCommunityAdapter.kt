/*
 * Shows a row of sub-type labels in which the checked entry is drawn bold and in the regular text
 * color, and the rest are drawn in the disabled color. The list given to setItems is kept by
 * reference. Tapping an unchecked label rewrites every entry's checked flag so that only the
 * tapped one is set, rebinds all rows, and then reports the choice through ItemClick.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchAppItemResult

class KSearchCommunityAdapter(val context: Context, val click: ItemClick) :
    RecyclerView.Adapter<KSearchCommunityAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setItems is called, so the adapter shows no rows until then.
     */
    private var items: List<SearchAppItemResult.SubBizType>? = null

    fun setItems(items: List<SearchAppItemResult.SubBizType>) {
        this.items = items
        notifyDataSetChanged()
    }

    interface ItemClick {
        fun onClick(subBizType: SearchAppItemResult.SubBizType)
    }

    private fun onSubTypeClicked(
        subBizType: SearchAppItemResult.SubBizType,
        items: List<SearchAppItemResult.SubBizType>,
        position: Int,
        adapter: KSearchCommunityAdapter,
        view: View
    ) {
        // Tapping the label that is already checked does nothing, so onClick fires only when the
        // selection changes.
        if (subBizType.checked) {
            return
        }
        // The flags are changed in place on the caller's list, so the caller sees the new
        // selection too.
        for (i in items.indices) {
            items[i].checked = i == position
        }
        adapter.notifyDataSetChanged()
        adapter.click.onClick(subBizType)
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The local copy lets the nullable property be smart-cast and used inside the click
        // listener.
        val items = items
        if (items.isNullOrEmpty())
            return
        val subBizType = items[position]
        holder.text.text =subBizType.label

        holder.text.setTypeface(null, if (subBizType.checked) Typeface.BOLD else Typeface.NORMAL)
        holder.text.setTextColor(ContextCompat.getColor(context, if (subBizType.checked) R.color.text else R.color.text_disabled))
        // The listener keeps the position from this bind; notifyDataSetChanged rebinds every row,
        // so the positions stay current.
        holder.itemView.setOnClickListener {
            onSubTypeClicked(subBizType, items, position, this, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_community_screening_bar, parent, false));

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.text)
    }

}
