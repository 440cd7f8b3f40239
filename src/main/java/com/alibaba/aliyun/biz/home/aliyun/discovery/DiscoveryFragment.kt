/*
 * Builds the discovery home screen: a collapsing header holding a grid of entry buttons and an
 * image banner, then a tab strip whose pages are fed by a ViewPager2. loadData fetches three
 * sections in parallel: the button grid (vajraList), the banner (bannerList) and the tab list
 * (feedTabs). Each section has its own fallback: the grid and the banner fall back to the app
 * cache, and the tabs fall back to a bundled asset file. Adapters and views share those lists by
 * reference, so a fetch only has to refill a list and notify its adapter. mainViewModel must be
 * set in onViewCreated before initView runs, because initHeader and initView observe its live
 * data.
 */
package com.alibaba.aliyun.biz.home.aliyun.discovery

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.biz.home.MainHeaderView
import com.alibaba.aliyun.biz.home.MainSearchView
import com.alibaba.aliyun.biz.home.MainViewModel
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.biz.home.community.RankingFragment
import com.alibaba.aliyun.biz.home.console.ConsoleUtils
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.biz.video.FeedListFragment
import com.alibaba.aliyun.cache.bean.HomeTopData
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityBaseInfo
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTabsResult
import com.alibaba.aliyun.uikit.activity.KAliyunBaseFragment
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.widget.AppBarStateChangeListener
import com.alibaba.aliyun.widget.HomeIndicator
import com.alibaba.aliyun.widget.KHomeBanner
import com.alibaba.aliyun.widget.PullToRefreshCoordinatorLayout
import com.alibaba.aliyun.widget.RecyclerViewIndicator
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.io.FileUtil
import com.alibaba.android.utils.slsLog.Inspector
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.google.android.material.appbar.AppBarLayout
import com.taobao.phenix.intf.Phenix
import com.ut.mini.UTAnalytics
import com.ut.mini.internal.UTTeamWork
import java.util.Locale
import kotlin.math.abs

/**
 * Hosts the discovery tab; views resolve lazily from getContentView(), so none of the lazy view
 * fields may be read before the content view exists.
 */
@SPM("a2c3c.discovery.0.0")
class DiscoveryFragment : KAliyunBaseFragment() {

    /**
     * Only checked for null in loadData to decide whether the tab list still needs a first fetch;
     * nothing in this class assigns it, so the tab fetch repeats on every loadData call.
     */
    private var communityBaseInfo: CommunityBaseInfo? = null

    private var bannerList: ArrayList<HomeTopData.DataBean.InfoListBean> = arrayListOf()

    private var vajraList: ArrayList<HomeTopData.DataBean.InfoListBean> = arrayListOf()

    /**
     * Shares vajraList by reference, so refilling that list and calling notifyDataSetChanged is
     * enough to redraw the grid; dark mode is read once, on the first access, and not re-read
     * afterwards.
     */
    private val topAdapter by lazy {
        TopAdapter(vajraList, DarkModeUtil.isAppDarkMode(activity))
    }
    private lateinit var mainViewModel: MainViewModel

    private var tabTitles: List<String> = arrayListOf() // tab

    private var feedTabs: ArrayList<FeedTabsResult> = arrayListOf()

    /**
     * Holds the same feedTabs list that setTabsAndIndicatorData refills, so the page count follows
     * that list after notifyDataSetChanged.
     */
    private val pageAdapter by lazy {
        PageAdapter(this@DiscoveryFragment, feedTabs)
    }

