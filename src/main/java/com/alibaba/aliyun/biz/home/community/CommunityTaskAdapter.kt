/*
 * Shows at most three community task cards in a horizontal RecyclerView, each sized to one third
 * of the screen width after a fixed margin. The card width and inflater are set up on the first
 * onCreateViewHolder call and then reused for every holder. onBindViewHolder fills each card
 * through VH.bindData and attaches a click handler. That handler logs a tracking event, notifies
 * the optional OnItemClickListener and, when the task has a link, opens it through an ARouter
 * route.
 */
package com.alibaba.aliyun.biz.home.community

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTaskResult
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.display.DisplayUtils

class CommunityTaskAdapter(
        private var data: List<CommunityTaskResult.Task>?
) : RecyclerView.Adapter<CommunityTaskAdapter.VH>() {

    /**
     * Created from the first parent's context and reused for every later inflate.
     */
    private lateinit var layoutInflater: LayoutInflater
    /**
     * -1 means the width has not been measured yet; once it is set, every card reuses it.
     */
    private var itemWidth = -1
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VH {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(viewGroup.context)
        }

        // three cards fit across the screen width
        if (itemWidth == -1) {
            // For example, a 1080px-wide screen at a density where 24dp is 72px gives (1080 - 72)
            // / 3 = 336px per card.
            itemWidth = (DisplayUtils.getDisplayWidth(viewGroup.context)
                    - DisplayUtils.dp2px(viewGroup.context, 24f)) / 3
        }

        val v = layoutInflater.inflate(R.layout.item_community_task, viewGroup, false)
        // Replaces the width from the layout file so that three cards fill the row.
        v.layoutParams.width = itemWidth
        return VH(v)
    }

    override fun onBindViewHolder(vh: VH, i: Int) {
        // getOrNull returns null for a position past the end of the list, and the holder is then
        // left as it was.
        val task: CommunityTaskResult.Task? = data?.getOrNull(i)
        task?.let {
            vh.bindData(it)
            // Inside this lambda, `it` is the clicked View, not the task, so navigation uses the
            // view's context.
            vh.itemView.setOnClickListener {
                TrackUtils.count("Developer", "Mission_card")
                // adapterPosition is read when the click happens, so it reflects the holder's
                // current position.
                onItemClickListener?.onItemClickListener(vh.adapterPosition)
                // Navigation happens only when the task has a link, which is passed to the route
                // as "url_".
                task.link?.let { link ->
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", link)
                            .navigation(it.context);
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Caps the count at three, so extra tasks in the list are never shown.
        return minOf(data?.size ?: 0, 3)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recommendView: TextView = itemView.findViewById(R.id.task_recommend)
        private val nameView: TextView = itemView.findViewById(R.id.task_name)
        private val infoView: TextView = itemView.findViewById(R.id.task_info)
        private val stateView: TextView = itemView.findViewById(R.id.task_state)
        private val giftNameView: TextView = itemView.findViewById(R.id.task_gift_name)
        private val giftLogoView: AliyunImageView = itemView.findViewById(R.id.task_gift_logo)

        fun bindData(bean: CommunityTaskResult.Task) {
            // A null or empty tag hides the chip with GONE, which also frees its layout space.
            if (!TextUtils.isEmpty(bean.tag)) {
                recommendView.text = bean.tag
                recommendView.visibility = View.VISIBLE
            } else {
                recommendView.visibility = View.GONE
            }
            nameView.text = bean.name
            infoView.text = bean.description
            stateView.text = bean.statusMsg
            // A statusColor of exactly "1" selects the highlight colour, and any other value,
            // including null, selects the secondary text colour.
            stateView.setTextColor(ContextCompat.getColor(
                    stateView.context,
                    if ("1" == bean.statusColor) R.color.color_FA6400
                    else R.color.color_text_secondary
                    )
            )
            giftNameView.text = bean.giftName
            giftLogoView.setImageUrl(bean.giftImg)
        }
    }

    interface OnItemClickListener{
        fun onItemClickListener(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}
