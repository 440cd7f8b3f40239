/*
 * Shows a paged community feed in an LRecyclerView and, when scrolling stops, plays the video card
 * that is most visible. Pages are fetched through Mercury with the shared pageNum counter. Each
 * non-empty page is cached, and that cache is shown when the first page fails to load. Card clicks
 * are tracked and either open a web page or a video list built from the feed, and article clicks
 * have their like and collect status refreshed in onResume. A Bus receiver patches like and
 * collect flags into the adapter, and lifecycle, visibility and network callbacks gate playback
 * through autoPlay and networkState.
 */
package com.alibaba.aliyun.biz.video

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresPermission
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.biz.home.community.KCommunityFragment
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityFeedListRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSingleArticleDetail
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.QueryCommunityStatus
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.CommunityStatus
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.GetFeedsByTabResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.utils.NetworkStateNotify
import com.alibaba.aliyun.widget.footer.RecyclerViewFooter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.TypeReference
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import java.util.UUID

/**
 * Implements the page, refresh and network listener interfaces so the host can drive refresh,
 * scroll-to-top and collapse. Playback is allowed only while autoPlay is true and networkState
 * equals 0.
 */
class FeedListFragment : AliyunBaseFragment(), OnPageEventListener, KCommunityFragment.OnFeedRefreshListener,
    NetworkStateNotify.NetworkStateListener {

    /**
     * The one card allowed to play; startCardView, updatePlayingCard, onPause and
     * setUserVisibleHint all start or stop playback through this reference.
     */
    private var currentVideoCardView: FeedVideoCardView? = null
    /**
     * Must be read from arguments before feedAdapter is first touched, because the lazy adapter
     * passes the current value to its constructor once.
     */
    private var from: String? = null
    private var category: String? = null
    private var recyclerAdapter: LRecyclerViewAdapter? = null
    /**
     * Starts false, so nothing plays until onCollapsed or setAutoPlay sets it.
     */
    private var autoPlay: Boolean = false
    /**
     * Lazy because rootView exists only after the view is created; first read in
     * onActivityCreated.
     */
    private val contentRecyclerView: LRecyclerView by lazy {
        rootView.findViewById<LRecyclerView>(R.id.content_list)
    }
    /**
     * 1-based page counter: pre-incremented for load-more, rolled back on failure, and replaced by
     * the server's pageNum on success.
     */
    private var pageNum: Int = 1
    val pageSize = 20
    /**
     * Stays -1 until onCreate reads the real state; every playback check compares it with 0.
     */
    private var networkState: Int = -1
    private var networkStateNotify: NetworkStateNotify? = null
    /**
     * Random per instance so that unregist in onDestroy removes only this fragment's Bus receiver.
     */
    private val receiverId = UUID.randomUUID().toString()
    /**
     * Built on first access, which happens at the LRecyclerViewAdapter wrap in onActivityCreated,
     * after from has been assigned.
     */
    private val feedAdapter: FeedListAdapter by lazy {
        FeedListAdapter(activity, from).apply {
            this.setCardListener(object : FeedVideoCardView.VideoCardListener {
                override fun clickView(view: FeedVideoCardView, position: Int) {
                    // A card without data ignores the click.
                    val feedData = view.data ?: return
                    // For this from value, the click only counts the event and opens the feed link
                    // in the web view route, skipping the video list.
                    if ("服务" == this@FeedListFragment.from) {
                        TrackUtils.count("Developer", "feed_live_card")
                        ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", feedData.link)
                            .navigation(this@FeedListFragment.activity)
                        return
                    }
                    val utArgs = HomeUtils.buildCardUTArg(feedData)
                    TrackUtils.count("InfoFlow", "CardClick_" + feedData.id, utArgs)
                    UTTrackerHelper.viewClickReporter(
                        "discovery",
                        String.format(
                            "Feeds-%s-%s-%s.%s",
                            feedData.tag,
                            feedData.type,
                            feedData.id,
                            position
                        ),
                        object : HashMap<String, String?>() {
                            init {
                                put("tag", feedData.tag)
                                put("type", feedData.type)
                                put("id", feedData.id.toString())
                                put("category", this@FeedListFragment.category)
                                put("title", feedData.title)
                                put("index", position.toString())
                            }
                        })
                    // An empty adapter list means there is nothing to open, so the click ends
                    // after tracking.
                    val feedDataWrapperList = this@FeedListFragment.feedAdapter.getFeedDataWrapperList()
                    if (feedDataWrapperList == null || feedDataWrapperList.size == 0) {
                        return
                    }
                    val feedDataList = arrayListOf<FeedData>()
                    var flagTag = false
                    // Keeps only video items, starting at the clicked id and continuing to the
                    // end: for [video A, article, video B (clicked), video C] the list becomes [B,
                    // C]. If the id is not found among video items, the list stays empty.
                    for (i in 0 until feedDataWrapperList.size) {
                        if ("video".equals(feedDataWrapperList[i].feedData.type, ignoreCase = true)) {
                            if (feedDataWrapperList[i].feedData.id == feedData.id) {
                                flagTag = true
                            }
                            if (flagTag) {
                                feedDataList.add(
                                    feedDataWrapperList[i].feedData
                                )
                            }
                        }
                    }
                    // Receives the current pageNum alongside the trimmed list.
                    MainVideoListActivity.launch(
                        this@FeedListFragment.activity,
                        feedDataList,
                        this@FeedListFragment.category,
                        pageNum
                    )
                    // Cleared so that onResume does not run an article status refresh for a video
                    // click.
                    lastClickedFeed = null
                }

                // Keeps a single playing card by stopping the previous one when a different card
                // starts; the identity check (!==) ignores repeat starts of the same card.
                override fun startCardView(view: FeedVideoCardView) {
                    if (currentVideoCardView == null) {
                        currentVideoCardView = view
                    } else if (currentVideoCardView !== view) {
                        currentVideoCardView?.stopPlayer()
                        currentVideoCardView = view
                    }
                }

                override fun stopCardView(view: FeedVideoCardView) {

                }
            })
            // Records lastClickedFeed before any early return, so onResume can refresh an
            // article's status even when tracking is skipped or the data is null.
            setPictureClick { feedData, position ->
                lastClickedFeed = feedData
                if ("服务" == this@FeedListFragment.from) {
                    TrackUtils.count("Developer", "feed_article_card")
                    return@setPictureClick
                }
                if (feedData == null) {
                    return@setPictureClick
                }
                val utArgs = HomeUtils.buildCardUTArg(feedData)
                TrackUtils.count("InfoFlow", "CardClick_" + feedData.id, utArgs)
                UTTrackerHelper.viewClickReporter(
                    "discovery",
                    String.format(
                        "Feeds-%s-%s-%s.%s",
                        feedData.tag,
                        feedData.type,
                        feedData.id,
                        position
                    ),
                    object : HashMap<String, String?>() {
                        init {
                            put("tag", feedData.tag)
                            put("type", feedData.type)
                            put("id", feedData.id.toString())
                            put("category", this@FeedListFragment.category)
                            put("title", feedData.title)
                            put("index", position.toString())
                        }
                    })
            }
        }
    }
    private var lastClickedFeed: FeedData? = null
    private val visibleHeights = mutableListOf<Int>()

    companion object {
        // Argument keys read in onActivityCreated for category and from.
        var PARAMS_CATEGORY = "category_"
        var PARAMS_FROM = "from_"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_content_list
    }

    /**
     * Stores the state only; playback picks it up on the next resume, visibility change or
     * scroll-idle check.
     */
    override fun notifyNetwork(state: Int) {
        networkState = state
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.setRecycleChildrenOnDetach(true)
        contentRecyclerView.layoutManager = layoutManager
        // Only the idle scroll state re-evaluates which card plays, using the first and last
        // visible layout positions.
        contentRecyclerView.setLScrollListener(object : LRecyclerView.LScrollListener {
            override fun onScrollStateChanged(state: Int) {
                when (state) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val lm = contentRecyclerView.layoutManager as LinearLayoutManager?
                        if (lm != null) {
                            val startItem: Int = lm.findFirstVisibleItemPosition()
                            val endItem: Int = lm.findLastVisibleItemPosition()
                            updatePlayingCard(startItem, endItem)
                        }
                    }
                }
            }

            override fun onScrolled(dx: Int, dy: Int) {
            }

            override fun onScrollUp() {
            }

            override fun onScrollDown() {
            }
        })
        // Missing arguments fall back to an empty from and the "recommend" category.
        from = arguments?.getString(PARAMS_FROM, "") ?: ""
        category = arguments?.getString(PARAMS_CATEGORY, "recommend") ?: "recommend"
        // First access to feedAdapter, so its constructor sees the from value set just above.
        recyclerAdapter = LRecyclerViewAdapter(feedAdapter)
        contentRecyclerView.adapter = recyclerAdapter
        contentRecyclerView.setPullRefreshEnabled(false)
        val footer = RecyclerViewFooter(activity)
        contentRecyclerView.setLoadMoreFooter(footer, true)
        // The adapter itself receives child attach and detach callbacks from the list.
        contentRecyclerView.addOnChildAttachStateChangeListener(feedAdapter)
        // The counter is bumped before the request; onLoadFailed moves it back if the page fails.
        contentRecyclerView.setOnLoadMoreListener { loadFeeds(++pageNum) }
        // Retrying after a network error reloads the current page without incrementing.
        contentRecyclerView.setOnNetWorkErrorListener { loadFeeds(pageNum) }
        loadFeeds(pageNum)
        // Updates like and collect flags for a feed id broadcast under "message_content_update".
        // The id must be a Long and the flags Booleans or null; a value of another type throws
        // inside the try and the message is dropped.
        Bus.getInstance().regist(hostActivity, "message_content_update",
            object : Receiver(receiverId) {
                override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                    if (map == null) return
                    try {
                        if (map.containsKey("id")) {
                            val id = map["id"] as Long
                            // An absent key yields null, which is passed on to updateStatus as is.
                            val isLike: Boolean? =
                                if (map.containsKey("isLike")) map["isLike"] as Boolean? else null
                            val isCollection: Boolean? =
                                if (map.containsKey("isCollection")) map["isCollection"] as Boolean? else null
                            if (feedAdapter != null) feedAdapter.updateStatus(
                                id, isLike,
                                isCollection
                            )
                        }
                    } catch (exception: Exception) {

                    }
                }

            })
    }

    override fun onCollapsed(collapse: Boolean) {
        // A collapsed state turns auto-play on and an expanded one turns it off.
        setAutoPlay(collapse)
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the current state before registering, so networkState is valid even if no change
        // is ever notified.
        networkState = NetworkStateNotify.getNetworkState(activity, null)
        networkStateNotify = NetworkStateNotify()
        networkStateNotify?.registerNotify(activity, this)
    }

    override fun onDestroy() {
        // Destroys the card view held by every wrapper, then detaches the network listener and the
        // Bus receiver registered in onActivityCreated.
        super.onDestroy()
        if (feedAdapter == null) return
        val feedDataWrappers = this.feedAdapter.getFeedDataWrapperList()
        if (feedDataWrappers != null && feedDataWrappers.size != 0) {
            for (feedDataWrapper in feedDataWrappers) {
                feedDataWrapper?.videoCardView?.onDestroy(true)
            }
        }
        networkStateNotify?.unregisterNotify(activity)
        Bus.getInstance().unregist(hostActivity, receiverId)
    }

    /**
     * Both refresh entry points restart at page 1, and a successful response replaces the list
     * through setData.
     */
    override fun onFeedRefresh() {
        pageNum = 1
        loadFeeds(1)
    }

    override fun onPageRefresh() {
        pageNum = 1
        loadFeeds(1)
    }

    override fun onPause() {
        super.onPause()
        // Pausing always stops the current card, whatever autoPlay is.
        currentVideoCardView?.stopPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the remembered card only when auto-play is on and networkState is 0.
        if (currentVideoCardView != null && autoPlay && networkState == 0) {
            currentVideoCardView?.startPlayer()
        }
        // Refreshes the like and collect status of the last clicked article: tag "app" is queried
        // with GetSingleArticleDetail and tag "developer" with QueryCommunityStatus. Each result
        // is handed to HomeUtils.sendStatusSync.
        if ("article" == lastClickedFeed?.type) {
            if ("app" == lastClickedFeed?.tag) {
                val request = GetSingleArticleDetail()
                // A missing id is sent as 0.
                request.id = lastClickedFeed?.id ?: 0
                Mercury.getInstance().fetchData(
                    OneConsoleContainerRequest(
                        request.appName(),
                        request.action(),
                        request.buildJsonParams()
                    ),
                    object : GenericsCallback<FeedData>() {
                        override fun onSuccess(response: FeedData?) {
                            super.onSuccess(response)
                            if (response != null) {
                                HomeUtils.sendStatusSync(
                                    hostActivity,
                                    response.id,
                                    response.isLiked,
                                    response.isCollected
                                )
                            }
                        }
                    }
                )
            } else {
                if ("developer" == lastClickedFeed?.tag) {
                    val request = QueryCommunityStatus()
                    request.id = lastClickedFeed?.id ?: 0
                    request.type = lastClickedFeed?.type ?: ""
                    Mercury.getInstance().fetchData(
                        OneConsoleContainerRequest(
                            request.appName(),
                            request.action(),
                            request.buildJsonParams()
                        ),
                        object : GenericsCallback<CommunityStatus>() {
                            override fun onSuccess(response: CommunityStatus?) {
                                super.onSuccess(response)
                                if (response != null) {
                                    // Uses the requested id, since the CommunityStatus response is
                                    // read here only for its flags.
                                    HomeUtils.sendStatusSync(
                                        hostActivity, request.id, response.isLiked,
                                        response.isCollect
                                    )
                                }
                            }
                        }
                    )
                }
            }
            // Cleared only for articles; a feed of another type stays recorded until the next
            // picture click.
            lastClickedFeed = null
        }
    }

    override fun onScrollTop() {
        // Scrolls only when the adapter has items.
        if (feedAdapter.getItemCount() > 0) {
            contentRecyclerView.scrollToPosition(0)
        }
    }

    private fun loadFeeds(pageNumber: Int) {
        // Every other from value never issues a request, so its list stays empty.
        if ("发现" != this.from) {
            return
        }
        val request = GetCommunityFeedListRequest()
        request.PageSize = pageSize
        request.PageNum = pageNumber
        Mercury.getInstance().fetchData(
            CommonOneConsoleRequest(
                request.product(),
                request.apiName(),
                null,
                request.buildJsonParams()
            ), object : GenericsCallback<CommonOneConsoleResult<GetFeedsByTabResult>>() {
                override fun onException(e: HandlerException) {
                    super.onException(e)
                    onLoadFailed(pageNumber)
                }

                override fun onFail(obj: Any) {
                    super.onFail(obj)
                    onLoadFailed(pageNumber)
                }

                override fun onSuccess(response: CommonOneConsoleResult<GetFeedsByTabResult>?) {
                    // A null payload is treated as the end of the list.
                    val result = response?.data
                    if (result == null) {
                        contentRecyclerView.setNoMore(true)
                        return
                    }
                    if (result.models != null && result.models.size > 0) {
                        val feedDataList = result.models
                        // Only the latest non-empty page is cached. On exception or failure of
                        // page 1, loadCachedFeeds replaces the whole list with that page.
                        CacheUtils.app
                            .saveObject("cache_discovery_feed_list", feedDataList)
                        // Page 1 replaces the list, which makes a refresh discard older pages;
                        // later pages are appended.
                        if (pageNumber == 1) {
                            feedAdapter.setData(wrapFeeds(feedDataList))
                        } else {
                            feedAdapter.setMoreData(wrapFeeds(feedDataList))
                        }
                        contentRecyclerView.refreshComplete(feedDataList.size)
                        // Takes the page number from the server. For example, a load-more from
                        // page 2 requests page 3, and a response reporting page 3 keeps the
                        // counter at 3.
                        pageNum = result.pageNum;
                    } else {
                        // An empty page marks the list as complete, so the footer stops requesting
                        // more.
                        contentRecyclerView.setNoMore(true)
                        return
                    }
                }
            })
    }

    private fun onLoadFailed(pageNumber: Int) {
        // A failed first page shows the cached feed instead. A failed later page moves the counter
        // back, so with pageNum 2 a load-more request for 3 that fails returns it to 2.
        if (pageNumber == 1) {
            loadCachedFeeds()
        } else {
            pageNum = pageNumber - 1
            // Ends the footer's loading state so a new load-more can be triggered.
            contentRecyclerView.refreshComplete(pageSize)
        }
    }

    private fun loadCachedFeeds() {
        // Reads the list saved by the last successful non-empty page; a null or empty cache leaves
        // the current list unchanged.
        val cachedFeedList = CacheUtils.app.getObject(
            "cache_discovery_feed_list",
            object : TypeReference<List<FeedData>>() {}.type
        ) as List<FeedData>?
        if (cachedFeedList == null || cachedFeedList.isEmpty()) {
            return
        }
        feedAdapter.setData(wrapFeeds(cachedFeedList))
    }

    /**
     * Only sets the flag; playback changes on the next resume, visibility change or idle scroll.
     */
    fun setAutoPlay(isAutoPlay: Boolean) {
        autoPlay = isAutoPlay
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible restarts the remembered card under the same checks as onResume, and
        // becoming hidden always stops it.
        if (isVisibleToUser) {
            if (currentVideoCardView != null && autoPlay && networkState == 0) {
                currentVideoCardView?.startPlayer()
            }
        } else {
            currentVideoCardView?.stopPlayer()
        }
    }

    /**
     * Chooses which card plays after scrolling. It measures each visible card's on-screen height,
     * then prefers the first feed, then the current card if more than 60% of it is shown, then the
     * most visible card. That card wins only when the cards above it take under 30% of the visible
     * height and more than 70% of it is shown.
     */
    private fun updatePlayingCard(startItem: Int, endItem: Int) {
        visibleHeights.clear()
        var playingViewHeight = 0
        var playingVideoHeight = 0
        var maxViewHeight = 0
        var maxVideoHeight = 0
        var countHeight = 0
        var maxIndex = -1
        // Convert the visible layout positions to feed indices
        val total = if (startItem == 0) 0 else startItem - 1
        var size: Int = if (endItem == 0) 0 else endItem - 1
        if (size >= feedAdapter.getItemCount()) {
            size = feedAdapter.getItemCount() - 1
        }

        try {
            if (total <= size) {
                // visibleHeights[i] holds the height for feed index total + i, and the loop at 487
                // relies on this alignment.
                for (index in total..size) {
                    val visibileArea = Rect()
                    // Feeds without a card view, or cards not on screen, add a height of 0.
                    val itemCardView = feedAdapter.getFeed(index).videoCardView
                    if (itemCardView != null && itemCardView.getLocalVisibleRect(visibileArea)) {
                        visibleHeights.add(visibileArea.height())
                        countHeight += visibileArea.height()
                        // The strict comparison means a tie keeps the earlier card as maxIndex.
                        if (maxVideoHeight < visibileArea.height()) {
                            maxVideoHeight = visibileArea.height()
                            maxViewHeight = itemCardView.height
                            maxIndex = index
                        }
                        if (currentVideoCardView != null && currentVideoCardView === itemCardView) {
                            playingVideoHeight = visibileArea.height()
                            playingViewHeight = currentVideoCardView?.height ?: 0
                        }
                    } else {
                        visibleHeights.add(0)
                    }
                }
            }
            // When no card is visible at all, the current card is left in whatever state it has.
            if (maxIndex == -1) {
                return
            }
            var videoCardView: FeedVideoCardView? = null
            // When the first feed is the most visible card, it is taken directly, with no ratio
            // checks.
            if (maxIndex == 0) {
                videoCardView = feedAdapter.getFeed(maxIndex).videoCardView
            }

            if (videoCardView == null) {
                // For example, 400 px visible of a 600 px card gives 0.67, so the current card
                // keeps playing; at 300 of 600 it is stopped.
                if (playingVideoHeight > 0 && playingVideoHeight.toFloat() / playingViewHeight > 0.6) {
                    videoCardView = currentVideoCardView
                } else {
                    currentVideoCardView?.stopPlayer()
                }
            }
            // Take the most visible card when the cards above it use less than 30% of the visible height
            if (videoCardView == null) {
                var totalHeight: Int = 0
                for (index in 0 until (maxIndex - total)) {
                    totalHeight = totalHeight + visibleHeights[index]
                }
                // For example, with 1000 px visible in total, cards above summing 250 px (under
                // 300) and the top candidate showing 800 of 1000 px (0.8 > 0.7), that candidate is
                // chosen.
                if (totalHeight < 0.3f * countHeight && maxVideoHeight.toFloat() / maxViewHeight > 0.7f) {
                    videoCardView = feedAdapter.getFeed(maxIndex).videoCardView
                }
            }
            if (videoCardView != null) {
                if (autoPlay && networkState == 0) {
                    videoCardView.startPlayer()
                }
                // Remembered even when auto-play is off, so a later resume or visibility change
                // can start it.
                currentVideoCardView = videoCardView
            }
        } catch (e: Exception) {
            // Any exception, such as an out-of-range index, is logged and abandons the selection.
            if (e?.message != null) {
                Log.e("AUTOPLAY", e.message!!)
            }
        }
    }

    /**
     * Keeps the input order and produces one wrapper per feed; each wrapper starts with no card
     * view. An empty input gives an empty list.
     */
    fun wrapFeeds(feedDataList: List<FeedData>): MutableList<FeedDataWrapper> {
        val feedDataWrapperList: MutableList<FeedDataWrapper> = mutableListOf()
        var wrapper: FeedDataWrapper
        for (feedData in feedDataList) {
            wrapper = FeedDataWrapper()
            wrapper.videoCardView = null
            wrapper.feedData = feedData
            feedDataWrapperList.add(wrapper)
        }
        return feedDataWrapperList
    }
}
