package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.message.adapter.ItemClick
import com.alibaba.aliyun.biz.message.adapter.KNoTopMessageListAdapter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListNonTopMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.android.distributor.launcher.Distributor
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.viper.ViperUtils
import kotlin.LazyThreadSafetyMode

class KNoTopMessageListActivity : KMessageBaseListActivity<KNoTopMessageListAdapter?>() {
    private var lastPushTime: Long = 0

    private var refreshCallback: RefreshCallback<List<MessageEntity2>?>? = null
    private var getMoreCallback: GetMoreCallback<List<MessageEntity2>?>? = null
    private var emergencyRenewUrl: String? = null
    private fun initViews() {}
    override fun getAdapter(): KNoTopMessageListAdapter? {
        return messageAdapter
    }

    fun initBindings() {}

    /**
     * 下拉刷新，重新加载数据列表内容
     */
    override fun getRefreshResultList() {
        // Paging is keyed by pushTime. A refresh resets the cursor to 0 to start from the
        // beginning.
        lastPushTime = 0
        fetchMessageList(0, messageType, bizType, pageSize.toLong(), refreshCallback)
    }

    /**
     * 加载更多，增量获取数据
     */
    override fun getMoreResultList() {
        // Continues from the pushTime of the last item already loaded.
        fetchMessageList(lastPushTime, messageType, bizType, pageSize.toLong(), getMoreCallback)
    }

    public override fun setTitle() {
        super.setTitle()
        header.title = title
    }

    override fun listItemClickListener(adapterView: AdapterView<*>?, view: View?, position: Int) {}
    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access must not race. That first
     * access also sets the divider to 0 and binds the list view.
     */
    private val messageAdapter: KNoTopMessageListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val messageAdapter = KNoTopMessageListAdapter(this@KNoTopMessageListActivity, object : ItemClick {
            override fun onClick(position: Int, target: String?, url: String?) {
                val entity: MessageEntity2?
                try {
                    entity = this@KNoTopMessageListActivity.messageAdapter.list?.get(position)
                    if (entity == null)
                        return
                    // && binds tighter than ||. A click is ignored when target is empty, or when
                    // target is "/h5" and url is empty.
                    if (TextUtils.isEmpty(target) || "/h5".equals(target, true) && TextUtils.isEmpty(
                            url
                        )
                    )
                        return
                    val maps = HashMap<String, String>()
                    maps["mid"] = entity.messageId
                    TrackUtils.count("Message", "CommonList_Click", maps)
                    val args = Bundle()
                    args.putString("push.title", entity.title)
                    args.putString("push.content", entity.content)

                    //紧急续费时，展示app内弹窗，target_=/weex/activity 是固定的
                    if (!TextUtils.isEmpty(target) && "/buy/renew".equals(target, ignoreCase = true)) {
                        // This changes entity.extra in place, so the rewrite stays on the entity
                        // for later clicks. The loop below then forwards the replaced target_ and
                        // url_.
                        entity.extra["target_"] = "/weex/activity"
                        entity.extra["url_"] = emergencyRenewUrl
                    }

                    //把动态节点的扩展属性全部传过去
                    for ((key, value) in entity.extra) {
                        args.putString(key, value)
                    }
                    Distributor.getInstance().process(
                        this@KNoTopMessageListActivity,
                        "forward",
                        args,
                        null
                    )
                } catch (t: Exception) {
                    // Any exception, including a position outside the current list, ends as a
                    // toast instead of a crash.
                    AliyunUI.showNewToast(getString(R.string.home_msg_toast_fail), 2)
                }
            }

            override fun onDelete(position: Int, globalMessageId: String?) {
                showDeleteDialog(position, globalMessageId)
            }
        })

        // 设置listview分割线
        mContentListView.dividerHeight = 0
        messageAdapter.setListView(mContentListView)
        messageAdapter
    }
    private val messageType = ""
    private var bizType: String = "9"
    private var title = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that any base-class use of title or bizType during
        // creation sees the intent values instead of the defaults.
        bizType = intent?.getStringExtra(bizTypeKey) ?: "9"
        title = intent?.getStringExtra(titleKey) ?: ""
        super.onCreate(savedInstanceState)
        refreshCallback = object : RefreshCallback<List<MessageEntity2>?>() {
            override fun isLastPage(result: List<MessageEntity2>?): Boolean {
                // A short page ends paging. With pageSize 20, 13 items means last page. An exactly
                // full final page costs one more request.
                return result == null || result.size < pageSize
            }

            override fun bindAdapterData(result: List<MessageEntity2>?) {
                if (result != null) {
                    messageAdapter.list = result
                    if (!result.isEmpty()) {
                        // The last item's pushTime becomes the cursor. An empty page leaves the
                        // cursor unchanged.
                        lastPushTime = result[result.size - 1].pushTime
                    }
                } else {
                    // A null refresh result clears the list. A null load-more result leaves it
                    // untouched.
                    messageAdapter.list = ArrayList()
                }
            }
        }
        getMoreCallback = object : GetMoreCallback<List<MessageEntity2>?>() {
            override fun isLastPage(result: List<MessageEntity2>?): Boolean {
                return result == null || result.size < pageSize
            }

            override fun bindAdapterData(result: List<MessageEntity2>?) {
                if (result != null) {
                    messageAdapter.setMoreList(result)
                    if (!result.isEmpty()) {
                        lastPushTime = result[result.size - 1].pushTime
                    }
                }
            }
        }
        initViews()
        initBindings()
        doRefresh()
        // Read after doRefresh. It is only used when a renew item is clicked.
        emergencyRenewUrl = ViperUtils.getValueMap("home_overview_page_config")["emergencyRenewURL"]
    }

    fun fetchMessageList(
        lastPush: Long,
        messageType: String?,
        bizType: String,
        pageSize: Long,
        callback: GenericsCallback<List<MessageEntity2>?>?
    ) {
        val request = ListNonTopMessage(bizType, lastPush, messageType, pageSize)
        Mercury.getInstance().fetchData(request, callback)
    }

    override fun getLayoutId(): Int = R.layout.activity_no_top_message

    companion object {
        const val bizTypeKey = "bizType"
        const val titleKey = "title"
        fun launch(
            activity: Activity,
            bizType: String?,
            title: String?,
            topMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?,
            noTopMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?
        ) {
            val intent = Intent(activity, KNoTopMessageListActivity::class.java)
            intent.putExtra(bizTypeKey, bizType)
            intent.putExtra(titleKey, title)
            intent.putParcelableArrayListExtra("topMessageList", topMessageList)
            intent.putParcelableArrayListExtra("noTopMessageList", noTopMessageList)
            activity.startActivity(intent)
        }
    }
}
