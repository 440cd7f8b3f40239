/*
 * Shows community entry icons with their names in a RecyclerView, sizing each entry to one fifth
 * of the screen width after a fixed margin. The width is measured on the first onCreateViewHolder
 * call unless it was set earlier. Binding loads the image with Phenix and reports clicks to the
 * optional OnItemClickListener.
 */
package com.alibaba.aliyun.biz.home.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTopEntity
import com.alibaba.android.utils.display.DisplayUtils
import com.taobao.phenix.intf.Phenix

class CommunityTopAdapter(
        var data: List<CommunityTopEntity.DataBean>?
) : RecyclerView.Adapter<CommunityTopAdapter.VH>() {

    private lateinit var layoutInflater: LayoutInflater
    /**
     * This is public and is computed only while it is -1, so a caller can preset it before the
     * first holder is created to override the five-per-row width.
     */
    var itemWidth = -1
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VH {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(viewGroup.context)
        }

        // five entries fit across the screen width
        if (itemWidth == -1) {
            // For example, a 1080px-wide screen at a density where 12dp is 36px gives (1080 - 36)
            // / 5 = 208px per entry.
            itemWidth = (DisplayUtils.getDisplayWidth(viewGroup.context)
                    - DisplayUtils.dp2px(viewGroup.context, 12f)) / 5
        }

        val v = layoutInflater.inflate(R.layout.item_home_top, viewGroup, false)
        v.layoutParams.width = itemWidth
        return VH(v)
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        // Uses plain get, which throws if the position is out of range. getItemCount equals the
        // list size, so bound positions stay in range.
        val infoListBean: CommunityTopEntity.DataBean? = data?.get(position)
        infoListBean?.let {
            vh.bindData(it)
        }
        // The listener is attached even when the item is null, and it receives the position
        // captured at bind time.
        vh.itemView.setOnClickListener {
            onItemClickListener?.onItemClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val nameView: TextView = itemView.findViewById(R.id.name)

        fun bindData(infoListBean: CommunityTopEntity.DataBean) {
            // Phenix loads the image URL into the icon, replacing whatever image a recycled holder
            // showed before.
            Phenix.instance().load(infoListBean.image).into(iconView)
            nameView.text = infoListBean.name
        }
    }

    interface OnItemClickListener{
        fun onItemClickListener(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}
