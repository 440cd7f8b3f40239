/*
 * Shows a message center made of two category lists: pinned entries in topMsg and the rest in
 * noTopMsg. rpcGetRemoteData starts two index fetches, first fills the lists from any cached
 * result, and then lets each callback replace its list, add its unread counts to allUnreadCount
 * and set its finish flag. refresh acts only once both flags are set: it pushes both lists into
 * the adapters, ends the pull-to-refresh and enables the settings button. Row clicks mark a
 * category read on the server, zero its local count and open a detail list that receives both
 * lists. Event-bus receivers change pushed and subscribed flags by position.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback as ProgressResultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.OperationResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.biz.home.OperationsWork as SystemNotice
import com.alibaba.aliyun.biz.message.adapter.MessageCenterAdapter as KMessageCenterAdapter
import com.alibaba.aliyun.biz.message.adapter.KTopMsgAdapter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DeleteClass
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.MessageTopIndex
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetAllMessageReaded
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetMessageReadedByBiz
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean as MessageResponse
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.utils.NotificationsUtils as NotificationUtils
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.galaxy.facade.FetchOptions
import com.alibaba.android.mercury.fetch.DataFetcher
import com.alibaba.android.utils.app.TrackUtils

import kotlin.LazyThreadSafetyMode

/**
 * The companion launch method navigates to this same path through ARouter.
 */
@Route(path = "/message/center", extras = -2147483645)
@SPM("a2c3c.MsgHome.0.0")
class KMessageCenterActivity : AliyunBaseActivity() {

    /**
     * Holds what fetchData returns right away for the pinned index request. It is read only to
     * fill the pinned list before the callbacks arrive.
     */
    var cacheTopIndex: MessageIndexResult? = null
    /**
     * Holds the same immediate return value for the non-pinned index request.
     */
    var cacheNoTopIndex: MessageIndexResult? = null
    /**
     * Pinned cells in display order. Positions 0, 1 and 2 open the warning, system and service
     * lists. The field is null after a failed fetch and is passed as-is to the child activities.
     */
    private var topMessageList: ArrayList<MessageIndexResult.MessageCenterCell>? = null
    private var noTopMessageList: ArrayList<MessageIndexResult.MessageCenterCell>? = null
    /**
     * The previous dialog is passed back into CommonDialog.create on each eraser tap.
     */
    private var mDialog1: CommonDialog? = null
    /**
     * These two flags are reset at the start of every load, and refresh waits until both are true.
     */
    private var topRefreshFinish = false
    private var noTopRefreshFinish = false

