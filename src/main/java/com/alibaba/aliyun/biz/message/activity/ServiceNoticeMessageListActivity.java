/*
 * Shows a paged list of service notices for one top class, with a horizontal strip of second-level
 * classes above it that filters the list. onCreate reads the top class id from the launch intent
 * and requests that class's second-level classes. When they arrive, the first one becomes the
 * selected messageType and the list is refreshed. Every list request sends topClassId, the current
 * messageType and nextCursor. A refresh resets the cursor to zero and replaces the list; a
 * load-more appends and moves the cursor to the last item's pushTime. Tapping a message that has a
 * url records a count and opens that url in an H5 page.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.adapter.ItemClick;
import com.alibaba.aliyun.biz.message.adapter.MessageTypeAdapter;
import com.alibaba.aliyun.biz.message.adapter.KServiceMessageListAdapter;
import com.alibaba.aliyun.biz.message.bean.KMessageTypeBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetTopSecondClass;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.TopSecondClassBean;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceNoticeMessageListActivity extends MessageBaseListActivity<KServiceMessageListAdapter> {

    private static final String TOP_CLASS_ID = "topClassId";
    private static final String BIZ_TYPE = "bizType";
    private static final String MESSAGE_TYPE = "messageType";
    /**
     * Created lazily in getAdapter, then shared by both paging callbacks and both click paths.
     */
    KServiceMessageListAdapter messageListAdapter;
    /**
     * Paging cursor: zero on refresh, then the pushTime of the last message received, sent as
     * lastCursor by the next load-more.
     */
    long nextCursor = 0L;
    private RecyclerView recyclerClassify;
    private MessageTypeAdapter messageTypeAdapter;
    private long topClassId;
    private String bizType;
    private List<TopSecondClassBean> classData;
    /**
     * Entries for the class strip. setTitle fills it with seven placeholders, and the class
     * response clears and refills it.
     */
    private List<KMessageTypeBean> types = new ArrayList<>();
    private Map<String, String> conditions = new HashMap<>();
    private AliyunListActivity<KServiceMessageListAdapter>.RefreshCallback<List<MessageEntity2>> doRefreshCallback;
    private AliyunListActivity<KServiceMessageListAdapter>.GetMoreCallback<List<MessageEntity2>> doGetMoreCallback;
    /**
     * Reused by every click to hold the tracked message id; it is cleared first so mid is the only
     * key sent.
     */
    private Map<String, String> args = new HashMap<>();

    /**
     * Packs the top class id, biz type and two message lists as extras. The lists are cast to
     * Serializable, so the List objects passed in must implement it or the cast throws. onCreate
     * here reads back only the id and biz type.
     */
    public static void launch(Activity ctx, long topClassId, String bizType, List<MessageIndexResult.MessageCenterCell> top, List<MessageIndexResult.MessageCenterCell> notop) {
        Intent in = new Intent(ctx, ServiceNoticeMessageListActivity.class);
        in.putExtra(TOP_CLASS_ID, topClassId)
                .putExtra(BIZ_TYPE, bizType)
                .putExtra("topMessageList", (Serializable) top)
                .putExtra("noTopMessageList", (Serializable) notop);
        ctx.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra gives 0 as the top class id.
        topClassId = intent.getLongExtra(ServiceNoticeMessageListActivity.TOP_CLASS_ID, 0);
        bizType = intent.getStringExtra(ServiceNoticeMessageListActivity.BIZ_TYPE);
        // The request is issued before super.onCreate, but its callback uses messageTypeAdapter
        // and doRefresh. It therefore depends on the rest of onCreate having run by the time it
        // fires.
        getTopSecondClass();
        super.onCreate(savedInstanceState);
        // Load-more callback: appends the page and advances nextCursor.
        this.doGetMoreCallback = new GetMoreCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> data) {
                appendPage(data);
            }

            @Override
            public boolean isLastPage(List<MessageEntity2> data) {
                return isLastPageData(data);
            }

            protected void appendPage(List<MessageEntity2> data) {
                if (data != null) {
                    messageListAdapter.setMoreList(data);
                    if (data.size() > 0) {
                        // Example: a page whose last item has pushTime 1700 sets nextCursor to
                        // 1700, which the next getMoreResultList sends as lastCursor.
                        nextCursor = data.get(data.size() - 1).pushTime;
                    }
                }
            }

            protected boolean isLastPageData(List<MessageEntity2> data) {
                // A short page ends paging. With a page size of 20, a reply of 15 items (or null)
                // is the last page, while exactly 20 allows one more request.
                return data == null || data.size() < getPageSize();
            }
        };
        // Refresh callback: replaces the whole list. An empty or null reply leaves nextCursor at
        // the zero set by getRefreshResultList.
        this.doRefreshCallback = new RefreshCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> data) {
                replacePage(data);
            }

            @Override
            public boolean isLastPage(List<MessageEntity2> data) {
                return isLastPageData(data);
            }


            protected void replacePage(List<MessageEntity2> data) {
                messageListAdapter.setList(data);
                if (data != null && data.size() > 0) {
                    nextCursor = data.get(data.size() - 1).pushTime;
                }
            }

            protected boolean isLastPageData(List<MessageEntity2> data) {
                return data == null || data.size() < getPageSize();
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // recyclerClassify must already be assigned here; in this class that happens only in
        // setTitle.
        recyclerClassify.setLayoutManager(linearLayoutManager);
        // Replaces the placeholder adapter built in setTitle. A tap on the strip stores the value
        // the adapter hands back as messageType and reloads from cursor zero.
        messageTypeAdapter = new MessageTypeAdapter(null, this, (position, name) ->{
            messageType = name;
            doRefresh();
        });
        recyclerClassify.setAdapter(messageTypeAdapter);
        initBus();
        getLocalCache();
    }

    /**
     * Loads the second-level classes of topClassId. A null result changes nothing. Otherwise the
     * strip is rebuilt with the first class marked selected, and a non-empty list first makes its
     * first id the messageType. An empty result still refreshes, with messageType unchanged.
     */
    private void getTopSecondClass() {
        MercuryClient.getInstance().fetchData(new GetTopSecondClass(topClassId),
                FacadeFactory.make(false, false, false), new RequestCallback<CommonDataBean<List<TopSecondClassBean>>>() {
                    @Override
                    public void onSuccess(CommonDataBean<List<TopSecondClassBean>> o) {
                        onClassesLoaded(o);
                    }

                    public void onClassesLoaded(CommonDataBean<List<TopSecondClassBean>> data) {
                        super.onSuccess(data);
                        classData = data.result;
                        if (classData != null) {
                            types.clear();
                            if (!classData.isEmpty()) messageType = classData.get(0).id;
                            // The refresh starts before the strip's types are rebuilt, but
                            // messageType is already set, so the request carries the first class
                            // id.
                            doRefresh();
                            for (int i = 0; i < classData.size(); i++) {
                                TopSecondClassBean m = classData.get(i);
                                types.add(new KMessageTypeBean(m.name, m.id, i == 0));
                            }
                            messageTypeAdapter.setTypes(types);
                        }
                    }
                });
    }

    @Override
    public void getRefreshResultList() {
        // Resetting the cursor makes the refresh fetch the first page again instead of continuing
        // after the last loaded message.
        nextCursor = 0L;
        // The top class id is turned into a decimal string (12 becomes "12") and passed in
        // getRemoteList's bizType position.
        getRemoteList(nextCursor, topClassId + "", conditions, getPageSize(), doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        // Continues from the cursor left by the previous page.
        getRemoteList(nextCursor, topClassId + "", conditions, getPageSize(), doGetMoreCallback);
    }

    /**
     * Selected second-level class, sent with every list request. It starts empty and is set by the
     * class response or by a tap on the strip.
     */
    private String messageType = "";

    private void getRemoteList(long lastCursor, String bizType, Map<String, String> conditions,
                               long pageSize, GenericsCallback<List<MessageEntity2>> requestCallback) {
        MercuryClient.getInstance().fetchData(new ListTopMessage(String.valueOf(topClassId), bizType, conditions, lastCursor, pageSize, messageType),
                FacadeFactory.make(false, false, false), requestCallback);
    }

    @Override
    public KServiceMessageListAdapter getAdapter() {
        // Built once; later calls return the same adapter.
        if (messageListAdapter == null) {
            messageListAdapter = new KServiceMessageListAdapter(this, new ItemClick() {
                @Override
                public void onClick(int position, String target, String url) {
                    // Ignores positions outside the current list; for example, position 5 on a
                    // 5-item list returns without doing anything.
                    if (messageListAdapter.getList() == null || position >= messageListAdapter.getList().size()) {
                        return;
                    }
                    MessageEntity2 messageItem = messageListAdapter.getList().get(position);
                    args.clear();
                    args.put("mid", messageItem.messageId);

                    // Messages without a url are neither counted nor opened.
                    if(url != null) {
                        TrackUtils.count("Message","ServiceList_Click", args);
                        ARouter.getInstance().build("/h5/windvane").withString("url_", url).navigation();
                    }
                }

                @Override
                public void onDelete(int pos, String msg) {
                    showDeleteDialog(pos, msg);
                }
            });

            mContentListView.setDividerHeight(0);
            messageListAdapter.setListView(mContentListView);
        }

        return messageListAdapter;
    }

    @Override
    public void setTitle() {
        super.setTitle();
        mHeader.setTitle("服务通知");

        // Looks up the class strip; onCreate later relies on this field being set.
        recyclerClassify = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerClassify.setLayoutManager(linearLayoutManager);
        // Seven placeholder entries with the first one selected. They stay until onCreate swaps in
        // a new adapter and the class response supplies real entries.
        for (int x = 0; x < 7; x++) {
            types.add(new KMessageTypeBean("到期提醒" + x, x == 0));
        }
        // Taps on this placeholder adapter do nothing.
        messageTypeAdapter = new MessageTypeAdapter(types, this, (position, name) -> {});
        recyclerClassify.setAdapter(messageTypeAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_notice_message;
    }

    /**
     * Handles taps reported by the list view. The position is shifted down by one before indexing,
     * so position 1 reads the first message. The url comes from the message's extra under url_;
     * without one, the tap is ignored.
     */
    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
        // 获取messageItem对象
        MessageEntity2 messageItem = messageListAdapter.getList().get(position-1);
        args.clear();
        args.put("mid", messageItem.messageId);
        String url = messageItem.extra.get("url_");
        if(url != null) {
            TrackUtils.count("Message","ServiceList_Click", args);
            ARouter.getInstance().build("/h5/windvane").withString("url_", url).navigation();
        }
    }

    private void initBus() {
    }
    
    private void getLocalCache() {

    }

}
