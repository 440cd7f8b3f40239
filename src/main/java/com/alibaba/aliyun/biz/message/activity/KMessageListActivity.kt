/*
 * Shows the message list for one bizType: cached rows from MessageDao appear first, then pages are
 * fetched from the server by cursor, and each refreshed first page replaces the stored rows. The
 * intent extras set bizType, pluginId and title before the base list activity builds its views.
 * nextCursor is the shared paging state, reset to 0 on refresh and moved to the last item's
 * pushTime by the page callbacks. A dropdown filter, filled by a server request, picks messageType
 * and reloads from cursor 0. Long click deletes one message and the header menu deletes all, each
 * after a confirm dialog, updating the server, the DAO, the adapter and listeners through
 * EventBus.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.biz.message.adapter.KMessageListAdapter
import com.alibaba.aliyun.cache.dao.message.MessageDao
import com.alibaba.aliyun.component.datasource.entity.message.MessageTypeEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DelMessageByBiz
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DelMessageByIdAndAccount
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetMessageSecondClass
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListMessage
import com.alibaba.aliyun.uikit.actionbar.KActionItem as ActionItem
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl
import com.alibaba.aliyun.uikit.activity.AliyunListActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.galaxy.facade.FetchOptions
import com.alibaba.android.mercury.fetcher.DataFetcher
import com.alibaba.android.mercury.task.TaskRunner
import com.alibaba.android.utils.app.AppLog
import com.alibaba.android.utils.app.TrackUtils
import org.apache.commons.collections4.CollectionUtils
import kotlin.LazyThreadSafetyMode

/**
 * Short names for the base activity's inner paging callback types, bound to this activity's
 * adapter type.
 */
private typealias ListLoadCallback<T2> = AliyunListActivity<KMessageListAdapter>.GetMoreCallback<T2>
private typealias ListRefreshCallback<T2> = AliyunListActivity<KMessageListAdapter>.RefreshCallback<T2>

class KMessageListActivity : AliyunListActivity<KMessageListAdapter>(), AdapterView.OnItemLongClickListener {
    private var doGetMoreCallback: ListLoadCallback<OneConsoleResponse<List<MessageEntity>>>? = null
    private var doRefreshCallback: ListRefreshCallback<OneConsoleResponse<List<MessageEntity>>>? = null
    // Cursor for the next page. 0 asks for the first page; otherwise it holds the pushTime of the
    // last row shown, set by localList and by both page callbacks.
    internal var nextCursor: Long = 0L
    private var msgTitle: String? = null
    private var messageTypes: ArrayList<MessageTypeEntity>? = null
    // Type of the filter option last chosen, passed with every list request; null until the filter
    // listener sets it.
    private var messageType: String? = null
    // Each dialog instance is passed back into CommonDialog.create the next time that dialog is
    // shown.
    private var mDelCurrentItem: CommonDialog? = null
    private var mDialog: CommonDialog? = null
    private var mHeaderString: String? = null
    // Read from the intent; sent in the del_all_message event and, through SingleDelTask, in
    // del_message events.
    internal var pluginId: String? = null
    // Read from the intent; scopes every list request, the server delete-all and the stored DAO
    // rows.
    internal var bizType: String? = null



