/*
 * Lists the non-top messages of one business type with cursor paging. A refresh asks for the first
 * page from cursor 0 and replaces the adapter list, and each load-more asks from nextCursor and
 * appends. After each non-empty page nextCursor becomes the pushTime of that page's last message,
 * and a page shorter than getPageSize ends paging. Tapping a message records a click and forwards
 * the message's extras through the Distributor, with renew messages sent to the configured renewal
 * page; deletes go to showDeleteDialog.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.bean.KMessageTypeBean;
import com.alibaba.aliyun.biz.message.adapter.ItemClick;
import com.alibaba.aliyun.biz.message.adapter.NoTopMessageListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListNonTopMessage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.viper.ViperUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoTopMessageListActivity extends MessageBaseListActivity<NoTopMessageListAdapter> {
    private AliyunListActivity<NoTopMessageListAdapter>.RefreshCallback<List<MessageEntity2>> doRefreshCallback;//刷新的回调函数
    private AliyunListActivity<NoTopMessageListAdapter>.GetMoreCallback<List<MessageEntity2>> doGetMoreCallback;//加载更多的回调函数
    NoTopMessageListAdapter messageAdapter;
    private String renewUrl;
    private List<KMessageTypeBean> types = new ArrayList<>();
    private static final String BIZ_TYPE = "bizType";
    private static final String TITLE = "title";
    /**
     * The pushTime of the last loaded message; 0 asks for the first page.
     */
    long nextCursor = 0;
    private String messageType = "";
    /**
     * The "9" default is replaced in onCreate by the intent extra, which is null if the activity
     * was started without it.
     */
    private String bizType = "9";
    private String title = "";

    public static void launch(Activity ctx, String bizType, String title, List<MessageIndexResult.MessageCenterCell> topMessageList, List<MessageIndexResult.MessageCenterCell> noTopMessageList) {
        Intent it = new Intent(ctx, NoTopMessageListActivity.class);
        // The two lists are cast to Serializable, so the List objects passed in must be
        // serializable or the cast throws.
        it.putExtra(BIZ_TYPE, bizType)
                .putExtra(TITLE, title)
                .putExtra("topMessageList", (Serializable) topMessageList)
                .putExtra("noTopMessageList", (Serializable) noTopMessageList);
        ctx.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are read before super.onCreate, so any overridden hook that the base setup calls,
        // such as setTitle, already sees them.
        bizType = getIntent().getStringExtra(BIZ_TYPE);
        title = getIntent().getStringExtra(TITLE);
        super.onCreate(savedInstanceState);
        doRefreshCallback = new RefreshCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> result) {
                setAdapterList(result);
            }

            @Override
            public boolean isLastPage(List<MessageEntity2> result) {
                return isLastPageList(result);
            }

            // Replaces the whole list, even with null. The cursor moves only when the page has
            // messages, so an empty refresh leaves it at 0.
            public void setAdapterList(List<MessageEntity2> allMessage) {
                messageAdapter.setList(allMessage);
                if ((null != allMessage && allMessage.size() > 0)) {
                    nextCursor = allMessage.get(allMessage.size() - 1).pushTime;
                }
            }

            // A page shorter than the page size is the last. For example, with a page size of 20,
            // a page of 20 items allows another load and a page of 13 stops it.
            public boolean isLastPageList(List<MessageEntity2> allMessage) {
                boolean isLast = (allMessage == null || allMessage.size() < getPageSize());
                return isLast;
            }
        };

        doGetMoreCallback = new GetMoreCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> result) {
                appendMoreList(result);
            }

            @Override
            public boolean isLastPage(List<MessageEntity2> result) {
                return isLastPageList(result);
            }

            // A null page is ignored and keeps both the list and the cursor. Otherwise the items
            // are appended and the cursor moves to the last one's pushTime.
            public void appendMoreList(List<MessageEntity2> messageBeanList) {
                if (null != messageBeanList) {
                    messageAdapter.setMoreList(messageBeanList);
                    if ((null != messageBeanList && messageBeanList.size() > 0)) {
                        nextCursor = messageBeanList.get(messageBeanList.size() - 1).pushTime;
                    }
                }
            }

            public boolean isLastPageList(List<MessageEntity2> msgList) {
                boolean isLast = (msgList == null || msgList.size() < getPageSize());
                return isLast;
            }
        };

        initBus();
        getLocalCache();
        doRefresh();
        // renewUrl comes from the remote config map and is used only when a "/buy/renew" message
        // is tapped.
        Map<String, String> cfg = ViperUtils.getValueMap("home_overview_page_config");
        renewUrl = cfg.get("emergencyRenewURL");
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always restarts from cursor 0; load-more reuses the cursor left by the
        // previous page.
        nextCursor = 0L;
        getRemoteList(nextCursor, messageType, bizType, getPageSize(), doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        getRemoteList(nextCursor, messageType, bizType, getPageSize(), doGetMoreCallback);
    }

    private void getRemoteList(long cursor, String baseMessageType, String bizType, long pageSize, GenericsCallback<List<MessageEntity2>> callBack) {
        ListNonTopMessage listMessage = new ListNonTopMessage(bizType, cursor, baseMessageType, pageSize);
        MercuryClient.getInstance().fetchData(listMessage, callBack);
    }

    private void initBus() {

    }

    private void getLocalCache() {

    }

    @Override
    public NoTopMessageListAdapter getAdapter() {
        // The adapter is created on the first call and reused after that; the first call also
        // attaches it to mContentListView and removes the dividers.
        if (messageAdapter == null) {
            messageAdapter = new NoTopMessageListAdapter(this, new ItemClick() {
                @Override
                public void onClick(int position, String path, String url) {
                    try {
                        MessageEntity2 item = messageAdapter.getList().get(position);
                        if (item == null) {
                            return;
                        }
                        // Messages with no path, or an "/h5" path with no url, do nothing and are
                        // not counted.
                        if (TextUtils.isEmpty(path) || ("/h5".equalsIgnoreCase(path) && TextUtils.isEmpty(url))) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("mid", item.messageId);
                        TrackUtils.count("Message", "CommonList_Click", map);
                        Bundle param = new Bundle();
                        param.putString("push.title", item.title);
                        param.putString("push.content", item.content);
                        // Renew messages have their target_ and url_ extras overwritten before the
                        // copy below, so the forwarded bundle opens renewUrl in the Weex activity.
                        // The change stays on the item in the list.
                        if (!TextUtils.isEmpty(path) && "/buy/renew".equalsIgnoreCase(path)) {
                            item.extra.put("target_", "/weex/activity");
                            item.extra.put("url_", renewUrl);//续费跳Weex 详情页
                        }
                        // Each extra becomes a string in the bundle alongside push.title and
                        // push.content; an extra with one of those keys replaces that value.
                        for (Map.Entry<String, String> entry : item.extra.entrySet()) {
                            param.putString(entry.getKey(), entry.getValue());
                        }
                        Distributor.getInstance().process(mContext, "forward", param, null);
                    } catch (Exception ex) {
                        // Any exception in the tap handling, such as a stale position or a missing
                        // extra map, shows this failure toast instead.
                        ToastUtils.showNewToast(getString(R.string.home_msg_toast_fail), 2);
                    }
                }

                @Override
                public void onDelete(int position, String id) {
                    showDeleteDialog(position, id);
                }
            });
            mContentListView.setDividerHeight(0);
            messageAdapter.setListView(mContentListView);
        }
        return messageAdapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_top_message;
    }

    @Override
    public void setTitle() {
        super.setTitle();
        // The header shows the title from the intent after the base setup.
        mHeader.setTitle(title);
    }

}