    private val mHeader: KAliyunHeader2 by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader2>(R.id.header) }
    /**
     * Rows are looked up in noTopMessageList by position, so the adapter's rows must stay in the
     * same order as that list.
     */
    private val messageCenterAdapter: KMessageCenterAdapter by lazy(LazyThreadSafetyMode.NONE) {
        KMessageCenterAdapter(this, null, object : KMessageCenterAdapter.ItemClick {
            override fun onItemClick(position: Int) {
                EventBus.getInstance().send(this@KMessageCenterActivity, EventMessage("new_message", null))
                val message = noTopMessageList!![position]
                val setMessageReadedByBiz = SetMessageReadedByBiz(null, message.classId.toString())
                // The read request runs in the background and its result is ignored. The local
                // count below is zeroed whether or not the server call succeeds.
                DataFetcher.getInstance().fetchData(setMessageReadedByBiz, FetchOptions.make(false, false, false), object : DataCallback<OneConsoleResponse<String>>() {
                    override fun onSuccess(stringOneConsoleResponse: OneConsoleResponse<String>?){}
                })
                // unreadCount is held as a String, so clearing it means setting "0".
                // notifyDataSetChanged then hides the badge at once.
                message.unreadCount = "0"
                messageCenterAdapter.notifyDataSetChanged()
                // args is shared by every click handler, so it is cleared first to keep earlier
                // keys out of this tracking event.
                args.clear()
                args.put("cid", message.classId.toString())
                TrackUtils.count("Message", "CommonEntrance_Click", args)
                // Both working lists go to the detail screen along with the category id and title.
                KNoTopMessageListActivity.launch(this@KMessageCenterActivity, message.classId.toString() + "", message.title,
                        topMessageList, noTopMessageList)
            }

            // The row is removed only when the server reports success. Failures and exceptions go
            // to the base callback and leave the list unchanged.
            override fun onDeleteClick(position: Int, classId: Long) {
                val deleteClass = DeleteClass(classId)
                DataFetcher.getInstance().fetchData(deleteClass, FetchOptions.make(false, false, false),
                        object : ProgressResultCallback<MessageResponse<String>>(this@KMessageCenterActivity, null, "删除中") {

                            override fun onSuccess(stringMessageResponse: MessageResponse<String>?) {
                                super.onSuccess(stringMessageResponse)
                                // position is the index captured when the click happened. Sending
                                // new_message afterwards lets other listeners update their unread
                                // state.
                                messageCenterAdapter.remove(position)
                                EventBus.getInstance().send(this@KMessageCenterActivity, EventMessage("new_message", null))
                            }

                            override fun onFail(r: Any?) {
                                super.onFail(r)
                            }

                            override fun onException(e: HandlerException?) {
                                super.onException(e)
                            }
                        })
            }
        })
    }
    /**
     * The adapter starts with an empty list and is filled later through setList from the cache or
     * from refresh.
     */
    private val topMsgAdapter: KTopMsgAdapter by lazy(LazyThreadSafetyMode.NONE) {
        KTopMsgAdapter(this, arrayListOf(), object : KTopMsgAdapter.ItemClick {
            override fun onItemClick(position: Int) {
                // topMessageList becomes null after a failed pinned fetch, so clicks do nothing
                // until a later load fills it.
                if (null != topMessageList) {
                    EventBus.getInstance().send(this@KMessageCenterActivity, EventMessage("new_message", null))
                    val message = topMessageList!![position]

                    args.clear()
                    args.put("cid", message.topClassId.toString())
                    // The entry position decides which screen opens. Positions beyond 2 open
                    // nothing but are still marked read below.
                    if (position == 0) {
                        TrackUtils.count("Message", "AlertEntrance_Click", args)
                        KWarningNoticeMessageListActivity.launch(this@KMessageCenterActivity,
                                message.topClassId, message.bizType, topMessageList, noTopMessageList)
                    } else if (position == 1) {
                        TrackUtils.count("Message", "SystemEntrance_Click", args)
                        KSystemNoticeMessageListActivity.launch(this@KMessageCenterActivity,
                                message.topClassId, message.bizType, topMessageList, noTopMessageList)
                    } else if (position == 2) {
                        TrackUtils.count("Message", "ServiceEntrance_Click", args)
                        KServiceNoticeMessageListActivity.launch(this@KMessageCenterActivity,
                                message.topClassId, message.bizType, topMessageList, noTopMessageList)
                    }

                    // Pinned entries are marked read by topClassId in the first argument, while
                    // non-pinned rows use classId in the second.
                    val setMessageReadedByBiz = SetMessageReadedByBiz(message.topClassId.toString(), null)
                    DataFetcher.getInstance().fetchData(setMessageReadedByBiz, FetchOptions.make(false, false, false),
                            object : DataCallback<OneConsoleResponse<String>>() {
                                override fun onSuccess(r: OneConsoleResponse<String>?){}
                            })
                    message.unreadCount = "0"
                    topMsgAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * These lazy view lookups use no locking, so they must first be read on the main thread after
     * setContentView.
     */
    private val refreshView: NestedPullToRefreshScrollView by lazy(LazyThreadSafetyMode.NONE) { findViewById<NestedPullToRefreshScrollView>(R.id.pull_to_refresh) }
    private val topMsg: RecyclerView by lazy(LazyThreadSafetyMode.NONE) { findViewById<RecyclerView>(R.id.top_msg) }
    private val noTopMsg: RecyclerView by lazy(LazyThreadSafetyMode.NONE) { findViewById<RecyclerView>(R.id.no_top_msg) }

    /**
     * setContentView must come before initView because the lazy views resolve against that layout.
     * initView attaches the adapters before rpcGetRemoteData feeds them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_center2)
        TrackUtils.count("App", "MessageBox")

        System.currentTimeMillis()

        initView()
        initBus()
        rpcGetRemoteData()
    }


    private fun initView() {
        // A pull starts a full reload. refresh calls onRefreshComplete only after both requests
        // have finished.
        refreshView.setOnRefreshListener(PullToRefreshBase.OnRefreshListener<NestedScrollView> {
            rpcGetRemoteData()
        })

        mHeader.showLeft()
        mHeader.showRight()
        mHeader.showRight2()
        mHeader.setTitle("消息")
        mHeader.setRightViewRes(R.drawable.ic_msg_setting)
        mHeader.setRight2ViewRes(R.drawable.msg_eraser)
        mHeader.setLeftButtonClickListener { finish() }
        mHeader.setRight2ButtonClickListener {
            // allUnreadCount reflects the last load. When it is 0 the eraser only shows a toast
            // and sends no request.
            if (allUnreadCount == 0L) {
                ToastUtils.showToast("暂无未读消息")
            } else {
                mDialog1 = CommonDialog.create(this@KMessageCenterActivity,
                        mDialog1, "全部已读", "是否一键清除所有消息的未读红点?", "取消", null, "确定",
                        object : CommonDialog.DialogListener() {
                            override fun buttonRClick() {
                                setAllMsgReaded()
                            }
                        })
                // create may return null, so show is guarded.
                if (null != mDialog1) {
                    mDialog1!!.show()
                }
            }
        }

        topMsg.setLayoutManager(LinearLayoutManager(this))
        topMsg.setAdapter(topMsgAdapter)
        noTopMsg.setLayoutManager(LinearLayoutManager(this))
        noTopMsg.setAdapter(messageCenterAdapter)
    }

    /**
     * Nothing local changes unless the request succeeds, because only onSuccess is overridden.
     */
    private fun setAllMsgReaded() {
        val allMsgReaded = SetAllMessageReaded()
        DataFetcher.getInstance().fetchData(allMsgReaded, FetchOptions.make(true, true, false),
                object : DataCallback<OneConsoleResponse<OperationResult>>() {
                    override fun onSuccess(operationResultOneConsoleResponse: OneConsoleResponse<OperationResult>?) {
                        super.onSuccess(operationResultOneConsoleResponse)
                        EventBus.getInstance().send(this@KMessageCenterActivity, EventMessage("new_message", null))
                        // Cells are zeroed locally instead of being refetched, and allUnreadCount
                        // is reset so the next eraser tap only toasts.
                        setCacheNull()
                        ToastUtils.showToast("全部标记已读")
                        allUnreadCount = 0
                    }
                })
    }

    /**
     * Marks every cell of the working lists as read. A list is touched only when it is
     * non-empty; otherwise that list and its adapter keep their current state.
     */
    private fun setCacheNull() {
        if (null != topMessageList && topMessageList!!.size > 0) {
            for (i in 0 until topMessageList!!.size) {
                topMessageList!![i].unreadCount = "0"
            }
            // setList is given the same list object, now with zeroed counts, so the adapter
            // redraws it.
            topMsgAdapter.setList(topMessageList)
        }

        if (null != noTopMessageList && noTopMessageList!!.size > 0) {
            for (i in 0 until noTopMessageList!!.size) {
                noTopMessageList!![i].unreadCount = "0"
            }
            messageCenterAdapter.setList(noTopMessageList)
        }
    }

    /**
     * Both receivers are tagged with the class name, which onDestroy uses to unregister them. They
     * are registered on the application context, so they live until that call.
     */
    private fun initBus() {
        EventBus.getInstance().regist(applicationContext, "set_pushed",
                object : EventReceiver(KMessageCenterActivity::class.java.name) {
                    public override fun onReceiver(o: Map<String, *>?, bundle: Bundle?) {
                        setPushed(o)
                    }
                })
        EventBus.getInstance().regist(applicationContext, "set_subscribed",
                object : EventReceiver(KMessageCenterActivity::class.java.name) {
                    public override fun onReceiver(o: Map<String, *>?, bundle: Bundle?) {
                        setSubscribed(o)
                    }
                })
    }

    /**
     * The map needs isTop (Boolean), position (Int) and pushed (Boolean). A missing key returns
     * early, and a wrong type is ignored. For example, {isTop=false, position=2, pushed=true} sets
     * noTopMessageList[2].pushed to true and resets the non-pinned adapter.
     */
    private fun setPushed(map: Map<String, *>?) {
        val isTop = map?.get("isTop") ?: return
        val position = map?.get("position") ?: return
        val pushed = map?.get("pushed") ?: return
        if (isTop is Boolean && position is Int && pushed is Boolean) {
            if (isTop)
            {
                if (topMessageList != null)
                    topMessageList!![position].pushed = pushed
                // setList is called even when the list is null, which passes null to the adapter.
                topMsgAdapter.setList(topMessageList)
            }
            else {
                if (noTopMessageList != null)
                    noTopMessageList!![position].pushed = pushed
                messageCenterAdapter.setList(noTopMessageList)
            }
        }
    }

    /**
     * Works like setPushed but writes subScribed, taken from the "subscribe" key.
     */
    private fun setSubscribed(map: Map<String, *>?) {
        val isTop = map?.get("isTop") ?: return
        val position = map?.get("position") ?: return
        val subscribe = map?.get("subscribe") ?: return
        if (isTop is Boolean && position is Int && subscribe is Boolean) {
            if (isTop)
            {
                if (topMessageList != null)
                    topMessageList!![position].subScribed = subscribe
                topMsgAdapter.setList(topMessageList)
            }
            else {
                if (noTopMessageList != null)
                    noTopMessageList!![position].subScribed = subscribe
                messageCenterAdapter.setList(noTopMessageList)
            }
        }
    }

    /**
     * The counters and flags are reset before either fetch starts, so unread totals from the
     * callbacks begin at zero and refresh waits for this load's two results.
     */
    private fun rpcGetRemoteData() {
        allUnreadCount = 0
        topRefreshFinish = false
        noTopRefreshFinish = false

        // fetchData hands back the cached index, if any, which is shown until the callbacks arrive
        val messageTopIndex = MessageTopIndex(true)
        cacheTopIndex = DataFetcher.getInstance().fetchData(messageTopIndex,
                FetchOptions.make(true, true, true),
                object : DataCallback<MessageIndexResult>() {

                    override fun onSuccess(t: MessageIndexResult) {
                        super.onSuccess(t)
                        // The server's list replaces the working list outright. Adapters are
                        // updated in refresh rather than here.
                        topMessageList = t.messageCenterLists
                        // Counts from both lists add up in the same total.
                        doUnReadCount(topMessageList)
                        topRefreshFinish = true
                        refresh()
                    }

                    override fun onFail(r: Any?) {
                        super.onFail(r)
                        topRefreshFinish = true
                        // A failed fetch clears the list, and refresh then hands null to the
                        // adapter.
                        topMessageList = null
                        refresh()
                    }

                    // The exception message is shown to the user before the list is cleared.
                    override fun onException(e: HandlerException) {
                        super.onException(e)
                        ToastUtils.showToast(e.message)
                        topRefreshFinish = true
                        topMessageList = null
                        refresh()
                    }
                }) as MessageIndexResult?

        cacheNoTopIndex = DataFetcher.getInstance().fetchData(MessageTopIndex(),
                FetchOptions.make(true, true, true),
                object : DataCallback<MessageIndexResult>() {

                    override fun onSuccess(t: MessageIndexResult) {
                        super.onSuccess(t)
                        noTopMessageList = t.messageCenterLists
                        doUnReadCount(noTopMessageList)
                        noTopRefreshFinish = true
                        refresh()
                    }

                    override fun onFail(r: Any?) {
                        super.onFail(r)
                        noTopRefreshFinish = true
                        noTopMessageList = null
                        refresh()
                    }

                    override fun onException(e: HandlerException) {
                        super.onException(e)
                        ToastUtils.showToast(e.message)
                        noTopRefreshFinish = true
                        noTopMessageList = null
                        refresh()
                    }
                }) as MessageIndexResult?

        if (null != cacheTopIndex && null != cacheTopIndex!!.messageCenterLists && cacheTopIndex!!.messageCenterLists.size > 0) {
            topMessageList = cacheTopIndex!!.messageCenterLists
            topMsgAdapter.setList(topMessageList)
        }

        if (null != cacheNoTopIndex && null != cacheNoTopIndex!!.messageCenterLists && cacheNoTopIndex!!.messageCenterLists.size > 0) {
            noTopMessageList = cacheNoTopIndex!!.messageCenterLists
            messageCenterAdapter.setList(noTopMessageList)
        }

        // new_message is sent at the start of every load, before either callback has run.
        EventBus.getInstance().send(this, EventMessage("new_message", null))
    }

    /**
     * Adds each cell's unreadCount to allUnreadCount, skipping null cells. For example, "3", "0",
     * "2" add 5. A value that fails Long parsing stops the loop, but amounts already added are
     * kept.
     */
    private fun doUnReadCount(messageList: List<MessageIndexResult.MessageCenterCell>?) {
        if (null != messageList) {
            try {
                for (message in messageList) {
                    if (null != message) {
                        allUnreadCount += java.lang.Long.parseLong(message.unreadCount)
                    }
                }
            } catch (exception: Exception) {
            }

        }
    }

    /**
     * This is the sum over both lists from the last load. It is reset in rpcGetRemoteData and
     * zeroed after a successful mark-all.
     */
    private var allUnreadCount: Long = 0

    /**
     * Until both requests of a load have reported, this does nothing. The settings button has no
     * listener from here before the first complete load.
     */
    private fun refresh() {
        if (topRefreshFinish && noTopRefreshFinish) {
            mHeader.setRightButtonClickListener {
                TrackUtils.count("Msg", "GoSetting")

                // When notifications are off, the button opens the notification settings instead
                // of the manager. When they are on but both lists are null, the tap is ignored.
                if (NotificationUtils.isNotificationEnabled(this@KMessageCenterActivity)) {
                    if (topMessageList == null && noTopMessageList == null)
                        return@setRightButtonClickListener

                    KMessageManagerSettingActivity.launch(this@KMessageCenterActivity, topMessageList, noTopMessageList)
                } else {
                    NotificationUtils.openNotification(this@KMessageCenterActivity)
                    TrackUtils.count("Msg", "AcceptNewMessage")
                }
            }
            // Both adapters are always set together here, including null lists after failures.
            topMsgAdapter.setList(topMessageList)
            messageCenterAdapter.setList(noTopMessageList)
            refreshView.onRefreshComplete()

            // This runs once after each completed load, whatever the two results were.
            SystemNotice.systemNoticeCheck(this, 0)
        }
    }

    /**
     * Adapter state goes into the bundle. Any exception is logged and swallowed, so saving never
     * interrupts the lifecycle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            if (messageCenterAdapter != null) {
                messageCenterAdapter.saveStates(outState)
            }
        } catch (e: Exception) {
            if (e.message != null)
                Log.e("onSaveInstanceState:", e.message)
        }

    }

    /**
     * Restores the adapter state saved in onSaveInstanceState. Errors are logged the same way.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            if (messageCenterAdapter != null) {
                messageCenterAdapter.restoreStates(savedInstanceState)
            }
        } catch (e: Exception) {
            if (e.message != null)
                Log.e("onRestoreInstanceState:", e.message)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters using the same class-name tag the receivers were registered with in initBus.
        EventBus.getInstance().unregist(applicationContext, KMessageCenterActivity::class.java.name)
    }

    companion object {

        private val TAG = "KMessageCenterActivity"

        /**
         * Passing a null activity is accepted and forwarded to navigation.
         */
        fun launch(activity: Activity?) {
            ARouter.getInstance().build("/message/center").navigation(activity)
        }
    }

    /**
     * This is a scratch map for tracking parameters. Each click handler clears it before adding
     * cid.
     */
    var args: MutableMap<String, String> = HashMap()

}