    private val header: MainHeaderView by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById<MainHeaderView>(R.id.discovery_header)
    }

    private val searchView: MainSearchView by lazy {
        getContentView().findViewById<MainSearchView>(R.id.main_search)
    }

    private val refreshView: PullToRefreshCoordinatorLayout by lazy {
        getContentView().findViewById<PullToRefreshCoordinatorLayout>(R.id.pull_to_refresh)
    }

    /**
     * The tag values set on this view, on homeIndicator and on topList match the names in
     * inspectTags.
     */
    private val banner: KHomeBanner by lazy {
        getContentView().findViewById<KHomeBanner>(R.id.banner).apply {
            setTag(R.id.goc_star_tag_key, "initBannerView")
        }
    }

    private val viewPager2: ViewPager2 by lazy {
        getContentView().findViewById<ViewPager2>(R.id.viper_pager_2)
    }

    private val appBarLayout: AppBarLayout by lazy {
        getContentView().findViewById<AppBarLayout>(R.id.appBarLayout)
    }

    private val homeIndicator: HomeIndicator by lazy {
        getContentView().findViewById<HomeIndicator>(R.id.home_indicator).apply {
            setTag(R.id.goc_star_tag_key, "initIndicatorView")
        }
    }

    private val topList: RecyclerView by lazy {
        getContentView().findViewById<RecyclerView>(R.id.top_list).apply {
            setTag(R.id.goc_star_tag_key, "initVajraView")
        }
    }

    private val topIndicator: RecyclerViewIndicator by lazy {
        getContentView().findViewById<RecyclerViewIndicator>(R.id.topIndicator)
    }

    /**
     * Drives two things from the collapsing header: banner autoplay from the scroll offset, and
     * page and indicator styling from the collapsed state.
     */
    private val appBarStateListener = object : AppBarStateChangeListener() {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            super.onOffsetChanged(appBarLayout, verticalOffset)
            // Example: if banner.bottom is 400, an offset of -250 keeps autoplay on and -450 turns
            // it off, because abs(offset) is compared with the banner's bottom edge.
            val bannerHeight = banner.bottom
            if (isResumed) {
                // banner自动滚动，banner显示时滚动 不显示时不滚动
                banner.setAutoPlay(abs(verticalOffset) < bannerHeight)
            }
        }

        // Tells every page the adapter has already created whether the header is collapsed;
        // positions with no stored fragment return null and are skipped by the type check.
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State, verticalOffset: Int) {
            for (index in 0 until pageAdapter.getItemCount()) {
                val fragment = pageAdapter.getFragment(index)
                if (fragment is OnPageEventListener) {
                    fragment.onCollapsed(state == State.COLLAPSED)
                }
            }
            activity?.let {
                // The indicator turns transparent when collapsed and takes the bg_subtlest colour
                // in every other state.
                homeIndicator.setBackgroundColor(
                        ContextCompat.getColor(
                                it,
                                if (state == State.COLLAPSED) R.color.transparent else R.color.bg_subtlest
                        )
                )
            }
        }
    }
    /**
     * Names of the three sections watched by inspector; loadData reaches flag 1 for the grid, flag
     * 2 for the banner and flag 3 for the tabs.
     */
    private val inspectTags = listOf("initVajraView", "initBannerView", "initIndicatorView")
    private val inspector = Inspector(
            LogParams().apply {
                bizName = "Discovery"
                className = "DiscoveryFragment"
                methodName = "initDiscoveryView"
            }
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_discovery
    }

    /**
     * Fetches each section only when it is still empty or when isRefresh is true, so a re-entry
     * without refresh keeps data that has already loaded. The three requests are independent, and
     * their callbacks can arrive in any order.
     */
    private fun loadData(isRefresh: Boolean) {
        // Starts a new inspection round before any request goes out, so the setFlagReached calls
        // in the callbacks below belong to this round.
        inspector.startInspect(this, inspectTags)
        // 当前环境，非0时使用草稿数据
        val envCode = Mercury.getInstance().fetchString("env_code", "-1")
        // Only "0" selects the online addresses; the default "-1", like any other number, gives a
        // non-zero code and selects the draft addresses.
        val code = Integer.parseInt(envCode)

        // 金刚区
        if (vajraList.isEmpty() || isRefresh) {
            val baseAPI = CommonJsonAPI(if (code != 0) VAJRA_DRAFT_URL else VAJRA_ONLINE_URL)
            Mercury.getInstance()
                    .fetchData(baseAPI, Conditions.make(true, true, false), object : GenericsCallback<HomeTopData>() {
                        override fun onException(exception: HandlerException?) {
                            super.onException(exception)
                            loadVajraFromCache()
                        }

                        override fun onFail(errorResponse: Any?) {
                            super.onFail(errorResponse)
                            loadVajraFromCache()
                        }

                        // On success, the data is cached before the list is refilled, so
                        // loadVajraFromCache can later serve this same payload; a null or
                        // unsuccessful result goes to the cache path instead.
                        override fun onSuccess(homeTopData: HomeTopData?) {
                            if (homeTopData != null && homeTopData.isSuccess()) {
                                CacheUtils.app
                                        .saveObject("cache_discovery_vajra_list", homeTopData.data)
                                vajraList.clear()
                                vajraList.addAll(homeTopData.data.infoList)
                                topAdapter.notifyDataSetChanged()
                                inspector.setFlagReached(1)
                            } else {
                                loadVajraFromCache()
                            }
                        }
                    })
        }

        // banner
        if (bannerList.isEmpty() || isRefresh) {
            val baseAPI = CommonJsonAPI(if (code != 0) BANNER_DRAFT_URL else BANNER_ONLINE_URL)
            Mercury.getInstance()
                    .fetchData(baseAPI, Conditions.make(true, true, false), object : GenericsCallback<HomeTopData>() {
                        override fun onException(exception: HandlerException?) {
                            super.onException(exception)
                            loadBannerFromCache()
                        }

                        override fun onFail(errorResponse: Any?) {
                            super.onFail(errorResponse)
                            loadBannerFromCache()
                        }

                        override fun onSuccess(homeTopData: HomeTopData?) {
                            if (homeTopData != null && homeTopData.isSuccess()) {
                                CacheUtils.app
                                        .saveObject("cache_discovery_banner_list", homeTopData.data)

                                // An empty successful banner list hides the banner and leaves
                                // bannerList unchanged, and flag 2 is not reached on this branch.
                                val infoList = homeTopData.data.infoList
                                if (infoList.isNullOrEmpty()) {
                                    banner.visibility = View.GONE
                                } else {
                                    banner.visibility = View.VISIBLE
                                    bannerList.clear()
                                    bannerList.addAll(infoList)
                                    banner.setImages(bannerList)
                                    inspector.setFlagReached(2)
                                }
                            } else {
                                loadBannerFromCache()
                            }
                        }

                    })
        }

        //tab列表
        if (communityBaseInfo == null || isRefresh) {
            // Call the base API for the index
            val baseAPI = CommonJsonAPI(if (code != 0) PRE_INDEX_URL else INDEX_URL)
            Mercury.getInstance().fetchData(baseAPI, Conditions.make(true, true, false),
                    object : GenericsCallback<CommonOneConsoleResult<CommunityBaseInfo>>() {
                        // Network exceptions and failures both load the default tabs from the
                        // assets; flag 3 is reached on every path of this callback.
                        override fun onException(exception: HandlerException?) {
                            super.onException(exception)
                            setTabsAndIndicatorData(true, null)
                            inspector.setFlagReached(3)
                        }

                        override fun onFail(errorResponse: Any?) {
                            super.onFail(errorResponse)
                            setTabsAndIndicatorData(true, null)
                            inspector.setFlagReached(3)
                        }

                        override fun onSuccess(baseInfoCommonOneConsoleResult: CommonOneConsoleResult<CommunityBaseInfo>?) {
                            if (baseInfoCommonOneConsoleResult?.data != null) {
                                val feedLists = baseInfoCommonOneConsoleResult.data.getCommunityFeedLists()
                                // Server tabs are used only when the list is non-empty; otherwise
                                // the defaults from the assets apply.
                                if (!feedLists.isNullOrEmpty()) {
                                    setTabsAndIndicatorData(false, baseInfoCommonOneConsoleResult.data.getCommunityFeedLists())
                                } else {
                                    setTabsAndIndicatorData(true, null)
                                }
                            } else {
                                setTabsAndIndicatorData(true, null)
                            }
                            inspector.setFlagReached(3)
                        }
                    })
        }
    }

    /**
     * Shows the scan, message and MFA buttons and sets the tab title. It also binds the
     * unread-message badge to the shared view model.
     */
    private fun initHeader() {
        header.apply {
            setTabTag("DiscoveryTab")
            getScan().visibility = View.VISIBLE
            getMessage().visibility = View.VISIBLE
            getMfa().visibility = View.VISIBLE

            val title = getString(R.string.home_community_4_tab)
            setTitle(title)
        }
        // Precedence: an unblocked count above zero shows a number; otherwise a non-zero total
        // shows only a dot; otherwise the badge is reset to 0. This observer is bound to the
        // activity's lifecycle, not the view's.
        mainViewModel.unReadMessageCount.observe(requireActivity()) {
            if (it.unblockedTotalCount > 0) {
                header.setMessageCount(it.unblockedTotalCount)
            } else if (it.totalCount > 0) {
                header.showMessagePoint()
            } else {
                header.setMessageCount(0)
            }
        }
    }

    /**
     * One-time wiring of header, view-model observers, refresh, the top grid, the banner and the
     * tab pager; onViewCreated calls it only for a newly created view.
     */
    private fun initView() {
        initHeader()
        mainViewModel.apply {
            mainPaddingTop.observe(requireActivity()) {
                // Only a positive value is applied, as top padding; zero or a negative value
                // leaves the current padding as it is.
                if (it > 0) {
                    getContentView().setPadding(0, it, 0, 0)
                }
            }
            curHotKey.observe(requireActivity()) {
                searchView.setHotKey(it)
                // The search view's hot-key list is replaced with a copy of the view model's list
                // each time the current hot key changes.
                searchView.hotKeyList.clear()
                searchView.hotKeyList.addAll(mainViewModel.hotKeyList)
            }
        }
        appBarLayout.addOnOffsetChangedListener(appBarStateListener)


        refreshView.setOnRefreshListener {
            onRefreshRequested(it)
        }

        // top 部分
        topList.addOnScrollListener(topIndicator.onScrollListener)
        // Banner height keeps a 375:110 ratio to the screen width; for example, a 1080 px wide
        // display gives 1080*110/375 = 316 px after integer division.
        banner.layoutParams.height = UiKitUtils.getDisplayWidth(context) * 110 / 375
        /** Banner自动轮播 */
        banner.setAutoPlay(true)
        // 将五个按钮放在一行
        val layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        topList.layoutManager = layoutManager

        /** 按钮板块的点击实现 */
        topAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClickListener(position: Int) {

                // getOrNull keeps a stale position from throwing; tracking then records a null
                // title and openItem falls through to the web route with a null link.
                val infoListBean = vajraList.getOrNull(position)
                reportItemTrack("IndexEntrance", position, infoListBean, true)
                openItem(infoListBean)

                // UT 埋点 按钮部分
                val itemClickName = String.format("Vajra.%s", infoListBean?.name ?: "")
                val paramsMap = mapOf(
                        "index" to position.toString()
                )

                UTTrackerHelper.viewClickReporter(this@DiscoveryFragment, itemClickName, paramsMap)
            }
        })

        topList.adapter = topAdapter


        /** banner板块的点击实现 */

        banner.setOnBannerClickListener(object : KHomeBanner.OnBannerClickListener {
            // Mirrors the grid click handler, but reads from bannerList and reports under
            // "IndexBanner" and "Banner.".
            override fun onItemClick(position: Int) {
                val infoListBean = bannerList.getOrNull(position)
                reportItemTrack("IndexBanner", position, infoListBean, true)
                openItem(infoListBean)

                // UT 埋点 图片部分
                val bannerName = String.format("Banner.%s", infoListBean?.name ?: "")
                val paramsMap = mapOf(
                        "index" to position.toString()
                )

                UTTrackerHelper.viewClickReporter(this@DiscoveryFragment, bannerName, paramsMap)


            }
        })

        //tab
        homeIndicator.setOnTabListener { position ->
            onTabSelected(position)
        }
        homeIndicator.setOnTabDoubleClickListener {
            // 双击重选tab 回拉
            onTabDoubleClicked()
        }
        // Keeps up to two pages on each side of the current one alive. With saving disabled, the
        // pager does not restore its own state, and pages are rebuilt from feedTabs.
        viewPager2.offscreenPageLimit = 2
        viewPager2.isSaveEnabled = false
        viewPager2.adapter = pageAdapter
        viewPager2.currentItem = 0
        // Keeps the indicator in step with swipes. A tab tap goes through onTabSelected, which
        // sets currentItem and also ends up here.
        viewPager2.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        homeIndicator.onPageSelected(position)
                    }
                }
        )

    }

    /**
     * Scrolls the visible page back to the top when its tab is tapped twice; pages that do not
     * implement OnPageEventListener ignore the double tap.
     */
    private fun onTabDoubleClicked() {
        val fragment = getCurrentFragment()
        if (fragment != null && fragment is OnPageEventListener) {
            fragment.onScrollTop()
        }
    }

    private fun onTabSelected(position: Int) {
        // The event name ends in the tab title, for example "Tab_Hot"; a position outside
        // tabTitles gives "Tab_null".
        TrackUtils.count("DiscoveryInfoFlow", "Tab_${tabTitles.getOrNull(position)}")
        viewPager2.currentItem = position
    }

    /**
     * Returns null when the current page's fragment has not been stored by createFragment or lies
     * outside the range getFragment accepts.
     */
    private fun getCurrentFragment(): Fragment? {
        val position = viewPager2.currentItem
        return pageAdapter.getFragment(position)
    }

    /**
     * Refetches all three sections, asks the current page to refresh itself, then ends the pull
     * indicator right away, without waiting for the fetches started above.
     */
    private fun onRefreshRequested(pullToRefreshBase: PullToRefreshBase<*>) {
        loadData(true)
        val fragment = getCurrentFragment()
        if (fragment is OnPageEventListener) {
            fragment.onPageRefresh()
        }
        pullToRefreshBase.onRefreshComplete()
    }


    /**
     * With isDefault set, or with a null or empty list, the tabs are read from the bundled
     * "community_tab.json". The parsed list replaces feedTabs only when it is non-null, and
     * titles, indicator and pager are updated only when the result is non-empty. Any exception is
     * printed and leaves the previous tabs in place.
     */
    private fun setTabsAndIndicatorData(isDefault: Boolean, feedTabsResult: List<FeedTabsResult>?) {
        try {
            var data = feedTabsResult
            if (isDefault || feedTabsResult.isNullOrEmpty()) {
                val tabsJson = FileUtil.readAssetsFile(context, "community_tab.json")
                data = JSON.parseObject(
                        tabsJson,
                        object : TypeReference<List<FeedTabsResult>>() {}
                )
            }

            if (data != null) {
                feedTabs.clear()
                feedTabs.addAll(data)
            }

            if (feedTabs.isNotEmpty()) {
                val tabs = mutableListOf<String>()
                feedTabs.forEach { tab ->
                    tabs.add(tab?.name ?: "")
                }
                tabTitles = tabs
                homeIndicator.setTitles(tabTitles)
                pageAdapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Creates one page per tab and remembers each created page by position so the host can reach
     * it later. The secondary constructors leave tabs and fragments null, which gives zero pages
     * and makes getFragment return null.
     */
    class PageAdapter : FragmentStateAdapter {
        private var tabs: List<FeedTabsResult>? = null
        private var fragments: SparseArray<Fragment>? = null

        constructor(fm: FragmentManager, lifeCycle: Lifecycle) : super(fm, lifeCycle)

        constructor(fragment: Fragment, feedTabs: List<FeedTabsResult>?) : super(fragment) {
            tabs = feedTabs
            // The capacity is only an initial size hint; itemCount reads the tabs list, which can
            // be empty at this point.
            fragments = SparseArray(itemCount)
        }

        constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

        /**
         * The tab's key chooses the page: "ranking" gives RankingFragment, "recommend" gives
         * FeedListFragment with the source and category arguments, and any other or missing key
         * gives an empty Fragment.
         */
        override fun createFragment(position: Int): Fragment {
            val key = (tabs?.getOrNull(position))?.key ?: ""
            var fragment = if (key == "ranking") {
                RankingFragment()
            } else if (key == "recommend") {
                FeedListFragment().apply {
                    arguments = Bundle().apply {
                        putString(FeedListFragment.PARAMS_FROM, "发现")
                        putString(FeedListFragment.PARAMS_CATEGORY, key)
                    }
                }
            } else {
                Fragment()
            }
            // Recording the page here is what lets getFragment, onStateChanged, onRefreshRequested
            // and jumpToPosition reach it; a later call for the same position replaces the entry.
            fragments?.put(position, fragment)
            return fragment
        }

        /**
         * Looks up only positions below the number of stored entries; any other position returns
         * null, as does a position whose page was never created.
         */
        fun getFragment(position: Int): Fragment? {
            return if (fragments != null && position in 0 until fragments!!.size()) {
                fragments?.get(position)
            } else {
                null
            }
        }

        override fun getItemCount(): Int {
            return tabs?.size ?: 0
        }
    }

    /**
     * Lays out the entry-button grid. Item width is computed once, from the first parent's
     * context, and reused for every later holder.
     */
    class TopAdapter(
            private val dataList: List<HomeTopData.DataBean.InfoListBean>?,
            private val isDark: Boolean
    ) :
            RecyclerView.Adapter<TopAdapter.VH>() {
        private var layoutInflater: LayoutInflater? = null
        private var itemWidth = -1
        private var itemClickListener: OnItemClickListener? = null

        private fun dispatchItemClick(position: Int) {
            itemClickListener?.onItemClickListener(position)
        }

        override fun getItemCount(): Int {
            return dataList?.size ?: 0
        }

        fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
            this.itemClickListener = itemClickListener
        }

        /**
         * Binds only positions inside dataList, reports an exposure for the icon under "Vajra"
         * with the item title, and sends clicks to the listener with the position captured at bind
         * time.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            dataList?.apply {
                if (position < size) {
                    holder.bindData(get(position))
                    val viewExposureName = this[position].title
                    val paramsMap = mapOf(
                            "index" to position.toString()
                    )
                    UTTrackerHelper.viewExposureReporter(
                            holder.icon,
                            "discovery",
                            "Vajra",
                            viewExposureName,
                            paramsMap
                    )
                    holder.itemView.setOnClickListener {
                        dispatchItemClick(position)
                    }
                }
            }
        }


        /**
         * The inflater is cached from the first parent's context and reused.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(parent.context)
            }

            // 一行五个按钮，宽度为屏幕宽度减去两侧边距后均分
            if (itemWidth == -1) {
                // Example: on a 1080 px wide screen at 3x density, 12 dp is 36 px, so (1080 - 72)
                // / 5 = 201 px per button, and five buttons fit between the two side margins.
                itemWidth =
                        (UiKitUtils.getDisplayWidth(parent.context) - UiKitUtils.dp2px(
                                parent.context,
                                12f
                        ) * 2) / 5
            }

            val view = layoutInflater!!.inflate(R.layout.item_home_top, parent, false)
            view.layoutParams.width = itemWidth
            return VH(view, isDark)
        }

        // 使用 ViewHolder 加载主体图标和标题
        class VH(itemView: View, val isDark: Boolean) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.icon)
            val name: TextView = itemView.findViewById(R.id.name)

            /**
             * In dark mode the icon comes from darkImage, otherwise from image; a missing value
             * loads an empty string. The title is set even when exts is null, in which case the
             * icon is left untouched.
             */
            fun bindData(infoListBean: HomeTopData.DataBean.InfoListBean) {
                val exts = infoListBean.exts
                if (exts != null) {
                    val iconUrl: String = if (isDark) {
                        exts.darkImage?.value ?: ""
                    } else {
                        exts.image?.value ?: ""
                    }
                    Phenix.instance().load(iconUrl).into(icon)
                }
                name.text = infoListBean.title
            }
        }

    }

    /**
     * Click callback for the grid; receives the adapter position of the tapped item.
     */
    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }


    /**
     * When the item carries a non-empty customUrl value, it opens through the console product
     * route and returns. Every other case, including a null item, opens the item's link through
     * the "/h5/windvane" route.
     */
    fun openItem(infoListBean: HomeTopData.DataBean.InfoListBean?) {
        // 根据控制台的跳转规则进行跳转
        if (infoListBean != null
                && infoListBean.exts != null
                && infoListBean.exts.customUrl != null
                && infoListBean.exts.customUrl.value != null
        ) {
            val congratulationUrl = infoListBean.exts.customUrl.value
            if (!TextUtils.isEmpty(congratulationUrl)) {
                val productRecord = ProductRecord()
                productRecord.url = congratulationUrl
                ConsoleUtils.startProduct(activity, productRecord)
                return
            }
        }

        // windvane 跳转
        val path = "/h5/windvane"
        ARouter.getInstance()
                .build(path)
                .withString("url_", infoListBean?.link)
                .navigation(activity)
    }

    /**
     * Builds "<Click|Appear>_<title>_<position>", for example "Click_Docs_3"; a null item or title
     * is written as "null".
     */
    fun reportItemTrack(module: String, position: Int, mItem: HomeTopData.DataBean.InfoListBean?, isClick: Boolean) {
        var value = if (isClick) "Click" else "Appear"
        value = String.format("%s_%s_%d", value, mItem?.title, position)
        TrackUtils.count(module, value)
    }

    fun clearBannerScrollListener() {
        banner.setOnScrollChangedListener(null)
    }

    /**
     * Counts banner appearances as the banner scrolls. onResume attaches this listener and onPause
     * clears it, so appearances are counted only while the screen is resumed.
     */
    fun addBannerScrollListener() {
        banner.setOnScrollChangedListener(object : KHomeBanner.OnScrollChangedListener {

            override fun onItemScroll(position: Int, infoListBean: HomeTopData.DataBean.InfoListBean?) {
                if (infoListBean != null) {
                    // UT 埋点 图片部分
                    val bannerName = String.format(Locale.getDefault(), "Appear_%s_%d", infoListBean.title, position)
                    TrackUtils.count("IndexBanner", bannerName)
                    val bannerExposureName = String.format("Banner.%s", infoListBean.title)
                    val paramsMap = mapOf(
                            "index" to position.toString()
                    )
                    UTTrackerHelper.viewExposureManualReporter("discovery", bannerExposureName, paramsMap)
                }

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Ends page tracking, excludes the refresh container from exposure tracking and stops banner
     * appearance counts; autoplay is turned off even when no activity is attached.
     */
    override fun onPause() {
        activity?.let {
            UTAnalytics.getInstance().defaultTracker.pageDisAppear(it)
            UTTeamWork.getInstance().setIgnoreTagForExposureView(refreshView)
            clearBannerScrollListener()
        }
        banner.setAutoPlay(false)
        super.onPause()
    }

    /**
     * Reverses onPause: it resumes page tracking, re-enables exposure tracking for the refresh
     * container, restarts autoplay and re-attaches the banner scroll listener, all only while an
     * activity is attached.
     */
    override fun onResume() {
        activity?.let {
            UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(it)
            UTTeamWork.getInstance().clearIgnoreTagForExposureView(refreshView)
            banner.setAutoPlay(true)
            addBannerScrollListener()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this screen shares the padding, hot-key and unread-count data
        // with the activity and its other screens; it must be set before initView reads it.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // View setup and the first load run only for a newly made view (the base keeps its view).
        if (isFirstCreateUI()) {
            initView()
            loadData(false)
        }
    }

    /**
     * Shows the cached banner when the cache holds a non-empty list; otherwise the banner keeps
     * its current content and visibility. Flag 2 is reached whatever the cache holds.
     */
    private fun loadBannerFromCache() {
        val cacheObject = CacheUtils.app.getObject(
                "cache_discovery_banner_list",
                object : TypeReference<HomeTopData.DataBean>() {}.type
        ) as HomeTopData.DataBean?
        if (cacheObject != null) {
            val cacheBannerList = cacheObject.infoList
            if (!cacheBannerList.isNullOrEmpty()) {
                banner.visibility = View.VISIBLE
                bannerList.clear()
                bannerList.addAll(cacheBannerList)
                banner.setImages(bannerList)
            }
        }

        inspector.setFlagReached(2)
    }

    /**
     * A cached non-null list replaces the grid contents, even when empty; a missing cache or a
     * null list leaves the grid as it is. Flag 1 is reached on every path.
     */
    private fun loadVajraFromCache() {
        val cacheObject = CacheUtils.app.getObject(
                "cache_discovery_vajra_list",
                object : TypeReference<HomeTopData.DataBean>() {}.type
        ) as HomeTopData.DataBean?

        if (cacheObject != null) {
            val vajraList = cacheObject.infoList
            if (vajraList != null) {
                this.vajraList.clear()
                this.vajraList.addAll(vajraList)
                topAdapter.notifyDataSetChanged()
            }
        }

        inspector.setFlagReached(1)
    }

    /**
     * Selects a tab from the intent's "tab" extra by matching it against the keys of the first two
     * tabs only; a missing, empty or unmatched value changes nothing.
     */
    fun jumpToPosition(intent: Intent) {
        val tab = intent.getStringExtra("tab")
        val rankFilter = intent.getStringExtra("rankFilter")
        val filterList = intent.getStringExtra("filterList")

        if (TextUtils.isEmpty(tab)) {
            return
        }

        try {
            when (tab) {
                // The when branches are checked in order, so if both tabs share a key, the first
                // tab wins.
                feedTabs.getOrNull(0)?.key -> {
                    viewPager2.setCurrentItem(0)
                }
                feedTabs.getOrNull(1)?.key -> {
                    viewPager2.setCurrentItem(1)
                    // The filters are forwarded only when the second page has already been created
                    // and is a RankingFragment.
                    val fragment = pageAdapter.getFragment(1)
                    if (fragment is RankingFragment) {
                        fragment.jumpToPosition(rankFilter, filterList)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /**
         * Each section has an online and a draft address; loadData picks between them by env_code.
         */
        const val VAJRA_ONLINE_URL =
                "https://query.example/rest/merak.api/deliveryInfo?id=9901707&pageSize=999"
        const val VAJRA_DRAFT_URL =
                "https://query.example/rest/content-platform.api.deliveryInfoDraft?id=9901707&pageSize=999"
        const val BANNER_ONLINE_URL =
                "https://query.example/rest/merak.api/deliveryInfo?id=10681986&byGroup=1&pageSize=999"
        const val BANNER_DRAFT_URL =
                "https://query.example/rest/content-platform.api.deliveryInfoDraft?id=10681986&pageSize=999"
        const val INDEX_URL = "https://query.example/rest/developer-site.app-mobile.index_base"
        const val PRE_INDEX_URL =
                "https://query.example/rest/developer-site.app-mobile.pre_index_base"
        const val TAG = "DiscoveryFragment"

    }


}
