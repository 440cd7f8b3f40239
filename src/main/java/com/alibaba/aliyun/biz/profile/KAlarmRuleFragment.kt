/*
 * Shows the alarm rules for one product instance as a paged list. onActivityCreated reads the
 * plugin and instance ids from the arguments and then calls initView, whose doRefresh leads to
 * requestRefreshData; later pages go through requestData. Both build the same alert search, and
 * only for the OSS product id; they differ in page number and callback. The refresh callback
 * passes results to setList and the load-more callback to setMoreList, and either treats a missing
 * page, or one shorter than pageSize, as the last.
 */
package com.alibaba.aliyun.biz.profile

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.common.Products
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.request.SearchAlert
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.response.SearchAlertResult
import com.alibaba.aliyun.uikit.activity.AliyunListFragment
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.mercury.launcher.Mercury

/**
 * 警报规则列表
 */
@SPM("a2c3c.10426945")
public class KAlarmRuleFragment : AliyunListFragment<KAlarmRuleAdapter>() {
    /**
     * 产品ID，从getArguments获取, 查询告警规则列表时必须传值
     */
    private var pluginId: String = ""

    /**
     * 产品实例ID, 从getArguments获取
     */
    private var instanceId: String = ""

    /**
     * 缓存数据适配器实例
     */
    private val adapterLazy: Lazy<KAlarmRuleAdapter> = lazy {
        // The adapter is created on first use rather than at construction, because requireActivity
        // and listView need the fragment to be attached and its view set up.
        val adapter = KAlarmRuleAdapter(requireActivity())
        adapter.setListView(listView)
        return@lazy adapter
    }

    /**
     * 请求数据回调
     */
    private val refreshCallback = object : RefreshCallback<CommonOneConsoleResult<SearchAlertResult>>() {
        override fun isLastPage(response: CommonOneConsoleResult<SearchAlertResult>?): Boolean {
            // With a pageSize of 20, a response of 12 points ends paging, while exactly 20 points
            // does not, so one more request follows.
            return response == null || response.data == null || response.data.dataPoints == null || response.data.dataPoints.size < pageSize
        }

        override fun bindAdapterData(response: CommonOneConsoleResult<SearchAlertResult>?) {
            if (response != null
                && response.data != null
                && response.data.dataPoints != null
                && response.data.dataPoints.size > 0) {
                // An empty or missing result skips setList, so the list keeps the items it already
                // had.
                adapterInstance.setList(response.data.dataPoints)
            }
        }
    }

    /**
     * 加载更多数据回调
     */
    private val loadMoreCallback = object : GetMoreCallback<CommonOneConsoleResult<SearchAlertResult>>() {
        override fun isLastPage(response: CommonOneConsoleResult<SearchAlertResult>?): Boolean {
            return response == null || response.data == null || response.data.dataPoints == null || response.data.dataPoints.size < pageSize
        }

        override fun bindAdapterData(response: CommonOneConsoleResult<SearchAlertResult>?) {
            if (response != null
                && response.data != null
                && response.data.dataPoints != null
                && response.data.dataPoints.size > 0) {
                adapterInstance.setMoreList(response.data.dataPoints)
            }
        }
    }

    /**
     * 数据适配器
     */
    override fun getAdapter(): KAlarmRuleAdapter {
        return adapterInstance
    }

    /**
     * 本地数据初始化
     */
    override fun initData() {
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        listView.setDividerHeight(0)
        // This runs after pluginId and instanceId are set in onActivityCreated; called any
        // earlier, the refresh would return before sending anything.
        doRefresh()
        setNoResultsText(activity?.getString(R.string.alarm_no_set_rule) ?: "")
        setNoResultsDescText(
            activity?.getString(R.string.alarm_set_rule_in_pc) ?: ""
        )
    }

    /**
     * 列表项点击处理
     */
    override fun onContentItemClick(adapterView: AdapterView<*>?, view: View?, i: Int) {

    }

    private val adapterInstance: KAlarmRuleAdapter
        get() = adapterLazy.value

    /**
     * 布局文件
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_alarm_rule
    }

    /**
     * 代码初始化
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        // Without arguments both ids stay empty, and every request then returns early.
        val intent = arguments
        if (intent != null) {
            pluginId = intent.getString(Consts.PLUGIN_ID_KEY, "")
            instanceId = intent.getString(Consts.INSTANCE_ID_KEY, "")
        }

        initView()
    }

    override fun requestData() {
        if (pluginId.length == 0) {
            return
        }

        // pluginId must be a decimal integer string here, because toInt throws
        // NumberFormatException otherwise. Any product id other than OSS sends no request.
        if (pluginId.toInt() == Products.OSS.getId()) {
            // The filter names the bucket by instanceId and asks for page.getCurrentPage() with
            // pageSize items; the result goes to loadMoreCallback.
            val request = SearchAlert(
                "acs_oss_dashboard", "{'BucketName':'" + instanceId + "'}",
                page.getCurrentPage(),
                pageSize
            )
            val oneConsoleRequest = CommonOneConsoleRequest(
                request.product(), request.apiName(), null,
                request.buildJsonParams()
            )
            Mercury.getInstance().fetchData(
                oneConsoleRequest,
                Conditions.make(false, false, false),
                loadMoreCallback
            )
        }
    }

    override fun requestRefreshData() {
        // These are the same checks as in requestData: an empty pluginId or a non-OSS product
        // skips the refresh.
        if (pluginId.length == 0) {
            return
        }

        if (pluginId.toInt() == Products.OSS.getId()) {
            // A refresh always asks for page 1, while loading more uses page's current page.
            val request = SearchAlert("acs_oss_dashboard", "{'BucketName':'" + instanceId + "'}", 1, pageSize)
            val oneConsoleRequest = CommonOneConsoleRequest(
                request.product(), request.apiName(), null,
                request.buildJsonParams()
            )
            Mercury.getInstance().fetchData(
                oneConsoleRequest,
                Conditions.make(false, false, false),
                refreshCallback
            )
        }
    }
}
