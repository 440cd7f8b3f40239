/*
 * Shows a paged list of system notices for one top class, filtered by a horizontal strip of
 * second-level classes loaded from the server. The launch intent supplies the top class id. The
 * class response picks the first class as messageType and triggers a refresh. Each list request
 * carries topClassId, messageType and a nextCursor taken from the last message's pushTime. A
 * tapped message is counted, and its title, content and extra map are handed as a Bundle to the
 * distributor's forward action; renewal targets are redirected to a url read from remote config at
 * the end of onCreate.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.viper.ViperUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNoticeMessageListActivity extends MessageBaseListActivity<KServiceMessageListAdapter> {

    private static final String TOP_CLASS_ID = "topClassId";
    private static final String BIZ_TYPE = "bizType";
    /**
     * Created lazily in getAdapter and used by both paging callbacks and the click handler.
     */
    KServiceMessageListAdapter messageListAdapter;
    /**
     * Paging cursor: zero on refresh, then the pushTime of the last message received.
     */
    long nextCursor = 0L;
    private RecyclerView recyclerClassify;
    private MessageTypeAdapter messageTypeAdapter;
    private long topClassId;
    private String bizType;
    private List<TopSecondClassBean> classData;
    /**
     * Strip entries, cleared and rebuilt from each class response with the first entry selected.
     */
    private List<KMessageTypeBean> types = new ArrayList<>();
    private Map<String, String> conditions = new HashMap<>();
    private AliyunListActivity<KServiceMessageListAdapter>.RefreshCallback<List<MessageEntity2>> doRefreshCallback;
    private AliyunListActivity<KServiceMessageListAdapter>.GetMoreCallback<List<MessageEntity2>> doGetMoreCallback;
    /**
     * Renewal page url, read in getLocalData from remote config and used when a tapped message
     * targets /buy/renew.
     */
    private String renewUrl = "";

    /**
     * Stores the extras read by onCreate plus two message lists. The lists are cast to
     * Serializable, so the List objects passed in must implement it or the cast throws.
     */
    public static void launch(Activity ctx, long topClassId, String bizType, List<MessageIndexResult.MessageCenterCell> top, List<MessageIndexResult.MessageCenterCell> notop) {
        Intent in = new Intent(ctx, SystemNoticeMessageListActivity.class);
        in.putExtra(TOP_CLASS_ID, topClassId)
                .putExtra(BIZ_TYPE, bizType)
                .putExtra("topMessageList", (Serializable) top)
                .putExtra("noTopMessageList", (Serializable) notop);
        ctx.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first, because the forward call and the failure toast both use mContext.
        mContext = this;
        Intent intent = getIntent();
        topClassId = intent.getLongExtra(SystemNoticeMessageListActivity.TOP_CLASS_ID, 0);
        bizType = intent.getStringExtra(SystemNoticeMessageListActivity.BIZ_TYPE);
        // Issued before super.onCreate, but its callback uses messageTypeAdapter and doRefresh. It
        // depends on the rest of onCreate having run by the time it fires.
        getTopSecondClass();
        super.onCreate(savedInstanceState);
        // Load-more callback: appends the page and moves nextCursor to its last item.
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
                        // Example: if the last item's pushTime is 2500, the next load-more asks
                        // for messages after cursor 2500.
                        nextCursor = data.get(data.size() - 1).pushTime;
                    }
                }
            }

            protected boolean isLastPageData(List<MessageEntity2> data) {
                // With a page size of 20, a null reply or one with fewer than 20 items stops
                // further loading.
                return data == null || data.size() < getPageSize();
            }
        };
        // Refresh callback: replaces the list and, when the reply is non-empty, sets nextCursor
        // from it.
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
        // recyclerClassify must already be assigned; in this class only setTitle does that.
        recyclerClassify.setLayoutManager(linearLayoutManager);
        // Starts with no types; the class response fills them in. A tap stores the value handed
        // back as messageType and reloads from the first page.
        messageTypeAdapter = new MessageTypeAdapter(null, this, (position, name) ->{
            // 筛选响应事件
            messageType = name;
            doRefresh();
        });
        recyclerClassify.setAdapter(messageTypeAdapter);
        initBus();
        // Fills renewUrl, which the click handler reads for renewal messages.
        getLocalData();
    }

    /**
     * Fetches the second-level classes. A null result leaves everything unchanged; an empty list
     * still triggers a refresh and clears the strip. Otherwise the first id becomes messageType
     * before the refresh.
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

    private void getLocalData() {
        // Reads the emergencyRenewURL entry of the home_overview_page_config map; if the key is
        // absent, renewUrl becomes null.
        Map<String, String> configMap = ViperUtils.getValueMap("home_overview_page_config");
        renewUrl = configMap.get("emergencyRenewURL");
    }

    @Override
    public void getRefreshResultList() {
        // Refresh always starts from cursor zero, the first page.
        nextCursor = 0L;
        // The top class id goes in as a decimal string, for example 7 becomes "7".
        getRemoteList(nextCursor, topClassId + "", conditions, getPageSize(), doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        // Continues from the cursor set by the previous page's last message.
        getRemoteList(nextCursor, topClassId + "", conditions, getPageSize(), doGetMoreCallback);
    }

    /**
     * Selected class id, sent with every list request; set by the class response or by a tap on
     * the strip.
     */
    private String messageType = "";

    private void getRemoteList(long lastCursor, String bizType, Map<String, String> conditions,
                               long pageSize, GenericsCallback<List<MessageEntity2>> requestCallback) {
        MercuryClient.getInstance().fetchData(new ListTopMessage(String.valueOf(topClassId), bizType, conditions, lastCursor, pageSize, messageType),
                FacadeFactory.make(false, false, false), requestCallback);
    }

    @Override
    public KServiceMessageListAdapter getAdapter() {
        // Built once and reused on later calls.
        if (messageListAdapter == null) {
            messageListAdapter = new KServiceMessageListAdapter(this, new ItemClick() {
                @Override
                public void onClick(int position, String target, String url) {
                    // Out-of-range positions, such as 3 on a 3-item list, are ignored.
                    if (messageListAdapter.getList() == null || position >= messageListAdapter.getList().size()) {
                        return;
                    }
                    MessageEntity2 messageItem = messageListAdapter.getList().get(position);
                    // A new map is built on each click to carry the message id for the count.
                    Map<String, String> args = new HashMap<>();
                    args.put("mid", messageItem.messageId);
                    // Counted before forwarding, so the tap is recorded even if forwarding later
                    // throws.
                    TrackUtils.count("Message","SystemList_Click", args);
                    try {
                        Bundle data = new Bundle();
                        data.putString("push.title", messageItem.title);
                        data.putString("push.content", messageItem.content);
                        //续费跳转
                        if (!TextUtils.isEmpty(target) && "/buy/renew".equalsIgnoreCase(target)) {
                            // These puts write into the message's own extra map, so the redirect
                            // stays on the item for later taps. The comparison ignores case, so
                            // "/BUY/RENEW" also matches.
                            messageItem.extra.put("target_", "/weex/activity");
                            messageItem.extra.put("url_", renewUrl);
                        }
                        // Extra entries are copied after push.title and push.content, so an extra
                        // key with either name overwrites them.
                        for (Map.Entry<String, String> m : messageItem.extra.entrySet()) {
                            data.putString(m.getKey(), m.getValue());
                        }
                        // Hands the full Bundle to the forward action; for renewal messages it
                        // includes the target_ and url_ set above.
                        Distributor.getInstance().process(mContext, "forward", data, null);
                    } catch (Exception e) {
                        // Any exception while building or forwarding the Bundle shows a failure
                        // toast instead of leaving the screen.
                        ToastUtils.showNewToast(SystemNoticeMessageListActivity.this.mContext.getString(R.string.home_msg_toast_fail), 2);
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
        mHeader.setTitle("系统通知");
        // Only looks up the class strip; onCreate relies on this field being set.
        recyclerClassify = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.system_notice_message;
    }

    /**
     * List-view taps do nothing here; message taps are handled by the adapter's ItemClick in
     * getAdapter.
     */
    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {

    }

    private void initBus() {

    }

}
