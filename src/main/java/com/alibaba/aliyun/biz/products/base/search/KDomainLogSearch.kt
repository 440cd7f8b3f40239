/*
 * Search model for DNS domain logs: it pages through DescribeDomainLogs results for the keyword
 * and renders each log entry as a row. refreshRequest fetches page 1 and replaces the adapter's
 * list, while refreshMoreRequest fetches the page after activity.currentPage() and appends to it.
 * Both feed the result through fillAdapter and then report to the activity whether more pages
 * remain, as decided by isLastPage. buildView inflates a row and tags it with a
 * DomainLogSearchViewHolder, which showView later fills from a DnsDomainLogType.
 */
package com.alibaba.aliyun.biz.products.base.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainLogs
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainLogsResult
import com.alibaba.aliyun.uikit.listitem.List_1
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.text.TimeUtils

class KDomainLogSearch(context: CommonSearchActivity, domainName: String, keyWord: String) : KSearchModel(context, domainName, keyWord) {

    /**
     * The logs are copied into a List<Any> because the adapter is typed on Any; isMore chooses
     * between appending and replacing.
     */
    private fun fillAdapter(response: CommonOneConsoleResult<DescribeDomainLogsResult>?, adapter: KCommonSearchAdapter, isMore: Boolean) {
        response?.data?.domainLogs?.let { domainLogs ->
            val dest = arrayListOf<Any>()
            // If domainLogs exists but its domainLog list is null, dest stays empty, so the
            // adapter still gets an empty list.
            domainLogs.domainLog?.let { domainLog ->
                domainLog.forEach {
                    dest.add(it)
                }
            }
            if (isMore) {
                adapter.setMoreList(dest)
            } else {
                adapter.list = dest
            }
        } ?: run {
            if (isMore) {
                adapter.setMoreList(arrayListOf<Any>())
            } else {
                adapter.list = arrayListOf()
            }
        }
    }

    /**
     * More pages are assumed only when a full page came back: with a pageSize of 20, 20 entries
     * give false and 7 give true. A null response also counts as the last page, and a final page
     * of exactly pageSize entries is not treated as last.
     */
    private fun isLastPage(response: CommonOneConsoleResult<DescribeDomainLogsResult>?): Boolean {
        response?.data?.domainLogs?.let { domainLogs ->
            if (domainLogs.domainLog?.size == activity.pageSize()) {
                return false
            }
        }
        return true
    }

    override fun buildView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_dns_domain_log, null)
        val dnsDomainLogViewHolder = DomainLogSearchViewHolder(view)
        // The titles are fixed labels, so they are set once at inflate time and never on each
        // bind.
        dnsDomainLogViewHolder.action.setTitle(activity.getString(R.string.domain_log_action))
        dnsDomainLogViewHolder.time.setTitle(activity.getString(R.string.domain_log_time))
        dnsDomainLogViewHolder.ip.setTitle(activity.getString(R.string.domain_log_ip))
        // KCommonSearchAdapter.getView casts this tag back to KSearchModel.ViewHolder when it
        // reuses the row.
        view.tag = dnsDomainLogViewHolder
        return view
    }

    override fun getHintText(context: Context): String {
        return context.getString(R.string.common_search_input_search_domain_log)
    }

    override fun refreshMoreRequest(adapter: KCommonSearchAdapter) {
        val domainLogsRequest = DescribeDomainLogs()
        // This asks for the page after the one the activity reports as current, e.g. currentPage 2
        // requests page 3.
        domainLogsRequest.PageNumber = activity.currentPage() + 1L
        domainLogsRequest.PageSize = activity.pageSize().toLong()
        domainLogsRequest.KeyWord = keyWord
        val request = CommonOneConsoleRequest(domainLogsRequest.product(), domainLogsRequest.apiName(), null, domainLogsRequest.buildJsonParams())
        Mercury.getInstance().fetchData<CommonOneConsoleResult<DescribeDomainLogsResult>>(request, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<DescribeDomainLogsResult>>() {
            override fun onSuccess(result: CommonOneConsoleResult<DescribeDomainLogsResult>?) {
                super.onSuccess(result)
                fillAdapter(result, adapter, true)
                // The activity receives true while more pages may exist, which is the inverse of
                // isLastPage.
                activity.dataSuccess(!isLastPage(result))
            }

            override fun onFail(why: Any?) {
                super.onFail(why)
            }

            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                // Only an exception is reported to the activity here; onFail just runs the base
                // callback.
                activity.dataException()
            }
        })
    }

    override fun refreshRequest(adapter: KCommonSearchAdapter) {
        val domainLogsRequest = DescribeDomainLogs()
        // A refresh always starts from page 1, and its result replaces the list instead of
        // appending to it.
        domainLogsRequest.PageNumber = 1
        domainLogsRequest.PageSize = activity.pageSize().toLong()
        domainLogsRequest.KeyWord = keyWord
        val request = CommonOneConsoleRequest(domainLogsRequest.product(), domainLogsRequest.apiName(), null, domainLogsRequest.buildJsonParams())
        Mercury.getInstance().fetchData<CommonOneConsoleResult<DescribeDomainLogsResult>>(request, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<DescribeDomainLogsResult>>() {
            override fun onSuccess(result: CommonOneConsoleResult<DescribeDomainLogsResult>?) {
                super.onSuccess(result)
                fillAdapter(result, adapter, false)
                activity.dataSuccess(!isLastPage(result))
            }

            override fun onFail(why: Any?) {
                super.onFail(why)
            }

            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                activity.dataException()
            }
        })
    }

    override fun showView(list: MutableList<Any>, position: Int, holder: ViewHolder, adapter: KCommonSearchAdapter, listView: ListView) {
        val dnsDomainLogItem = list[position]
        // Both type checks must pass; otherwise the row is left as it was, which for a recycled
        // view means its earlier content.
        if (dnsDomainLogItem is DnsDomainLogType && holder is DomainLogSearchViewHolder) {
            holder.domainName.text = dnsDomainLogItem.domainName
            holder.action.setContent(dnsDomainLogItem.message)
            holder.time.setContent(TimeUtils.parseTimeHHMM(dnsDomainLogItem.actionTime))
            // A null or empty clientIp shows the search_unknown string instead.
            holder.ip.setContent(if (!dnsDomainLogItem.clientIp.isNullOrEmpty()) dnsDomainLogItem.clientIp else activity.getString(R.string.search_unknown))
        }
    }

    /**
     * The lookups run once per inflated row; each cast throws if the layout's view with that id is
     * of another type.
     */
    class DomainLogSearchViewHolder(view: View) : ViewHolder() {
        val domainName: TextView = view.findViewById<View>(R.id.domainName) as TextView
        val action: List_1 = view.findViewById<View>(R.id.action) as List_1
        val time: List_1 = view.findViewById<View>(R.id.time) as List_1
        val ip: List_1 = view.findViewById<View>(R.id.ip) as List_1
    }
}
