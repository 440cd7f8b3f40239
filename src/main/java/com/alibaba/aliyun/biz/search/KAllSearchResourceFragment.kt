/*
 * Shows the resource hits of an all-product search in a pull-to-refresh list, and shows a login
 * prompt instead when the user is signed out. setSearchKey stores the query, and the overridden
 * requestRefreshData and requestData each ask Mercury for up to 100 resource items.
 * refreshCallback replaces the adapter's list, caches it and updates the result count, while
 * getMoreCallback appends to the list. doRefresh only reaches the base refresh when the user is
 * logged in. A bus receiver for login success swaps the prompt for the results and refreshes
 * again, and tapping an item opens its mobile URL in an H5 page and logs the click.
 */
package com.alibaba.aliyun.biz.search

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchResourceOccAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunListFragment
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.ICallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.ut.mini.UTAnalytics

@SPM(value = "a2c3c.SearchResultResource.0.0")
class KAllSearchResourceFragment : AliyunListFragment<KAllSearchResourceAdapter>() {
    /**
     * Created on the first getAdapter call and reused after that; the callbacks check it for null
     * because a response can arrive before it exists.
     */
    private var adapter: KAllSearchResourceAdapter? = null
    private lateinit var resultCountLayout: RelativeLayout
    private lateinit var resultCountView: TextView
    private lateinit var loginNowLayout: RelativeLayout
    private lateinit var loginNowButton: TextView
    private lateinit var loginImage: ImageView
    /**
     * Items from the last refresh, kept so onActivityCreated can refill the list when the view is
     * rebuilt without fetching again.
     */
    private var searchItems: List<AllSearchOccResult.SearchItem>? = null

    /**
     * While this is empty, both request methods return at once and no search is sent.
     */
    private var searchKey = ""
    private lateinit var includeLayout: LinearLayout


    private val accountService = ARouter.getInstance().navigation(AccountService::class.java)


    /**
     * Does nothing when the item is null or has no mobile URL. Otherwise it first reports the
     * click with the resource id, then opens the URL in the H5 page, then sends a search log with
     * the session, key, resource type, URL and title.
     */
    override fun onContentItemClick(adapterView: AdapterView<*>?, view: View?, position: Int) {
        val item = adapterView?.getItemAtPosition(position) as AllSearchOccResult.SearchItem?
        if (item != null) {
            if (item.mobileUrl.isNullOrEmpty()) {
                return
            }
            UTTrackerHelper.viewClickReporter(this, "Resource",
                    object : HashMap<String?, String?>() {
                        init {
                            put("id", item.resourceId)
                        }
                    })
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", item.mobileUrl)
                    .navigation()
            SLSLogUtils.sendLog(SLSLogUtils.buildTarget(SLSLogUtils.getCurrentSession(), searchKey, SearchType.RESOURCES.type, item.mobileUrl, item.title))
        }
    }

    override fun initData() {}
    /**
     * Binds the current listView on every call, so a recreated list view is still attached to the
     * one adapter. The search key is only passed in when the adapter is first built.
     */
    override fun getAdapter(): KAllSearchResourceAdapter {
        if (adapter != null) {
            adapter!!.setListView(listView)
        } else {
            adapter = KAllSearchResourceAdapter(hostActivity, searchKey)
            adapter!!.setListView(listView)
        }
        return adapter!!
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_search_resource
    }

