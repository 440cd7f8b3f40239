/*
 * Shows a paged list of warning notices for one top message class, with a product filter and an
 * alarm-level filter loaded from the server. onCreate reads the class id and business type from
 * the intent, builds a refresh callback and a load-more callback, fills the two dropdowns through
 * loadClassConditions, then starts the first refresh. Each filter change rewrites both keys of
 * queryParams and refreshes, so every fetch carries both filters. Paging is cursor based:
 * lastPushTime holds the push time of the last loaded item, is reset to 0 on refresh, and is sent
 * with the next page request.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.message.adapter.KItemClickAI
import com.alibaba.aliyun.biz.message.adapter.KWarningMessageListAdapter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetClassConditions
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.ClassConditions
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView2
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import mtopsdk.mtop.domain.EnvModeEnum

/**
 * Supplies the layout, title, adapter and the refresh and load-more fetches to its base list
 * activity.
 */
class KWarningNoticeMessageListActivity: KMessageBaseListActivity<KWarningMessageListAdapter>() {
    /**
     * Built on first use; the click handler records a tracking event with the message id, then
     * opens the item's url in the H5 web page route only when a target is present.
     */
    private val messageListAdapter: KWarningMessageListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        KWarningMessageListAdapter(this, object : KItemClickAI {
            override fun onClick(position: Int, target: String?, url: String?) {
                args.clear()
                // Read when a click happens, by which time the lazy adapter already exists.
                val globalMsgId = messageListAdapter.list[position].messageId
                args["mid"] = globalMsgId
                TrackUtils.count("Message", "AlertList_Click", args)

                // The tracking call above runs first, so clicks on items without a target are
                // still counted even though nothing opens.
                if(TextUtils.isEmpty(target)) {
                    return
                }
                _url = url
                // In the pre-release environment, point console links to the pre-release host
                if (appService.mtopEnv.envMode == EnvModeEnum.PREPARE.envMode) {
                    _url = _url?.replace("m.console.aliyun.com", "pre-m.console.aliyun.com")
                }
                if (!TextUtils.isEmpty(_url)) {
                    ARouter.getInstance().build("/h5/windvane").withString("url_", _url).navigation()
                }
            }

            override fun onDelete(position: Int, globalMessageId: String?) {
                showDeleteDialog(position, globalMessageId)
            }

            override fun onAIAnalyze(message: String) {
                // Opens the AI screen with the alarm scene and the message text as its prompt,
                // using this activity as the navigation context.
                ARouter.getInstance().build("/app/ai")
                    .withString("bizScene", "ALARM_NOTI")
                    .withString("prompt", message)
                    .navigation(this@KWarningNoticeMessageListActivity)
            }

        })
    }

    /**
     * Resolved from the layout on first access, so it must not be touched before the layout is in
     * place.
     */
    val productTypeView: DropdownFilterView2<FilterOption> by lazy(LazyThreadSafetyMode.NONE) { findViewById<DropdownFilterView2<FilterOption>>(R.id.group1_filterView) }

    val warningTypeView: DropdownFilterView2<FilterOption> by lazy(LazyThreadSafetyMode.NONE) { findViewById<DropdownFilterView2<FilterOption>>(R.id.group2_filterView) }
    override fun getLayoutId(): Int {
        return R.layout.warning_notice_message
    }

    override fun listItemClickListener(adapterView: AdapterView<*>?, view: View?, position: Int) {

    }

    /**
     * Class id from the intent, 0 when absent; sent as a string to both server requests.
     */
    private var topClassId: Long = 0
    private var bizType: String? = null
    var _url: String? = null
    private var getMoreCallback: GetMoreCallback<List<MessageEntity2>>? = null
    private var refreshCallback: RefreshCallback<List<MessageEntity2>>? = null
    /**
     * Paging cursor: the push time of the last item shown, or 0 to ask for the newest page.
     */
    private var lastPushTime: Long = 0;
    /**
     * Raw product list from the server; dropdown position n maps to entry n - 1, because position
     * 0 is the "all products" option.
     */
    private var productIdList: List<ClassConditions.ProductId>? = null
    val appService: AppService by lazy(LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().navigation(AppService::class.java)
    }

    private val productList: MutableList<ClassConditions.ProductId> = mutableListOf<ClassConditions.ProductId>();
    private val alarmLevels: MutableList<String> = mutableListOf()
    /**
     * Sent with every list request; both filter keys are always written together.
     */
    private val queryParams = mutableMapOf<String, String>()
    private var selectedProductId: String = ""
    private var selectedAlarmLevel: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so they already hold values during that call.
        topClassId = intent.getLongExtra(TOP_CLASS_ID_EXTRA, 0)
        bizType = intent.getStringExtra(BIZ_TYPE_EXTRA)

        super.onCreate(savedInstanceState)

        // Appends a page and moves the cursor to its last item; a page shorter than the page size
        // ends paging, e.g. 13 items with a page size of 20.
        getMoreCallback = object : GetMoreCallback<List<MessageEntity2>>() {
            override fun bindAdapterData(result: List<MessageEntity2>?) {
                if (result != null) {
                    messageListAdapter.setMoreList(result)
                    if (result.isNotEmpty()) {
                        lastPushTime = result[result.size - 1].pushTime
                    }
                }
            }

            override fun isLastPage(response: List<MessageEntity2>?): Boolean {
                return (response == null || response.size < getPageSize())
            }

        }

        // Replaces the whole list; a null result clears it so stale items from an earlier filter
        // do not remain.
        refreshCallback = object : RefreshCallback<List<MessageEntity2>>() {
            override fun bindAdapterData(result: List<MessageEntity2>?) {
                if (result != null) {
                    messageListAdapter.list = result
                    if (result.isNotEmpty()) {
                        lastPushTime = result[result.size - 1].pushTime
                    }
                } else {
                    messageListAdapter.list = ArrayList()
                }
            }

            override fun isLastPage(response: List<MessageEntity2>?): Boolean {
                return (response == null || response.size < getPageSize())
            }

        }
        // The first refresh starts before the filter conditions arrive, so it runs with empty
        // queryParams, which means no filtering.
        initView()
        doRefresh()
    }

    private fun initView() {
        loadClassConditions()

        productTypeView.setOnFilterChangedListener { index, item ->
            onProductFilterChanged(index, item)
        }

        warningTypeView.setOnFilterChangedListener { index, item ->
            onWarningFilterChanged(index, item)
        }
    }

    private fun onProductFilterChanged(index: Int, item: FilterOption) {
        // Position 0 means all products and sends ""; position 2, for example, sends
        // productIdList[1].enName.
        selectedProductId = if (index > 0) productIdList!![index - 1].enName else ""
        queryParams["productId"] = selectedProductId
        // The other filter's current value is rewritten too, so the query never drops it.
        queryParams["alarmLevel"] = selectedAlarmLevel
        doRefresh()
    }

    private fun onWarningFilterChanged(index: Int, item: FilterOption) {
        // alarmLevels[0] is the "" placeholder, so position 0 sends an empty level, meaning all
        // levels.
        selectedAlarmLevel = alarmLevels[index]
        queryParams["alarmLevel"] = selectedAlarmLevel
        queryParams["productId"] = selectedProductId
        doRefresh()
    }


    override fun getRefreshResultList() {
        // A refresh always restarts from the newest messages.
        lastPushTime = 0
        fetchMessages(lastPushTime, bizType, queryParams, getPageSize().toLong(), refreshCallback)
    }

    override fun getMoreResultList() {
        fetchMessages(lastPushTime, bizType, queryParams, getPageSize().toLong(), getMoreCallback)
    }

    private fun fetchMessages(
        lastPushTime: Long,
        bizType: String?,
        queryParams:Map<String,String>,
        pageSize: Long,
        callback: GenericsCallback<List<MessageEntity2>>?
    ) {
        // Both refresh and load-more go through here; only the cursor and the callback differ.
        Mercury.getInstance().fetchData(
            ListTopMessage(
                topClassId.toString(),
                bizType,
                queryParams,
                lastPushTime,
                pageSize,
                ""
            ), Conditions.make(false, false, false), callback
        )
    }

    override fun setTitle() {
        super.setTitle()
        header.setTitle("告警通知")
    }

    override fun getAdapter(): KWarningMessageListAdapter? {
        // Removes the row dividers and gives the adapter the list view before handing the adapter
        // to the base class.
        mContentListView.dividerHeight = 0
        messageListAdapter.listView = mContentListView
        return messageListAdapter
    }

    /**
     * Fetches the product and alarm-level conditions for this class and turns them into dropdown
     * options; a failed or empty response leaves both dropdowns without options.
     */
    private fun loadClassConditions() {
        Mercury.getInstance().fetchData(GetClassConditions("" + topClassId), Conditions.make(false, false, false),
            object : GenericsCallback<CommonMobileResult<ClassConditions>>() {
                override fun onFail(why: Any?) {
                    super.onFail(why)
                }

                override fun onSuccess(response: CommonMobileResult<ClassConditions>?) {
                    super.onSuccess(response)
                    if(response!=null){
                        val result = response.result;
                        if(result!=null){
                            productIdList = result.productId
                            if (productIdList != null) {
                                for (it in productIdList!!) {
                                    // Copies each product's Chinese and English names into
                                    // productList, which backs the option labels below.
                                    productList.add(ClassConditions.ProductId(it.cnName, it.enName))
                                }

                                // The leading "all products" entry shifts every product one
                                // position down, which onProductFilterChanged undoes with index -
                                // 1.
                                typeOptions.add(object : FilterOption() {
                                    init {
                                        display = getString(R.string.message_all_product)
                                        id = 0
                                    }
                                })
                                for (i in 0 until productList.size) {
                                    typeOptions.add(object : FilterOption() {
                                        init {
                                            display = productList[i].cnName
                                            id = i
                                        }
                                    })
                                }

                                productTypeView.options = typeOptions
                                productTypeView.setDefaultSelectedOption(0)
                            }
                            // The placeholder keeps dropdown positions aligned with alarmLevels
                            // and shows as the all-levels label through getAlarmLevelText.
                            alarmLevels.add("")
                            if (result.alarmLevel != null) alarmLevels.addAll(result.alarmLevel)

                            for (i in 0 until alarmLevels.size) {
                                typeOptions2.add(object : FilterOption() {
                                    init {
                                        display = getAlarmLevelText(alarmLevels[i])
                                        id = i + 1
                                    }
                                })
                            }

                            warningTypeView.options = typeOptions2
                            warningTypeView.setDefaultSelectedOption(0)
                        }
                    }
                }
            })
    }

    var typeOptions: MutableList<FilterOption> = mutableListOf();
    var typeOptions2: MutableList<FilterOption> = mutableListOf()
    var args: MutableMap<String, String> = mutableMapOf()

    /**
     * Maps the server level codes "2", "3" and "4" to their labels; any other value, including "",
     * gets the all-levels label.
     */
    private fun getAlarmLevelText(level: String): String {
        return when (level) {
            "2" -> {
                getString(R.string.message_alarm_level_2)
            }
            ("3") -> {
                getString(R.string.message_alarm_level_3)
            }
            ("4") -> {
                getString(R.string.message_alarm_level_4)
            }
            else -> {
                getString(R.string.message_alarm_level_all)
            }
        }
    }

    /**
     * Dropdown option that also carries a numeric id set when the option is built.
     */
    open class FilterOption: ListPopDownDialog.FilterOption() {
        var id: Int = 0
    }

    companion object {
        const val TOP_CLASS_ID_EXTRA = "topClassId"
        const val BIZ_TYPE_EXTRA = "bizType"

        /**
         * Starts this screen for one top class, passing the class id, the business type and the
         * pinned and unpinned message lists as intent extras.
         */
        fun launch(
            c: Activity,
            topClassId: Long,
            bizType: String?,
            topMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?,
            noTopMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?
        ) {
            val noticeIntent = Intent(c, KWarningNoticeMessageListActivity::class.java)
            noticeIntent.putExtra(TOP_CLASS_ID_EXTRA, topClassId)
            noticeIntent.putExtra(BIZ_TYPE_EXTRA, bizType)
                .putParcelableArrayListExtra("topMessageList", topMessageList)
                .putParcelableArrayListExtra("noTopMessageList", noTopMessageList)
            c.startActivity(noticeIntent)
        }
    }
}
