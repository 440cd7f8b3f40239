/*
 * Shows a message center screen with two lists of message categories, a pinned list and a regular
 * list, each loaded by its own remote request and bound to its own RecyclerView adapter. Loading
 * starts in onCreate and again on each pull-to-refresh. Each request may hand back a cached result
 * at once, which is shown immediately. Its callback later replaces that list, adds to a shared
 * unread total and sets a finish flag. Only after both callbacks have run does refresh rebind the
 * lists, end the pull animation and set up the settings button. Clicks mark categories read, open
 * detail screens or delete a category, and bus events from other screens update push and
 * subscription flags by position.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.home.OperationsWork;
import com.alibaba.aliyun.biz.message.adapter.MessageCenterAdapter;
import com.alibaba.aliyun.biz.message.adapter.KTopMsgAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DeleteClass;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.MessageTopIndex;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetAllMessageReaded;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetMessageReadedByBiz;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.NotificationsUtils;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route path matches the one launch navigates to, so both must change together.
 */
@Route(path = "/message/center", extras = -2147483645)
@SPM("a2c3c.MsgHome.0.0")
public class MessageCenterActivity extends AliyunBaseActivity {

    private static final String TAG = "MessageCenterActivity";

    private NestedPullToRefreshScrollView refreshView;
    private RecyclerView topMsg;
    private KAliyunHeader2 mHeader;
    private RecyclerView noTopMsg;
    private KTopMsgAdapter topMsgAdapter;
    private MessageCenterAdapter messageCenterAdapter;
    private CommonDialog mDialog1;
    /**
     * Sum of unreadCount over both lists from the latest load. It is reset to 0 at the start of
     * each load and after read-all succeeds, and it decides whether the eraser opens the read-all
     * dialog.
     */
    private long allUnreadCount = 0;
    /**
     * Holds the pinned cells last received, or null after a failed load. Cell positions must match
     * adapter positions, which the click and bus handlers index by.
     */
    private List<MessageIndexResult.MessageCenterCell> topMessageList;
    private List<MessageIndexResult.MessageCenterCell> noTopMessageList;

    /**
     * Both flags are cleared when a load starts, and each is set by its request's success, failure
     * or exception callback. This way refresh acts only once both requests have answered, in
     * whatever order they finish.
     */
    private boolean topRefreshFinish = false;
    private boolean noTopRefreshFinish = false;
    /**
     * Whatever fetchData returns synchronously for each request; when it holds a non-empty list,
     * that list is shown before the network answer arrives.
     */
    MessageIndexResult cacheTopIndex;
    MessageIndexResult cacheNoTopIndex;
    /**
     * Shared tracking parameters, cleared and refilled with the category id before each click is
     * counted.
     */
    Map<String, String> args = new HashMap<String, String>();

