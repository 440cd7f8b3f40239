/*
 * Shows a paged feed of cards in an LRecyclerView and auto-plays one video card at a time. getData
 * picks one of two requests from the from argument, wraps each page and hands it to
 * FeedListAdapter, while the load-more footer advances pageNumber. When scrolling settles,
 * setAutoPlay measures visible card heights to pick curView, which KFeedCardListener also writes
 * and which lifecycle and visibility callbacks start or stop. Players start only while isAutoPlay
 * is set and networkState is 0. Back from a tapped article, onResume re-queries its like and
 * collect status.
 */
package com.alibaba.aliyun.biz.video

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.RequiresPermission
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.biz.home.community.KCommunityFragment
import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView
import com.alibaba.aliyun.biz.video.FeedDataWrapper as FeedWrapper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityFeedListRequest as CommunityFeedRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.QueryCommunityStatus as ArticleStatusRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSingleArticleDetail as FeedDetailRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.FeedListRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.CommunityStatus as ArticleStatusResponse
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.GetFeedsByTabResult as FeedListResponse
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.utils.NetworkStateNotify
import com.alibaba.aliyun.widget.footer.RecyclerViewFooter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.mercury.core.DataFetcher
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import java.util.UUID

class KFeedListFragment : AliyunBaseFragment(), OnPageEventListener,
        KCommunityFragment.OnFeedRefreshListener, NetworkStateNotify.NetworkStateListener {
    private var contentRV: LRecyclerView? = null
    var from: String? = null
    var tabCategory: String? = null
    @JvmField
    var adapter: FeedListAdapter? = null
    private var isAutoPlay = false
    /**
     * Last page requested or reported by the server; load-more increments it before fetching, and
     * each non-empty response overwrites it with the returned pageNum.
     */
    var pageNumber = 1
    private val pageSize = 20
    /**
     * Stays -1 until onCreate reads the real state; notifyNetwork updates it later, and players
     * start only when it equals 0.
     */
    private var networkState = -1
    /**
     * Identifies this fragment's EventBus receiver so onDestroy can unregister exactly that
     * receiver.
     */
    private val uuid = UUID.randomUUID().toString()
    /**
     * Set by PictureClickListener on a tap and read in onResume, which clears it only after
     * handling an article entry.
     */
    var clickArticleData: FeedData? = null
    /**
     * Visible pixel heights of the items scanned in the last setAutoPlay pass, indexed from
     * realFirstVisible.
     */
    private val visibleItemHeight = mutableListOf<Int>()
    /**
     * The one card allowed to play, shared with KFeedCardListener.
     */
    var curView: FeedVideoCardView? = null
    private var lRecyclerViewAdapter: LRecyclerViewAdapter? = null
    private var networkNotify: NetworkStateNotify? = null

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    override fun onCreate(saveInstanced: Bundle?) {
        super.onCreate(saveInstanced)
        // Reads the starting state before registering, so start checks have a value before the
        // first notifyNetwork call.
        networkState = NetworkStateNotify.getNetworkState(activity, null)
        networkNotify = NetworkStateNotify()
        networkNotify?.registerNotify(activity, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_content_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        contentRV = mView.findViewById<LRecyclerView>(R.id.content_list)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.setRecycleChildrenOnDetach(true)
        contentRV?.setLayoutManager(linearLayoutManager)
        contentRV?.setLScrollListener(object : LRecyclerView.LScrollListener {
            override fun onScrolled(dx: Int, dy: Int) {}

            override fun onScrollUp() {}

            override fun onScrollDown() {}

            override fun onScrollStateChanged(scrollState: Int) {
                // 0 is RecyclerView's idle scroll state, so a card is picked only after scrolling
                // stops, not on every scroll event.
                if (scrollState == 0) {
                    val layoutManager = contentRV?.getLayoutManager() as LinearLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    setAutoPlay(firstVisibleItem, lastVisibleItem)
                }
            }

        })
        // Missing arguments fall back to an empty from and the recommend category, which selects
        // the FeedListRequest path in getData.
        if (arguments != null) {
            from = arguments?.getString(PARAMS_FROM, "")
            tabCategory = arguments?.getString(PARAMS_CATEGORY, "recommend")
        } else {
            from = ""
            tabCategory = "recommend"
        }
        adapter = getAdapter()
        lRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        contentRV?.setAdapter(lRecyclerViewAdapter)
        // Pull-to-refresh is off; reloading from page 1 comes through onPageRefresh or
        // onFeedRefresh instead.
        contentRV?.setPullRefreshEnabled(false)
        contentRV?.setLoadMoreFooter(RecyclerViewFooter(activity), true)
        // The adapter itself listens for child attach and detach, so it must exist here, which
        // getAdapter just ensured.
        contentRV?.addOnChildAttachStateChangeListener(adapter!!)
        contentRV?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Increments before fetching, so a failed load leaves pageNumber on the failed
                // page, and reload below retries that same page.
                pageNumber += 1
                getData(pageNumber)
            }
        })
        contentRV?.setOnNetWorkErrorListener(object : OnNetWorkErrorListener {
            override fun reload() {
                getData(pageNumber)
            }
        })
        // The first page loads as soon as the views are set up.
        getData(pageNumber)
        // A message_content_update event with an id updates the like and collect flags of the
        // matching entry; a missing isLike or isCollection counts as false.
        EventBus.getInstance().regist(mActivity, "message_content_update", object : EventReceiver(uuid) {
            override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                try {
                    if (map != null && map.containsKey("id")) {
                        // The casts throw on a non-Long id or a non-Boolean flag, and the empty
                        // catch below then drops the whole event.
                        val id = map["id"] as Long
                        var isLike = false
                        if (map.containsKey("isLike")) {
                            isLike = map["isLike"] as Boolean
                        }
                        var isCollection = false
                        if (map.containsKey("isCollection")) {
                            isCollection = map["isCollection"] as Boolean
                        }
                        adapter?.updateStatus(id, isLike, isCollection)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        networkNotify?.unregisterNotify(activity)
        // Unregisters with the same uuid used at registration.
        EventBus.getInstance().unregist(mActivity, uuid)
        if (adapter == null) return
        val feedDataWrapperList = adapter!!.feedDataWrapperList
        if (feedDataWrapperList == null || feedDataWrapperList.size == 0) return
        // Each wrapper holding a card view gets onDestroy(true); wrappers without a view are
        // skipped.
        for (wrapper in feedDataWrapperList) {
            if (wrapper == null || wrapper.videoCardView == null) {
                continue
            }
            wrapper.videoCardView.onDestroy(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the current card under the same conditions setAutoPlay uses to start one.
        if (curView != null && isAutoPlay && networkState == 0) {
            curView?.startPlayer()
        }
        // Only article entries are handled: the app tag fetches the article detail, the developer
        // tag queries its status, and either result goes to HomeUtils.sendStatusSync; other types
        // keep clickArticleData set.
        if (clickArticleData != null) {
            if ("article".equals(clickArticleData!!.type, ignoreCase = true)) {
                if ("app".equals(clickArticleData!!.tag, ignoreCase = true)) {
                    val request = FeedDetailRequest()
                    request.id = clickArticleData!!.id
                    DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(
                            request.appName(), request.action(), request.buildJsonParams()),
                            object : DataCallback<FeedData?>() {
                                override fun onSuccess(result: FeedData?) {
                                    super.onSuccess(result)
                                    if (result != null) HomeUtils.sendStatusSync(mActivity, result.id, result.isLiked, result.isCollected)
                                }
                            })
                } else if ("developer".equals(clickArticleData?.tag, ignoreCase = true)) {
                    val request = ArticleStatusRequest()
                    if (clickArticleData != null) {
                        request.id = clickArticleData!!.id
                        request.type = clickArticleData!!.type
                    }
                    DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(
                            request.appName(), request.action(), request.buildJsonParams()),
                            object : DataCallback<ArticleStatusResponse>() {
                                override fun onSuccess(result: ArticleStatusResponse) {
                                    super.onSuccess(result)
                                    HomeUtils.sendStatusSync(mActivity, request.id, result.isLiked, result.isCollect)
                                }
                            })
                }
                clickArticleData = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the current card on every pause; onResume may start it again.
        if (curView != null) {
            curView?.stopPlayer()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Shown: start curView under the autoplay and network conditions. Hidden: stop it.
        if (isVisibleToUser) {
            if (curView != null && isAutoPlay && networkState == 0) {
                curView?.startPlayer()
            }
        } else {
            if (curView != null) curView!!.stopPlayer()
        }
    }

    /**
     * Public switch driven by onCollapsed; it only gates later starts and stops nothing itself.
     */
    fun setAutoPlay(isAutoPlay: Boolean) {
        this.isAutoPlay = isAutoPlay
    }

    /**
     * Chooses which visible card should play. Layout positions are shifted down by one, 0 staying
     * 0, and the last is clamped to adapter.itemCount - 1; e.g. 3..7 with 5 items gives 2..4. Each
     * item's visible height is recorded, the item with the largest becomes targetIndex, and
     * curView's visible and full heights are noted.
     */
    private fun setAutoPlay(firstVisibleItem: Int, lastVisibleItem: Int) {
        visibleItemHeight.clear()
        var realFirstVisible = if (firstVisibleItem == 0) 0 else firstVisibleItem - 1
        var realLastVisible = if (lastVisibleItem == 0) 0 else lastVisibleItem - 1
        if (adapter != null) {
            if (realLastVisible >= adapter!!.itemCount) {
                realLastVisible = adapter!!.itemCount - 1
            }
        }
        try {
            var targetIndex: Int
            var targetVideoCardView: FeedVideoCardView? = null
            var visibleHeightSum = 0
            var maxVisibleHeight = 0
            targetIndex = -1
            var visibleHeight = 0
            var viewHeight = 0
            var maxViewHeight = 0
            if (realFirstVisible <= realLastVisible) {
                for (i in realFirstVisible..realLastVisible) {
                    if (adapter != null) {
                        val frame = Rect()
                        val view: View? = adapter!!.getFeed(i).videoCardView
                        if (view == null || !view.getLocalVisibleRect(frame)) {
                            visibleItemHeight.add(0)
                        } else {
                            visibleItemHeight.add(frame.height())
                            visibleHeightSum += frame.height()
                            if (maxVisibleHeight < frame.height()) {
                                maxVisibleHeight = frame.height()
                                maxViewHeight = view.height
                                targetIndex = i
                            }
                            if (curView != null && curView === view) {
                                visibleHeight = frame.height()
                                viewHeight = curView!!.height
                            }
                        }
                    }
                }
            }
            // No visible card in range leaves curView and playback unchanged.
            if (targetIndex == -1) return
            if (targetVideoCardView == null) {
                // When the tallest visible item is the first entry, it wins outright.
                if (targetIndex == 0 && adapter != null) targetVideoCardView = adapter!!.getFeed(targetIndex).videoCardView
            }
            if (targetVideoCardView == null) {
                // Otherwise curView stays chosen if over 60% of its height is visible, e.g. 500 of
                // 800 px (0.625); at 400 of 800 px it is stopped.
                if (visibleHeight > 0) {
                    if (visibleHeight.toFloat() / viewHeight > 0.6) {
                        targetVideoCardView = curView
                    } else {
                        if (curView != null) curView!!.stopPlayer()
                    }
                } else {
                    if (curView != null) curView!!.stopPlayer()
                }
            }
            // Fallback: take targetIndex only if the items above it show under 30% of the total
            // visible height and over 70% of the target is visible. Example: visible heights [200,
            // 600, 100] give a sum of 900; top 200 is below 270, and with a view height of 800,
            // 600/800 = 0.75 passes.
            if (targetVideoCardView == null) {
                var top = 0
                for (i in realFirstVisible until targetIndex) {
                    top += visibleItemHeight[i - realFirstVisible]
                }
                if (adapter != null) {
                    if (top < visibleHeightSum * 0.3 && maxVisibleHeight.toFloat() / maxViewHeight > 0.7) {
                        targetVideoCardView = adapter!!.getFeed(targetIndex).videoCardView
                    }
                }
            }
            // The chosen card becomes curView even when isAutoPlay or networkState blocks starting
            // it.
            if (targetVideoCardView != null) {
                if (isAutoPlay && networkState == 0) {
                    targetVideoCardView.startPlayer()
                }
                curView = targetVideoCardView
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Log.e("AUTOPLAY", e.message!!)
            }
        }
    }

    /**
     * Loads one page. The community source sends GetCommunityFeedListRequest and reads
     * result.data; other sources send FeedListRequest for tabCategory and keep only the entries
     * VideoUtils.filterType returns. Page 1 replaces the adapter's data and later pages append to
     * it.
     */
    private fun getData(page: Int) {
        if ("社区" == from) {
            val request = CommunityFeedRequest()
            request.PageSize = pageSize
            request.PageNum = page
            DataFetcher.getInstance().fetchData(CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams()),
                    object : DataCallback<CommonOneConsoleResult<FeedListResponse>>() {
                        override fun onSuccess(result: CommonOneConsoleResult<FeedListResponse>) {
                            if (result.data != null) {
                                val model = result.data
                                if (model!!.models != null && model.models.size > 0) {
                                    val list = model.models
                                    if (page == 1) {
                                        adapter?.setData(wrappers(list))
                                    } else {
                                        adapter?.setMoreData(wrappers(list))
                                    }
                                    // Ends the footer's loading state with the count received,
                                    // then adopts the server's page number.
                                    contentRV?.refreshComplete(list.size)
                                    pageNumber = model.pageNum
                                } else {
                                    // A missing or empty page marks the list as having no more
                                    // items.
                                    contentRV?.setNoMore(true)
                                }
                            } else {
                                contentRV?.setNoMore(true)
                            }
                        }

                        override fun onFail(type: Any?) {
                            super.onFail(type)
                        }

                        override fun onException(exp: HandlerException) {
                            super.onException(exp)
                        }

                    })
        } else {
            val request = FeedListRequest()
            request.category = tabCategory
            request.pageSize = pageSize
            request.pageNum = page
            DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                    object : DataCallback<FeedListResponse>() {
                        override fun onSuccess(result: FeedListResponse) {
                            if (result.models != null && result.models.size > 0) {
                                val list = result.models
                                val list2 = VideoUtils.filterType(list, false)
                                if (page == 1) {
                                    adapter?.setData(wrappers(list2))
                                } else {
                                    adapter?.setMoreData(wrappers(list2))
                                }
                                // Reports the filtered count, so a page filtered down to fewer
                                // entries reports that smaller number.
                                contentRV?.refreshComplete(list2.size)
                                pageNumber = result.pageNum
                            } else {
                                contentRV?.setNoMore(true)
                            }
                        }

                        override fun onFail(type: Any?) {
                            super.onFail(type)
                        }

                        override fun onException(exp: HandlerException) {
                            super.onException(exp)
                            // Only this path shows a toast, with the exception's message.
                            ToastUtils.showToast(exp.message)
                        }
                    })
        }
    }

    /**
     * Wraps each entry in order, with videoCardView set to null.
     */
    private fun wrappers(feedDataList: List<FeedData>): List<FeedWrapper> {
        val list = arrayListOf<FeedWrapper>()
        for (feedData in feedDataList) {
            val wrapper = FeedWrapper()
            wrapper.videoCardView = null
            wrapper.feedData = feedData
            list.add(wrapper)
        }
        return list
    }

    /**
     * Creates the adapter once, wiring KFeedCardListener and PictureClickListener back to this
     * fragment; later calls return the same instance.
     */
    private fun getAdapter(): FeedListAdapter? {
        if (adapter == null) {
            adapter = FeedListAdapter(activity, from)
            adapter!!.setCardListener(KFeedCardListener(this))
            adapter!!.setPictureClick(PictureClickListener(this))
        }
        return adapter
    }

    /**
     * Both refresh callbacks restart from page 1, whose success replaces the adapter's contents.
     */
    override fun onPageRefresh() {
        pageNumber = 1
        getData(pageNumber)
    }

    override fun onFeedRefresh() {
        pageNumber = 1
        getData(pageNumber)
    }

    /**
     * The collapsed flag becomes the autoplay switch.
     */
    override fun onCollapsed(collapse: Boolean) {
        setAutoPlay(collapse)
    }

    override fun onScrollTop() {
        if (contentRV != null && adapter != null) {
            // Scrolls only when the list has items.
            if (adapter!!.itemCount > 0) contentRV!!.scrollToPosition(0)
        }
    }

    companion object {
        /**
         * Argument keys read in onActivityCreated.
         */
        var PARAMS_FROM = "from_"
        var PARAMS_CATEGORY = "category_"
    }

    /**
     * Stores the state that every start check compares with 0.
     */
    override fun notifyNetwork(state: Int) {
        networkState = state
    }
}
