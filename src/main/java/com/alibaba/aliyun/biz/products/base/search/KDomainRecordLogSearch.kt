/*
 * Runs a paged keyword search over the DNS change log of one domain and shows each entry as a list
 * row. refreshRequest loads page 1 and replaces the adapter contents, while refreshMoreRequest
 * loads the page after activity.currentPage() and appends to them. Both pass the reply through
 * populateList and then tell the activity, via dataSuccess, whether more pages may follow, as
 * judged by isLastPage. buildView inflates a row once with fixed titles, and showView later fills
 * in only the values for each entry.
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
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordLogType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeRecordLogs
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult
import com.alibaba.aliyun.uikit.listitem.List_1
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.text.TimeUtils

class KDomainRecordLogSearch(context: CommonSearchActivity, domainName: String, keyWord: String) : KSearchModel(context, domainName, keyWord) {

    /**
     * Always asks for page 1, so whatever the adapter held is replaced rather than added to.
     */
    override fun refreshRequest(adapter: KCommonSearchAdapter) {
        val api = DescribeRecordLogs()
        api.DomainName = domainName
        api.pageNumber = 1.toLong()
        api.pageSize = activity.pageSize().toLong()
        api.keyWord = keyWord
        val request = CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams())
        // onSuccess passes dataSuccess the inverse of isLastPage, so true means another page may
        // exist.
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<DescribeRecordLogsResult>>() {
            public override fun onSuccess(response: CommonOneConsoleResult<DescribeRecordLogsResult>?) {
                super.onSuccess(response)
                populateList(response, adapter, false)
                activity.dataSuccess(!isLastPage(response, activity))
            }

            public override fun onFail(why: Any?) {
                super.onFail(why)
            }

            // onException reports to the activity through dataException, while onFail only defers
            // to the base callback.
            public override fun onException(exception: HandlerException?) {
                super.onException(exception)
                activity.dataException()
            }
        })
    }

    override fun refreshMoreRequest(adapter: KCommonSearchAdapter) {
        val api = DescribeRecordLogs()
        api.DomainName = domainName
        // Asks for the page after the one the activity reports, with the same page size; for
        // example, currentPage() 2 requests page 3.
        api.pageNumber = (activity.currentPage() + 1).toLong()
        api.pageSize = activity.pageSize().toLong()
        api.keyWord = keyWord
        val request = CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams())
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<DescribeRecordLogsResult>>() {
            public override fun onSuccess(response: CommonOneConsoleResult<DescribeRecordLogsResult>?) {
                super.onSuccess(response)
                populateList(response, adapter, true)
                activity.dataSuccess(!isLastPage(response, activity))
            }

            public override fun onFail(why: Any?) {
                super.onFail(why)
            }

            public override fun onException(exception: HandlerException?) {
                super.onException(exception)
                activity.dataException()

            }
        })
    }


    override fun getHintText(context: Context): String {
        return context.getString(R.string.common_search_input_search_dns_log)
    }

    override fun buildView(inflater: LayoutInflater): View {
        // The labels set below never change, so showView only has to write the values for each
        // entry.
        val convertView = inflater.inflate(R.layout.item_dns_domain_log, null)
        val holder = DomainLogSearchViewHolder(convertView)
        // The row layout's domain-name field is hidden because every entry in this search comes
        // from the single domainName passed in.
        holder.domainName.visibility = View.GONE
        holder.action.setTitle(activity.getString(R.string.domain_log_action))
        holder.time.setTitle(activity.getString(R.string.domain_log_time))
        holder.ip.setTitle(activity.getString(R.string.domain_log_ip))
        // The holder is stored on the view's tag, so the row's widgets are looked up only once.
        convertView.tag = holder
        return convertView
    }

    override fun showView(list: MutableList<Any>, position: Int, holder: ViewHolder, adapter: KCommonSearchAdapter, listView: ListView) {
        val obj = list[position]
        // Rows whose item or holder is of another type are left unchanged.
        if (obj is DnsRecordLogType) {
            val log = obj
            if (holder is DomainLogSearchViewHolder) {
                holder.action.setContent(log.message)
                holder.time.setContent(TimeUtils.parseTimeHHMM(log.actionTime))
                // A null or empty client IP shows the localized unknown text instead of a blank.
                holder.ip.setContent(if (!log.clientIp.isNullOrEmpty()) log.clientIp else activity.getString(R.string.search_unknown))
            }
        }
    }

    /**
     * Judges the end by how full the page is: with pageSize 20, a reply of 20 entries means more
     * may follow, while 13 entries or a missing list means this is the last page. A final page
     * that is exactly full therefore triggers one more load, which comes back empty.
     */
    fun isLastPage(response: CommonOneConsoleResult<DescribeRecordLogsResult>?, activity: CommonSearchActivity): Boolean {
        val recordLog = response?.data?.recordLogs?.recordLog
        return !(recordLog != null && recordLog.size == activity.pageSize())
    }

    /**
     * Copies the entries into an ArrayList<Any>, the element type the adapter takes; isMore
     * chooses between appending with setMoreList and replacing list.
     */
    private fun populateList(response: CommonOneConsoleResult<DescribeRecordLogsResult>?, adapter: KCommonSearchAdapter, isMore: Boolean) {
        val recordLog = response?.data?.recordLogs?.recordLog
        if (recordLog != null) {
            val listDomain = ArrayList<Any>()
            for (domain in recordLog) {
                listDomain.add(domain)
            }
            if (isMore) {
                adapter.setMoreList(listDomain)
            } else {
                adapter.list = listDomain
            }
        } else {
            if (isMore) {
                adapter.setMoreList(ArrayList<Any>())
            } else {
                adapter.list = ArrayList<Any>()
            }
        }
    }

    internal class DomainLogSearchViewHolder(view: View) : ViewHolder() {
        val domainName: TextView
        val action: List_1
        val time: List_1
        val ip: List_1

        init {
            domainName = view.findViewById<View>(R.id.domainName) as TextView
            action = view.findViewById<View>(R.id.action) as List_1
            time = view.findViewById<View>(R.id.time) as List_1
            ip = view.findViewById<View>(R.id.ip) as List_1
        }
    }
}
