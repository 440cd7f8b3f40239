/*
 * Runs a keyword search screen: a list of suggestions above five tabs of result fragments, all
 * kept on one search key. Launch extras set the key, the first tab and a sub-tab. TabBuilder asks
 * initFragment for each tab's fragment and keeps it in a field, so later searches can reach it.
 * Typing calls requestSuggestions, whose reply goes to showSuggestions stamped with the
 * lastSearchTime of when it was asked. Submitting through resultListener sends the key to each
 * created fragment, hides the suggestions and logs the search. Bus messages switch the visible
 * tab.
 */
package com.alibaba.aliyun.biz.search

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchSuggestsAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestOccResult2
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.searchview.CommonSearchView
import com.alibaba.aliyun.uikit.widget.KTabSlideView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.ut.mini.UTAnalytics
import com.ut.mini.internal.UTTeamWork

@SPM("a2c3c.SearchResultSummary.0.0")
@Route(path = "/home/search")
class KAllSearchMainActivity : AliyunBaseActivity() {
    companion object {
        /**
         * Opens the screen on the first tab with both tab and sub-tab set to "all", which
         * getTabIndex maps to index 0.
         */
        fun launch(activity: Activity, search: String) {
            launch(activity, search, "all", "all")
        }

        /**
         * Null tab or subTab extras are allowed. onCreate turns a null tab into -1 through
         * getTabIndex and a null subTab into "all".
         */
        fun launch(activity: Activity, search: String, tabName: String?, subTab: String?) {
            val intent = Intent(activity, KAllSearchMainActivity::class.java)
            intent.putExtra("search_", search)
            intent.putExtra("tab_", tabName)
            intent.putExtra("subTab_", subTab)
            activity.startActivity(intent)
        }

        /**
         * Only a default. onCreate replaces it from R.array.all_search_items before the tabs are
         * built, and tabCount reads its size, so that resource array decides how many tabs exist.
         */
        var TITLES = arrayOf("综合", "资源", "文档", "社区", "运市场")
    }

    /**
     * The five tab indices must match the order of TITLES and of searchTabNames, because
     * initFragment, the bus receivers and the tracking calls all address tabs by these numbers.
     */
    var totalTabIndex = 0
    private val resourceTabIndex = 1
    val documentTabIndex = 2
    val articleTabIndex = 3
    private val cmTabIndex = 4
    /**
     * Caps the rows built by showSuggestions. A reply with 12 items shows 8.
     */
    private val maxSuggestCount = 8
    /**
     * Sub-tab from the launch intent. It is handed only to fragments created by initFragment,
     * while a later search always passes "all".
     */
    private var subTab = "all"
    var totalFragment: KAllSearchTotalFragment? = null
    var resourceFragment: KAllSearchResourceFragment? = null

    var documentFragment: KAllSearchDocumentFragment? = null
    var communityFragment: KAllSearchCommunityFragment? = null
    var cloudMarketFragment: KAllSearchCloudMarketFragment? = null

    /**
     * searchSession is taken once in onCreate and goes into every search log. searchSource says
     * how the current search started and is cleared after each one is logged.
     */
    private var searchSession: String? = null
    private var searchSource: String? = null
    /**
     * Time of the last submitted search or of the last clearing of the box. A suggestion reply
     * stamped earlier than this is not shown.
     */
    private var lastSearchTime: Long = 0

    private var searchKey: String = ""

    /**
     * Tracking page names, indexed by tabSlideView.currentIndex, so their order follows the tab
     * indices above.
     */
    private val searchTabNames = arrayOf("SearchResultSummary", "SearchResultResource", "SearchResultDocument", "SearchResultArticle", "SearchResultMarket")

    private fun onBackClick(view: View) {
        finish()
    }

    private val backView: View by lazy { findViewById<View>(R.id.back) }
    val commonSearchView: CommonSearchView by lazy { findViewById<CommonSearchView>(R.id.searchView) }
    private val candidateLayout: View by lazy { findViewById<View>(R.id.candidateLayout) }
    private val candidateList: LinearLayout by lazy { findViewById<LinearLayout>(R.id.candidateList) }
    /**
     * The tab builder is attached on first access. onCreate first touches this view only after
     * TITLES is loaded, so the builder sees the final titles.
     */
    private val tabSlideView: KTabSlideView by lazy {
        findViewById<KTabSlideView>(R.id.tabSlideView).apply {
            setTabBuilder(this@KAllSearchMainActivity, TabBuilder())
        }
    }

