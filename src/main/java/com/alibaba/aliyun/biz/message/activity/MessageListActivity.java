/*
 * Shows the message list for one business type, opened with a title, business type and plugin id
 * passed as Intent extras. On create it first shows the rows cached in MessageDao, then requests
 * the first page from the server. Refresh and load-more both go through getRemoteList, and their
 * callbacks share nextCursor, the pushTime of the last row shown, as the paging cursor. A dropdown
 * filter narrows the list by message sub-type and reloads it from the server on each change. A
 * long press deletes one message, and the header menu deletes every message of the business type;
 * both delete remotely and from the local cache, and send EventBus events carrying the plugin id.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.biz.message.adapter.MessageListAdapter;
import com.alibaba.aliyun.cache.dao.message.MessageDao;
import com.alibaba.aliyun.component.datasource.entity.message.MessageTypeEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DelMessageByBiz;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DelMessageByIdAndAccount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetMessageSecondClass;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListMessage;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.widget.ExpandableTextView;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.OneconsoleGalaxyFacade;
import com.alibaba.android.mercury.task.Task;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Binds the shared list screen to MessageListAdapter and also handles long presses on rows, which
 * start a single-message delete.
 */
@SPM(value = "a2c3c.10426901")
public class MessageListActivity extends AliyunListActivity<MessageListAdapter> implements
        AdapterView.OnItemLongClickListener {
    private static final String TAG = "MessageListActivity";
    private static final String MSGID = "msgId";
    private static final String BIZ_TYPE = "bizType";
    public static final String PLUGIN_ID = "pluginId";
    private static final String MESSAGE_TYPE = "messageTypes";
    private static final String TITLE = "title";
    private static final String SUMMERY = "summary";
    private ArrayList<MessageTypeEntity> messageTypes;
    /**
     * Sub-type sent with every list request; it stays null until the dropdown listener copies the
     * selected option's type into it.
     */
    private String messageType;
    private KActionViewImpl barRightMenu;
    private KAliyunHeader mHeader;
    private String mHeaderString;
    MessageListAdapter messageAdapter;
    private CommonDialog mDialog;
    private CommonDialog mDelCurrentItem;
    /**
     * Paging cursor: the pushTime of the last row loaded, sent as the starting point of the next
     * page. 0 asks for the newest page and is set by getRefreshResultList.
     */
    long nextCursor = 0;

    /**
     * Business type that scopes the requests, the filter options and every cache read, delete and
     * merge in this screen.
     */
    String bizType;
    private String pluginId;
    private String msgTitle;

    private AliyunListActivity<MessageListAdapter>.RefreshCallback<ApiResponse<List<MessageEntity>>> doRefreshCallback;
    private AliyunListActivity<MessageListAdapter>.GetMoreCallback<ApiResponse<List<MessageEntity>>> doGetMoreCallback;
    private DropdownFilterView mFilterView;


    /**
     * Only the business type, plugin id and title are written into the Intent; onCreate reads back
     * exactly these three keys.
     */
    public static void launch(Activity context, String title, String bizType, String pluginId, List<MessageTypeEntity> messageTypes) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(BIZ_TYPE, bizType);
        intent.putExtra(PLUGIN_ID, pluginId);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. setTitle reads msgTitle and getAdapter reads
        // pluginId, so both values must be set before the base class setup uses them.
        Intent intent = getIntent();
        bizType = intent.getStringExtra(BIZ_TYPE);
        pluginId = intent.getStringExtra(PLUGIN_ID);
        msgTitle = intent.getStringExtra(TITLE);
        super.onCreate(savedInstanceState);

        // The load-more callback appends a page to the adapter. It moves nextCursor to the last
        // row's pushTime and does not touch the cache.
        doGetMoreCallback = new GetMoreCallback<ApiResponse<List<MessageEntity>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MessageEntity>> object) {
                addMoreResult(object);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MessageEntity>> object) {
                return isResultShort(object);
            }

            /**
             * 将结果追加到末尾<br/>
             */
            public void addMoreResult(ApiResponse<List<MessageEntity>> result) {
                if (result != null) {
                    messageAdapter.setMoreList(result.result);
                    if (null != result.result && result.result.size() > 0) {
                        // For a page with pushTimes 300, 200, 100, nextCursor becomes 100, so the
                        // next request continues after the oldest row shown.
                        nextCursor = result.result.get(result.result.size() - 1).pushTime;
                    }
                }
            }

            /**
             * 判断列表是否完整获取
             */
            public boolean isResultShort(ApiResponse<List<MessageEntity>> result) {
                // A null response, a null list or fewer rows than the page size marks the last
                // page. With a page size of 20, a page of 7 rows stops further loading.
                return result == null || result.result == null
                        || result.result.size() < getPageSize();
            }
        };

        // The refresh callback replaces the adapter list and rebuilds the cache for this business
        // type from the fresh page.
        doRefreshCallback = new RefreshCallback<ApiResponse<List<MessageEntity>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MessageEntity>> object) {
                replaceCachedList(object);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MessageEntity>> object) {
                return isResultShort(object);
            }

            /**
             * 用远程结果刷新列表，保存到缓存<br/>
             */
            public void replaceCachedList(ApiResponse<List<MessageEntity>> result) {
                if (result != null) {
                    messageAdapter.setList(result.result);
                    // The cached rows for this business type are removed even when the new page is
                    // empty, so the cache matches what the server returned.
                    MessageDao.deleteByBizType(bizType);
                    if (null != result.result && result.result.size() > 0) {
                        nextCursor = result.result.get(result.result.size() - 1).pushTime;
                        // Only the first page is saved here; pages added by load-more are not
                        // written to the cache.
                        save(result.result);
                    }
                }
            }

            /**
             * 判断列表是否完整获取
             */
            public boolean isResultShort(ApiResponse<List<MessageEntity>> result) {
                return result == null || result.result == null
                        || result.result.size() < getPageSize();
            }
        };
        // Order matters: the filter and menu are set up, cached rows are shown at once, and then
        // doRefresh fetches fresh data, which replaces them through doRefreshCallback.
        initDropdownFilterView();
        initRightBarMenu();
        getLocalList();
        doRefresh();
        mContentListView.setOnItemLongClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_common;
    }


    @Override
    public void getRefreshResultList() {
        // Resetting the cursor to 0 makes a refresh start again from the newest messages.
        nextCursor = 0;
        getRemoteList(nextCursor, messageType, bizType, getPageSize(), doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        // Load-more continues from the cursor left by the last refresh or load-more.
        getRemoteList(nextCursor, messageType, bizType, getPageSize(), doGetMoreCallback);
    }

    private void getRemoteList(long nextCursor, String messageType, String bizType, long pageSize, GenericsCallback<ApiResponse<List<MessageEntity>>> callback) {

        // The callback decides whether the result replaces or extends the list. The parameters
        // shadow the fields of the same names, so callers can pass a cursor other than the stored
        // one.
        OneconsoleGalaxyFacade.getInstance().fetchData(new ListMessage(messageType, bizType,
                nextCursor, pageSize), FacadeFactory.make(false, false, false), callback);
    }

    private void getLocalList() {
        // Cached rows come back in descending order, so the last row has the oldest pushTime and
        // becomes the cursor. An empty cache leaves the list and nextCursor unchanged.
        List<MessageEntity> localList = MessageDao.selectMessageListByBizTypeDesc(bizType);
        if (!CollectionUtils.isEmpty(localList)) {
            messageAdapter.setList(localList);
            showCacheResult();
            if (localList.size() > 0) {
                nextCursor = localList.get(localList.size() - 1).pushTime;
            }
        }
    }

    /**
     * Empty or null lists are skipped. The merge runs on a background Task, so the caller does not
     * wait for the database write.
     */
    final void save(final List<MessageEntity> messages) {
        if (!CollectionUtils.isEmpty(messages)) {
            new Task(new Runnable() {
                @Override
                public void run() {
                    MessageDao.mergeAll(messages);
                }
            }).submit();
        }
    }

    @Override
    public void setTitle() {
        // The left button closes the screen and the right button opens the clear-all menu.
        mHeader = (KAliyunHeader) findViewById(R.id.a_header);
        mHeader.setTitle(msgTitle);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.showRight();
        mHeader.setRightViewRes(R.drawable.menu_icon);
        mHeader.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.this.showRightBarMenu();
            }
        });
    }

    private void initRightBarMenu() {

        // The menu is built only once. Action id 1 is the single item, and the click listener
        // checks for that same id before asking to delete everything.
        if (barRightMenu == null) {
            barRightMenu = new KActionViewImpl(this, false, 2,
                    -10, 0, 2);
            barRightMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_right_bg));
            barRightMenu.addActionItem(new KActionItem(1, getResources().getString(R.string.msgcenter_clear_all), getResources()
                    .getDrawable(R.drawable.icon_delete_white)));
            barRightMenu.setOnActionItemClickListener(new KActionViewBase.OnActionItemClickListener() {

                @Override
                public void onItemClick(KActionViewBase source, int pos, int actionId) {
                    if (1 == actionId) {
                        MessageListActivity.this.showDelConfirmDialog();
                        TrackUtils.count("Msg", "AllDeleted");
                    }
                }
            });
        }

    }


    /**
     * Options are replaced only when the list has entries, so a null or empty list keeps the
     * current options, such as the initial "all" option. The first option is then selected.
     */
    private void fillFilterView(List<MessageTypeEntity> filters) {
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();

        if (filters != null && filters.size() > 0) {
            for (final MessageTypeEntity entity : filters) {
                options.add(new ListPopDownDialog.FilterOption() {
                    {
                        this.display = entity.getName();
                        this.type = entity.getType();
                    }
                });
            }
            mFilterView.setOptions(options);
            mFilterView.setDefaultSelectedOption(0);
        }
    }

    /**
     * 初始化dropdown filterview<br/>
     */
    private void initDropdownFilterView() {
        // Starts with a single "all" option of type "0" so the filter can be used before the
        // sub-types arrive.
        mFilterView = (DropdownFilterView) findViewById(R.id.filter_view);
        mFilterView.setVisibility(View.VISIBLE);
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        options.add(new ListPopDownDialog.FilterOption() {
            {
                this.display = MessageListActivity.this.getString(R.string.home_all_msg);
                this.type = "0";
            }
        });
        mFilterView.setOptions(options);
        mFilterView.setDefaultSelectedOption(0);
        mFilterView
                .setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
                    @Override
                    public void onFilterChanged(int index, ListPopDownDialog.FilterOption selectedOption) {
                        TrackUtils.count("Msg", "Switch");
                        MessageListActivity.this.messageType = selectedOption.type;
                        // A filter change reloads from cursor 0 through the refresh callback, so
                        // the new sub-type's first page replaces the list and the cache.
                        getRemoteList(0, messageType, bizType, getPageSize(), doRefreshCallback);

                    }
                });

        // fetchData's return value and the callback can both fill the options. A non-null return
        // value is used at once, and the callback refills the options when its response arrives.
        ApiResponse<List<MessageTypeEntity>> localResp = OneconsoleGalaxyFacade.getInstance().fetchData(new GetMessageSecondClass(bizType), new RequestCallback<ApiResponse<List<MessageTypeEntity>>>() {

            @Override
            public void onSuccess(ApiResponse<List<MessageTypeEntity>> response) {
                super.onSuccess(response);
                if (response != null) {
                    MessageListActivity.this.fillFilterView(response.result);
                }
            }
        });
        if (localResp != null) {
            fillFilterView(localResp.result);
        }
    }

    private void showRightBarMenu() {
        // The tap is counted even when the list is empty, in which case the menu is not shown at
        // all.
        TrackUtils.count("Msg", "Function");
        if (CollectionUtils.isEmpty(messageAdapter.getList())) {
            return;
        }
        if (barRightMenu != null) {
            barRightMenu.show(mHeader);
        }

    }

    private void showDelConfirmDialog() {
        // The dialog is stored in mDelCurrentItem and passed back into CommonDialog.create on the
        // next call. Errors from show are caught and only logged.
        mDelCurrentItem = CommonDialog.create(this, mDelCurrentItem, null, this.getString(R.string.msgcenter_del_confirm),
                this.getString(R.string.dialog_cancel), null, this.getString(R.string.btn_ensure), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        // delAllMessage shows the success toast once the server confirms the
                        // deletion. Only an exception thrown while submitting the request gives
                        // the failure toast here.
                        if (!MessageListActivity.this.delAllMessage()) {
                            ToastUtils.showToast(MessageListActivity.this.getString(R.string.msgcenter_del_all_fail));
                        }
                    }
                });
        try {
            if (mDelCurrentItem != null) {

                mDelCurrentItem.show();
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, "show dialog error---"+e);
        }
    }


    /**
     * Returns true as soon as the request is submitted, not when the server confirms. The
     * confirmation is handled in onSuccess.
     */
    private boolean delAllMessage() {
        try {
            // The local cache and the list are cleared only after the remote delete succeeds.
            OneconsoleGalaxyFacade.getInstance().fetchData(new DelMessageByBiz(bizType), FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<RechargeResult>>() {

                @Override
                public void onSuccess(ApiResponse<RechargeResult> response) {
                    // The local cache delete runs in a background Task.
                    new Task(new Runnable() {
                        @Override
                        public void run() {
                            MessageDao.deleteByBizType(bizType);
                        }
                    }).submit();

                    // The adapter and views are changed inside runOnUiThread, so they run on the
                    // main thread whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageListActivity.this.messageAdapter.getList().clear();
                            MessageListActivity.this.hideFooter();
                            MessageListActivity.this.messageAdapter.notifyDataSetChanged();
                            MessageListActivity.this.showResult();
                            ToastUtils.showToast(MessageListActivity.this.getString(R.string.msgcenter_del_all_success));
                        }
                    });

                    // Tells other EventBus listeners that every message of this plugin was
                    // deleted, using the plugin id as the key.
                    EventBus.getInstance().send(MessageListActivity.this, new BusMessage("del_all_message", new HashMap<String, Object>() {{
                        put(PLUGIN_ID, pluginId);
                    }}));
                    Logger2.debug(TAG, "User clear messageList.");
                }
            });

            return true;
        } catch (Exception e) {
            Logger2.debug(TAG, "User clear messageList error! because : " + e.toString());
            return false;
        }
    }

    @Override
    public MessageListAdapter getAdapter() {
        // Created lazily once and reused. onCreate and the callbacks rely on this instance being
        // set after super.onCreate.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(this, pluginId);
            messageAdapter.setListView(mContentListView);
        }
        return messageAdapter;
    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {

        Object tag = view.getTag();
        // The list position is one ahead of the adapter index, so position 1 maps to the first
        // message.
        MessageEntity messageEntity = messageAdapter.getList().get(position - 1);
        // For bizType "9" a tap only expands collapsed content and leaves expanded content alone.
        // Other types call onClickAction on every tap.
        if (messageEntity != null && "9".equals(messageEntity.bizType)) {
            if (tag instanceof MessageListAdapter.MessageListItemHolder) {
                ExpandableTextView v = ((MessageListAdapter.MessageListItemHolder) tag).mContent;
                if (v.isCollapsed()) {
                    v.onClickAction();
                }
            }
        } else {
            if (tag instanceof MessageListAdapter.MessageListItemHolder) {
                ((MessageListAdapter.MessageListItemHolder) tag).mContent.onClickAction();
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showSingleDelConfirmDialog(position);
        // Returning true marks the long press as handled.
        return true;
    }


    private void showSingleDelConfirmDialog(final int position) {
        // The position is captured when the dialog is created and is used when the confirm button
        // is pressed.
        mDialog = CommonDialog.create(this, mDialog, null, this.getString(R.string.msgcenter_current_message_del_confirm),
                this.getString(R.string.dialog_cancel), null, this.getString(R.string.btn_ensure), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        // The row is removed at once, without waiting for the remote delete. The
                        // server call and the cache delete run separately, and the list updates
                        // immediately.
                        MessageEntity message = messageAdapter.getList().get(position - 1);
                        delSingleMessage(message.messageId);
                        delSingleMessageLocal(message);
                        messageAdapter.getList().remove(position - 1);
                        messageAdapter.notifyDataSetChanged();
                        showResult();

                    }
                });
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, "show dialog error---"+e);
        }
    }

    private void delSingleMessageLocal(final MessageEntity message) {

        // Runs on a background Task. The "del_message" event is sent only when the deleted message
        // was unread, that is, when isRead equals the string "false".
        new Task(new Runnable() {
            @Override
            public void run() {
                MessageDao.delete(message);
                if ("false".equals(message.isRead)) {
                    EventBus.getInstance().send(MessageListActivity.this, new BusMessage("del_message", new HashMap<String, Object>() {{
                        put(PLUGIN_ID, pluginId);
                    }}));
                }
            }
        }).submit();

    }


    private void delSingleMessage(String msgId) {


        // The response is only logged; the row is already gone from the list when this request is
        // sent.
        OneconsoleGalaxyFacade.getInstance().fetchData(new DelMessageByIdAndAccount(msgId), FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<String>>() {

            @Override
            public void onSuccess(ApiResponse<String> response) {
                Logger2.debug(TAG, "remote message del success.");
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen from EventBus by its class name, using the application context.
        EventBus.getInstance().unregist(getApplicationContext()
                , MessageListActivity.class.getName()
        );

    }


}
