/*
 * Binds message entities into recycled list rows and sends row taps and per-row delete requests to
 * the ItemClick callback. getView fills a ViewHolder kept in each row's tag and reads url_, image_
 * and target_ from the entity's extra map. It sets fresh click listeners on every bind. Tapping
 * the more icon goes through one popup menu that ensureActionView builds on first use and that all
 * rows share. Its listener is rebound to the tapped row before it is shown.
 */
package com.alibaba.aliyun.biz.message.adapter

import android.app.Activity
import android.graphics.Outline
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2
import com.alibaba.aliyun.uikit.actionbar.KActionItem
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.ui.UiKitUtils

class KNoTopMessageListAdapter(context: Activity, private val itemClick: ItemClick) : AliyunArrayListAdapter<MessageEntity2>(context) {
    private val inflater: LayoutInflater
    /**
     * Created on first use and then reused for every row, so the adapter holds one menu instance.
     */
    private var actionView: KActionViewImpl? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            // Storing the holder in the tag lets later binds skip the findViewById lookups.
            convertView = inflater!!.inflate(R.layout.item_no_top_message, parent, false)
            convertView!!.setTag(ViewHolder(convertView))
        }
        val holder = convertView!!.getTag() as ViewHolder
        // When the list is null or the entry is null, a recycled row keeps its previous text and
        // listeners.
        val entity: MessageEntity2? = if (list != null) list!!.get(position) else null
        if (entity != null) {
            holder.messageTitle.setText(entity.title)
            holder.messageGmt.setText(DateUtil.getStyleDateString(entity.pushTime))
            holder.content.setText(entity.content)
            // Listeners are replaced on every bind because a recycled row may now show a different
            // position. The lambdas capture this bind's position and entity.
            holder.more.setOnClickListener(View.OnClickListener { view -> showDeleteMenu(holder, position, entity, view) })
            val url = entity.extra.get("url_")
            val imageUrl = entity.extra.get("image_")
            // Visibility is set in both branches because a recycled row may still hold the image
            // state of its previous message. An empty or missing image_ value hides the image.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.image.setVisibility(View.GONE)
            } else {
                holder.image.setVisibility(View.VISIBLE)
                holder.image.setImageUrl(imageUrl)
            }
            convertView.setOnClickListener(View.OnClickListener { view -> dispatchItemClick(position, entity, url, view) })
        }
        return convertView
    }

    private fun showDeleteMenu(holder: ViewHolder?, position: Int, entity: MessageEntity2?, view: View?) {
        ensureActionView()
        if (actionView != null) {
            // The listener is swapped before each show, so a delete applies to the row whose more
            // icon opened the menu. For example, tapping row 3 and then choosing action id 0 calls
            // onDelete(3, that row's messageId).
            actionView!!.setOnActionItemClickListener(object : KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    if (actionId == 0) {
                        itemClick!!.onDelete(position, entity!!.messageId)
                    }
                }
            })
            if (actionView != null) {
                actionView!!.show(holder!!.more)
            }
        }
    }

    private fun dispatchItemClick(position: Int, entity: MessageEntity2, url: String?, view: View?) {
        // target_ is read from extra when the row is clicked, while url was read when the row was
        // bound.
        itemClick!!.onClick(position, entity.extra.get("target_"), url)
    }

    class ViewHolder(view: View) {
        val message: RelativeLayout
        val messageTitle: TextView
        val messageGmt: TextView
        val content: TextView
        val image: AliyunImageView
        val more: ImageView

        init {
            message = view.findViewById<View>(R.id.message) as RelativeLayout
            messageTitle = view.findViewById<View>(R.id.messageTitle) as TextView
            messageGmt = view.findViewById<View>(R.id.messageGmt) as TextView
            content = view.findViewById<View>(R.id.content) as TextView
            image = view.findViewById<View>(R.id.image) as AliyunImageView
            more = view.findViewById<View>(R.id.more) as ImageView
        }
    }

    fun ensureActionView() {
        if (actionView != null) {
            return
        }
        // The popup is later anchored to the more icon, with negative offsets of 10 dp and 6 dp
        // converted to pixels for the screen density.
        actionView = KActionViewImpl(mContext, false,
                2, -UiKitUtils.dp2px(mContext, 10f), -UiKitUtils.dp2px(mContext, 6f))
        val item1 = KActionItem(0, "删除", null)
        // The only item has action id 0, the id the click listener turns into onDelete.
        actionView!!.addActionItem(item1, false)
    }

    fun applyRoundedOutline(view: View) {
        view.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is recomputed from the view's current width and height, so it
                // follows size changes. Clipping to it rounds the drawn content with an 8 dp
                // radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiKitUtils.dp2px(mContext, 8f).toFloat())
            }
        })
        view.setClipToOutline(true)
    }

    companion object {
        const val VIEW_TYPE_DEFAULT: Int = 0
    }

}