    /**
     * When logged out no request is made; posting onLoadComplete 200 ms later still ends the
     * loading state.
     */
    override fun doRefresh() {
        if (accountService.isLogin) {
            super.doRefresh()
        } else {
            MainLooper.getInstance().postDelayed({ onLoadComplete() }, 200)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        resultCountLayout = rootView.findViewById(R.id.rl_result_count)
        resultCountView = rootView.findViewById(R.id.resultCount)
        // The refresh button shows the no-result picture.
        refreshButton.setImageResource(R.drawable.no_result_pic4)
        loginNowLayout = rootView.findViewById(R.id.login_now_layout)
        loginImage = rootView.findViewById(R.id.login_image)
        loginNowButton = rootView.findViewById(R.id.login_now)
        includeLayout = rootView.findViewById(R.id.include_layout)
        // Picks the login illustration that matches the app's dark or light mode.
        if (DarkModeUtil.isAppDarkMode(context)) {
            loginImage.setBackgroundResource(R.drawable.login_image_dark)
        } else {
            loginImage.setBackgroundResource(R.drawable.login_image_light)
        }
        // Exactly one of the login prompt and the result content is visible, depending on login
        // state.
        if (accountService != null && accountService.isLogin) {
            loginNowLayout.visibility = View.GONE
            includeLayout.visibility = View.VISIBLE
        } else {
            loginNowLayout.visibility = View.VISIBLE
            includeLayout.visibility = View.GONE
        }
        // Registered on the activity under the fragment's hashCode string. On login success it
        // repeats the visibility check and refreshes, so results load right after the user signs
        // in.
        Bus.getInstance().regist(activity, "login_success_finish", object : Receiver(hashCode().toString()) {
            override fun onReceiver(map: Map<String?, Any?>?, bundle: Bundle?) {
                if (accountService != null && accountService.isLogin) {
                    loginNowLayout.visibility = View.GONE
                    includeLayout.visibility = View.VISIBLE
                } else {
                    loginNowLayout.visibility = View.VISIBLE
                    includeLayout.visibility = View.GONE
                }
                doRefresh()
            }
        })
        loginNowButton.setOnClickListener(View.OnClickListener { navigateToLogin() })
        // On first entry a fetch is started. Otherwise a logged-in user gets the cached
        // searchItems back in the adapter before initList runs.
        if (isFirstIn) {
            doRefresh()
        } else {
            if (accountService.isLogin) {
                if (adapter != null) {
                    adapter!!.setList(searchItems)
                }
            }
            initList()
        }
    }

    /**
     * Reports the page as gone to the UT tracker before the base class pauses.
     */
    override fun onPause() {
        val activity = activity
        activity?.let { UTAnalytics.getInstance().defaultTracker.pageDisAppear(it) }
        super.onPause()
    }

    /**
     * Load-more request: it sends the same query as requestRefreshData, but the answer goes to
     * getMoreCallback.
     */
    override fun requestData() {
        if (searchKey.isEmpty()) {
            return
        }
        val api = AllSearchResourceOccAPI()
        api.maxItems = 100L
        api.query = searchKey
        Mercury.getInstance().fetchData(OneConsoleContainerRequest(api.appName(), api.action(), api.buildJsonParams()),
                Conditions.make(true, true, true), getMoreCallback)
    }

    /**
     * Passing isRefresh as false lets a caller set the key without starting a request, for example
     * before the view is ready.
     */
    fun setSearchKey(searchKey: String, isRefresh: Boolean) {
        this.searchKey = searchKey
        if (isRefresh) {
            doRefresh()
        }
    }

    /**
     * Tells the UT tracker that the page appeared or disappeared whenever the visible hint
     * changes, but only while attached to an activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val activity = activity
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(activity)
            } else {
                UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    // 跳转到登录页面
    private fun navigateToLogin() {
        // Any exception from looking up the service or starting login is caught and logged. The
        // login callbacks are empty, so visible changes after login come only from the bus
        // receiver.
        try {
            val service = ARouter.getInstance().navigation(AccountService::class.java)
            service.login(object : ICallback {
                override fun onSuccess(result: Any?) {}
                override fun onFail(result: Any?) {}
            })
        } catch (e: Exception) {
            Logger.error("actions_", "资源Tab跳转登陆失败！")
        }
    }

    override fun requestRefreshData() {
        if (searchKey.isEmpty()) {
            return
        }
        val api = AllSearchResourceOccAPI()
        api.maxItems = 100L
        api.query = searchKey
        Mercury.getInstance().fetchData(OneConsoleContainerRequest(api.appName(), api.action(), api.buildJsonParams()),
                Conditions.make(true, true, true), refreshCallback)
    }

    /**
     * Returns false only when a result of the resource type has exactly pageSize items. If
     * pageSize were 20, then 20 items means more may follow, while 7 items, a null list or no
     * resource-type result means this is the last page.
     */
    private val getMoreCallback: GetMoreCallback<List<AllSearchOccResult>> = object : GetMoreCallback<List<AllSearchOccResult>>() {
        override fun isLastPage(response: List<AllSearchOccResult>?): Boolean {
            if (response != null && !response.isEmpty()) {
                for (result in response) {
                    if (result.resourceType.equals(SearchType.RESOURCES.type, ignoreCase = true)) {
                        if (result.result != null)
                            if (result.result.items != null && result.result.items.size == pageSize) {
                                return false
                            }
                    }
                }
            }
            return true
        }

        // Appends the items of each resource-type result and calls onLoadComplete for each one. A
        // null response returns early without completing the load.
        override fun bindAdapterData(response: List<AllSearchOccResult>?) {
            if (response == null) {
                return
            }
            for (result in response) {
                if (result.resourceType.equals(SearchType.RESOURCES.type, ignoreCase = true)) {
                    if (adapter != null) {
                        adapter!!.setMoreList(result.result?.items)
                    }
                    onLoadComplete()
                }
            }
        }

        // After the base handling, stops the pull-to-refresh animation so the list is not left
        // spinning.
        override fun onException(e: HandlerException?) {
            super.onException(e)
            pullToRefreshListView.onRefreshComplete()
        }
    }
    /**
     * A refresh is always reported as the last page.
     */
    private val refreshCallback: RefreshCallback<List<AllSearchOccResult>> = object : RefreshCallback<List<AllSearchOccResult>>() {
        override fun isLastPage(response: List<AllSearchOccResult>?): Boolean {
            return true
        }

        // For each resource-type result, replaces the adapter list and caches the items. The count
        // row is shown only when total > 0; a total of 12 puts "12" into the search_result_count
        // format. A null result hides the row and clears its text.
        override fun bindAdapterData(response: List<AllSearchOccResult>?) {
            if (response == null) {
                return
            }
            for (result in response) {
                if (result.resourceType.equals(SearchType.RESOURCES.type, ignoreCase = true)) {
                    val searchObject = result.result
                    searchItems = searchObject?.items
                    if (adapter != null) {
                        adapter!!.setList(searchObject?.items)
                    }
                    searchObject?.let { searchResult ->
                        resultCountLayout.visibility = if (searchResult.total > 0) View.VISIBLE else View.GONE
                        // The count text is set only while attached, because getString needs the
                        // activity.
                        val activity = activity
                        activity?.let {
                            val string: String = it.getString(R.string.search_result_count)
                            resultCountView.text = String.format(string, searchResult.total.toString())
                        }
                    } ?: run {
                        resultCountLayout.visibility = View.GONE
                        resultCountView.text = ""
                    }
                    onLoadComplete()
                }
            }
        }

        // As in getMoreCallback, this ends the refresh animation after the base handles the error.
        override fun onException(e: HandlerException?) {
            super.onException(e)
            pullToRefreshListView.onRefreshComplete()
        }
    }
}
