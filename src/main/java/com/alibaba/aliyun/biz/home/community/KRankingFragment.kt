/*
 * Shows a ranking list under a two-level filter bar. A click on the bar records the chosen
 * category and sub-filter and asks KRankingViewModel to load that ranking. Two LiveData observers
 * then push the filter list into the bar and the loaded RankBean list into RankingAdapter. The
 * adapter picks a row layout from where the current category sits in the filter list, and gives
 * rows in the read history a read colour. The category, sub-filter and history live in the
 * companion object, so they outlast a single fragment instance and are read by the view holders;
 * the history is merged with a cached copy in initData and saved back in onStop.
 */
package com.alibaba.aliyun.biz.home.community

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.RankBean
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.fastjson.TypeReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

/**
 * Also receives feed callbacks from KCommunityFragment; of these, only onFeedRefresh does any
 * work, by re-running initData.
 */
class KRankingFragment : AliyunBaseFragment(), KCommunityFragment.OnFeedRefreshListener {
    override fun onScrollTop() {
    }

    /**
     * Shared by every instance and by the nested adapter and holders. curCategory and
     * curTypeFilter are the last filter pair clicked. readHistorySet holds keys built as category
     * + sub-filter + bean id, so "a", "b" and id 7 give "ab7"; a null part is written as "null".
     */
    companion object {
        private var curCategory: String? = null
        private var curTypeFilter: String? = null
        private var readHistorySet: HashSet<String>? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ranking
    }

