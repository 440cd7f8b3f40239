/*
 * Searches DNS domains by keyword, page by page, shows each domain as a row with status badges,
 * and opens the domain's resolving screen when a row is tapped. The two request builders differ
 * only in page number: 1 for a refresh and currentPage()+1 for loading more. On success,
 * populateList first sets the vip and wanwangDns flags on each DnsDomainType and then hands the
 * list to the adapter. showView reads those flags to show or hide the badges. isLastPage reports
 * the end when the reply holds fewer than pageSize entries or none.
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
import com.alibaba.aliyun.biz.products.dns.DnsConsts
import com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomains
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainsResult
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils

class KDomainSearch(context: CommonSearchActivity, domainName: String, keyWord: String) : KSearchModel(context, domainName, keyWord) {

    override fun refreshRequest(adapter: KCommonSearchAdapter) {
        val request = buildRefreshRequest(activity)
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), object : GenericsCallback<CommonOneConsoleResult<DescribeDomainsResult>>() {
            public override fun onSuccess(response: CommonOneConsoleResult<DescribeDomainsResult>?) {
                super.onSuccess(response)
                populateList(response, adapter, false)
                // dataSuccess gets true while the page came back full, meaning another page may
                // exist.
                activity.dataSuccess(!isLastPage(response))
            }

            public override fun onFail(why: Any?) {
                super.onFail(why)
            }

            // Only an exception reaches the activity, through dataException; onFail defers to the
            // base callback.
            public override fun onException(exception: HandlerException?) {
                super.onException(exception)
                activity.dataException()
            }
        })
    }

    override fun refreshMoreRequest(adapter: KCommonSearchAdapter) {
        val request = buildMoreRequest(activity)
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), object : GenericsCallback<CommonOneConsoleResult<DescribeDomainsResult>>() {
            public override fun onSuccess(response: CommonOneConsoleResult<DescribeDomainsResult>?) {
                super.onSuccess(response)
                populateList(response, adapter, true)
                activity.dataSuccess(!isLastPage(response))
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

    fun buildMoreRequest(activity: CommonSearchActivity): CommonOneConsoleRequest {
        val api = DescribeDomains()
        // With currentPage() 3, this asks for page 4; the page size must match the one isLastPage
        // compares against.
        api.PageNumber = (activity.currentPage() + 1).toLong()
        api.PageSize = activity.pageSize().toLong()
        api.KeyWord = keyWord
        return CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams())
    }

    /**
     * No domain name is set on this API, so only KeyWord narrows the results, unlike in the
     * record-log search.
     */
    fun buildRefreshRequest(activity: CommonSearchActivity): CommonOneConsoleRequest {
        val api = DescribeDomains()
        api.PageNumber = 1.toLong()
        api.PageSize = activity.pageSize().toLong()
        api.KeyWord = keyWord
        return CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams())
    }

    private fun isLastPage(response: CommonOneConsoleResult<DescribeDomainsResult>?): Boolean {
        val domain = response?.data?.domains?.domain
        // For example, with pageSize 20: 20 domains means this is not the last page, while 7
        // domains or a null list means it is.
        return !(domain != null && domain.size == activity.pageSize())
    }

    private fun populateList(response: CommonOneConsoleResult<DescribeDomainsResult>?, adapter: KCommonSearchAdapter, isMore: Boolean) {
        val domains = response?.data?.domains?.domain
        if (domains != null) {
            // The flags are set in place on the response objects before they reach the adapter,
            // because showView reads vip and wanwangDns rather than working them out.
            for (domain in domains) {
                val servers = domain.dnsServers?.dnsServer
                // Only the first DNS server decides wanwangDns. When there is no server,
                // wanwangDns becomes false and vip keeps whatever value the response held.
                if (servers != null && !servers.isEmpty()) {
                    val dns1 = servers[0]
                    // vip is true whenever the domain has a non-empty instanceId.
                    domain.vip = !domain.instanceId.isNullOrEmpty()
                    domain.wanwangDns = DnsConsts.isWanWangDns(dns1)
                } else {
                    domain.wanwangDns = false
                }
            }
            // The domains are copied into an ArrayList<Any>, the element type the adapter takes.
            val listDomain = ArrayList<Any>()
            for (domain in domains) {
                listDomain.add(domain)
            }
            if (isMore) {
                adapter.setMoreList(listDomain)
            } else {
                adapter.list = listDomain
            }
        } else {
            // A missing list still replaces or appends as an empty list, so a refresh clears the
            // old rows.
            if (isMore) {
                adapter.setMoreList(ArrayList<Any>())
            } else {
                adapter.list = ArrayList<Any>()
            }
        }
    }

    override fun getHintText(context: Context): String {
        // Records a tracking count on every call, so each request for the hint adds one event.
        TrackUtils.count("Domain_Reg", "CheckActivity")
        return context.getString(R.string.common_search_input_search_domain)
    }

    override fun buildView(inflater: LayoutInflater): View {
        val convertView = inflater.inflate(R.layout.item_resolve_domain_list_cell, null)
        val holder = DomainSearchViewHolder(convertView)
        convertView.tag = holder
        return convertView
    }

    override fun showView(list: MutableList<Any>, position: Int, holder: ViewHolder, adapter: KCommonSearchAdapter, listView: ListView) {
        val o = list[position]
        if (o is DnsDomainType) {
            val item = o
            if (holder is DomainSearchViewHolder) {
                holder.domainName.text = item.domainName
                // Each badge is explicitly shown or hidden, so a row never keeps a badge from an
                // earlier item when its view is reused.
                holder.isWanWang.visibility = if (item.aliDomain) View.VISIBLE else View.GONE
                holder.isVip.visibility = if (item.vip) View.VISIBLE else View.GONE
                // The DNS-change badge is the inverse of wanwangDns, so a domain with no DNS
                // servers shows it.
                holder.isDnsChange.visibility = if (!item.wanwangDns) View.VISIBLE else View.GONE
                holder.recordCount.text = activity.getString(R.string.dns_record_count_prefix) + item.recordCount
                // The version code is turned into a display name by DnsVersion, with the activity
                // as context.
                holder.version.text = activity.getString(R.string.dns_version_prefix) + DnsVersion.getVersionName(activity, item.versionCode)
            }
        }
    }

    /**
     * Taps on other item types do nothing; a domain opens DnsResolvingActivity with its name,
     * version code and instance id.
     */
    override fun listItemClick(item: Any, position: Int, adapter: KCommonSearchAdapter) {
        if (item is DnsDomainType) {
            DnsResolvingActivity.startActivity(activity, item.domainName, item.versionCode, item.instanceId)
        }
    }

    internal class DomainSearchViewHolder(view: View) : ViewHolder() {
        val domainName: TextView
        val isWanWang: TextView
        val isVip: TextView
        val isDnsChange: TextView
        val recordCount: TextView
        val version: TextView

        init {
            domainName = view.findViewById<View>(R.id.domainName) as TextView
            isWanWang = view.findViewById<View>(R.id.isWanwang) as TextView
            isVip = view.findViewById<View>(R.id.isVip) as TextView
            isDnsChange = view.findViewById<View>(R.id.isDnsChange) as TextView
            recordCount = view.findViewById<View>(R.id.recordCount) as TextView
            version = view.findViewById<View>(R.id.version) as TextView
        }
    }
}
