/*
 * Shows cloud market search results in a paged list and opens a tapped result's url in a web page.
 * requestRefreshData and requestData build the same AppSearchDataAPI query from searchKey,
 * subBizType, pageSize and searchType, and hand the response to refreshCallback or getMoreCallback
 * respectively. Both callbacks use only the first result in a response whose resourceType matches
 * searchType. The refresh callback replaces the list, the result count and searchItems, while the
 * more callback appends to the list. Because of searchItems, onActivityCreated can show the last
 * refreshed list again without a new request when the fragment is not entering for the first time.
 */
package com.alibaba.aliyun.biz.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AppSearchDataAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult
import com.alibaba.aliyun.uikit.activity.AliyunListFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.mercury.launcher.Mercury
import com.ut.mini.UTAnalytics

@SPM(value = "a2c3c.SearchResultMarket.0.0")
class KAllSearchCloudMarketFragment
    : AliyunListFragment<KAllSearchCloudMarketAdapter>() {

    // Set only through setSearchKey, which ignores empty keys; while it is null or empty, both
    // request methods send nothing.
    private var searchKey: String? = null
    private lateinit var resultCountView: TextView
    // Sent as the sub-business type in both requests; it starts as "all" and is public so that
    // callers can change it before a refresh.
    var subBizType = "all"
    // Holds only the items bound by the last refresh; pages appended by getMoreCallback are not
    // added to it, so restoring in onActivityCreated shows that refreshed list only.
    private var searchItems: List<AppSearchDataResult.SearchItem>? = null
    private var adapter: KAllSearchCloudMarketAdapter? = null
    private var searchType: String? = null


    // Rows without a url do nothing. For any other row the click is reported with the item's uk
    // and scm, the url is opened through the "/h5/windvane" route, and the session, key, type, url
    // and title are logged through SLSLogUtils.
    override fun onContentItemClick(parent: AdapterView<*>, view: View, position: Int) {
        val item: AppSearchDataResult.SearchItem =
            parent.getItemAtPosition(position) as AppSearchDataResult.SearchItem
        if (!item.url.isNullOrEmpty()) {
            UTTrackerHelper.viewClickReporter(this, "Market", object : HashMap<String, String>() {
                init {
                    put("uk", item.uk)
                    put("container", "app_help")
                    put("scm", item.scm)
                }
            })

            ARouter.getInstance()
                .build("/h5/windvane")
                .withString("url_", item.url)
                .navigation()

            val target = SLSLogUtils.buildTarget(
                SLSLogUtils.getCurrentSession(), searchKey, searchType,
                item.url, item.title
            )
            SLSLogUtils.sendLog(target)
        }
    }

    override fun initData() {
    }


    // Creates the adapter on the first call and returns the same one afterwards; the divider is
    // set only if the fragment has a context at that moment.
    override fun getAdapter(): KAllSearchCloudMarketAdapter? {
        if (adapter == null) {
            val adapter = KAllSearchCloudMarketAdapter(hostActivity)
            adapter.setListView(listView)
            this.adapter = adapter
            context?.let {
                listView.divider = ContextCompat.getDrawable(it, R.drawable.list_divider_padding)
            }
        }
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_search_cloud_market
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Read before the super call and the refresh below, so any request built from here on
        // carries it; falls back to the cloud market type when no "type_" argument was given.
        searchType = arguments?.getString("type_") ?: SearchType.CLOUD_MARKET.type
        super.onActivityCreated(savedInstanceState)
        resultCountView = rootView.findViewById<View>(R.id.resultCount) as TextView
        // A first entry loads from the network; otherwise the cached searchItems go back into the
        // adapter and loading is marked complete without a request.
        if (this.isFirstIn) {
            this.doRefresh()
        } else {
            this.adapter?.list = searchItems
            onLoadComplete()
        }
    }

    override fun onPause() {
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
        super.onPause()
    }

    override fun requestData() {
        // let runs inline, so this return leaves requestData; TextUtils.isEmpty is true for both a
        // null and an empty key.
        searchKey.let {
            if (TextUtils.isEmpty(it)) {
                return
            }
            val api = AppSearchDataAPI()
            // A current page of 0 is sent as 1 and any other value as it is: page 0 gives start 1,
            // page 3 gives start 3. A refresh sends start 0 instead.
            api.start = if (page.currentPage != 0) page.currentPage else 1
            api.subBizType = subBizType
            api.pageSize = pageSize
            api.query = searchKey
            api.searchType = searchType
            Mercury.getInstance()
                .fetchData(
                    OneConsoleContainerRequest(
                        api.appName(),
                        api.action(), api.buildJsonParams()
                    ),
                    Conditions.make(true, true, true), getMoreCallback
                )
        }
    }

    // A null or empty key is ignored and the previous key stays; a new key triggers doRefresh only
    // when isRefresh is true, otherwise the next request uses it.
    fun setSearchKey(searchKey: String?, isRefresh: Boolean) {
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        this.searchKey = searchKey
        if (isRefresh) {
            doRefresh()
        }
    }

    // Reports appearance or disappearance to UT tracking when visibility changes, but only once
    // the fragment is attached to an activity.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(activity)
            } else {
                UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private val refreshCallback: RefreshCallback<List<AppSearchDataResult>> =
        object : RefreshCallback<List<AppSearchDataResult>>() {
            override fun onException(exception: HandlerException) {
                // When the fragment is detached the error is dropped: neither the default handling
                // nor the end of the pull-to-refresh animation runs.
                if (this@KAllSearchCloudMarketFragment.activity == null) {
                    return
                }
                super.onException(exception)
                pullToRefreshListView.onRefreshComplete()
            }

            override fun bindAdapterData(searchDataResults: List<AppSearchDataResult>?) {
                // A response can hold results for several resource types. Only the first whose
                // resourceType matches searchType (ignoring case) is bound; the return stops the
                // loop. The list and count of the previous search are cleared first.
                searchItems = null
                adapter?.list = null
                context?.let {
                    resultCountView.text = String.format(it.getString(R.string.search_result_count), "0")
                }
                // With no results the list stays empty and the count shows 0.
                if (searchDataResults.isNullOrEmpty()) {
                    return
                }

                searchDataResults.forEach { item ->
                    item.result?.run {
                        if (!resourceType.isNullOrEmpty() &&
                            resourceType.equals(searchType, ignoreCase = true)
                        ) {
                            searchItems = items
                            adapter?.list = items
                            context?.let {
                                resultCountView.text = String.format(
                                    it.getString(R.string.search_result_count), total.toString()
                                )
                            }
                            return
                        }
                    }
                }
            }

            // More pages are assumed only when the matching result is exactly one full page: with
            // pageSize 20, 20 items return false, while 19 items, no match or an empty response
            // return true.
            override fun isLastPage(searchDataResults: List<AppSearchDataResult>?): Boolean {
                if (searchDataResults.isNullOrEmpty()) {
                    return true
                }

                searchDataResults.forEach { item ->
                    item.result?.run {
                        if (!resourceType.isNullOrEmpty() &&
                            resourceType.equals(searchType, ignoreCase = true) &&
                            items.size == pageSize
                        ) {
                            return false
                        }
                    }
                }
                return true
            }


        }

    override fun requestRefreshData() {
        searchKey.let {
            if (TextUtils.isEmpty(it)) {
                return
            }
            val api = AppSearchDataAPI()
            api.query = searchKey
            api.subBizType = subBizType
            // A refresh always starts at 0, unlike requestData, which never sends 0.
            api.start = 0
            api.pageSize = pageSize
            api.searchType = searchType
            Mercury.getInstance()
                .fetchData(
                    OneConsoleContainerRequest(
                        api.appName(),
                        api.action(), api.buildJsonParams()
                    ),
                    Conditions.make(true, true, true), refreshCallback
                )
        }
    }

    private val getMoreCallback: GetMoreCallback<List<AppSearchDataResult>> =
        object : GetMoreCallback<List<AppSearchDataResult>>() {

            override fun onException(exception: HandlerException) {
                if (this@KAllSearchCloudMarketFragment.activity == null) {
                    return
                }
                super.onException(exception)
                pullToRefreshListView.onRefreshComplete()
            }

            // Appends the first matching result's items to the existing list. The count and
            // searchItems stay unchanged, and a response with no match adds nothing.
            override fun bindAdapterData(searchDataResults: List<AppSearchDataResult>?) {
                if (searchDataResults.isNullOrEmpty()) {
                    return
                }
                searchDataResults.forEach { item ->
                    item.result?.run {
                        if (!resourceType.isNullOrEmpty() &&
                            resourceType.equals(searchType, ignoreCase = true)
                        ) {
                            adapter?.setMoreList(items)
                            return
                        }
                    }
                }
            }

            // Uses the same rule as the refresh callback: a page counts as not last only when the
            // matching result fills a whole page.
            override fun isLastPage(searchDataResults: List<AppSearchDataResult>?): Boolean {
                if (searchDataResults.isNullOrEmpty()) {
                    return true
                }

                searchDataResults.forEach { item ->
                    item.result?.run {
                        if (!resourceType.isNullOrEmpty() &&
                            resourceType.equals(searchType, ignoreCase = true) &&
                            items.size == pageSize
                        ) {
                            return false
                        }
                    }
                }
                return true
            }
        }

}
