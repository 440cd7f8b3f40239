/*
 * Shows a paged list of service notices for one top-level message class, filtered by a horizontal
 * strip of second-level class chips. At creation it fetches the second-level classes, and the
 * first one becomes messageType and triggers a refresh; tapping a chip later sets messageType and
 * refreshes again. Refresh and load-more both go through getRemoteList, which sends the current
 * messageType. Their callbacks store the last item's pushTime in nextCursor for the next page.
 * Tapping a message that has a url counts a click and opens it in the H5 web route.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.message.bean.KMessageTypeBean
import com.alibaba.aliyun.biz.message.adapter.ItemClick
import com.alibaba.aliyun.biz.message.adapter.MessageTypeAdapter
import com.alibaba.aliyun.biz.message.adapter.KServiceMessageListAdapter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2 as MessageEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetTopSecondClass
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean as MessageResponse
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.TopSecondClassBean
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.galaxy.facade.FetchOptions
import com.alibaba.android.mercury.core.DataFetcher
import com.alibaba.android.utils.app.TrackUtils

import java.io.Serializable

/** The list base's refresh callback; this screen's own inner class takes the name RefreshCallback. */
private typealias RefreshDataCallback<T2> = com.alibaba.aliyun.uikit.activity.AliyunListActivity<KServiceMessageListAdapter>.RefreshCallback<T2>

class KServiceNoticeMessageListActivity : KMessageBaseListActivity<KServiceMessageListAdapter>() {

    // Set in onCreate; getMoreResultList and getRefreshResultList pass these to getRemoteList as
    // the result handlers.
    private var doGetMoreCallback: GetMoreCallback<List<MessageEntity>>? = null
    private var doRefreshCallback: RefreshDataCallback<List<MessageEntity>>? = null
    private var messageTypeAdapter: MessageTypeAdapter? = null
    private var bizType: String? = null
    private var classData: List<TopSecondClassBean>? = null

    // Paging cursor: 0 asks for the first page, otherwise it holds the pushTime of the last loaded
    // message, e.g. a page ending at pushTime 5230 makes the next load-more start at 5230.
    internal var nextCursor: Long = 0
    private var topClassId: Long = 0
    // Guards getAdapter so the list view is configured and handed to the adapter only once.
    private var listViewBound = false

    // Built on first use; row clicks open the message's url, and delete requests go to
    // showDeleteDialog with the position and global id.
    internal val messageListAdapter: KServiceMessageListAdapter by lazy(LazyThreadSafetyMode.NONE) {

        KServiceMessageListAdapter(this@KServiceNoticeMessageListActivity, object : ItemClick {
            override fun onClick(position: Int, target: String?, url: String?) {
                // Ignores positions outside the current list, e.g. a stale position 5 after a
                // refresh left 3 items.
                if (messageListAdapter.getList() == null || position >= messageListAdapter.getList().size) return
                messageListAdapter.getList()[position].let {
                    // args is shared and reused, so it is cleared before the message id is put in
                    // for tracking.
                    args.clear()
                    args["mid"] = it.messageId
                    // Without a url the tap does nothing: no count and no navigation.
                    if (url != null) {
                        TrackUtils.count("Message", "ServiceList_Click", args)
                        ARouter.getInstance().build("/h5/windvane").withString("url_", url).navigation()
                    }
                }
            }

            override fun onDelete(position: Int, globalMessageId: String?) {
                showDeleteDialog(position, globalMessageId)
            }
        })

    }
    // Chip entries: setTitle fills it with placeholders, and getTopSecondClass clears it, refills
    // it with the real classes and passes this same list to the adapter.
    private val types = mutableListOf<KMessageTypeBean>()
    private val recyclerClassify: RecyclerView by lazy(LazyThreadSafetyMode.NONE) {

        findViewById<RecyclerView>(R.id.recycler)

    }
    private val conditions = mutableMapOf<String, String>()
    // Second-level class id sent with every list request; empty until a class is loaded or picked.
    private var messageType = ""

    private val args = mutableMapOf<String, String>()

    override fun getLayoutId(): Int = R.layout.service_notice_message

    override fun onCreate(savedInstanceState: Bundle?) {

        // Extras are read before the class fetch, because that request is built from topClassId.
        topClassId = intent.getLongExtra(TOP_CLASS_ID, 0)
        bizType = intent.getStringExtra(BIZ_TYPE)

        // Starts the asynchronous class fetch; its callback later sets messageType and issues the
        // first refresh.
        getTopSecondClass()
        super.onCreate(savedInstanceState)

        doGetMoreCallback = LoadMoreCallback()
        doRefreshCallback = RefreshCallback()

        // Installs a fresh layout manager and a chip adapter with real click handling, replacing
        // any placeholder adapter already on recyclerClassify.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerClassify.layoutManager = manager
        messageTypeAdapter = MessageTypeAdapter(null, this, object : MessageTypeAdapter.Click {
            override fun onClick(position: Int, id: String?) {
                // A null id keeps the previous filter but still refreshes.
                id?.let {
                    messageType = it
                }
                doRefresh()
            }
        })
        recyclerClassify.adapter = messageTypeAdapter

        initBus()
        getLocalCache()

    }

    private fun getLocalCache() {
    }

    private fun initBus() {
    }