    /**
     * Opens this screen through the router, using the path declared on the class.
     */
    public static void launch(Activity activity){
        ARouter.getInstance().build("/message/center").navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center2);
        TrackUtils.count("App", "MessageBox");
        System.currentTimeMillis();
        // Views and adapters are set up before initBus and the first load, because the bus
        // handlers and load callbacks write into the adapters.
        initView();
        initBus();
        rpcGetRemoteData();
    }

    private void initView() {

        refreshView = (NestedPullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
        // Pull-to-refresh repeats the full load, which resets the unread total and both finish
        // flags.
        refreshView.setOnRefreshListener(refreshView -> {
            rpcGetRemoteData();
        });
        topMsg = (RecyclerView) findViewById(R.id.top_msg);
        noTopMsg = (RecyclerView) findViewById(R.id.no_top_msg);
        mHeader = (KAliyunHeader2) findViewById(R.id.header);
        mHeader.showLeft();
        mHeader.showRight();
        mHeader.showRight2();
        mHeader.setTitle("消息");
        mHeader.setRightViewRes(R.drawable.ic_msg_setting);
        mHeader.setRight2ViewRes(R.drawable.msg_eraser);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The eraser offers read-all only when the last load counted unread messages; with a total
        // of 0 it just shows a toast.
        mHeader.setRight2ButtonClickListener(v -> {

                    if (allUnreadCount == 0) {
                        ToastUtils.showToast("暂无未读消息");
                    } else {
                        // The previous dialog instance is passed in, and the returned dialog is
                        // null-checked before it is shown. Only the right button triggers
                        // setAllMsgReaded.
                        mDialog1 = CommonDialog.create(MessageCenterActivity.this, mDialog1, "全部已读", "是否一键清除所有消息的未读红点?", "取消", null, "确定",new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                setAllMsgReaded();
                            }
                        });
                        if (mDialog1 != null) {
                            mDialog1.show();
                        }
                    }
                }
        );

        topMsg.setLayoutManager(new LinearLayoutManager(this));
        // The pinned adapter starts with an empty list; its rows are filled later by setList, from
        // the cache or from refresh.
        topMsgAdapter = new KTopMsgAdapter(this, new ArrayList<MessageIndexResult.MessageCenterCell>(), new KTopMsgAdapter.ItemClick() {
            @Override
            public void onItemClick(int position) {
                // A click before any pinned list has arrived, or after a failed load left it null,
                // does nothing.
                if (topMessageList != null) {
                    EventBus.getInstance().send(MessageCenterActivity.this, new BusMessage("new_message", null));
                    MessageIndexResult.MessageCenterCell messageCenterCell = topMessageList.get(position);
                    args.clear();
                    args.put("cid", String.valueOf(messageCenterCell.topClassId));
                    // Rows 0, 1 and 2 open the warning, system and service detail screens, each
                    // receiving the category's topClassId and bizType plus both lists. A click on
                    // any later row only marks the category read.
                    if (position == 0) {
                        TrackUtils.count("Message", "AlertEntrance_Click",args);
                        WarningNoticeMessageListActivity.launch(MessageCenterActivity.this, messageCenterCell.topClassId, messageCenterCell.bizType, topMessageList, noTopMessageList);
                    } else if (position  == 1) {
                        TrackUtils.count("Message", "SystemEntrance_Click",args);
                        SystemNoticeMessageListActivity.launch(MessageCenterActivity.this, messageCenterCell.topClassId, messageCenterCell.bizType, topMessageList, noTopMessageList);
                    } else if (position  == 2) {
                        TrackUtils.count("Message", "ServiceEntrance_Click",args);
                        ServiceNoticeMessageListActivity.launch(MessageCenterActivity.this, messageCenterCell.topClassId, messageCenterCell.bizType, topMessageList, noTopMessageList);
                    }
                    // The read request names the pinned category by topClassId and leaves the
                    // regular class id null; its result is not used.
                    MercuryClient.getInstance().fetchData(new SetMessageReadedByBiz(String.valueOf(messageCenterCell.topClassId), null), FacadeFactory.make(false, false, false), new RequestCallback<OneConsoleResult<String>>() {

                        @Override
                        public void onSuccess(OneConsoleResult<String> model) {
                            onReadResult(model);
                        }

                        public void onReadResult(OneConsoleResult<String> result) {
                        }
                    });
                    // The row is zeroed locally right away instead of waiting for the server, and
                    // the adapter redraws it. allUnreadCount keeps its value until the next load
                    // or read-all.
                    messageCenterCell.unreadCount = "0";
                    topMsgAdapter.notifyDataSetChanged();
                }
            }
        });
        topMsg.setAdapter(topMsgAdapter);

        noTopMsg.setLayoutManager(new LinearLayoutManager(this));
        // The regular adapter starts with no list, so it shows nothing until setList is called.
        messageCenterAdapter = new MessageCenterAdapter(MessageCenterActivity.this, null, new MessageCenterAdapter.ItemClick() {
            @Override
            public void onItemClick(int position) {
                EventBus.getInstance().send(MessageCenterActivity.this, new BusMessage("new_message", null));
                // The position indexes noTopMessageList directly, so it must match the adapter's
                // current row order.
                MessageIndexResult.MessageCenterCell messageCenterCell = noTopMessageList.get(position);
                // 点击非置顶消息
                MercuryClient.getInstance().fetchData(new SetMessageReadedByBiz(null, String.valueOf(messageCenterCell.classId)), FacadeFactory.make(false, false, false), new RequestCallback<OneConsoleResult<String>>() {
                    @Override
                    public void onSuccess(OneConsoleResult<String> model) {
                        onReadResult(model);
                    }
                    public void onReadResult(OneConsoleResult<String> result) {
                    }
                });
                // This is the same local zeroing as for pinned rows, done before the click is
                // counted and the detail screen opens.
                messageCenterCell.unreadCount = "0";
                messageCenterAdapter.notifyDataSetChanged();
                args.clear();
                args.put("cid", String.valueOf(messageCenterCell.classId));
                TrackUtils.count("Message", "CommonEntrance_Click", args);
                // The detail screen gets the class id as a string and the category title, plus
                // both lists.
                NoTopMessageListActivity.launch(MessageCenterActivity.this, messageCenterCell.classId + "",
                       messageCenterCell.title, topMessageList,  noTopMessageList);
            }

            @Override
            public void onDeleteClick(int position, long classId) {
                // Delete goes through DefaultCallback, built with this activity and a progress
                // message. The row is removed only on success, using the position captured when
                // delete was tapped.
                MercuryClient.getInstance().fetchData(new DeleteClass(classId), FacadeFactory.make(false, false, false), new DefaultCallback<CommonDataBean<String>>(MessageCenterActivity.this, null, "删除中") {
                    @Override
                    public void onSuccess(CommonDataBean<String> model) {
                        onDeleteResult(model);
                    }

                    // super.onSuccess runs first so DefaultCallback does its own handling before
                    // the row is removed and "new_message" is sent.
                    public void onDeleteResult(CommonDataBean<String> result) {
                        super.onSuccess(result);
                        messageCenterAdapter.remove(position);
                        EventBus.getInstance().send(MessageCenterActivity.this, new BusMessage("new_message", null));
                    }

                    @Override
                    public void onFail(Object model) {
                        super.onFail(model);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });
            }
        });
        noTopMsg.setAdapter(messageCenterAdapter);
    }

    /**
     * Marks every message read on the server. Local state changes only on success, so after a
     * failure the rows and the unread total stay as they were.
     */
    final void setAllMsgReaded() {
        //全部已读
        MercuryClient.getInstance().fetchData(new SetAllMessageReaded(), FacadeFactory.make(true, true, false), new RequestCallback<OneConsoleResult<RechargeResult>>() {
            @Override
            public void onSuccess(OneConsoleResult<RechargeResult> model) {
                onAllReadResult(model);
            }

            public void onAllReadResult(OneConsoleResult<RechargeResult> result) {
                super.onSuccess(result);
                EventBus.getInstance().send(MessageCenterActivity.this, new BusMessage("new_message", null));
                // Zeroes the displayed cells and rebinds them instead of reloading both lists.
                setCacheNull();
                ToastUtils.showToast("全部标记已读");
                // The total is cleared so a second eraser tap shows the no-unread toast instead of
                // the dialog.
                allUnreadCount = 0;

            }
        });
    }

    /**
     * Only displayed lists that are non-empty are zeroed and rebound; a null or empty list leaves
     * the current rows as they are.
     */
    private void setCacheNull() {

        if (topMessageList != null && topMessageList.size() > 0) {
            for (int i = 0; i < topMessageList.size(); i++) {
                MessageIndexResult.MessageCenterCell cell = topMessageList.get(i);
                cell.unreadCount = "0";
            }
            topMsgAdapter.setList(topMessageList);
        }
        if (noTopMessageList != null && noTopMessageList.size() > 0) {
            for (int i = 0; i < noTopMessageList.size(); i++) {
                MessageIndexResult.MessageCenterCell cell = noTopMessageList.get(i);
                cell.unreadCount = "0";
            }
            messageCenterAdapter.setList(noTopMessageList);
        }
    }

    /**
     * Both receivers are registered on the application context under this class's name, the same
     * key that onDestroy passes to unregist.
     */
    private void initBus() {
        EventBus.getInstance().regist(getApplicationContext(), "set_pushed", new EventReceiver(MessageCenterActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle result) {
                setPushed(params);
            }
        });
        EventBus.getInstance().regist(getApplicationContext(), "set_subscribed", new EventReceiver(MessageCenterActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle result) {
                setSubscribed(params);
            }
        });
    }

    /**
     * Handles a "set_pushed" event whose params carry isTop, position and pushed. The casts need
     * these keys present with Boolean and Integer values; otherwise unboxing or casting throws.
     */
    private void setPushed(Map<String, Object> params) {
        boolean isTop = (boolean) params.get("isTop");
        int position = (int) params.get("position");
        boolean pushed = (boolean) params.get("pushed");// true推送
        if (isTop) {
            topMessageList.get(position).pushed = pushed;
            // The whole list is passed back to the adapter so the changed row is redrawn.
            topMsgAdapter.setList(topMessageList);
        } else {
            // For the regular list, a null list or a position past its end leaves everything
            // unchanged. For example, position 5 with 5 cells gives 5 < 6 and returns.
            if (noTopMessageList == null || noTopMessageList.size() < position + 1) {
                return;
            } else {
                noTopMessageList.get(position).pushed = pushed;
                messageCenterAdapter.setList(noTopMessageList);
            }
        }
    }

    /**
     * Has the same shape as setPushed but reads the "subscribe" key and sets subScribed. Here the
     * position must be a valid index into whichever list isTop selects.
     */
    private void setSubscribed(Map<String, Object> params) {
        boolean isTop = (boolean) params.get("isTop");
        int position = (int) params.get("position");
        boolean subscribed = (boolean) params.get("subscribe");
        if (isTop) {
            topMessageList.get(position).subScribed = subscribed;
            topMsgAdapter.setList(topMessageList);
        } else {
            noTopMessageList.get(position).subScribed = subscribed;
            messageCenterAdapter.setList(noTopMessageList);
        }
    }

    /**
     * Starts both index requests: the pinned one uses MessageTopIndex(true) and the regular one
     * uses the no-arg constructor.
     */
    private void rpcGetRemoteData() {
        // Reset before the requests, because each success callback adds its list's unread counts;
        // without the reset, a reload would add onto the old total.
        allUnreadCount = 0;
        topRefreshFinish = false;
        noTopRefreshFinish = false;
        cacheTopIndex = MercuryClient.getInstance().fetchData(new MessageTopIndex(true), FacadeFactory.make(true, true, true), new RequestCallback<MessageIndexResult>() {

            @Override
            public void onSuccess(MessageIndexResult model) {
                onTopIndexResult(model);
            }

            public void onTopIndexResult(MessageIndexResult result) {
                // super.onSuccess runs first. Then the received list replaces any cached one, its
                // unread counts are added, and refresh is tried.
                super.onSuccess(result);
                topMessageList = result.messageCenterLists;
                doUnReadCount(topMessageList);
                topRefreshFinish = true;
                refresh();
            }

            @Override
            public void onFail(Object model) {
                // A failure clears the list, so refresh binds null and the settings screen can
                // open only if the other list loaded. The flag is still set so the pull-to-refresh
                // can finish.
                super.onFail(model);
                topRefreshFinish = true;
                topMessageList = null;
                refresh();
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                // An exception also shows its message as a toast, then takes the same path as a
                // failure.
                ToastUtils.showToast(ex.getMessage());
                topRefreshFinish = true;
                topMessageList = null;
                refresh();
            }
        });

        cacheNoTopIndex = MercuryClient.getInstance().fetchData(new MessageTopIndex(), FacadeFactory.make(true, true, true), new RequestCallback<MessageIndexResult>() {
            @Override
            public void onSuccess(MessageIndexResult model) {
                onNoTopIndexResult(model);
            }

            public void onNoTopIndexResult(MessageIndexResult result) {
                super.onSuccess(result);
                noTopMessageList = result.messageCenterLists;
                doUnReadCount(noTopMessageList);
                noTopRefreshFinish = true;
                refresh();
            }

            @Override
            public void onFail(Object model) {
                super.onFail(model);
                noTopRefreshFinish = true;
                noTopMessageList = null;
                refresh();
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                ToastUtils.showToast(ex.getMessage());
                noTopRefreshFinish = true;
                noTopMessageList = null;
                refresh();
            }
        });

        // The cached result, if any, is shown at once. If it is null or empty, the adapter keeps
        // showing what it already had until refresh.
        if (cacheTopIndex != null && cacheTopIndex.messageCenterLists != null && cacheTopIndex.messageCenterLists.size() > 0) {
            topMessageList = (cacheTopIndex.messageCenterLists);
            topMsgAdapter.setList(topMessageList);
        }
        if (cacheNoTopIndex != null && cacheNoTopIndex.messageCenterLists != null && cacheNoTopIndex.messageCenterLists.size() > 0) {
            noTopMessageList = (cacheNoTopIndex.messageCenterLists);
            messageCenterAdapter.setList(noTopMessageList);
        }
        // "new_message" is sent right after the requests start, without waiting for them to
        // answer.
        EventBus.getInstance().send(this, new BusMessage("new_message", null));
    }

    /**
     * Adds each non-null cell's unreadCount to allUnreadCount; a null list adds nothing. A count
     * that does not parse ends the loop and keeps what was added before it, so "2", "x", "3" adds
     * 2.
     */
    private void doUnReadCount(List<MessageIndexResult.MessageCenterCell> messageCenterLists) {
        if (messageCenterLists == null) {
            return;
        }
        try {
            for (MessageIndexResult.MessageCenterCell cell : messageCenterLists) {
                if (cell != null) {
                    allUnreadCount += Long.parseLong(cell.unreadCount);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after each callback, but acts only once both flags are set, so it acts once per load.
     */
    private void refresh() {
        if (topRefreshFinish && noTopRefreshFinish) {
            // The settings listener is set here and not in initView, so no settings handler exists
            // until a load has completed.
            mHeader.setRightButtonClickListener(view -> {
                TrackUtils.count("Msg", "GoSetting");
                // With notifications enabled, the settings screen opens if at least one list is
                // non-null. Otherwise the user is sent to enable notifications, and that step is
                // counted.
                boolean result = NotificationsUtils.isNotificationEnabled(MessageCenterActivity.this);

                if (result) {
                    if (topMessageList != null || noTopMessageList != null) {
                        MessageManagerSettingActivity.launch(MessageCenterActivity.this, topMessageList, noTopMessageList);
                    }
                } else {
                    NotificationsUtils.openNotification(MessageCenterActivity.this);
                    TrackUtils.count("Msg", "AcceptNewMessage");
                }
            });
            // Binds whatever the callbacks left, including null after a failure, then stops the
            // pull-to-refresh animation.
            topMsgAdapter.setList(topMessageList);
            messageCenterAdapter.setList(noTopMessageList);
            refreshView.onRefreshComplete();
            //消息刷新 重新弹一次红点数
            OperationsWork.systemNoticeCheck(this, 0);}
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Adapter state is saved after the base class saves its own; any exception from the
        // adapter is logged, not thrown.
        super.onSaveInstanceState(savedInstanceState);
        try {
            if (messageCenterAdapter != null) {
                messageCenterAdapter.saveStates(savedInstanceState);
            }
        } catch (Exception ex) {
            Log.e("onSaveInstanceState:", ex.getMessage());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Adapter state is restored after the base class restores its own, with the same
        // catch-and-log handling as the save.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (messageCenterAdapter != null) {
                messageCenterAdapter.restoreStates(savedInstanceState);
            }
        } catch (Exception ex) {
            Log.e("onRestoreInstanceState:", ex.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters using the class-name key that initBus gave to both receivers.
        EventBus.getInstance().unregist(getApplicationContext(), MessageCenterActivity.class.getName());
    }
}