    /**
     * The extras are read before super.onCreate, which builds the list and its adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        bizType = intent.getStringExtra(BIZ_TYPE)
        pluginId = intent.getStringExtra(PLUGIN_ID)
        msgTitle = intent.getStringExtra(TITLE)
        super.onCreate(savedInstanceState)
        // Created here, before doRefresh, so the request methods have callbacks to pass on.
        doGetMoreCallback = LoadMoreCallback(this)
        doRefreshCallback = RefreshCallback(this)
        initDropdownFilterView()
        initRightBarMenu()
        // Reading this property fills the adapter from cached rows before the remote refresh, so
        // the list is not blank while the request runs.
        localList
        doRefresh()
        mContentListView.onItemLongClickListener = this
    }

    // Requests one page of messages for the given cursor, type and size. The result arrives only
    // through the callback, and all three FetchOptions flags are false.
    private fun getRemoteList(
        cursor: Long, messageType: String?,
        bizType: String?, pageSize: Long, callback: GenericsCallback<OneConsoleResponse<List<MessageEntity?>?>>?
    ) {
        DataFetcher.getInstance()
            .fetchData(ListMessage(messageType, bizType, cursor, pageSize),
                FetchOptions.make(false, false, false), callback)
    }

    // A getter used only for its side effects. It loads the stored rows for bizType (the query
    // name says descending), shows them as a cached result and sets nextCursor to the last row's
    // pushTime. A null or empty result changes nothing.
    private val localList: Unit
        private get() {
            val list = MessageDao.selectMessageListByBizTypeDesc(bizType)
            if (!CollectionUtils.isEmpty(list)) {
                messageAdapter.setList(list)
                showCacheResult()
                if (list.size > 0) {
                    nextCursor = list[list.size - 1].pushTime
                }
            }
        }


    // Submits a non-empty page to a TaskRunner as a MergeTask; null or empty pages are skipped.
    internal fun save(result: List<MessageEntity?>) {
        if (!CollectionUtils.isEmpty(result)) {
            TaskRunner(MergeTask(result)).submit()
        }
    }

    // In the header, the left button closes the screen and the right button opens the clear-all
    // menu.
    override fun setTitle() {
        mHeader.setTitle(msgTitle)
        mHeader.showLeft()
        mHeader.setLeftButtonClickListener {
            finish()
        }
        mHeader.showRight()
        mHeader.setRightViewRes(R.drawable.menu_icon)
        mHeader.setRightButtonClickListener {
            showRightBarMenu()
        }
    }

    // Views are looked up on first use. LazyThreadSafetyMode.NONE takes no lock, so these must be
    // read only from the UI thread.
    private val mHeader by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunHeader>(R.id.a_header)
    }

    private val mFilterView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<DropdownFilterView<ListPopDownDialog.FilterOption>>(R.id.filter_view)
    }
    internal val messageAdapter by lazy(LazyThreadSafetyMode.NONE) {
        KMessageListAdapter(this)
    }
    // Popup menu whose only item is the clear-all entry added in initRightBarMenu.
    private val barRightMenu:KActionViewImpl by lazy(LazyThreadSafetyMode.NONE) {
        KActionViewImpl(this, false, 2, -10, 0, 2)
    }

    private fun initRightBarMenu() {
        if (barRightMenu != null) {
            barRightMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_right_bg))
            barRightMenu.addActionItem(ActionItem(1, getResources().getString(R.string.msgcenter_clear_all),
                    getResources().getDrawable(R.drawable.icon_delete_white)))
            barRightMenu.setOnActionItemClickListener(object : KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    // Action id 1 is the clear-all item added above; the confirm dialog is what
                    // starts the delete.
                    if (1 == actionId) {
                        showDelConfirmDialog()
                        TrackUtils.count("Msg", "AllDeleted")
                    }
                }
            })
        }
    }

    // Rebuilds the filter from the server's message types, one option per entity in order, then
    // selects the first. It replaces every option, including the initial all-messages one. A null
    // or empty list leaves the current options as they are.
    private fun fillFilterView(cache: List<MessageTypeEntity>?) {
        val filterOptions = ArrayList<ListPopDownDialog.FilterOption>()
        if (cache != null && cache.size > 0) {
            var entity: MessageTypeEntity
            val iterator = cache.iterator()
            while (iterator.hasNext()) {
                entity = iterator.next()
                filterOptions.add(FilterOption(entity))
            }
            mFilterView.setOptions(filterOptions)
            mFilterView.setDefaultSelectedOption(0)
        }
    }

    // Starts with a single all-messages option of type 0, so the filter can be used before the
    // types load.
    private fun initDropdownFilterView() {
        mFilterView.setVisibility(View.VISIBLE)
        //设置一个选项列表
        val options = ArrayList<ListPopDownDialog.FilterOption>()
        options.add(object : ListPopDownDialog.FilterOption() {
            init {
                display = getString(R.string.home_all_msg)
                type = "0"
            }
        })
        mFilterView!!.setOptions(options)
        //设置默认选项
        mFilterView!!.setDefaultSelectedOption(0)
        //注册过滤器项改变回调方法
        mFilterView!!.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<ListPopDownDialog.FilterOption> {
            // Reloads from cursor 0 through the refresh callback, so the chosen type replaces both
            // the shown list and the stored rows for bizType.
            override fun onFilterChanged(
                index: Int,
                option: ListPopDownDialog.FilterOption
            ) {
                TrackUtils.count("Msg", "Switch")
                messageType = option.type
                getRemoteList(0, messageType, bizType, pageSize.toLong(), doRefreshCallback as GenericsCallback<OneConsoleResponse<List<MessageEntity?>?>>?)
            }
        })
        // fetchData can return a result directly and can also call back. Both paths fill the
        // filter, so it may be filled twice, each time replacing the options with that list.
        val result: OneConsoleResponse<List<MessageTypeEntity>?>? = DataFetcher.getInstance().fetchData(
            GetMessageSecondClass(bizType),
            object :
                DataCallback<OneConsoleResponse<List<MessageTypeEntity>?>>() {
                override fun onSuccess(response: OneConsoleResponse<List<MessageTypeEntity>?>) {
                    super.onSuccess(response)
                    fillFilterView(response.result)
                }
            })
        if (result != null) {
            fillFilterView(result.result)
        }
    }

    private fun showRightBarMenu() {
        TrackUtils.count("Msg", "Function")
        // The tap is counted every time, but the menu opens only when the list has rows.
        if (CollectionUtils.isEmpty(messageAdapter.list)) return
        if (barRightMenu != null && mHeader != null) {
            barRightMenu.show(mHeader!!)
        }
    }

    // Confirming calls delAllMessage. A false result means the request could not be sent, and a
    // failure toast is shown.
    private fun showDelConfirmDialog() {
        mDelCurrentItem = CommonDialog.create(this, mDelCurrentItem, null,
            getString(R.string.msgcenter_del_confirm),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            object : CommonDialog.DialogListener() {
                override fun buttonRClick() {
                    if (!delAllMessage()) {
                        ToastUtils.showToast(getString(R.string.msgcenter_del_all_fail))
                    }
                }
            })
        // Any error while showing the dialog is logged and swallowed.
        try {
            if (mDelCurrentItem != null) {
                mDelCurrentItem?.show()
            }
        } catch (e: Throwable) {
            AppLog.debug(TAG, "show dialog error---$e")
        }
    }

    /**
     * This returns true once the remote delete is sent. The local rows, the list and the event
     * follow only when the server confirms it.
     */
    private fun delAllMessage(): Boolean {
        // Stays true unless fetchData throws while the request is being sent. A later server
        // failure does not change it, because the callback handles only success.
        var rs = true
        try {
            DataFetcher.getInstance().fetchData(DelMessageByBiz(bizType),
                FetchOptions.make(false, false, false), DelAllCallback {
                // On success, the stored rows for bizType are deleted on a TaskRunner, while the
                // adapter list is cleared and the empty result shown on the UI thread.
                TaskRunner(Runnable { MessageDao.deleteByBizType(bizType) }).submit()
                runOnUiThread(Runnable {
                    val l = messageAdapter.list
                    l?.clear()
                    hideFooter()
                    messageAdapter.notifyDataSetChanged()
                    showResult()
                    ToastUtils.showToast(getString(R.string.msgcenter_del_all_success))
                })
                // Listeners learn of the clear through del_all_message, which carries pluginId
                // under the PLUGIN_ID key.
                EventBus.getInstance().send(this,
                    EventMessage("del_all_message", object : HashMap<String, Any?>() {
                        init {
                            put(PLUGIN_ID, pluginId)
                        }
                    }))
                AppLog.debug(TAG, "User clear messageList.")
            })
        } catch (e: Exception) {
            AppLog.debug(TAG, "User clear messageList error! because : $e")
            rs = false
        }
        return rs
    }