    private fun getTopSecondClass() {

        DataFetcher.getInstance().fetchData(
                GetTopSecondClass(topClassId),
                FetchOptions.make(false, false, false),
                object : DataCallback<MessageResponse<List<TopSecondClassBean>>>() {
                    override fun onSuccess(response: MessageResponse<List<TopSecondClassBean>>) {
                        super.onSuccess(response)
                        classData = response.result
                        // A null result leaves the chips and the list untouched and sends no
                        // refresh from here.
                        if (classData != null) {
                            types.clear()
                            // The first second-level class becomes the filter before the refresh,
                            // so the first list request is already narrowed to it.
                            if (classData!!.isNotEmpty()) messageType = classData!![0].id
                            doRefresh()
                            // The chips are rebuilt after the refresh is requested; only the first
                            // is marked selected, matching messageType.
                            for (i in classData!!.indices) {
                                val item = classData!![i]
                                types.add(KMessageTypeBean(item.name, item.id, i == 0))
                            }
                            // Skipped if the chip adapter has not been created yet.
                            if (null != messageTypeAdapter) {
                                messageTypeAdapter!!.setTypes(types)
                            }
                        }
                    }
                })

    }

    // Each list request carries topClassId both as its first argument and, from both callers, as
    // key, plus the current messageType, so a chip change takes effect on the next call.
    private fun getRemoteList(cursor: Long, key: String, conditions: Map<String, String>,
                              pageSize: Long, callback: GenericsCallback<List<MessageEntity>>?) {
        DataFetcher.getInstance().fetchData(ListTopMessage(topClassId.toString(), key, conditions, cursor, pageSize, messageType),
                FetchOptions.make(false, false, false), callback)

    }

    override fun setTitle() {

        super.setTitle()
        header.setTitle("服务通知")

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerClassify.layoutManager = manager
        // Seven placeholder chips (0..6 inclusive), the first selected, with a click handler that
        // does nothing.
        for (i in 0..6) {
            types.add(KMessageTypeBean("到期提醒$i", i == 0))
        }
        messageTypeAdapter = MessageTypeAdapter(types, this, NoOpTypeClick())
        recyclerClassify.adapter = messageTypeAdapter

    }

    override fun getRefreshResultList() {
        // Resetting the cursor to 0 makes the request start from the top of the list.
        nextCursor = 0

        getRemoteList(nextCursor, "" + topClassId,
                conditions, pageSize.toLong(),
                doRefreshCallback)
    }

    override fun listItemClickListener(adapterView: AdapterView<*>, view: View, i: Int) {

        if (null != messageListAdapter) {
            // List position i maps to item i - 1, so position 1 is the first message.
            messageListAdapter.getList()[i - 1].let {
                args.clear()
                args["mid"] = it.messageId
                // Only messages whose extra map holds a url_ entry are counted and opened.
                val url = it.extra["url_"]
                url?.let {
                    TrackUtils.count("Message", "ServiceList_Click", args)
                    ARouter.getInstance().build("/h5/windvane").withString("url_", url).navigation()
                }
            }
        }

    }

    override fun getMoreResultList() {
        // Reuses nextCursor as left by the last refresh or load-more, so pages follow on from the
        // last pushTime.
        getRemoteList(nextCursor, "" + topClassId,
                conditions, pageSize.toLong(),
                doGetMoreCallback)
    }

    override fun getAdapter(): KServiceMessageListAdapter? {

        if (!listViewBound) {
            listViewBound = true
            // Dividers are turned off and the list view is handed to the adapter before the first
            // return.
            mContentListView.dividerHeight = 0
            messageListAdapter.setListView(mContentListView)
        }
        return messageListAdapter

    }

    internal inner class LoadMoreCallback : GetMoreCallback<List<MessageEntity>>() {

        /**
         * Appends to the adapter; a null or empty page keeps the cursor unchanged.
         */
        override fun bindAdapterData(result: List<MessageEntity>?) {
            if (result != null) {
                messageListAdapter.setMoreList(result)
                if (result.isNotEmpty()) {
                    nextCursor = result[result.size - 1].pushTime
                }
            }
        }

        /**
         * A short page ends paging: with a pageSize of 20, a page of 15 is the last, while exactly
         * 20 allows another load.
         */
        override fun isLastPage(response: List<MessageEntity>): Boolean {
            return response.size < pageSize
        }
    }

    internal inner class RefreshCallback : RefreshDataCallback<List<MessageEntity>>() {

        override fun bindAdapterData(result: List<MessageEntity>?) {
            // Replaces the whole list, null included, where load-more appends.
            messageListAdapter.setList(result)

            if (result != null && result.isNotEmpty()) {
                nextCursor = result[result.size - 1].pushTime
            }
        }

        override fun isLastPage(response: List<MessageEntity>): Boolean {
            return response.size < pageSize
        }
    }

    companion object {

        private const val BIZ_TYPE = "bizType"
        private const val MESSAGE_TYPE = "messageType"
        private const val TOP_CLASS_ID = "topClassId"

        /**
         * Starts the screen with the class id and biz type and puts both message lists under their
         * own keys; the cast throws unless each non-null list is Serializable at runtime.
         */
        fun launch(activity: Activity, topClassId: Long, bizType: String?,
                   topMessageList: List<MessageIndexResult.MessageCenterCell>?,
                   noTopMessageList: List<MessageIndexResult.MessageCenterCell>?) {
            val intent = Intent(activity, KServiceNoticeMessageListActivity::class.java)
            intent.putExtra(TOP_CLASS_ID, topClassId)
                    .putExtra(BIZ_TYPE, bizType)
                    .putExtra("topMessageList", topMessageList as Serializable?)
                    .putExtra("noTopMessageList", noTopMessageList as Serializable?)
            activity.startActivity(intent)
        }
    }
}