    private lateinit var viewModel : KRankingViewModel
    /**
     * Local copy of the last filter list from the view model; initData and jumpToPosition test
     * whether it is empty to tell if filters have arrived.
     */
    private val rankFilter = mutableListOf<KRankFilterEntity>()
    /**
     * Looked up in mView on first use and kept afterwards; the first use is in onActivityCreated.
     */
    private val filterView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<KSecondaryFilterView>(R.id.filter) }
    private val contentRV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<RecyclerView>(R.id.rv_ranking) }
    /**
     * The adapter is given this same list object, so the rankBeans observer refills it in place
     * and then notifies the adapter.
     */
    private val rankBeans = mutableListOf<RankBean>()
    private var rankingAdapter: RankingAdapter = RankingAdapter(rankBeans)
    /**
     * needPosition and needPositionStrings hold a filter pair asked for by jumpToPosition before
     * filters were loaded; the filter observer applies it once they arrive.
     */
    private val needPosition: AtomicBoolean = AtomicBoolean(false)
    private val needPositionStrings = arrayOfNulls<String>(2)

    override fun onCreate(saveInstanced: Bundle?) {
        super.onCreate(saveInstanced)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KRankingViewModel::class.java)
        // Observers are registered in onCreate, before initData in onActivityCreated triggers the
        // first filter load.
        observeData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        filterView.setOnFilterClickListener(object : KSecondaryFilterView.OnFilterClickListener {
            override fun onFilterClick(firstKey: String, secondKey: String) {
                // The category is counted only when the first key changes; the key pair is counted
                // on every click.
                if (curCategory == null || curCategory != firstKey) {
                    TrackUtils.count("Developer", String.format("list_%s", firstKey))
                }
                TrackUtils.count("Developer", String.format("list_%s_%s", firstKey, secondKey))
                // Stored before the load so the holders build read keys from the new pair when the
                // results bind.
                curCategory = firstKey
                curTypeFilter = secondKey
                // An exception from the load request is printed and swallowed, and the current
                // list stays on screen.
                try {
                    viewModel.loadRankingListData(firstKey, secondKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Returns children to the shared recycled view pool when the RecyclerView is detached.
        manager.setRecycleChildrenOnDetach(true)
        contentRV.layoutManager = manager
        contentRV.adapter = rankingAdapter
        initData()
    }

    private fun observeData() {
        viewModel.rankFilter.observe(this, object : Observer<List<KRankFilterEntity>> {
            override fun onChanged(filters: List<KRankFilterEntity>) {
                // Refilled in place, so the bar and the adapter both receive the fragment's own
                // copy of the filters.
                rankFilter.clear()
                rankFilter.addAll(filters)
                try {
                    val setDataSource = filterView.setDataSource(rankFilter)
                    // A pending jump is applied here. positioned is null when either stored key is
                    // null. needPosition is cleared only when setCurrentItems returns true, so an
                    // unmatched pair stays pending until the timeout set in jumpToPosition.
                    if (needPosition.get()) {
                        val positioned = needPositionStrings[0]?.let { first ->
                            needPositionStrings[1]?.let { second ->
                                filterView.setCurrentItems(first, second)
                            }
                        }
                        if (positioned == true) {
                            needPosition.set(false)
                        }
                    }
                    // The adapter's type list, which decides row layouts, is replaced only when
                    // setDataSource returns true.
                    if (setDataSource) {
                        rankingAdapter.setTypeList(rankFilter)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        viewModel.rankBeans.observe(this, object : Observer<List<RankBean>> {
            override fun onChanged(rankBeans: List<RankBean>) {
                this@KRankingFragment.rankBeans.clear()
                this@KRankingFragment.rankBeans.addAll(rankBeans)
                // curType is copied from curCategory each time results arrive, so every row's view
                // type follows the category clicked last.
                rankingAdapter.setCurType(curCategory)
                rankingAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initData() {
        // Reads the persisted history; the result is null when nothing is cached.
        var hasReadHistorySet = CacheUtils.app.getObject("cache_has_read_history", object : TypeReference<HashSet<String>>(){}.type) as HashSet<String>?
        // Reads since the last onStop are kept on top of the cached copy.
        readHistorySet = (hasReadHistorySet ?: hashSetOf()).apply { readHistorySet?.let { addAll(it) } }
        // Filters are requested only once. Later calls, such as from onFeedRefresh, only re-merge
        // the history.
        if (rankFilter.isEmpty()) {
            viewModel.loadRankFilterData()
        }
    }

    override fun onStop() {
        super.onStop()
        // The history is written to the cache only here, so reads made since the last onStop exist
        // only in memory.
        CacheUtils.app.saveObject("cache_has_read_history", readHistorySet)
    }

    /**
     * Selects a filter pair from outside the fragment, and does nothing unless both keys are
     * non-empty.
     */
    fun jumpToPosition(firstFilter: String?, secondFilter: String?) {
        if (!firstFilter.isNullOrEmpty() && !secondFilter.isNullOrEmpty()) {
            if (rankFilter.isEmpty()) {
                // Filters not loaded yet: keep the requested selection pending for a short while
                needPosition.set(true)
                needPositionStrings[0] = firstFilter
                needPositionStrings[1] = secondFilter
                // After 5000 ms the pending request is dropped, unless the filter observer has
                // already applied and cleared it.
                Handler().postDelayed({
                    needPosition.compareAndSet(true, false)
                },5000)
            } else {
                // Filters are already loaded, so the selection is applied at once.
                filterView.setCurrentItems(firstFilter, secondFilter)
            }
        }
    }

    /**
     * Rows come from the fragment's shared list. One layout is picked for all rows from curType,
     * and each holder sets its colours from readHistorySet.
     */
    class RankingAdapter(private val beans:List<RankBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private lateinit var layoutInflater:LayoutInflater
        /**
         * Its order maps a category key to a view type, by index.
         */
        private val typeFilters :MutableList<KRankFilterEntity> = mutableListOf()
        private var curType :String? = null

        companion object {
            /**
             * getItemViewType returns a category's index in typeFilters, so the category at index
             * n in the filter list is shown with the layout of the constant equal to n.
             */
            const val TYPE_COURSE = 0
            const val TYPE_EBOOK = 1
            const val TYPE_TRAINING = 2
            const val TYPE_ARTICLE = 3
        }

        /**
         * Holds the title and rank badge found in every row layout, together with the original
         * colours needed to undo the read colour on recycled views.
         */
        open class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleView: TextView = itemView.findViewById(R.id.title)
            private val orderNumView: TextView = itemView.findViewById(R.id.order_num)
            /**
             * Captured at construction, before any read colour is applied, so it is the layout's
             * own title colour.
             */
            private val titleDefaultColors: ColorStateList = titleView.textColors
            private val defaultColors = HashMap<TextView, ColorStateList>()
            open fun bindData(order:Int, bean: RankBean) {
                titleView.text = bean.title
                // The first three positions get their own badge colours, and every row from
                // position 3 on uses the neutral pair; position 0 shows "1".
                when(order) {
                    0 -> {
                        orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.neutral_1))
                        orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.color_FE684C))
                    }
                    1 -> {
                        orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.neutral_1))
                        orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.color_FFC625))
                    }
                    2 -> {
                        orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.neutral_1))
                        orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.color_C88A84))
                    }
                    else -> {
                        orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.neutral_7))
                        orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.neutral_11))
                    }
                }
                orderNumView.text = (order + 1).toString()
            }

            /**
             * Switches views to the read colour when selfID is in the history, and otherwise
             * restores their original colours.
             */
            fun readItemResetState(selfID: String?, vararg tvs :TextView) {
                // This runs before any recolouring below, so the first colour stored for a view is
                // its own colour, and getValue later always finds an entry.
                tvs.forEach { tv -> defaultColors.getOrPut(tv) { tv.textColors } }
                // Membership is checked in the shared companion set; a null set counts as unread.
                if (readHistorySet?.contains(selfID) == true) {
                    titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.color_text_normal))
                    tvs.forEach {
                        it.setTextColor(ContextCompat.getColor(it.context, R.color.color_text_normal))
                    }

                } else {
                    titleView.setTextColor(titleDefaultColors)
                    tvs.forEach { it.setTextColor(defaultColors.getValue(it)) }
                }
            }
        }

        class CourseVH(itemView: View) : BaseVH(itemView) {
            val bottom1: TextView = itemView.findViewById(R.id.bottom_1)
            private val bottom2: TextView = itemView.findViewById(R.id.bottom_2)
            override fun bindData(order: Int, bean: RankBean) {
                super.bindData(order, bean)
                // Only bottom1 takes the read colour along with the title; bottom2 keeps its
                // colour.
                readItemResetState("${curCategory}${curTypeFilter}${bean.id}", bottom1)
                // A zero count clears the view's text.
                if (bean.lessonCount != 0) {
                    bottom1.text = "${bean.lessonCount} 课时"
                } else {
                    bottom1.text = ""
                }
                if (bean.memberCount != 0) {
                    bottom2.text = "${bean.memberCount} 学习人数"
                } else {
                    bottom2.text = ""
                }
            }
        }

        class EbookVH(itemView: View) : BaseVH(itemView) {
            val time = itemView.findViewById<TextView>(R.id.publish_time)
            private val viewCnt = itemView.findViewById<TextView>(R.id.read_count)
            val authorName = itemView.findViewById<TextView>(R.id.author)
            private val image = itemView.findViewById<AliyunImageView>(R.id.picture_cover)
            private val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraint_layout)
            /**
             * Snapshot of the inflated constraints, restored for rows from position 3 on when the
             * view held a top-three layout before it was recycled.
             */
            private val defaultConstraints = ConstraintSet().apply { clone(constraintLayout) }
            override fun bindData(order: Int, bean: RankBean) {
                super.bindData(order, bean)
                val selfId = "${curCategory}${curTypeFilter}${bean.id}"
                readItemResetState(selfId, time, authorName)
                if (bean.publishTime != 0L) {
                    time.text = DateUtil.getDate(bean.publishTime)
                }
                if (bean.author != null) {
                    // Only the top three rows show the author name.
                    authorName.visibility = if (order < 3) View.VISIBLE else View.GONE
                    if (order < 3 && bean.author?.nickName != null) {
                        authorName.text = bean.author!!.nickName!!
                    }
                }
                viewCnt.text = "${bean.viewCount} 阅读"

                // The cover image appears only for top-three rows with a non-empty cover URL.
                image.visibility = if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) View.VISIBLE else View.GONE
                if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) {
                    image.setImageUrl(bean.coverUrl)
                }
                // In top-three rows, the publish time drops its top constraint and is aligned to
                // the cover image's bottom; other rows get the inflated constraints back.
                if (order < 3) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(constraintLayout)
                    constraintSet.clear(time.id, ConstraintSet.TOP)
                    constraintSet.connect(
                        time.id,
                        ConstraintSet.BOTTOM,
                        image.id,
                        ConstraintSet.BOTTOM)
                    constraintSet.applyTo(constraintLayout)
                } else {
                    defaultConstraints.applyTo(constraintLayout)
                }
            }
        }

        class TrainingVH(itemView: View) : BaseVH(itemView) {
            val bottom1: TextView = itemView.findViewById(R.id.bottom_1)
            val bottom2: TextView = itemView.findViewById(R.id.bottom_2)
            override fun bindData(order: Int, bean: RankBean) {
                super.bindData(order, bean)
                readItemResetState("${curCategory}${curTypeFilter}${bean.id}", bottom1)
                // Uses the course layout: bottom1 holds the producer name and bottom2 the member
                // count.
                if (bean.author != null && bean.author!!.nickName != null) {
                    bottom1.text = "出品人: ${bean.author!!.nickName!!}"
                }
                bottom2.text = "${bean.memberCount} 参营人数"
            }
        }

        class ArticleVH(itemView: View) : BaseVH(itemView) {
            val viewCnt: TextView = itemView.findViewById(R.id.read_count)
            val authorName: TextView = itemView.findViewById(R.id.author)
            val image: AliyunImageView = itemView.findViewById(R.id.picture_cover)
            val avatar: AliyunImageView = itemView.findViewById(R.id.author_avatar)
            val badge: AliyunImageView = itemView.findViewById(R.id.author_badge)
            override fun bindData(order: Int, bean: RankBean) {
                super.bindData(order, bean)

                // Avatar and badge show only in top-three rows whose URL is non-empty. The author
                // name shows at any position when it is non-empty.
                if (bean.author != null) {
                    avatar.visibility = if (order < 3 && !TextUtils.isEmpty(bean.author?.avatar)) View.VISIBLE else View.GONE
                    if (order < 3 && bean.author?.avatar != null) {
                        avatar.setImageUrl(bean.author!!.avatar!!)
                    }
                    badge.visibility = if (order < 3 && !TextUtils.isEmpty(bean.author?.badge)) View.VISIBLE else View.GONE
                    if (order < 3 && bean.author?.badge != null) {
                        badge.setImageUrl(bean.author!!.badge!!)
                    }
                    readItemResetState("${curCategory}${curTypeFilter}${bean.id}", authorName)
                    authorName.visibility = if (!TextUtils.isEmpty(bean.author?.nickName)) View.VISIBLE else View.GONE
                    if (bean.author?.nickName != null) {
                        authorName.text = bean.author!!.nickName
                    }
                }

                // Uses readableViewCount, whereas EbookVH uses viewCount.
                viewCnt.text = "${bean.readableViewCount} 浏览"
                image.visibility =
                    if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) View.VISIBLE else View.GONE
                if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) {
                    image.setImageUrl(bean.coverUrl)
                }
            }
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The inflater is created from the context of the first parent and reused for later
            // rows.
            if (!::layoutInflater.isInitialized) {
                layoutInflater = LayoutInflater.from(viewGroup.context)
            }
            // viewType is the category index from getItemViewType. TRAINING reuses the course
            // layout, and any other index gets a plain BaseVH on the course layout.
            when (viewType) {
                TYPE_COURSE -> {
                    val view = layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false)
                    return CourseVH(view)
                }
                TYPE_EBOOK -> {
                    val view = layoutInflater.inflate(R.layout.item_rank_ebook, viewGroup, false)
                    return EbookVH(view)
                }
                TYPE_TRAINING -> {
                    val view = layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false)
                    return TrainingVH(view)
                }
                TYPE_ARTICLE -> {
                    val view = layoutInflater.inflate(R.layout.item_rank_article, viewGroup, false)
                    return ArticleVH(view)
                }
                else -> {
                    val view = layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false)
                    return BaseVH(view)
                }

            }

        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // A plain BaseVH matches none of these branches, so it receives no data, only the
            // click listener.
            if (viewHolder is CourseVH) {
                beans?.get(position)?.let {
                    viewHolder.bindData(position, it)
                }
            } else if (viewHolder is EbookVH) {
                beans?.get(position)?.let {
                    viewHolder.bindData(position, it)
                }
            } else if (viewHolder is TrainingVH) {
                beans?.get(position)?.let {
                    viewHolder.bindData(position, it)
                }
            } else if (viewHolder is ArticleVH) {
                beans?.get(position)?.let {
                    viewHolder.bindData(position, it)
                }
            }
            // A click adds the row's key to the history and recolours the row at once. It then
            // opens the bean's link through the web page route and counts the click under curType.
            viewHolder.itemView.setOnClickListener { v ->
                val readItemKey = "${curType}${curTypeFilter}${beans?.get(position)?.id}"
                readHistorySet?.add(readItemKey)
                if (viewHolder is CourseVH) {
                    viewHolder.readItemResetState(readItemKey, viewHolder.bottom1)
                } else if (viewHolder is EbookVH) {
                    viewHolder.readItemResetState(readItemKey, viewHolder.authorName, viewHolder.time)
                } else if (viewHolder is TrainingVH) {
                    viewHolder.readItemResetState(readItemKey, viewHolder.bottom1)
                } else if (viewHolder is ArticleVH) {
                    viewHolder.readItemResetState(readItemKey, viewHolder.authorName)
                }
                // A bean with a null link is still recorded and counted, but nothing is opened.
                beans?.get(position)?.link?.let {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", it).navigation(v.context)
                }
                TrackUtils.count("Developer", String.format("list_%s_card", curType))
            }
        }

        override fun getItemCount(): Int {
            return beans?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // Returns the index of curType in typeFilters. With keys [a, b, c] and curType c,
            // every row gets view type 2 (TYPE_TRAINING). No filters, a null curType or no match
            // gives 0.
            if (typeFilters.size > 0 && curType != null) {
                for (i in 0 until typeFilters.size) {
                    if (typeFilters[i].key == curType) {
                        return i
                    }
                }
            }
            return 0
        }

        fun setCurType(first: String?) {
            curType = first
        }

        fun setTypeList(list: List<KRankFilterEntity>) {
            typeFilters.clear()
            typeFilters.addAll(list)
        }


    }

    /**
     * A feed refresh re-merges the history, and requests filters only if none are loaded.
     */
    override fun onFeedRefresh() {
        initData()
    }

    override fun onCollapsed(collapse: Boolean) {

    }
}
