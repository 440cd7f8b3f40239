/*
 * Shows a paged list of system notice messages for one pinned-message class, with a horizontal row
 * of sub-category tabs above it. onCreate reads the class id and biz type from the intent,
 * installs the refresh and load-more callbacks, then fetches the sub-categories; on success the
 * first sub-category becomes currentTypeId and a refresh starts. Every page request carries
 * topClassId, currentTypeId and the lastPushTime cursor, which both callbacks move to the pushTime
 * of the last item received. Tapping a message counts the click and forwards the message's extra
 * fields to Distributor, with renewal targets rewritten to a remotely configured URL.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.message.adapter.ItemClick
import com.alibaba.aliyun.biz.message.adapter.MessageTypeAdapter
import com.alibaba.aliyun.biz.message.adapter.KServiceMessageListAdapter as KSystemMessageListAdapter
import com.alibaba.aliyun.biz.message.bean.KMessageTypeBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetTopSecondClass
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.TopSecondClassBean
import com.alibaba.aliyun.uikit.activity.AliyunListActivity
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.android.distributor.launcher.Distributor
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.viper.ViperUtils

class KSystemNoticeMessageListActivity : KMessageBaseListActivity<KSystemMessageListAdapter>() {

    /**
     * Left empty; message taps reach onClick in the adapter's ItemClick below.
     */
    override fun listItemClickListener(adapterView: AdapterView<*>, view: View, i: Int) {

    }

    //置顶消息分类id
    private var topClassId: Long = 0
    //消息类型id
    private var bizType: String? = null
    /**
     * Paging cursor: 0 requests the newest page, and after each non-empty page it holds that
     * page's last pushTime.
     */
    private var lastPushTime: Long = 0

    /**
     * Built on first access, which is getAdapter from the base class; it also zeroes the divider
     * and binds mContentListView, so that view must exist by then.
     */
    val messageListAdapter: KSystemMessageListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val adapter = KSystemMessageListAdapter(this@KSystemNoticeMessageListActivity, object : ItemClick {
            override fun onClick(position: Int, target: String?, url: String?) {
                // Skips positions outside the current list, such as a tap that arrives after the
                // list was replaced.
                if (messageListAdapter.list != null && position < messageListAdapter.list.size) {
                    val entity = messageListAdapter.list.get(position)
                    val properties = HashMap<String, String>()
                    properties["mid"] = entity.messageId
                    TrackUtils.count("Message", "SystemList_Click", properties)
                    // The click is counted before this check, so an empty target is still tracked
                    // but opens nothing.
                    if (TextUtils.isEmpty(target)) {
                        return
                    }
                    try {
                        val context = this@KSystemNoticeMessageListActivity
                        val bundle = Bundle()
                        bundle.putString("push.title", entity.title)
                        bundle.putString("push.content", entity.content)
                        // A "/buy/renew" target in any letter case is redirected by writing
                        // target_ and url_ into the entity's own extra map, so the change stays on
                        // that item for later taps.
                        if (!TextUtils.isEmpty(target) && "/buy/renew".equals(target, ignoreCase = true)) {
                            entity.extra["target_"] = "/weex/activity"
                            entity.extra["url_"] = emergencyRenewUrl
                        }

                        // Extras are copied after title and content, so an extra with the key
                        // "push.title" or "push.content" overrides those values.
                        for ((key, value) in entity.extra) {
                            bundle.putString(key, value)
                        }
                        Distributor.getInstance().process(context, "forward", bundle, null)
                    } catch (e: Exception) {
                        AliyunUI.showNewToast(getString(R.string.home_msg_toast_fail), 2)
                    }

                }
            }

            override fun onDelete(position: Int, globalMessageId: String?) {
                this@KSystemNoticeMessageListActivity.showDeleteDialog(position, globalMessageId)
            }
        })
        mContentListView.setDividerHeight(0)
        adapter.setListView(mContentListView)
        adapter
    }

    /**
     * Builds a ListTopMessage from topClassId, the given bizType value, the query conditions, the
     * timestamp cursor, the page size and currentTypeId, and delivers the result to the given
     * callback.
     */
    private fun fetchMessages(timeStamp: Long, bizType: String?, queryConditions: Map<String, String>, numberPerPage: Long, callback: GenericsCallback<List<MessageEntity2>>?) {
        val condition = Conditions.make(false, false, false)
        Mercury.getInstance().fetchData(
                ListTopMessage(this.topClassId.toString(), bizType, queryConditions, timeStamp, numberPerPage, currentTypeId),
                condition, callback)
    }

    override fun getMoreResultList() {
        // Continues from lastPushTime; the topClassId string is what fills the bizType argument.
        fetchMessages(this@KSystemNoticeMessageListActivity.lastPushTime,
                "" + this@KSystemNoticeMessageListActivity.topClassId, this@KSystemNoticeMessageListActivity.queryConditions,
                this@KSystemNoticeMessageListActivity.pageSize.toLong(), this@KSystemNoticeMessageListActivity.moreCallback)
    }

    override fun getRefreshResultList() {
        // The cursor is reset before the request, so a refresh always starts from the newest page;
        // bindAdapterData sets it again.
        this@KSystemNoticeMessageListActivity.lastPushTime = 0
        fetchMessages(0, "" + this@KSystemNoticeMessageListActivity.topClassId,
                this@KSystemNoticeMessageListActivity.queryConditions, this@KSystemNoticeMessageListActivity.pageSize.toLong(),
                this@KSystemNoticeMessageListActivity.refreshCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so topClassId and bizType are already set when
        // base-class setup runs.
        this.topClassId = intent.getLongExtra(EXTRA_TOP_CLASS_ID, 0)
        this.bizType = intent.getStringExtra(EXTRA_BIZ_TYPE)
        super.onCreate(savedInstanceState)
        moreCallback = object : AliyunListActivity<KSystemMessageListAdapter>.GetMoreCallback<List<MessageEntity2>>() {
            // The end is reached when the response is null or shorter than a page, e.g. pageSize
            // 20 with 12 items is last; exactly 20 allows another load.
            override fun isLastPage(response: List<MessageEntity2>?): Boolean {
                return response == null || response.size < pageSize
            }

            override fun bindAdapterData(response: List<MessageEntity2>?) {
                if (response != null) {
                    messageListAdapter.setMoreList(response)

                    // An empty page leaves the cursor unchanged.
                    if (!response.isEmpty()) {
                        lastPushTime = response[response.size - 1].pushTime
                    }
                }
            }
        }

        refreshCallback = object : AliyunListActivity<KSystemMessageListAdapter>.RefreshCallback<List<MessageEntity2>>() {
            override fun isLastPage(response: List<MessageEntity2>?): Boolean {
                return response == null || response.size < pageSize
            }

            override fun bindAdapterData(response: List<MessageEntity2>?) {
                if (response != null) {
                    messageListAdapter.setList(response)
                    if (!response.isEmpty()) {
                        lastPushTime = response[response.size - 1].pushTime
                    }
                } else {
                    // A null refresh response clears the list rather than keeping stale items.
                    messageListAdapter.setList(ArrayList())
                }

            }
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerClassify.layoutManager = layoutManager
        recyclerClassify.adapter = messageTypeAdapter
        setupEmptyView();
        loadEmergencyRenewUrl()
        // The first message load is started from this request's success handler, not directly
        // here.
        fetchTopSecondClass()
    }

    /**
     * On a non-null result the tab list is rebuilt, the first id becomes currentTypeId and the
     * first tab is marked selected; e.g. [A id "5", B id "7"] gives currentTypeId "5" with A
     * selected. An empty result still refreshes, with the old currentTypeId.
     */
    private fun fetchTopSecondClass() {
        Mercury.getInstance().fetchData(GetTopSecondClass(topClassId),
                Conditions.make(false, false, false), object : GenericsCallback<CommonDataBean<List<TopSecondClassBean>>>() {
            override fun onSuccess(response: CommonDataBean<List<TopSecondClassBean>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val data = response.result
                    if (data != null) {
                        typeList.clear()
                        if (data.isNotEmpty()) currentTypeId = data[0].id
                        // Runs before typeList is refilled; the request only needs currentTypeId,
                        // which is already set.
                        doRefresh()
                        for (i in 0 until data.size) {
                            typeList.add(KMessageTypeBean(data[i].name, data[i].id, i == 0))
                        }
                    }
                }
                // Runs on every success path, so a null response re-applies the current typeList.
                messageTypeAdapter.setTypes(typeList)
            }

        })
    }

    override fun getAdapter(): KSystemMessageListAdapter {
        return messageListAdapter
    }


    private fun setupEmptyView() {
    }

    /**
     * Filled from remote config in onCreate; the map lookup gives null when the key is absent.
     */
    var emergencyRenewUrl: String? = ""

    private fun loadEmergencyRenewUrl() {
        val configMap = ViperUtils.getValueMap("home_overview_page_config")
        emergencyRenewUrl = configMap["emergencyRenewURL"]
    }

    /**
     * Both callbacks are assigned in onCreate; a load requested before that passes null to
     * fetchMessages.
     */
    private var moreCallback: GetMoreCallback<List<MessageEntity2>>? = null
    private var refreshCallback: RefreshCallback<List<MessageEntity2>>? = null

    override fun setTitle() {
        super.setTitle()
        header.setTitle("系统通知")
    }

    override fun getLayoutId(): Int {
        return R.layout.system_notice_message
    }

    companion object {

        const val EXTRA_TOP_CLASS_ID = "topClassId"
        const val EXTRA_BIZ_TYPE = "bizType"

        /**
         * Carries the class id and biz type, plus the two message lists under the keys
         * "topMessageList" and "noTopMessageList".
         */
        fun launch(context: Activity, topClassId: Long, bizType: String?, topMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?, noTopMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?) {
            val intent = Intent(context, KSystemNoticeMessageListActivity::class.java)
            intent.putExtra(EXTRA_TOP_CLASS_ID, topClassId).putExtra(EXTRA_BIZ_TYPE, bizType)
            intent.putParcelableArrayListExtra("topMessageList", topMessageList)
            intent.putParcelableArrayListExtra("noTopMessageList", noTopMessageList)
            context.startActivity(intent)
        }
    }


    /**
     * Looked up on first use in onCreate, after super.onCreate has set the layout.
     */
    private val recyclerClassify: RecyclerView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<RecyclerView>(R.id.recycler)
    }
    private val messageTypeAdapter: MessageTypeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MessageTypeAdapter(null, this@KSystemNoticeMessageListActivity, object : MessageTypeAdapter.Click {
            // A null id keeps the current type, but the list is still refreshed.
            override fun onClick(position: Int, id: String?) {
                if (id != null) {
                    currentTypeId = id
                }
                doRefresh()
            }
        })
    }
    /**
     * Shared between fetchTopSecondClass, which rebuilds it, and the tab adapter, which receives
     * it through setTypes.
     */
    val typeList: MutableList<KMessageTypeBean> = mutableListOf()

    /**
     * Passed unchanged with every page request.
     */
    private val queryConditions: MutableMap<String, String> = HashMap()

    /**
     * Empty until the sub-categories load or a tab is clicked; each page request sends its current
     * value.
     */
    private var currentTypeId: String = ""

}
