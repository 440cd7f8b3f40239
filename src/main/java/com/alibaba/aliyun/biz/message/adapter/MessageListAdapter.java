/*
 * Binds message entities into list rows that show a shortened title, expandable content, a
 * formatted push time, and an optional action button and image. The item's extra map decides what
 * appears: a non-empty "action_" shows the button and makes the button area, title and image
 * tappable, and a non-empty "image_" shows the image. A tap records a tracking count, copies the
 * title, content and every extra entry into a Bundle, and passes it to Distributor's "forward"
 * process. A "/buy/renew" target is first replaced by the renew URL read at construction.
 * notifyDataSetChanged rebuilds a per-position collapse map that the expandable content reads by
 * position.
 */
package com.alibaba.aliyun.biz.message.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.ExpandableTextView;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.android.utils.text.StringUtils;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;

import java.util.Map;

public class MessageListAdapter extends AliyunArrayListAdapter<com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity> {
    /**
     * Per-position flags shared with every row's ExpandableTextView, which keeps expand state
     * across view recycling. Each notifyDataSetChanged resets every flag to true.
     */
    private SparseBooleanArray mCollapsedStatus;

    private String renewUrl = null;

    private LayoutInflater mInflater;

    private Activity mContext;

    public MessageListAdapter(Activity context, String classId) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // Read once per adapter, so later config changes reach only adapters created afterwards.
        renewUrl = ViperUtils.getValueMap("home_overview_page_config").get("emergencyRenewURL");
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first, then the flags are rebuilt. For a list of 3 the keys 0, 1
        // and 2 are all set to true. A null list leaves the previous map in place.
        super.notifyDataSetChanged();
        if (mList != null) {
            mCollapsedStatus = new SparseBooleanArray(mList.size());
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                mCollapsedStatus.put(i, true);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListItemHolder holder = null;
        // Recycling: a new view gets a holder stored in its tag, and a reused view gives back the
        // same holder, so the lookups run once per inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            holder = new MessageListItemHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.messageTitle);
            holder.mContent = (ExpandableTextView) convertView.findViewById(R.id.content_expand);
            holder.mCreateAt = (TextView) convertView.findViewById(R.id.messageGmt);
            holder.mUnreadIcon = convertView.findViewById(R.id.unread_icon);
            holder.buttonArea = convertView.findViewById(R.id.buttonArea);
            holder.button = convertView.findViewById(R.id.button);
            holder.image = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (MessageListItemHolder) convertView.getTag();
        }
        final com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity item = mList.get(position);
        holder.mTitle.setText(StringUtils.subString(16, item.title));
        // The shared map and the position let the text view look up and store this row's collapsed
        // state.
        holder.mContent.setText(item.content, mCollapsedStatus, position);
        holder.mCreateAt.setText(DateFormatUtil.getStyleDateString(item.pushTime));

        String action = null;
        String imageUrl = null;
        // With no extra map, or an empty one, action and imageUrl stay null, so both the button
        // and the image are hidden.
        if (item.extra != null && item.extra.size() > 0) {
            action = item.extra.get("action_");
            imageUrl = item.extra.get("image_");
        }


        // A recycled row may still carry an earlier item's listeners. Clearing them stops a tap on
        // this row from firing that item's action.
        if (TextUtils.isEmpty(action)) {
            holder.buttonArea.setVisibility(View.GONE);
            holder.mTitle.setOnClickListener(null);
            holder.mTitle.setClickable(false);
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
        } else {
            // The listener captures this bind's item, so the button area, title and image all act
            // on the same entity.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name ends with the MD5 of the content, so each distinct message
                    // text is counted separately.
                    TrackUtils.count("Message", "Action_" + EncodeUtils.MD5(item.content));
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("push.title", item.title);
                        bundle.putString("push.content", item.content);
                        // 续费目标改为跳转到weex页面
                        String target = item.extra.get("target_");
                        // The match ignores case, and the rewrite changes item.extra in place, so
                        // later taps on the same item already see the replaced target and URL.
                        if (!TextUtils.isEmpty(target) && "/buy/renew".equalsIgnoreCase(target)) {
                            item.extra.put("target_", "/weex/activity");
                            item.extra.put("url_", renewUrl);
                        }
                        // The extras are copied after the title and content, so an extra with key
                        // "push.title" or "push.content" would overwrite those values.
                        for (Map.Entry<String, String> entry : item.extra.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        // Any exception while the bundle is built or dispatched is caught below
                        // and shown as a failure toast instead.
                        Distributor.getInstance().process(mContext
                                , "forward"
                                , bundle
                                , null);
                    } catch (Exception ex) {
                        ToastUtils.showNewToast(mContext.getString(R.string.home_msg_toast_fail), 2);
                    }
                }
            };

            holder.button.setText(action);
            holder.buttonArea.setVisibility(View.VISIBLE);
            holder.buttonArea.setOnClickListener(clickListener);
            holder.mTitle.setOnClickListener(clickListener);
            holder.image.setOnClickListener(clickListener);
        }

        // Image visibility depends only on imageUrl and is set on every bind, so a recycled row
        // never keeps the previous item's image state.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageUrl(imageUrl);
        }

        // The unread marker is hidden for every row, whatever the item holds.
        holder.mUnreadIcon.setVisibility(View.GONE);

        return convertView;
    }


    static public class MessageListItemHolder {
        public TextView button;
        public RelativeLayout buttonArea;
        public AliyunImageView image;
        public ExpandableTextView mContent;
        public TextView mTitle, mCreateAt;
        public View mUnreadIcon;
    }
}
