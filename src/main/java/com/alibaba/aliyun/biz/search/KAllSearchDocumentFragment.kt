/*
 * Runs a keyword search for one result type and shows the matching items in a pull-to-refresh
 * list; tapping an item that has a url opens it in a web page and logs the click. setSearchKey
 * stores the key and, when isRefresh is true, calls doRefresh. requestRefreshData then asks for
 * the first page with doRefreshCallback, and requestData asks for later pages with
 * doGetMoreCallback. Both callbacks use only the first response entry whose resourceType equals
 * searchType, ignoring case: refresh replaces the list and shows the total, while get-more appends
 * to it. searchType is lateinit and is filled in onActivityCreated, so it must be set before the
 * adapter is built or any request is made.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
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

/**
 * 搜索-所有内容-文档
 */
abstract class KAllSearchDocumentFragment :
    AliyunListFragment<KAllSearchDocumentAdapter>() {
    //搜索文本
    var searchKey: String? = null
    /**
     * Requests send this only when isCommunity is true; otherwise they send "all".
     */
    var subBizType = "all"
    /**
     * Built once by getAdapter and then reused; both callbacks write their results into it.
     */
    private var documentAdapter: KAllSearchDocumentAdapter? = null

    //搜索结果
    lateinit var resultCount: TextView
    var screeningBar: RecyclerView? = null
    var line: View? = null
    /**
     * Holds the last first-page items so that onActivityCreated can show them again without a new
     * request.
     */
    var searchItems: List<AppSearchDataResult.SearchItem>? = null
    var isCommunity = false

    //文档类型
    lateinit var searchType: String

    /**
     * Items with a null or empty url are ignored. Otherwise the click is reported, the url is
     * opened through the "/h5/windvane" route under the key "url_", and a log is sent with the
     * session, key, type, url and title. The cast assumes every adapter item is a SearchItem.
     */
    override fun onContentItemClick(adapterView: AdapterView<*>, view: View, position: Int) {
        val item: AppSearchDataResult.SearchItem =
            adapterView.getItemAtPosition(position) as AppSearchDataResult.SearchItem
        if (item.url != null && item.url.length != 0) {
            // The anonymous HashMap subclass fills in the report parameters in its init block.
            UTTrackerHelper.viewClickReporter(this, "Document", object : HashMap<String, String>() {
                init {
                    put("uk", item.uk)
                    put("container", "app_help")
                    put("scm", item.scm)
                }
            })
            ARouter.getInstance().build("/h5/windvane")
                .withString("url_", item.url).navigation()
            SLSLogUtils.sendLog(
                SLSLogUtils.buildTarget(
                    SLSLogUtils.getCurrentSession(),
                    searchKey, searchType, item.url, item.title
                )
            )
        }
    }

    /**
     * 初始化view
     */
    abstract fun initView()
    override fun initData() {}
    /**
     * The adapter is created with the current searchType, so searchType must already be set. The
     * divider is applied only at that first creation, and only when a context is attached, while
     * setListView runs on every call.
     */
    override fun getAdapter(): KAllSearchDocumentAdapter? {
        if (documentAdapter == null) {
            documentAdapter = KAllSearchDocumentAdapter(mActivity, searchType)
            context?.let {
                listView.setDivider(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.list_divider_padding
                    )
                )
            }
        }
        documentAdapter?.setListView(listView)
        return documentAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_search_document
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val args: Bundle? = arguments
        // Read before super and before anything else, because reading the lateinit searchType
        // earlier throws. A missing "type_" argument falls back to SearchType.DOCUMENT.type.
        searchType = args?.getString("type_") ?: SearchType.DOCUMENT.type

        super.onActivityCreated(savedInstanceState)
        // These views exist only once super has set up rootView.
        resultCount = rootView.findViewById<View>(R.id.resultCount) as TextView
        screeningBar = rootView.findViewById<View>(R.id.screening_bar) as RecyclerView?
        line = rootView.findViewById(R.id.line)
        // The subclass's initView runs after the shared views have been found.
        initView()
        // On first entry the fragment fetches data. Later it binds the saved searchItems again and
        // ends the loading state without any network call.
        if (isFirstIn()) {
            doRefresh()
        } else {
            documentAdapter?.setList(searchItems)
            onLoadComplete()
        }
    }

    /**
     * The page-disappear report is sent before super pauses the fragment.
     */
    override fun onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity())
        super.onPause()
    }

    override fun requestData() {
        // A null or empty key sends no request at all.
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        val documentAPI = AppSearchDataAPI()
        // Page 0 is mapped to 1, so start is never 0 here. For example, page 0 sends 1 and page 3
        // sends 3.
        documentAPI.start = if (page.getCurrentPage() != 0) page.getCurrentPage() else 1
        documentAPI.subBizType = if (isCommunity) subBizType else "all"
        documentAPI.pageSize = pageSize
        documentAPI.query = searchKey
        documentAPI.searchType = searchType
        // The response goes to doGetMoreCallback, which appends results.
        Mercury.getInstance()
            .fetchData(
                OneConsoleContainerRequest(
                    documentAPI.appName(),
                    documentAPI.action(),
                    documentAPI.buildJsonParams()
                ),
                Conditions.make(true, true, true),
                doGetMoreCallback
            )
    }

    protected var doGetMoreCallback: GetMoreCallback<List<AppSearchDataResult>> =
        object : GetMoreCallback<List<AppSearchDataResult>>() {
            // Ends the pull-to-refresh animation after the base class has handled the error.
            override fun onException(e: HandlerException) {
                super.onException(e)
                pullToRefreshListView.onRefreshComplete()
            }
            
            // Appends the items of the first matching entry only. A null or empty result, or one
            // with no entry of this type, leaves the list unchanged.
            override fun bindAdapterData(result: List<AppSearchDataResult>?) {
                if (result == null || result.isEmpty()) {
                    return
                }
                for (appSearchDataResult in result) {
                    if (appSearchDataResult.result == null || appSearchDataResult.result.resourceType == null || appSearchDataResult.result.resourceType.length == 0 || !appSearchDataResult.result.resourceType
                            .equals(searchType, ignoreCase = true)
                    ) {
                        continue
                    }
                    documentAdapter?.setMoreList(appSearchDataResult.result.items)
                    return
                }
            }
            
            // Reports "not last" only if some matching entry holds exactly pageSize items. With a
            // pageSize of 20, 20 items means more may follow, and 13 means this is the last page.
            override fun isLastPage(result: List<AppSearchDataResult>?): Boolean {
                if (result == null || result.isEmpty()) {
                    return true
                }
                for (appSearchDataResult in result) {
                    if (appSearchDataResult.result == null || appSearchDataResult.result.resourceType == null || appSearchDataResult.result.resourceType.length == 0 || !appSearchDataResult.result.resourceType
                            .equals(searchType, ignoreCase = true)
                    ) {
                        continue
                    }
                    if (appSearchDataResult.result.items.size == pageSize) {
                        return false
                    }
                }
                return true
            }
        }
    protected var doRefreshCallback: RefreshCallback<List<AppSearchDataResult>> =
        object : RefreshCallback<List<AppSearchDataResult>>() {
            override fun onException(e: HandlerException) {
                super.onException(e)
                pullToRefreshListView.onRefreshComplete()
            }
            
            // Replaces the list and keeps the items in searchItems. The count text is updated only
            // while a context is attached, formatting result.total into search_result_count.
            override fun bindAdapterData(result: List<AppSearchDataResult>?) {
                if (result == null || result.isEmpty()) {
                    return
                }
                for (appSearchDataResult in result) {
                    if (appSearchDataResult.result == null || appSearchDataResult.result.resourceType == null || appSearchDataResult.result.resourceType.length == 0 || !appSearchDataResult.result.resourceType
                            .equals(searchType, ignoreCase = true)
                    ) {
                        continue
                    }
                    searchItems = appSearchDataResult.result.items
                    documentAdapter?.setList(appSearchDataResult.result.items)
                    val context: Context? = context
                    if (context != null) {
                        resultCount.setText(
                            java.lang.String.format(
                                context.getString(R.string.search_result_count),
                                appSearchDataResult.result.total.toString()
                            )
                        )
                    }
                    return
                }
            }
            
            // Uses the same rule as the get-more callback: the results count as the last page
            // unless a matching entry is exactly full.
            override fun isLastPage(result: List<AppSearchDataResult>?): Boolean {
                if (result == null || result.isEmpty()) {
                    return true
                }
                for (appSearchDataResult in result) {
                    if (appSearchDataResult.result == null || appSearchDataResult.result.resourceType == null || appSearchDataResult.result.resourceType.length == 0 || !appSearchDataResult.result.resourceType
                            .equals(searchType, ignoreCase = true)
                    ) {
                        continue
                    }
                    if (appSearchDataResult.result.items.size == pageSize) {
                        return false
                    }
                }
                return true
            }
        }

    /**
     * An empty key is ignored and the stored key stays as it was. Without isRefresh, the key is
     * stored for the next request, and subTab is dropped.
     */
    open fun setSearchKey(searchKey: String?, subTab: String, isRefresh: Boolean) {
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        this.searchKey = searchKey
        if (isRefresh) {
            this.subBizType = subTab
            doRefresh()
        }
    }

    /**
     * The tracker is told only while the fragment is attached to an activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity())
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity())
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun requestRefreshData() {
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        val documentAPI = AppSearchDataAPI()
        documentAPI.query = searchKey
        documentAPI.subBizType = if (isCommunity) subBizType else "all"
        // Refresh asks for start 0, while requestData never sends less than 1.
        documentAPI.start = 0
        documentAPI.pageSize = pageSize
        documentAPI.searchType = searchType
        // The adapter gets the current key, with "" used if it is null.
        documentAdapter?.setSearchKey(searchKey ?: "")
        Mercury.getInstance()
            .fetchData(
                OneConsoleContainerRequest(
                    documentAPI.appName(), documentAPI.action(), documentAPI.buildJsonParams()
                ),
                Conditions.make(true, true, true),
                doRefreshCallback
            )
    }
}
