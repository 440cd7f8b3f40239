/*
 * Binds each MessageEntity to one list row: a shortened title, expandable content, the push time,
 * and an optional action button and image taken from the message's extra map. notifyDataSetChanged
 * rebuilds expandStates, and getView only sets the content text once that array exists. A click on
 * the button area, title or image goes to onMessageClick. That method copies the title, content
 * and every extra entry into a Bundle and hands it to Distributor as "forward". A "/buy/renew"
 * target is first rewritten to "/weex/activity", using the renew URL read once at construction.
 */
package com.alibaba.aliyun.biz.message.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.widget.ExpandableTextView
import com.alibaba.android.distributor.launcher.Distributor
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.text.EncodeUtils
import com.alibaba.android.utils.text.StringUtils
import com.alibaba.android.utils.viper.ViperUtils

@StabilityInferred(parameters = 0)
class KMessageListAdapter constructor(context: Activity) : AliyunArrayListAdapter<MessageEntity>(context) {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context);
    @JvmField
    var expandStates: SparseBooleanArray? = null;
    @JvmField
    var emergencyRenewUrl: String? = null;

    init {
        // Read once per adapter instance; onMessageClick uses it as url_ when it redirects a renew
        // target.
        emergencyRenewUrl = ViperUtils.getValueMap("home_overview_page_config")["emergencyRenewURL"]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView;
        // A freshly inflated row stores its ViewHolder in the tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message, parent, false)
            view.tag = ViewHolder(view);
        }

        val holder = view.tag as ViewHolder;
        val msg = mList?.get(position);
        if (msg != null) {
            // The title passes through StringUtils.subString with a limit of 16 before display.
            holder.mTitle.text = StringUtils.subString(16, msg.title);
            val states = expandStates;
            if (states != null) {
                holder.mContent.setText(msg.content, states, position);
            }

            // 	 时间
            holder.mCreateAt.text = DateUtil.getStyleDateString(msg.pushTime);

            var buttonString: String? = null;
            var url: String? = null;

            val extra = msg.extra;
            // Only action_ and image_ drive the row; both stay null when extra is null or empty,
            // which hides the button and image.
            if (extra != null && !extra.isEmpty()) {
                buttonString = msg.extra.get("action_");
                url = msg.extra.get("image_");
            }

            // 响应事件
            if (TextUtils.isEmpty(buttonString)) {
                // Listeners are cleared explicitly because a recycled row would otherwise keep the
                // previous message's click handler.
                holder.buttonArea.visibility = View.GONE;
                holder.mTitle.setOnClickListener(null);
                holder.mTitle.isClickable = false;
                holder.image.setOnClickListener(null);
                holder.image.isClickable = false;
            } else {
                // One listener serves all three click targets and captures this position's msg.
                val listener = View.OnClickListener { view ->
                    onMessageClick(msg, this, view);
                }

                holder.button.text = buttonString;
                holder.buttonArea.visibility = View.VISIBLE;
                holder.buttonArea.setOnClickListener(listener);
                holder.mTitle.setOnClickListener(listener);
                holder.image.setOnClickListener(listener);
            }

            // The image is handled separately from the button, so an image without an action_
            // value is shown but not clickable.
            if (TextUtils.isEmpty(url)) {
                holder.image.visibility = View.GONE;
            } else {
                holder.image.visibility = View.VISIBLE;
                holder.image.setImageUrl(url);
            }

            // The unread icon is hidden on every bound row.
            holder.mUnreadIcon.visibility = View.GONE;
        }

        return view;
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged();
        val size = mList?.size;
        if (null != size) {
            // The array is rebuilt on each data change and sized to the list, with every position
            // set to true. For example, 3 items give {0:true, 1:true, 2:true}, so earlier toggles
            // are replaced.
            expandStates = SparseBooleanArray(size);
            for (i in 0 until size) {
                expandStates?.put(i, true);
            }
        }
    }

    @StabilityInferred(parameters = 0)
    class ViewHolder constructor(view: View) {
        val mTitle: TextView;
        val mCreateAt: TextView;
        val button: TextView;
        val mContent: ExpandableTextView;
        val mUnreadIcon: View;
        val buttonArea: RelativeLayout;
        val image: AliyunImageView;

        init {
            mTitle = view.findViewById(R.id.messageTitle);
            mCreateAt = view.findViewById(R.id.messageGmt);
            button = view.findViewById(R.id.button);
            mContent = view.findViewById(R.id.content_expand);
            mUnreadIcon = view.findViewById(R.id.unread_icon);
            buttonArea = view.findViewById(R.id.buttonArea);
            image = view.findViewById(R.id.image);
        }
    }

    companion object {
        public fun onMessageClick(msg: MessageEntity, adapter: KMessageListAdapter, view: View?) {
            // The counter key is the MD5 of the content, so messages with identical content share
            // one count.
            TrackUtils.count("Message", "Action_" + EncodeUtils.MD5(msg.content));

            try {
                val extras = Bundle();
                extras.putString("push.title", msg.title);
                extras.putString("push.content", msg.content);

                var target = msg.extra.get("target_");

                // The comparison ignores case. The rewrite changes msg.extra in place, so later
                // clicks on the same message already see "/weex/activity".
                if (!TextUtils.isEmpty(target) && "/buy/renew".equals(target, true)) {
                    msg.extra.put("target_", "/weex/activity");
                    msg.extra.put("url_", adapter.emergencyRenewUrl);
                }

                // Extras are copied after the rewrite, so the forwarded bundle carries the new
                // target_ and url_. An extra key equal to push.title or push.content replaces the
                // value set above.
                for ((key, value) in msg.extra) {
                    extras.putString(key, value);
                }

                Distributor.getInstance().process(adapter.mContext, "forward", extras, null);
            } catch (e: Exception) {
                AliyunUI.showNewToast(adapter.mContext.getString(R.string.home_msg_toast_fail),
                        2);
            }

        }
    }
}
