/*
 * Builds the developer community home page: a five-column grid of entry icons, a paged task strip,
 * a question list, and a ViewPager2 of feed tabs under a collapsing app bar. onViewCreated obtains
 * the KCommunityViewModel and subscribes to its LiveData. When isFirstCreateUI is set,
 * onActivityCreated wires the views and starts the loads through initData; the results come back
 * through the observers in observeData, which copy them into lists the adapters already hold. Base
 * info decides the feed tabs, falling back to the bundled community_tab.json asset. A
 * jumpToPosition request that arrives before two tabs exist is stored and replayed when the tabs
 * are set, if that happens within five seconds.
 */
package com.alibaba.aliyun.biz.home.community

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityBaseInfo
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTaskResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTopEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.QuestionResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.widget.AppBarStateChangeListener
import com.alibaba.aliyun.widget.HomeIndicator
import com.alibaba.aliyun.widget.PullToRefreshLayout
import com.alibaba.aliyun.widget.RecyclerViewIndicator
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.io.FileUtil
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.ut.mini.UTAnalytics
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Developer 社区
 */
@SPM(value = "a2c6h.27714159.0.0")
class KCommunityFragment : AliyunBaseFragment() {

    /**
     * Created in initView. It stays null until then, so every path that reaches the page fragments
     * checks it first.
     */
    private var pageAdapter: CommunityPageAdapter? = null
    /**
     * Assigned in onViewCreated just before observeData runs; initView and initData run later, in
     * onActivityCreated, and depend on it.
     */
    private lateinit var viewModel: KCommunityViewModel
    /**
     * Built on the first task-refresh click and reused afterwards, so it stays bound to the first
     * view it was given.
     */
    private var anim: ObjectAnimator? = null
    /**
     * These three lists are handed to their adapters once and then updated in place (clear plus
     * addAll, then notify). Assigning a new list would leave the adapters showing the old one.
     */
    private val topListBeans = mutableListOf<CommunityTopEntity.DataBean>()
    private val taskListBeans = mutableListOf<CommunityTaskResult.Task>()
    private val questionBeans = mutableListOf<QuestionResult.Question>()
    private var topAdapter: CommunityTopAdapter? = null
    private var taskAdapter: CommunityTaskAdapter? = null
    private var questionAdapter: CommunityQuestionAdapter? = null
    /**
     * Cached from the last non-null base-info result. Once set, initData skips reloading base
     * info.
     */
    private var baseInfo: CommunityBaseInfo? = null
    /**
     * Shared with CommunityPageAdapter and refilled in place by setTabsAndIndicatorData.
     * jumpToPosition reads indices 0 and 1, so it only works once at least two tabs exist.
     */
    private val feedTabsResults = mutableListOf<FeedTab>()
    /**
     * Views are looked up in rootView on first access and cached. Unsynchronized lazies are only safe
     * to touch on the main thread after the layout is inflated.
     */
    private val viewPager2 by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<ViewPager2>(R.id.vp2)
    }
    private val scoreIV by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<AliyunImageView>(R.id.community_score)
    }
    private val personalIV by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<AliyunImageView>(R.id.community_personal)
    }

    private val taskRefreshLL by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<LinearLayout>(R.id.task_center_refresh)
    }
    private val taskTitleLL by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<LinearLayout>(R.id.task_title)
    }
    private val searchTV by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById<TextView>(R.id.community_search) }
    private val taskLayout: ViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<ViewGroup>(R.id.task_layout)
    }
    private val questionLayout: ViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<ViewGroup>(R.id.question_layout)
    }
    private val questionModuleTitle: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<TextView>(R.id.question_title)
    }
    private val questionModuleArrow: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<ImageView>(R.id.question_title_arrow)
    }
    private val questionGoLayout: FrameLayout by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<FrameLayout>(R.id.go_question)
    }
    private val questionGoTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<TextView>(R.id.go_question_tv)
    }

    private val appBarLayout by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<AppBarLayout>(R.id.appBarLayout)
    }
    private val refreshView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<PullToRefreshLayout>(R.id.pull_to_refresh)
    }

    private val homeIndicator by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<HomeIndicator>(R.id.home_indicator)
    }
    /**
     * Uses the default synchronized lazy, unlike the other view lookups.
     */
    private val topIndicator by lazy {
        rootView.findViewById<RecyclerViewIndicator>(R.id.topIndicator)
    }

    /**
     * Whenever the app bar changes state, each page fragment that implements OnFeedRefreshListener
     * is told whether the bar is now fully collapsed.
     */
    private val stateChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State, verticalOffset: Int) {
            val adapter = pageAdapter
            if (adapter != null) {
                val size = adapter.itemCount
                for (i in 0 until size) {
                    // getFragment can return null for pages that are not yet created; those pages
                    // are skipped and are not told about the current state later.
                    val fragment = adapter.getFragment(i)
                    if (fragment != null && fragment is OnFeedRefreshListener) {
                        fragment.onCollapsed(state == State.COLLAPSED)
                    }
                }
            }
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            super.onOffsetChanged(appBarLayout, verticalOffset)
            if (isResumed) {
            }
        }
    }
    private val topList by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<RecyclerView>(R.id.top_list)
    }
    private val taskList by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<RecyclerView>(R.id.task_list)
    }
    private val questionList by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<RecyclerView>(R.id.question_list)
    }

    /**
     * Both counters stay -1 until a task response carries a non-zero total or page number. While
     * either is -1, the next task request is for page 1.
     */
    private var taskCenterTotalNum: Int = -1
    private var taskCenterCurPageNum: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_community
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment. Observers registered with viewLifecycleOwner
        // are removed when the view is destroyed, so a recreated view subscribes again here.
        viewModel = ViewModelProvider(this).get(KCommunityViewModel::class.java)
        observeData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // isFirstCreateUI comes from the base fragment. The guard keeps listeners, layout managers
        // and adapters from being attached a second time.
        if (isFirstCreateUI) {
            initView()
            initData()
        }
    }

    /**
     * Reports page appear and disappear to the UT tracker when the fragment's visibility hint
     * changes. The page name is set before the disappear event, and nothing is reported while no
     * activity is attached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val activity = activity
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(activity)
            } else {
                UTAnalytics.getInstance().defaultTracker.updatePageName(activity, "27714159")
                UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Reports the same disappear event, with the page name set first, every time the fragment
     * pauses.
     */
    override fun onPause() {
        UTAnalytics.getInstance().defaultTracker.updatePageName(activity, "27714159")
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
        super.onPause()
    }

    /**
     * Marks a jump request that is waiting for tabs. needPositionStrings holds, in order, the tab
     * key, the first filter and the second filter.
     */
    private val needPosition = AtomicBoolean(false)
    private val needPositionStrings = arrayOfNulls<String>(3)
    private fun getCurrentFragment(): Fragment? {
        // The fragment returned is the one at the pager's current item. It is null if the adapter
        // or that page does not exist yet.
        val currentItem = viewPager2.currentItem
        return pageAdapter?.getFragment(currentItem)
    }

    private fun initView() {
        appBarLayout.addOnOffsetChangedListener(stateChangeListener)
        // Pull-to-refresh reloads the sections through initData (the grid and base info only if
        // they are missing) and tells the visible feed page to refresh. It then ends the pull
        // indicator at once, without waiting for any results.
        refreshView.setOnRefreshListener {
            initData()
            val fragment = getCurrentFragment()
            (fragment as? OnFeedRefreshListener)?.onFeedRefresh()
            it.onRefreshComplete()
        }
        topList.setOnScrollListener(topIndicator.onScrollListener)
        taskRefreshLL.setOnClickListener {
            TrackUtils.count("Developer", "Mission_change")
            // The icon is looked up on each click, but the animator only binds to the view found
            // on the first click.
            startRefreshAnimation(rootView.findViewById(R.id.iv_task_refresh))
            // Advances to the next task page, or wraps to 1. With total 7 and current page 2:
            // 2*3=6 < 7, so page 3 loads. With current page 3: 3*3=9 ≥ 7, so page 1 loads.
            val newPage = if (taskCenterTotalNum == -1 || taskCenterCurPageNum == -1) {
                1
            } else {
                if (taskCenterCurPageNum * TASK_MAX_PAGE_SIZE >= taskCenterTotalNum) 1 else (taskCenterCurPageNum + 1)
            }
            viewModel.loadCommunityTaskList(newPage, TASK_MAX_PAGE_SIZE)
        }
        searchTV.setOnClickListener(SearchClickListener)
        // The icon grid lays out five items per row.
        topList.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        taskList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        questionList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        topAdapter = CommunityTopAdapter(topListBeans)
        topAdapter?.setOnItemClickListener(object : CommunityTopAdapter.OnItemClickListener {
            override fun onItemClickListener(pos: Int) {
                // pos is used directly as an index into the same list the adapter displays.
                val bean = topListBeans[pos]
                toDetail(bean)
            }
        })
        topList.adapter = topAdapter
        taskAdapter = CommunityTaskAdapter(taskListBeans)
        taskList.adapter = taskAdapter

        questionAdapter = CommunityQuestionAdapter(questionBeans)
        questionList.adapter = questionAdapter

        homeIndicator.setOnTabListener(object : HomeIndicator.OnTabListener {
            override fun onTabSelected(index: Int) {
                // Index 0 is counted as "recommend" and every other index as "list". Selecting a
                // tab moves the pager, and the page callback below moves the indicator back in
                // step.
                TrackUtils.count("Developer", "Feed_${if (index == 0) "recommend" else "list"}")
                viewPager2.currentItem = index
            }
        })
        viewPager2.apply {
            // The adapter shares feedTabsResults, which is still empty here. Pages appear once
            // setTabsAndIndicatorData fills the list and notifies the adapter.
            pageAdapter = CommunityPageAdapter(this@KCommunityFragment, feedTabsResults)
            adapter = pageAdapter
            // With saving disabled, ViewPager2 does not restore its own state, and the page always
            // starts at 0.
            isSaveEnabled = false
            currentItem = 0
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Swiping the pager keeps the indicator in step, so the tab bar and the pager
                    // stay in sync in both directions.
                    homeIndicator.onPageSelected(position)
                }
            })
        }
    }

    /**
     * A null item or one without a link does nothing. Otherwise the click is counted with the
     * item's key and the link opens through the /h5/windvane route.
     */
    private fun toDetail(infoListBean: CommunityTopEntity.DataBean?) {
        if (infoListBean?.link != null) {
            TrackUtils.count("Developer", "icon_${infoListBean.key}")
            ARouter.getInstance().build("/h5/windvane")
                .withString("url_", infoListBean.link).navigation(activity)
        }
    }

    /**
     * Takes a tab key and, for the second tab, two filters for the ranking page. A key matching
     * neither of the first two tabs does nothing. If tabs are not ready, the request is stored and
     * replayed later.
     */
    fun jumpToPosition(tab: String, firstFilter: String?, secondFilter: String?) {
        if (TextUtils.isEmpty(tab)) {
            return
        }
        if (pageAdapter != null && feedTabsResults.size >= 2) {
            try {
                when (tab) {
                    // Branches are checked in order, so if both tabs share a key, the first tab
                    // wins.
                    feedTabsResults[0]?.key -> {
                        viewPager2.currentItem = 0
                    }
                    feedTabsResults[1]?.key -> {
                        viewPager2.currentItem = 1
                        val adapter = pageAdapter
                        // The filters are forwarded only if page 1 already exists and is a
                        // KRankingFragment; otherwise only the page changes.
                        val rankingFragment = adapter?.getFragment(1) as? KRankingFragment
                        rankingFragment?.jumpToPosition(firstFilter, secondFilter)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            needPosition.set(true)
            needPositionStrings[0] = tab
            needPositionStrings[1] = firstFilter
            needPositionStrings[2] = secondFilter
            // Handler() uses the calling thread's Looper. After five seconds, the stored request
            // is dropped if it is still pending; if setTabsAndIndicatorData already consumed it,
            // compareAndSet does nothing.
            Handler().postDelayed({
                needPosition.compareAndSet(true, false)
            }, 5000L)
        }
    }


    private fun observeData() {
        // Each emission replaces the grid's contents, and the indicator is hidden every time.
        viewModel.topListBeans.observe(viewLifecycleOwner, Observer {
            topListBeans.clear()
            topListBeans.addAll(it)
            topAdapter?.notifyDataSetChanged()
            topIndicator?.visibility = View.GONE
        })
        // A null result leaves baseInfo unset, so the next initData asks for it again, and the
        // tabs come from the bundled asset.
        viewModel.baseInfo.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                baseInfo = it
                setBaseInfo(it)
            } else {
                setTabsAndIndicatorData(true, null)
            }
        })
        viewModel.questionResult.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Listeners on the title and the arrow are set only when askBtnText is present.
                // Both open askBtnSrc, read when the click happens.
                it.askBtnText?.let { text ->
                    questionModuleTitle.text = text
                    questionModuleTitle.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            TrackUtils.count("Developer", "Ask_more")
                            ARouter.getInstance().build("/h5/windvane").withString("url_", it.askBtnSrc).navigation(activity)
                        }
                    })
                    questionModuleArrow.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            TrackUtils.count("Developer", "Ask_more")
                            ARouter.getInstance().build("/h5/windvane").withString("url_", it.askBtnSrc).navigation(activity)
                        }
                    })
                }
                it.let {
                    val text: CharSequence? = it.createAskBtnText
                    val src = it.createAskBtnSrc
                    // The create-question button is shown only when both text and link are
                    // non-empty. For example, text "Ask" with an empty link hides it.
                    questionGoLayout.visibility = if (text.isNullOrEmpty() || src.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (text != null) {
                        questionGoTV.text = text
                    }
                    if (src != null) {
                        questionGoLayout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                TrackUtils.count("Developer", "Ask_new")
                                ARouter.getInstance().build("/h5/windvane").withString("url_", src).navigation(activity)
                            }
                        })
                    }
                }
                // A null qaList leaves the previous items in the adapter, but the line after it
                // hides the section.
                it.qaList?.let {list ->
                    questionBeans.clear()
                    questionBeans.addAll(list)
                    questionAdapter?.notifyDataSetChanged()
                }
                // The section is visible only with at least one question; an empty or null list
                // hides it.
                questionLayout.visibility = if (it.qaList != null && it.qaList.size > 0) View.VISIBLE else View.GONE
            } else {
                questionLayout.visibility = View.GONE
            }
        })
        // Handles each task page: stores the paging counters, shows or hides the refresh button,
        // and fills the task strip.
        viewModel.taskBeans.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.taskCenterLink?.let {link ->
                    taskTitleLL.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            TrackUtils.count("Developer", "Mission_more")
                            ARouter.getInstance().build("/h5/windvane").withString("url_", it.taskCenterLink).navigation(activity)
                        }
                    })

                }
                // Zero is treated as missing, so the previous value is kept. The refresh button
                // appears only when there is more than one page: a total of 4 shows it, since 4 >
                // 3, and a total of 3 hides it.
                if (it.total != 0) {
                    taskCenterTotalNum = it.total
                    taskRefreshLL.visibility = if (taskCenterTotalNum > TASK_MAX_PAGE_SIZE) View.VISIBLE else View.GONE
                }
                if (it.pageNum != 0) {
                    taskCenterCurPageNum = it.pageNum
                }

                // Only a non-empty page ends the refresh spin. An empty or null models list hides
                // the whole task section.
                if (it.models != null && it.models.size > 0) {
                    stopRefreshAnimation()
                    taskLayout.visibility = View.VISIBLE
                    taskListBeans.clear()
                    taskListBeans.addAll(it.models)
                    // If no task adapter exists, the section is hidden even though the list was
                    // filled.
                    taskAdapter?.notifyDataSetChanged() ?: run { taskLayout.visibility = View.GONE }
                } else {
                    taskLayout.visibility = View.GONE
                }
            } else {
                taskLayout.visibility = View.GONE
            }
        })
    }

    /**
     * Loads every section. It runs once on first creation and again on each pull-to-refresh.
     */
    private fun initData() {
        // 宫格和基础信息只在尚未加载时请求
        if (topListBeans.isEmpty()) {
            viewModel.loadTopListData()
        }

        if (baseInfo == null) {
            viewModel.loadBaseInfo()
        }
        // On first load both counters are -1, so page 1 is requested. Later calls ask for the next
        // page, so a pull-to-refresh also moves the task strip forward, wrapping back to page 1 at
        // the end.
        val newPage = if (taskCenterTotalNum == -1 || taskCenterCurPageNum == -1) {
            1
        } else {
            if (taskCenterCurPageNum * TASK_MAX_PAGE_SIZE >= taskCenterTotalNum) 1 else (taskCenterCurPageNum + 1)
        }
        viewModel.loadCommunityTaskList(newPage, TASK_MAX_PAGE_SIZE)
        viewModel.loadQuestionListData()
    }

    /**
     * Fills the search hint, wires the score and personal buttons, and sets up the feed tabs. The
     * hint and each button are updated only when their value or link is non-empty, so a missing
     * one keeps its earlier state.
     */
    private fun setBaseInfo(bean: CommunityBaseInfo) {
        if (bean.searchBean != null) {
            val searchBean = bean.searchBean
            if (!TextUtils.isEmpty(searchBean.searchBoxHintText)) {
                searchTV.text = searchBean.searchBoxHintText
            }
        }

        if (bean.pointBtn != null && !TextUtils.isEmpty(bean.pointBtn.link)) {
            scoreIV.setOnClickListener {
                TrackUtils.count("Developer", "myscore")
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", bean.pointBtn.link).navigation(activity)
            }
        }
        if (bean.myBtn != null && !TextUtils.isEmpty(bean.myBtn.link)) {
            personalIV.setOnClickListener {
                TrackUtils.count("Developer", "my")
                ARouter.getInstance().build("/h5/windvane").withString("url_", bean.myBtn.link).navigation(activity)
            }
        }
        // A null tab list from the server falls back to the bundled asset.
        if (bean.communityFeedLists != null) {
            setTabsAndIndicatorData(false, bean.communityFeedLists)
        } else {
            setTabsAndIndicatorData(true, null)
        }
    }

    /**
     * Uses the bundled asset when localData is true or tabs is null, and the given list otherwise.
     * Any exception, such as a failed asset read or JSON parse, is printed, and the titles are not
     * updated.
     */
    private fun setTabsAndIndicatorData(localData: Boolean, tabs: List<FeedTab>?) {
        try {
            val feedTabs: List<FeedTab?>? = if (localData || tabs == null) {
                val content = FileUtil.readAssetsFile(context, "community_tab.json")
                JSON.parseObject(content, CommunityTabTypeReference())
            } else {
                tabs
            }
            if (feedTabs != null) {
                feedTabsResults.clear()
                // Null entries, for example from null elements in the JSON, are dropped before the
                // pager sees the list.
                feedTabsResults.addAll(feedTabs.filterNotNull())
            }
            if (feedTabsResults.isNotEmpty()) {
                // 设置tab标题
                val titles = mutableListOf<String>()
                feedTabsResults.forEach {
                    // A tab with a null name gets an empty title, so titles stay aligned with
                    // pages by index.
                    titles.add(it?.name ?: "")
                }
                homeIndicator.setTitles(titles)
                pageAdapter?.notifyDataSetChanged()
                // compareAndSet replays a stored jump at most once. If fewer than two tabs exist
                // at that point, jumpToPosition stores the request again.
                if (needPosition.compareAndSet(true, false)) {
                    jumpToPosition(needPositionStrings[0] ?: "", needPositionStrings[1], needPositionStrings[2])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The animator rotates 0 to 360 degrees in 500 ms. With repeatCount 6 it turns 7 times, 3.5 s
     * in all, and each click restarts it from the start.
     */
    private fun startRefreshAnimation(view: View?) {
        if (view == null) {
            return
        }
        if (anim == null) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
            anim?.apply {
                duration = 500L
                interpolator = LinearInterpolator()
                repeatCount = 6
            }
        }
        anim?.start()
    }

    /**
     * 停止loading 动画
     */
    private fun stopRefreshAnimation() {
        if (anim != null) {
            anim?.isRunning
            // end() jumps the animation to its final value, 360 degrees, so the icon stops
            // upright.
            anim?.end()
        }
    }

    companion object {
        /**
         * The number of tasks per page. It is used both in the request and in the page-wrap and
         * refresh-button checks.
         */
        private const val TASK_MAX_PAGE_SIZE = 3
    }

    /**
     * Implemented by feed page fragments. onCollapsed is called from the app bar listener and
     * onFeedRefresh from pull-to-refresh.
     */
    interface OnFeedRefreshListener {
        fun onCollapsed(collapsed: Boolean)
        fun onFeedRefresh()
        fun onScrollTop()
    }

}
