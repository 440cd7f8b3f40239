/*
 * Shows ranked lists of content under a two-level filter. RankingViewModel supplies the filter
 * keys, which go to KSecondaryFilterView; a filter click reloads the ranking list, and its
 * LiveData refills rankBeans in place before the adapter redraws. The adapter uses one row layout
 * for the whole list, chosen from the position of the current first-level key among the filters.
 * Read rows are tracked in a companion set of ids built as first key + second key + item id. That
 * set is loaded from CacheUtils in initData, grows on each click, is saved in onStop and turns
 * read rows gray.
 */
package com.alibaba.aliyun.biz.home.community

import android.annotation.SuppressLint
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
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.RankBean
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.fastjson.TypeReference
import java.util.concurrent.atomic.AtomicBoolean

class RankingFragment : AliyunBaseFragment(), OnPageEventListener {

  companion object {
    /**
     * Lives in the companion, so it outlives fragment instances and is shared by every view
     * holder; it stays null until initData runs.
     */
    private var readHistory: HashSet<String>? = null
    /**
     * Both filters hold the last clicked keys and are read by the adapter and view holders to
     * build read-history ids.
     */
    var firstFilter: String? = null
    var secondFilter: String? = null
  }

  private lateinit var viewModel: RankingViewModel
  private val filterList = mutableListOf<KRankFilterEntity>()
  private val filterView: KSecondaryFilterView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById<KSecondaryFilterView>(R.id.filter) }
  private val contentRV: RecyclerView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById<RecyclerView>(R.id.rv_ranking) }
  private val rankBeans = mutableListOf<RankBean>()
  private var adapter: RankingAdapter = RankingAdapter(rankBeans)
  /**
   * Set when a jump is requested before filter data has arrived; it is cleared once the jump is
   * applied or after the timeout.
   */
  private val pendingJump = AtomicBoolean(false)
  private var pendingFilters: Pair<String, String> = "" to ""

  override fun getLayoutId(): Int = R.layout.fragment_ranking

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    filterView.setOnFilterClickListener(object : KSecondaryFilterView.OnFilterClickListener {
      override fun onFilterClick(firstKey: String, secondKey: String) {
        // Tracks list_<first> only when the first-level key changes, but tracks
        // list_<first>_<second> on every click; for example, clicking ("a","x") then ("a","y")
        // counts list_a once.
        if (firstFilter == null || firstFilter != firstKey) {
          TrackUtils.count("Developer", String.format("list_%s", firstKey))
        }
        TrackUtils.count("Developer", String.format("list_%s_%s", firstKey, secondKey))
        firstFilter = firstKey
        secondFilter = secondKey
        // Any exception thrown while starting the load is printed and swallowed, so the filter
        // stays usable.
        try {
          viewModel.loadRankingListData(firstKey, secondKey)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    })
    // recycleChildrenOnDetach returns the child views to the recycled pool when the RecyclerView
    // is detached.
    contentRV.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).apply { this.recycleChildrenOnDetach = true }
    contentRV.adapter = this.adapter

    initData()
  }

  @Suppress("UNCHECKED_CAST")
  private fun initData() {
    // The cached set is used as the base, and any ids already held in memory are added to it.
    // Clicks made before the cache was last written are therefore not lost when this runs again
    // from onPageRefresh.
    val cached = CacheUtils.app.getObject("cache_has_read_history", object : TypeReference<HashSet<String>>() {}.type) as HashSet<String>?
    readHistory = (cached ?: HashSet()).apply { readHistory?.let { addAll(it) } }
    // Filters are requested only once; later refreshes reuse the loaded list.
    if (filterList.isEmpty()) {
      viewModel.loadRankFilterData()
    }
  }

  override fun onCreate(saveInstanced: Bundle?) {
    super.onCreate(saveInstanced)
    // NewInstanceFactory builds RankingViewModel through its no-argument constructor, and the
    // ViewModel is scoped to this fragment.
    this.viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RankingViewModel::class.java)

    observeViewModel()
  }

  private fun observeViewModel() {
    this.viewModel.rankFilter.observe(this, Observer {
      filterList.clear()
      filterList.addAll(it)

      try {
        // The adapter's type list is replaced only when the filter view accepts the data. The
        // adapter therefore maps view types against the same order that the filter view shows.
        val result = this.filterView.setDataSource(filterList)
        if (pendingJump.get()) {
          // If the stored keys can't be selected yet, the flag stays set, so a later delivery of
          // filter data retries the jump until the timeout clears it.
          if (this.filterView.setCurrentItems(pendingFilters.first, pendingFilters.second)) {
            pendingJump.set(false)
          }
        }

        if (result) {
          adapter.setTypeList(filterList)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    })

    this.viewModel.rankBeans.observe(this, Observer {
      // The adapter holds this same list object, so refilling it in place is enough for the
      // adapter to see the new rows.
      this.rankBeans.clear()
      this.rankBeans.addAll(it)

      // The current type must be set before notifyDataSetChanged, because getItemViewType reads it
      // while every row is rebound.
      this.adapter.setCurType(firstFilter)
      this.adapter.notifyDataSetChanged()
    })
  }

  override fun onPageRefresh() {
    initData()
  }

  /**
   * A request with an empty or null key is ignored. Without filter data, the keys are parked and a
   * no-argument Handler on the calling thread's looper drops them after 5000 ms. compareAndSet
   * only clears a jump that is still pending.
   */
  fun jumpToPosition(firstFilter: String?, secondFilter: String?) {
    if (firstFilter.isNullOrEmpty() || secondFilter.isNullOrEmpty()) {
      return
    }
    if (filterList.isEmpty()) {
      pendingJump.set(true)
      pendingFilters = firstFilter to secondFilter
      // give up the pending jump if the filter data has not arrived in time
      Handler().postDelayed({ pendingJump.compareAndSet(true, false) }, 5000L)
    } else {
      this.filterView.setCurrentItems(firstFilter, secondFilter)
    }
  }

  override fun onScrollTop() {
  }

  override fun onCollapsed(collapse: Boolean) {
  }

  override fun onStop() {
    super.onStop()
    // Read history is written on every stop, so ids added by clicks survive a process restart.
    CacheUtils.app.saveObject("cache_has_read_history", readHistory)
  }

  /**
   * The adapter renders one rank row per RankBean. Every row gets the view holder for the current
   * first-level key, and tapping a row marks it read, opens its link and records a tracking event.
   */
  class RankingAdapter(val data: List<RankBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
      const val TYPE_COURSE = 0
      const val TYPE_EBOOK = 1
      const val TYPE_TRAINING = 2
      const val TYPE_ARTICLE = 3
    }

    /**
     * Copies the filters in their displayed order. A filter's index in this list becomes the view
     * type used in getItemViewType.
     */
    fun setTypeList(list: List<KRankFilterEntity>) {
      typeList.clear()
      typeList.addAll(list)
    }

    private val typeList = mutableListOf<KRankFilterEntity>()
    private lateinit var layoutInflater: LayoutInflater

    private var curType: String? = null

    fun setCurType(first: String?) {
      curType = first
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (holder) {
        is CourseVH -> {
          // A null entry leaves the recycled row as it was.
          this.data?.let { it[position]?.let { data -> holder.bindData(position, data) } }
        }
        is EbookVH -> {
          this.data?.let { it[position]?.let { data -> holder.bindData(position, data) } }
        }
        is TrainingVH -> {
          this.data?.let { it[position]?.let { data -> holder.bindData(position, data) } }
        }
        is ArticleVH -> {
          this.data?.let { it[position]?.let { data -> holder.bindData(position, data) } }
        }
      }
      // The click id is built the same way the holders build theirs. With curType "c",
      // secondFilter "w" and id 7, the id is "cw7"; a null key contributes the text "null".
      holder.itemView.setOnClickListener { view ->
        val selfID = curType.plus(secondFilter).plus(this.data?.get(position)?.id)
        // The id is added before the row is recolored, so readItemResetState finds it and grays
        // the row at once.
        readHistory?.add(selfID)
        when (holder) {
          is CourseVH -> {
            holder.readItemResetState(selfID, holder.bottom1)
          }
          is EbookVH -> {
            holder.readItemResetState(selfID, holder.authorName, holder.time)
          }
          is TrainingVH -> {
            holder.readItemResetState(selfID, holder.bottom1)
          }
          is ArticleVH -> {
            holder.readItemResetState(selfID, holder.authorName)
          }
        }

        // Only rows with a non-null link navigate, through the "/h5/windvane" route with the link
        // passed as "url_".
        this.data?.get(position)?.let {
          it.link?.let { link ->
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", link)
                    .navigation(view.context)
          }
        }

        TrackUtils.count("Developer", String.format("list_%s_card", curType))
      }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      // The inflater is taken from the first parent's context and reused for all later rows.
      if (!this::layoutInflater.isInitialized) {
        layoutInflater = LayoutInflater.from(viewGroup.context)
      }

      // Training and course rows share item_rank_course; any view type above 3 falls back to a
      // plain BaseVH on that same layout.
      return when (viewType) {
        TYPE_ARTICLE -> {
          ArticleVH(layoutInflater.inflate(R.layout.item_rank_article, viewGroup, false))
        }
        TYPE_TRAINING -> {
          TrainingVH(layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false))
        }
        TYPE_EBOOK -> {
          EbookVH(layoutInflater.inflate(R.layout.item_rank_ebook, viewGroup, false))
        }
        TYPE_COURSE -> {
          CourseVH(layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false))
        }
        else -> {
          BaseVH(layoutInflater.inflate(R.layout.item_rank_course, viewGroup, false))
        }
      }
    }

    override fun getItemCount(): Int {
      return this.data?.size ?: 0
    }

    /**
     * The type ignores the position and is the index of curType among the filter keys. With keys
     * [a,b,c,d] and curType "c", the result is 2, which gives TrainingVH. An unmatched key, a null
     * curType or an empty list gives 0, the course layout.
     */
    override fun getItemViewType(position: Int): Int {
      if (typeList.isNotEmpty() && curType != null) {
        val count = typeList.size
        for (index in 0 until count) {
          if (typeList[index].key == curType) {
            return index
          }
        }
        return 0
      } else {
        return 0
      }
    }

    /**
     * Binds the title and a rank badge, and grays read rows while restoring the original colors of
     * unread ones.
     */
    open class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val titleView: TextView = itemView.findViewById(R.id.title)
      val orderNumView: TextView = itemView.findViewById(R.id.order_num)

      @SuppressLint("SetTextI18n")
      open fun bindData(order: Int, bean: RankBean) {
        this.titleView.text = bean.title
        // Ranks 1 to 3 get white text on three different backgrounds, and all later ranks get
        // subtle text on a transparent background. The shown number is order + 1, so order 0
        // displays "1".
        when (order) {
          0 -> {
            orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.text_white))
            orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.text_secondary))
          }
          1 -> {
            orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.text_white))
            orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.text_warning))
          }
          2 -> {
            orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.text_white))
            orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.bg_secondary_hover))
          }
          else -> {
            orderNumView.setTextColor(ContextCompat.getColor(orderNumView.context, R.color.text_subtler))
            orderNumView.setBackgroundColor(ContextCompat.getColor(orderNumView.context, R.color.transparent))
          }
        }
        orderNumView.text = "${order + 1}"
      }

      /**
       * This turns the text gray for ids already in readHistory. Unread items get back the color
       * each view had when it was first seen here.
       */
      private val defaultColors = HashMap<TextView, ColorStateList>()

      /**
       * The first call on a holder records the current color of the title and each passed view.
       * Later calls either gray them all or put the recorded colors back, because recycled holders
       * keep earlier colors.
       */
      fun readItemResetState(selfID: String?, vararg tvs: TextView) {
        // Nothing changes while readHistory is still null.
        readHistory?.also {
          (listOf(titleView) + tvs).forEach { tv -> defaultColors.getOrPut(tv) { tv.textColors } }
          if (it.contains(selfID)) {
            val grayColor = ContextCompat.getColor(titleView.context, R.color.text_subtlest)
            this.titleView.setTextColor(grayColor)
            tvs.forEach { tv ->
              tv.setTextColor(grayColor)
            }
          } else {
            defaultColors.forEach { (tv, color) -> tv.setTextColor(color) }
          }
        }
      }
    }

    class EbookVH(itemView: View) : BaseVH(itemView) {
      val time = itemView.findViewById<TextView>(R.id.time)
      private val readCountView = itemView.findViewById<TextView>(R.id.read_count)
      val authorName = itemView.findViewById<TextView>(R.id.author)
      private val coverImage = itemView.findViewById<AliyunImageView>(R.id.picture_cover)
      private val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraint_layout)
      /**
       * This snapshot of the layout's starting constraints lets a recycled row drop the
       * cover-aligned position of the time label.
       */
      private val defaultConstraints = ConstraintSet().apply { clone(constraintLayout) }

      override fun bindData(order: Int, bean: RankBean) {
        super.bindData(order, bean)
        val selfID = firstFilter.plus(secondFilter).plus(bean.id)
        super.readItemResetState(selfID, time, authorName)

        // A publishTime of 0 leaves the time label's existing text unchanged.
        if (bean.publishTime != 0L) {
          this.time.text = DateUtil.getDate(bean.publishTime)
        }
        if (bean.author != null) {
          // The author is shown only for the top three ranks.
          authorName.visibility = if (order < 3) View.VISIBLE else View.GONE
          if (order < 3) {
            bean.author?.nickName?.let {
              authorName.text = it
            }
          }
        }
        readCountView.text = "${bean.viewCount} 阅读"
        coverImage.visibility = if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) View.VISIBLE else View.GONE
        if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) {
          coverImage.setImageUrl(bean.coverUrl)
        }
        if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) {
          // align the time label with the bottom of the cover image
          val constraintSet = ConstraintSet()
          constraintSet.clone(constraintLayout)
          constraintSet.clear(time.id, ConstraintSet.TOP)
          constraintSet.connect(time.id, ConstraintSet.BOTTOM, coverImage.id, ConstraintSet.BOTTOM)
          constraintSet.applyTo(constraintLayout)
        } else {
          // Without this reset, a recycled row without a cover would keep its time label pinned to
          // the hidden cover.
          defaultConstraints.applyTo(constraintLayout)
        }
      }
    }

    class TrainingVH(itemView: View) : BaseVH(itemView) {
      val bottom1: TextView = itemView.findViewById(R.id.bottom_1)
      val bottom2: TextView = itemView.findViewById(R.id.bottom_2)
      override fun bindData(order: Int, bean: RankBean) {
        super.bindData(order, bean)
        // Only the bottom line joins the title in turning gray when read.
        super.readItemResetState(firstFilter.plus(secondFilter).plus(bean.id), bottom1)
        bean.author?.let {
          it.nickName?.let { name ->
            bottom1.text = "出品人: $name"
          }
        }
        // The member count is shown even when it is zero.
        bottom2.text = "${bean.memberCount} 参营人数"
      }
    }

    class CourseVH(itemView: View) : BaseVH(itemView) {
      val bottom1: TextView = itemView.findViewById(R.id.bottom_1)
      val bottom2View: TextView = itemView.findViewById(R.id.bottom_2)
      override fun bindData(order: Int, bean: RankBean) {
        super.bindData(order, bean)
        super.readItemResetState(firstFilter.plus(secondFilter).plus(bean.id), bottom1)

        // A count of 0 clears the label text.
        if (bean.lessonCount != 0) {
          this.bottom1.text = "${bean.lessonCount} 课时"
        } else {
          this.bottom1.text = ""
        }
        if (bean.memberCount != 0) {
          this.bottom2View.text = "${bean.memberCount} 学习人数"
        } else {
          this.bottom2View.text = ""
        }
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
        // Avatar, badge, author name and read-state coloring are all updated only when the bean
        // has an author. Without one, these views keep whatever the recycled row last showed.
        if (bean.author != null) {
          // The avatar and badge appear only for the top three ranks, and only when their URL is
          // not empty.
          this.avatar.visibility = if (order < 3) {
            if (!TextUtils.isEmpty(bean.author?.avatar)) View.VISIBLE else View.GONE
          } else {
            View.GONE
          }
          if (order < 3) {
            bean.author?.avatar?.let { avatar.setImageUrl(it) }
          }

          this.badge.visibility = if (order < 3) {
            if (!TextUtils.isEmpty(bean.author?.badge)) View.VISIBLE else View.GONE
          } else {
            View.GONE
          }

          if (order < 3) {
            bean.author?.badge?.let { badge.setImageUrl(it) }
          }

          super.readItemResetState(firstFilter.plus(secondFilter).plus(bean.id), authorName)
          authorName.visibility = if (!TextUtils.isEmpty(bean.author?.nickName)) View.VISIBLE else View.GONE
          bean.author?.let {
            it.nickName?.let { name ->
              authorName.text = name
            }
          }
        }
        viewCnt.text = "${bean.readableViewCount} 浏览"
        // The cover image appears only for the top three ranks that have a non-empty cover URL.
        image.visibility = if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) View.VISIBLE else View.GONE
        if (order < 3 && !TextUtils.isEmpty(bean.coverUrl)) {
          image.setImageUrl(bean.coverUrl)
        }
      }
    }
  }
}