    /**
     * Reports the click against the current tab's page name, with both the typed text and the
     * chosen suggestion, before searchKey is overwritten.
     */
    private fun onSuggestClick(view: View) {
        if (view is TextView) {
            val suggestKey = view.text.toString()

            UTTrackerHelper.viewClickReporter(
                    searchTabNames[tabSlideView.currentIndex],
                    "Suggest", object : HashMap<String, String>() {
                init {
                    put("content", searchKey)
                    put("suggest", suggestKey)
                }
            }
            )

            searchKey = suggestKey

            // Set before setInput, so a search started from it is logged as "suggestion" rather
            // than "by-hand". resultListener.search resets it afterwards.
            searchSource = "suggestion"

            commonSearchView.setInput(searchKey, true)

            showCandidates(false)
        }
    }


    /**
     * Null or empty keys are ignored. Otherwise the key goes to each fragment already built, and
     * tabs built later pick it up in initFragment. Document and community fragments are reset to
     * the "all" sub-tab.
     */
    val resultListener = object : CommonSearchView.ResultListener() {
        override fun search(key: String?, hint: Boolean) {
            super.search(key, hint)
            if (key != null && key.isNotEmpty()) {
                searchKey = key
                // The key is saved to history only on Android N (API 24) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    KAllSearchUtils.saveHistory(searchKey)
                }
                totalFragment?.apply {
                    // The product flag of the summary fragment is cleared before it gets the new
                    // key.
                    setProductExist(false)
                    setSearchKey(searchKey, true)
                }

                resourceFragment?.setSearchKey(searchKey, true)

                documentFragment?.setSearchKey(searchKey, "all", true)
                communityFragment?.setSearchKey(searchKey, "all", true)
                cloudMarketFragment?.setSearchKey(searchKey, true)

                // Updated before logging. Any suggestion request already in flight carries an
                // older stamp, so its reply will not reopen the list over the new results.
                lastSearchTime = System.currentTimeMillis()
                showCandidates(false)
                commonSearchView.hideSoftKeyboard()

                // A source already set, for example by onSuggestClick, is kept. Otherwise the
                // search counts as typed by hand.
                if (searchSource.isNullOrEmpty()) {
                    searchSource = "by-hand"
                }
                SLSLogUtils.sendLog(SLSLogUtils.buildSearch(searchSession, searchKey, searchSource))
                TrackUtils.count("Search", "Action")
                searchSource = null
            }
        }
    }

    /**
     * Called by TabBuilder for each tab position. It creates the fragment, gives it the current
     * searchKey and subTab, and keeps it in its field so resultListener can update it. An unknown
     * position returns a plain empty Fragment.
     */
    fun initFragment(position: Int): Fragment {
        var fragment: Fragment = Fragment()
        val bundle = Bundle()
        when (position) {
            totalTabIndex -> {
                fragment = KAllSearchTotalFragment()
               fragment.setSearchKey(searchKey, false)
                totalFragment = fragment
            }
            resourceTabIndex -> {
                fragment = KAllSearchResourceFragment()
                fragment.setSearchKey(searchKey, false)
                resourceFragment = fragment
            }
            // The document tab uses KAllSearchArticleFragment with isCommunity false and the
            // DOCUMENT type argument. The community tab below sets isCommunity true with the
            // ARTICLE type.
            documentTabIndex -> {
                fragment = KAllSearchArticleFragment()
                fragment.isCommunity = false
                bundle.putString("type_", SearchType.DOCUMENT.type)
                fragment.setArguments(bundle)
                fragment.setSearchKey(searchKey, subTab, false)
                documentFragment = fragment
            }
            articleTabIndex -> {
                fragment = KAllSearchCommunityFragment(subTab)
                fragment.isCommunity = true
                bundle.putString("type_", SearchType.ARTICLE.type)
                fragment.setArguments(bundle)
                fragment.setSearchKey(searchKey, subTab, false)
                communityFragment = fragment
            }
            cmTabIndex -> {
                fragment = KAllSearchCloudMarketFragment()
                bundle.putString("type_", SearchType.CLOUD_MARKET.type)
                fragment.setArguments(bundle)
                fragment.setSearchKey(searchKey, false)
                cloudMarketFragment = fragment
            }
        }
        return fragment
    }

    /**
     * The list is rebuilt even when it ends up hidden. Each row is a clickable TextView followed
     * by a 1px divider, and tapping a row goes to onSuggestClick.
     */
    fun showSuggestions(keyList: List<SearchSuggestOccResult2.SuggestObject2.SuggestItem>, timestamp: Long) {
        candidateList.removeAllViews()
        val lp = LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT)
        val lp2 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1)


        for (i in keyList.indices) {
            if (i == maxSuggestCount) {
                break
            }
            val view = TextView(this)
            view.setTextColor(ContextCompat.getColor(this, R.color.text_subtle))
            view.setBackgroundResource(R.drawable.bg_white_view)
            view.textSize = 13f
            view.gravity = Gravity.CENTER_VERTICAL
            view.text = keyList.get(i).id
            // Despite its name, this is 16dp converted to pixels for the current screen density,
            // used as the left padding.
            val px10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, view.resources.displayMetrics).toInt()
            view.setPadding(px10, 0, 0, 0)
            // minHeight is in raw pixels, not dp.
            view.minHeight = 120
            view.setOnClickListener{onSuggestClick(it)}

            // Exposure is tracked under the page name of the tab showing when the reply arrives,
            // with an event name made from the suggestion id.
            val type = searchTabNames[tabSlideView.currentIndex]
            val eventName = String.format(
                    "Suggest_%s", keyList[i].id)
            UTTrackerHelper.viewExposureReporter(view, type, eventName, eventName, object : HashMap<String, String>() {
                init {
                    put("content", searchKey)
                    put("suggest", keyList[i].id)
                }
            })

            candidateList.addView(view, lp)
            val lineView = View(this)
            lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold))
            candidateList.addView(lineView, lp2)
        }

        // Suggestions requested before the latest search are not shown
        if (timestamp >= lastSearchTime) {
            showCandidates(true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_search_main)

        UTAnalytics.getInstance().turnOffAutoPageTrack()
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this)
        UTTeamWork.getInstance().startExpoTrack(this)

        var tabIndex = 0
        val intent = intent
        if (intent != null) {
            // The key comes from "search_", then from "keyword_", then falls back to empty.
            searchKey = intent.getStringExtra("search_") ?: intent.getStringExtra("keyword_") ?: ""
            val tab = intent.getStringExtra("tab_")
            subTab = intent.getStringExtra("subTab_") ?: "all"
            // A missing or empty tab extra gives -1, and that value goes straight to
            // setCurrentPage.
            tabIndex = getTabIndex(tab)
        }

        // This must run before tabSlideView is first used two lines below, because that first
        // access attaches the TabBuilder, which reads TITLES.
        TITLES = resources.getStringArray(R.array.all_search_items)
        searchSession = SLSLogUtils.getCurrentSession()

        tabSlideView.setCurrentPage(tabIndex)

        backView.setOnClickListener { view ->  onBackClick(view) }
        commonSearchView.apply {
            setInput(searchKey, false)
            setResultListener(resultListener)
            setTextChangedListener( object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every text change starts a new suggestion request. An empty text hides the
                // candidates, clears the pending source and moves lastSearchTime on, so replies to
                // requests made before the box was cleared are not shown.
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty()) {
                        requestSuggestions(s.toString(), lastSearchTime)
                    } else {
                        lastSearchTime = System.currentTimeMillis()
                        showCandidates(false)
                        searchSource = null
                    }
                }
            } )
        }

        registerBusReceivers()
        KAllSearchUtils.loadProductInfo()
    }

    override fun onDestroy() {
        // The history-change message is sent before the receivers are removed. All four receivers
        // were registered under the class name given to unregist here.
        Bus.getInstance().send(this, Message("message_all_search_history_change", null))
        Bus.getInstance().unregist(this, KAllSearchMainActivity::class.java.name)
        super.onDestroy()
    }

    private inner class TabBuilder : KTabSlideView.TabBuilder {
        override fun buildFragment(position: Int): Fragment {
            return initFragment(position)
        }

        /**
         * The tab count follows the loaded title array, not the five fixed indices.
         */
        override val tabCount: Int
            get() = TITLES.size

        override fun getTabTitle(position: Int): String {
            if (position > TITLES.size) {
                return ""
            }

            return TITLES[position]
        }
    }

    /**
     * Suggestions and tabs share the space: showing one hides the other.
     */
    private fun showCandidates(show: Boolean) {
        if (show) {
            candidateLayout.visibility = View.VISIBLE
            tabSlideView.visibility = View.GONE
        } else {
            candidateLayout.visibility = View.GONE
            tabSlideView.visibility = View.VISIBLE
        }
    }

    /**
     * Maps a tab name to its index: "document" gives 2, an unknown name gives 0, and null or empty
     * gives -1.
     */
    fun getTabIndex(index: String?) : Int {
        if (index.isNullOrEmpty()) {
            return -1
        }

        val retIndex = when(index) {
            "all" -> 0
            "resource" -> 1
            "document" -> 2
            "article" -> 3
            "market" -> 4
            else -> 0
        }
        return retIndex
    }


    /**
     * Each bus message jumps to one fixed tab: product to resources, info to community, document
     * to documents, cloud market to the market tab.
     */
    private fun registerBusReceivers() {
        val receiver = KAllSearchMainActivity::class.java.name
        Bus.getInstance().regist(
            this,
            "message_all_search_change_tab_product",
            object : Receiver(receiver) {
                override fun onReceiver(msg: Map<String, Any>?, extras: Bundle?) {
                    tabSlideView.apply {
                        setCurrentPage(resourceTabIndex)
                    }
                }
            })

        val receiver2 = KAllSearchMainActivity::class.java.name
        Bus.getInstance().regist(
            this,
            "message_all_search_change_tab_info",
            object : Receiver(receiver2) {
                override fun onReceiver(msg: Map<String, Any>?, extras: Bundle?) {
                    tabSlideView.apply {
                        setCurrentPage(articleTabIndex)
                    }
                }
            })

        val receiver3 = KAllSearchMainActivity::class.java.name
        Bus.getInstance().regist(
            this,
            "message_all_search_change_tab_document",
            object : Receiver(receiver3) {
                override fun onReceiver(msg: Map<String, Any>?, extras: Bundle?) {
                    tabSlideView.apply {
                        setCurrentPage(documentTabIndex)
                    }
                }
            })

        val cmReceiver = KAllSearchMainActivity::class.java.name
        Bus.getInstance().regist(this, "message_all_search_change_tab_cloud_market", object : Receiver(cmReceiver) {
            override fun onReceiver(msg: Map<String, Any>?, extras: Bundle?) {
                tabSlideView.apply {
                    setCurrentPage(cmTabIndex)
                }
            }
        })
    }

    /**
     * searchTimeStamp is the lastSearchTime at the moment of the request. For example, a request
     * stamped 1000 whose reply arrives after a search at 1500 fails the check in showSuggestions
     * and stays hidden.
     */
    private fun requestSuggestions(keyWord: String, searchTimeStamp: Long) {
        val request = AllSearchSuggestsAPI()
        request.query = keyWord
        Mercury.getInstance()
            .fetchData(
                OneConsoleContainerRequest(
                    request.appName(),
                    request.action(),
                    request.buildJsonParams()
                ),
                object : GenericsCallback<SearchSuggestOccResult2>() {
                    override fun onSuccess(response: SearchSuggestOccResult2?) {
                        // Only the items of the first result are used. A null response, an empty
                        // result or missing items leave the current list unchanged.
                        response?.let {
                            it.result.getOrNull(0)?.result?.items?.let {
                                showSuggestions(it, searchTimeStamp)
                            }
                        }
                    }
                })
    }
}
