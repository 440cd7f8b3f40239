/*
 * Displays a list of ItemConfig rows in a RecyclerView, each with a title, a detail tip and a
 * red-dot badge, and passes taps to a listener set from outside. A null list counts as empty. Row
 * views come from one inflater that is created once and reused. The listener is read when a tap
 * happens, so it can be set or replaced after binding.
 */
package com.alibaba.aliyun.biz.home.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.mine.bean.ItemConfig

class KMineSecondPartAdapter(
    private val itemConfigs: List<ItemConfig>?
) : RecyclerView.Adapter<KMineSecondPartAdapter.VH>() {
    private var layoutInflater: LayoutInflater? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return itemConfigs?.size ?: 0
    }

    /**
     * If the position has no config, the holder is not rebound and keeps whatever a recycled row
     * showed before.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        itemConfigs?.getOrNull(position)?.let { itemConfig ->
            holder.setData(itemConfig)
        }
        // The config is looked up again on click, so the listener gets null for a position that is
        // out of range; it also gets the dot view so it can change the badge.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(itemConfigs?.getOrNull(position), holder.redDot)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KMineSecondPartAdapter.VH {
        // Created from the first parent's context and kept for all later rows.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return VH(layoutInflater!!.inflate(R.layout.item_mine_second_part, parent, false))
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var tip: TextView
        var redDot: TextView

        fun setData(itemConfig: ItemConfig) {
            title.text = itemConfig.title
            tip.text = itemConfig.detailText
            // A config without redDot hides the badge. Otherwise render sets the badge, and its
            // visibility is left to render.
            itemConfig.redDot?.render(redDot, itemConfig.hintId, itemView.context)
                ?: run { redDot.visibility = View.GONE }
        }

        init {
            title = itemView.findViewById(R.id.title)
            tip = itemView.findViewById(R.id.tip)
            redDot = itemView.findViewById(R.id.red_dot)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(itemConfig: ItemConfig?, redDot: TextView?)
    }
}
