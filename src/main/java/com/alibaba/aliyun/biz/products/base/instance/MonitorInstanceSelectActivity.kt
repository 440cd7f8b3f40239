/*
 * Lets the user pick monitoring instances of one plugin for a metric and subscribe them all in one
 * request. onCreate reads the metric and plugin id from the launch intent, works out the selection
 * cap, sets up the header and confirm button, then loads the first page. The base list class
 * drives paging through getRefreshResultList and getMoreResultList, which fill the adapter made in
 * getAdapter. Item clicks keep the list's checked state within the cap, while selectedCount and
 * the button text follow it. On confirm the checked rows become parallel region, name and
 * dimension lists sent as one AddSubscribe call, and a true result broadcasts "add_follow_table"
 * and closes the screen.
 */
package com.alibaba.aliyun.biz.products.base.instance

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.common.Products
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MonitorInstance
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.AddSubscribe
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.ListInstances
import com.alibaba.aliyun.uikit.activity.AliyunListActivity
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.mercury.launcher.Mercury

@Route(path = "/plugin/instance/select")
@SPM("a2c3c.10426941")
class MonitorInstanceSelectActivity : AliyunListActivity<MonitorInstanceSelectListAdapter>(),
                                      View.OnClickListener {

    companion object {
        const val metricKey = "METRIC"
        const val pluginIdKey = "PLUGINID"
        const val maxCountKey = "MAXCOUNT"

        /**
         * When maxSelectCount is zero or negative no cap extra is sent, so onCreate keeps its own
         * cap (1 for a blacklisted metric, else 4); a value of 3 gives a cap of 3.
         */
        fun startActivity(
                activity: Activity, metric: String, pluginId: String, maxSelectCount: Int) {
            if (maxSelectCount > 0) {
                ARouter.getInstance().build("/plugin/instance/select").withString(
                        metricKey, metric).withString(
                        Companion.pluginIdKey, pluginId).withInt(
                        Companion.maxCountKey, maxSelectCount).navigation(activity)
            } else {
                ARouter.getInstance().build("/plugin/instance/select").withString(
                        metricKey, metric).withString(
                        Companion.pluginIdKey, pluginId).navigation(activity)
            }

        }
    }

    /**
     * Set in onCreate before initView and doRefresh, which both read these fields.
     */
    private lateinit var metric: String
    private lateinit var pluginId: String
    private lateinit var adapter: MonitorInstanceSelectListAdapter
    /**
     * Number of checked rows shown on the confirm button; changed only through
     * updateSelectionCount.
     */
    private var selectedCount: Int = 0
    /**
     * Cap used unless the metric is blacklisted or the intent gives its own count.
     */
    private var defaultMaxCount = 4
    private var maxSelectCount: Int = 1

    /**
     * The lookup runs on first access, so these views must not be read before the layout is in
     * place.
     */
    private val commonHeader: KAliyunHeader2 by lazy(LazyThreadSafetyMode.NONE) {
        this.findViewById(R.id.common_header) as KAliyunHeader2
    }

    val confirmButton: Button by lazy(LazyThreadSafetyMode.NONE) {
        this.findViewById(R.id.confirm) as Button
    }

    private fun initView() {
        // Nothing is checked yet, so the button starts disabled and reads 0 of the cap.
        confirmButton.isEnabled = false
        confirmButton.setOnClickListener(this)
        confirmButton.text = String.format(getString(R.string.instance_select_count), 0, maxSelectCount)
        commonHeader.setTitle(Consts.getNormalValue(metric))
        commonHeader.showLeft()
        commonHeader.setLeftButtonClickListener { finish() }
        // Multiple-choice mode makes the list keep the checked states that the click handler and
        // onClick read.
        mContentListView.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
    }

    /**
     * Fetches page currentPage + 1 and appends it. The page counts as last when the result is null
     * or shorter than pageSize, e.g. pageSize 20 with 7 rows returned.
     */
    override fun getMoreResultList() {
        Mercury.getInstance().fetchData(
                ListInstances(pluginId.toLong(), null, mPage.currentPage + 1, pageSize), object : GetMoreCallback<CommonMobileResult<List<MonitorInstance>>>() {

            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                // Besides the base handling, stops the pull-to-refresh spinner so it does not hang
                // after a failure.
                mPullContentListView.onRefreshComplete()
            }

            override fun bindAdapterData(response: CommonMobileResult<List<MonitorInstance>>?) {
                // A null or empty result leaves the rows already shown untouched.
                if (response?.result != null && !response.result.isEmpty()) {
                    adapter.setMoreList(response.result)
                }
            }

            override fun isLastPage(response: CommonMobileResult<List<MonitorInstance>>?): Boolean {
                return if (response?.result != null) {
                    response.result.size < pageSize
                } else true
            }
        })
    }

    /**
     * Always asks for page 1 and replaces the list. An empty answer keeps the old rows, and the
     * last-page rule is the same as for more pages.
     */
    override fun getRefreshResultList() {
        Mercury.getInstance().fetchData(
                ListInstances(pluginId.toLong(), null, 1, pageSize), object : RefreshCallback<CommonMobileResult<List<MonitorInstance>>>() {
            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                mPullContentListView.onRefreshComplete()
            }

            override fun bindAdapterData(response: CommonMobileResult<List<MonitorInstance>>?) {
                if (response?.result != null && !response.result.isEmpty()) {
                    adapter.setList(response.result)
                }
            }

            override fun isLastPage(response: CommonMobileResult<List<MonitorInstance>>?): Boolean {
                return if (response?.result != null) {
                    response.result.size < pageSize
                } else true
            }
        })
    }

    /**
     * Kept in a field so the paging callbacks can add rows to the same adapter the list shows.
     */
    override fun getAdapter(): MonitorInstanceSelectListAdapter {
        adapter = MonitorInstanceSelectListAdapter(this)
        adapter.setListView(mContentListView)
        return adapter
    }

    /**
     * The checked count is read after this click. If it now exceeds the cap, this click was the
     * extra one and is undone without touching selectedCount. With a cap of 4, a fifth check gives
     * 5 > 4, so row i is unchecked again and the count stays 4.
     */
    override fun listItemClickListener(adapterView: AdapterView<*>?, view: View?, i: Int) {
        if (mContentListView.checkedItemCount > maxSelectCount) {
            mContentListView.setItemChecked(i, false)
        } else {
            // Redraws rows so they show their new checked state.
            adapter.notifyDataSetChanged()
            if (mContentListView.isItemChecked(i)) {
                updateSelectionCount(true)
            } else {
                updateSelectionCount(false)
            }
        }
    }

    override fun setTitle() {

    }

    /**
     * The count is changed before formatting, so the text shows the new value. The button is
     * enabled only while at least one row is counted.
     */
    fun updateSelectionCount(plus: Boolean) {
        if (plus) {
            confirmButton?.text = String.format(getString(R.string.instance_select_count), ++selectedCount, maxSelectCount)
        } else {
            confirmButton?.text = String.format(getString(R.string.instance_select_count), --selectedCount, maxSelectCount)
        }
        if (selectedCount != 0) {
            confirmButton?.isEnabled = true
        } else {
            confirmButton?.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        // Only the confirm button is handled here.
        if (v != null && v!!.id == R.id.confirm) {
            val monitorInstances = ArrayList<MonitorInstance>()
            // Entries can hold false for rows checked and then unchecked, hence the valueAt test
            // below.
            val sparseBooleanArray = mContentListView.checkedItemPositions
            val regionIds = ArrayList<String>()
            val instanceNames = ArrayList<String>()
            val dim = ArrayList<Map<String, String>>()
            var i = 0
            val len = sparseBooleanArray.size()
            while (i < len) {
                if (sparseBooleanArray.valueAt(i)) {
                    // keyAt gives the adapter position of the checked row.
                    val monitorInstance = mContentListView!!.adapter.getItem(
                            sparseBooleanArray.keyAt(i)) as MonitorInstance
                    val dims = LinkedHashMap<String, String>()
                    // Null fields become empty strings so regionIds, instanceNames and dim stay
                    // the same length and line up by index for the request.
                    if (monitorInstance.regionId != null)
                        regionIds.add(monitorInstance.regionId!!)
                    else
                        regionIds.add("")
                    if (monitorInstance.instanceName != null)
                        instanceNames.add(monitorInstance.instanceName!!)
                    else
                        instanceNames.add("")
                    // OSS instances are keyed by bucket name; all other plugins use instanceId as
                    // the dimension key.
                    if (Products.OSS.idStr == pluginId) {
                        if (monitorInstance.instanceId != null)
                            dims.put("BucketName", monitorInstance.instanceId!!)
                        else
                            dims.put("BucketName", "")
                    } else {
                        if (monitorInstance.instanceId != null)
                            dims.put("instanceId", monitorInstance.instanceId!!)
                        else
                            dims.put("instanceId", "")
                    }
                    dim.add(dims)
                    monitorInstances.add(monitorInstance)
                }
                i++
            }
            // All selected instances go in one AddSubscribe call, with a progress message while it
            // runs.
            Mercury.getInstance().fetchData(
                    AddSubscribe(pluginId.toLong(), regionIds, instanceNames, metric, dim),
                    object : DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, "", getString(R.string.ecs_monitor_adding)) {
                        override fun onSuccess(datas: CommonMobileResult<CommonMobilePlainResult>?) {
                            // A null result shows nothing. A false result shows the failure toast
                            // and keeps the screen open for another try.
                            if (datas?.result != null) {
                                if (datas.result.booleanValue) {
                                    AliyunUI.showToast(getString(R.string.instance_add_success))
                                    // Tells listeners on the bus that followed instances changed
                                    // before this screen closes.
                                    Bus.getInstance().send(this@MonitorInstanceSelectActivity,
                                            Message("add_follow_table", null))
                                    finish()
                                } else {
                                    AliyunUI.showToast(getString(R.string.instance_add_fail))
                                }
                            }
                        }
                    })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_instance_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra gives empty strings rather than leaving the lateinit fields
        // unset.
        metric = if (intent != null) {
            intent.getStringExtra(Companion.metricKey)?:""
        } else {
            ""
        }
        pluginId = if (intent != null) {
            intent.getStringExtra(Companion.pluginIdKey)?:""
        } else {
            ""
        }
        val blackList = Consts.getValeByPrefix("stat", "blacklist")
        // A blacklisted metric allows one instance, others allow defaultMaxCount. An intent extra
        // then overrides either, e.g. a blacklisted metric launched with MAXCOUNT 3 gets a cap of
        // 3.
        maxSelectCount = if (blackList.contains(metric)) 1 else defaultMaxCount
        maxSelectCount = intent?.getIntExtra(Companion.maxCountKey, maxSelectCount)?:maxSelectCount
        // initView formats the cap and title, so it must run after metric and maxSelectCount are
        // set; doRefresh then loads page 1.
        initView()
        doRefresh()
    }
}