    // Click positions are one more than adapter indexes, so position 1 is row 0. For rows with
    // bizType "9" the content's click action runs only while the content is collapsed; for every
    // other row it always runs.
    override fun listItemClickListener(adapterView: AdapterView<*>, view: View, position: Int) {
        if (messageAdapter != null) {
            val holder = view.tag
            val entity = messageAdapter.list!![position - 1]
            if (entity != null && "9" == entity.bizType) {
                if (holder is KMessageListAdapter.ViewHolder) {
                    val openUrl = holder.mContent
                    if (openUrl != null && openUrl.isCollapsed) {
                        openUrl.onClickAction()
                    }
                }
            } else {
                if (holder is KMessageListAdapter.ViewHolder) {
                    val content = holder.mContent
                    content?.onClickAction()
                }
            }
        }
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // Returning true consumes the long click, so it is not also handled as a normal click.
        showSingleDelConfirmDialog(position)
        return true
    }

    private fun showSingleDelConfirmDialog(position: Int) {
        mDialog = CommonDialog.create(this, mDialog, null,
            getString(R.string.msgcenter_current_message_del_confirm),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            object : CommonDialog.DialogListener() {
                // Confirming deletes the message on the server, deletes its stored row on a
                // TaskRunner, and removes it from the adapter at once without waiting for the
                // server. position - 1 uses the same offset as listItemClickListener, and msg!!
                // throws if that row is null.
                override fun buttonRClick() {
                    if (messageAdapter != null) {
                        val msg = messageAdapter.list!![position - 1]
                        val messageId = msg!!.messageId
                        delSingleMessage(messageId)
                        delSingleMessageLocal(msg)
                        messageAdapter.list!!.removeAt(position - 1)
                        messageAdapter.notifyDataSetChanged()
                        showResult()
                    }
                }
            })
        try {
            if (mDialog != null) {
                mDialog!!.show()
            }
        } catch (e: Throwable) {
            AppLog.debug(TAG, "show dialog error---$e")
        }
    }

