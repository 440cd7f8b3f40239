/*
 * Binds the message centre's fixed entries from a nullable list that setList replaces as a whole;
 * a null list gives no rows. Each bind sets the title, latest message and icon, then shows either
 * the count or a red dot, and clicks report the holder's current position to ItemClick.
 */
package com.alibaba.aliyun.biz.message.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

/**
 * The message centre's fixed entries (warnings, system notices, service notices): icon, title,
 * latest message and the unread count, or a red dot when the class is not pushed.
 */
class KTopMsgAdapter(
    activity: Activity,
    private var cells: List<MessageIndexResult.MessageCenterCell>?,
    private val itemClick: ItemClick
) : RecyclerView.Adapter<KTopMsgAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    interface ItemClick {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: AliyunImageView = itemView.findViewById(R.id.messageIcon)
        val title: TextView = itemView.findViewById(R.id.messageTitle)
        val content: TextView = itemView.findViewById(R.id.messageContent)
        val count: TextView = itemView.findViewById(R.id.messageCount)
        val redDot: ImageView = itemView.findViewById(R.id.red_dot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_top_msg, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount is 0 for a null list, so binding only runs while cells is set.
        val cell = cells!![position]
        holder.title.text = cell.title
        holder.content.text = cell.lastestMessageContent
        // With an empty icon URL, a recycled row keeps the image it showed before.
        if (!TextUtils.isEmpty(cell.icon)) {
            holder.icon.setImageUrl(cell.icon)
        }
        // The count comes as text: null or non-numeric text counts as 0, for example "12" gives 12
        // and "abc" gives 0.
        val unread = cell.unreadCount?.toLongOrNull() ?: 0L
        // Pushed entries show the number and others show the dot; with no unread messages neither
        // is shown. For example, 150 unread on a pushed entry shows "99+".
        holder.count.visibility = if (unread > 0 && cell.pushed) View.VISIBLE else View.GONE
        holder.redDot.visibility = if (unread > 0 && !cell.pushed) View.VISIBLE else View.GONE
        holder.count.text = if (unread > 99) "99+" else unread.toString()
        // The position is read at click time, so it reflects moves since the bind, and it can be
        // RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener { itemClick.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = cells?.size ?: 0

    @SuppressLint("NotifyDataSetChanged")
    fun setList(cells: List<MessageIndexResult.MessageCenterCell>?) {
        this.cells = cells
        // Every row is bound again, since the new list is not compared with the old.
        notifyDataSetChanged()
    }
}