    // SingleDelTask also sends del_message when the row was unread.
    private fun delSingleMessageLocal(entity: MessageEntity) {
        TaskRunner(SingleDelTask(this, entity)).submit()
    }

    // The callback only logs, and only on success.
    private fun delSingleMessage(messageId: String) {
        DataFetcher.getInstance().fetchData(DelMessageByIdAndAccount(messageId),
            FetchOptions.make(false, false, false), DelSingleCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the EventBus registrations made under this class name.
        EventBus.getInstance().unregist(getApplicationContext(), KMessageListActivity::class.java.getName())
    }

    override fun getRefreshResultList() {
        // A refresh restarts paging from cursor 0. The callback is cast to the nullable-element
        // callback type that getRemoteList declares.
        nextCursor = 0
        getRemoteList(nextCursor, messageType, bizType, pageSize.toLong(), doRefreshCallback as GenericsCallback<OneConsoleResponse<List<MessageEntity?>?>>?)
    }

    override fun getMoreResultList() {
        // Loads the page after nextCursor, as left by the last page or by the cached rows.
        getRemoteList(nextCursor, messageType, bizType, pageSize.toLong(), doGetMoreCallback as GenericsCallback<OneConsoleResponse<List<MessageEntity?>?>>?)
    }

    override fun getAdapter(): KMessageListAdapter {
        if (messageAdapter == null) {
            messageAdapter.setListView(mContentListView)
        }
        return messageAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list_common
    }

    // Appends a fetched page and moves nextCursor to its last item's pushTime. A page is the last
    // when it is null or shorter than pageSize: with pageSize 20, a page of 13 ends paging, while
    // a page of exactly 20 allows another request.
    internal inner class LoadMoreCallback(private val activity: KMessageListActivity) :
        ListLoadCallback<OneConsoleResponse<List<MessageEntity>>>() {
        override fun isLastPage(response: OneConsoleResponse<List<MessageEntity>>): Boolean {
            return response.result == null || response.result!!.size < activity.pageSize
        }

        override fun bindAdapterData(response: OneConsoleResponse<List<MessageEntity>>) {
            activity.messageAdapter.setMoreList(response.result)
            if (response.result != null && response.result!!.size > 0) {
                activity.nextCursor = response.result!![response.result!!.size - 1].pushTime
            }
        }
    }

    // Replaces the list with the first page, then clears the stored rows for bizType and saves
    // this page through save.
    internal inner class RefreshCallback(private val activity: KMessageListActivity) :
        ListRefreshCallback<OneConsoleResponse<List<MessageEntity>>>() {
        override fun isLastPage(response: OneConsoleResponse<List<MessageEntity>>): Boolean {
            return response.result == null || response.result!!.size < activity.pageSize
        }

        override fun bindAdapterData(response: OneConsoleResponse<List<MessageEntity>>) {
            activity.messageAdapter.setList(response.result)
            // Runs for every response, so an empty or null page also empties the stored rows. The
            // delete runs on this thread, while the save below goes to a TaskRunner.
            MessageDao.deleteByBizType(activity.bizType)
            if (response.result != null && response.result!!.size > 0) {
                activity.nextCursor = response.result!![response.result!!.size - 1].pushTime
                val result = response.result
                activity.save(result!!)
            }
        }
    }

    // Intent extra keys; PLUGIN_ID is also the key used in the event parameter maps.
    companion object {
        const val PLUGIN_ID = "pluginId"
        private const val BIZ_TYPE = "bizType"
        private const val TITLE = "title"
        internal val TAG: String = KMessageListActivity::class.java.simpleName
        private const val SUMMERY = "summary"
        private const val MSGID = "msgId"
        private const val MESSAGE_TYPE = "messageTypes"
        /**
         * Starts the screen with title, bizType and pluginId as extras for onCreate to read.
         */
        fun launch(
            activity: Activity, msgTitle: String?, bizType: String?, pluginId: String?, messageTypes: List<MessageTypeEntity?>?
        ) {
            val intent = Intent(activity, KMessageListActivity::class.java)
            intent.putExtra(BIZ_TYPE, bizType)
            intent.putExtra(PLUGIN_ID, pluginId)
            intent.putExtra(TITLE, msgTitle)
            activity.startActivity(intent)
        }
    }
}
