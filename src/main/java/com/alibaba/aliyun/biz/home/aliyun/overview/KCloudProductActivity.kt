/*
 * Shows an overview of cloud product categories: a banner, a tab indicator with a drop-down list,
 * and a vertical stack of category cards, each holding a RecyclerView of that category's products.
 * The view model's product, banner and link LiveData are observed, and product data feeds
 * buildContentView, which drops pcOnly entries and renders only a first batch of cards. More
 * batches are added by loadNextPages when the scroll view reaches its bottom or when a tab for an
 * unrendered category is picked. selectedIndex and smoothScrolling let a tab-driven smooth scroll
 * run without the scroll listener moving the indicator back.
 */
package com.alibaba.aliyun.biz.home.aliyun.overview

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.biz.home.console.ConsoleUtils
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.cache.bean.HomeTopData
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.widget.CloudProductIndicator as KCloudProductIndicator
import com.alibaba.aliyun.widget.KHomeBanner
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.ui.UiKitUtils
import com.google.android.material.appbar.AppBarLayout
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.ut.mini.internal.UTTeamWork
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.ceil

@SPM(value =  "a2c3c.28218059.0.0")
@Route(path = "/home/aliyun_product")
class KCloudProductActivity : AliyunBaseActivity(), KProductPopDownView.OnItemClickListener,
    ProductItemAdapter.OnItemClickListener {

    companion object {
        const val TAG = "CloudProductActivity"
    }

    /**
     * Divides the category count into a batch size of at least one: 20 categories give 20 / 8 = 2
     * cards per batch, and fewer than 8 give 1.
     */
    private val columnCount = 8
    /**
     * Views are looked up on first access, so they may only be touched after setContentView in
     * onCreate.
     */
    private val headerLazy = lazy { findViewById<KAliyunHeader2>(R.id.header) }
    private val header by headerLazy
    private val bannerLazy = lazy { findViewById<KHomeBanner>(R.id.banner) }
    private val banner by bannerLazy
    private val indicatorLazy = lazy { findViewById<KCloudProductIndicator>(R.id.indicator) }
    private val indicator by indicatorLazy
    private val downLazy = lazy { findViewById<ImageView>(R.id.down) }
    private val down by downLazy
    private val productScrollViewLazy = lazy { findViewById<NestedScrollView>(R.id.sv_product_list) }
    private val productScrollView by productScrollViewLazy
    private val productContainerLazy = lazy { findViewById<LinearLayout>(R.id.ll_product_list) }
    private val productContainer by productContainerLazy
    private val appBarLayoutLazy = lazy { findViewById<AppBarLayout>(R.id.appbar_layout)}
    private val appBarLayout by appBarLayoutLazy
    /**
     * The pop-down reports picks back through this activity's onItemClick(index).
     */
    private val popDownViewLazy = lazy { KProductPopDownView(this, this) }
    private val popDownView by popDownViewLazy

    /**
     * One adapter per rendered card; cleared whenever the content is rebuilt.
     */
    private val productAdapters = mutableListOf<ProductItemAdapter>()
    /**
     * Card views keyed by category index; a missing key means that category is not rendered yet,
     * which selectTab relies on.
     */
    private val itemViews = SparseArray<View>()
    /**
     * Target of the tab-driven scroll in progress; -1 when there is none.
     */
    private var selectedIndex = -1
    /**
     * True from selectTab until the scroll listener sees the target reached; while set, the
     * indicator is not synced to the scroll position.
     */
    private var smoothScrolling = false
    /**
     * Count of categories already turned into cards. It grows by whole batches and can pass the
     * list size, which stops further loading.
     */
    private var renderedCount = 0
    /**
     * Taken from the first card's RecyclerView and given to every later card, so all product lists
     * share one view pool.
     */
    private var sharedViewPool: RecyclerView.RecycledViewPool? = null

    private lateinit var viewModel: KCloudProductViewModel
    private val progressDialogLazy = lazy {
        ProgressDialog(this).apply {
            setIndeterminate(true)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setMessage(this@KCloudProductActivity.getString(R.string.refreshing))
        }
    }
    private val progressDialog by progressDialogLazy

    /**
     * Copy of the last non-empty banner list, so a click position can be mapped to its item.
     */
    private val bannerItems = mutableListOf<HomeTopData.DataBean.InfoListBean>()
    /**
     * Titles in category order, used for the indicator and for tracking names by index.
     */
    private val titles = mutableListOf<String>()
    /**
     * Icon and background URLs keyed by category title; they are not cleared on rebuild, so values
     * from earlier loads stay.
     */
    private val categoryIcons = mutableMapOf<String, String>()
    private val categoryBackgrounds = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yun_product_overview)
        UTTeamWork.getInstance().startExpoTrack(this)
        initView()

        // The scroll listener set in initView reads viewModel, but only when a scroll event fires,
        // after this assignment.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[KCloudProductViewModel::class.java].apply {
            setContextRef(WeakReference(this@KCloudProductActivity))
        }
        // Observers are registered before the loads in initData start.
        observeData()
        initData()
    }

    private fun initData() {
        // Shown before loading; buildContentView dismisses it when product data arrives, empty or
        // not.
        UiKitUtils.showDialogSafe(progressDialog)
        viewModel.loadLinks()
        viewModel.loadProduct()
        viewModel.loadBanner()
    }

    private fun initView() {
        header.apply {
            showLeft()
            setTitle(getString(R.string.home_aliyun_4_tab))
            setLeftButtonClickListener {
                finish()
            }
            showRight()
            setRightViewRes(R.drawable.ic_search_black)
            setRightButtonClickListener {
                UTTrackerHelper.viewClickReporter(
                    this@KCloudProductActivity,
                    "42402127.0", object : HashMap<String, String>() {}
                )
                ARouter.getInstance().build("/all/search").navigation(this@KCloudProductActivity)
            }
        }

        popDownView.setAnchor(this.header)

        down.setOnClickListener {
            popDownView.show()
            UTTrackerHelper.viewClickReporter(this@KCloudProductActivity,
                "42401943.Arrow", object : HashMap<String, String>() {})
        }

        indicator.setOnTabListener(object : KCloudProductIndicator.OnTabListener {
            override fun onTabSelected(index: Int) {
                selectTab(index)
            }
        })

        // Handles three jobs in order: ending a tab-driven scroll, syncing the indicator, and
        // loading the next batch at the bottom.
        productScrollView.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
            val selectedView = itemViews[selectedIndex]
            if (selectedView != null) {
                // The tab scroll counts as finished within 5 px of the target's top, or when the
                // view cannot scroll further down while at or above that top, as happens for a
                // card near the end that can never reach the top.
                if (smoothScrolling && (abs(scrollY - selectedView.top) < 5 ||
                            (!productScrollView.canScrollVertically(1) && scrollY <= selectedView.top))) {
                    // The reset is posted, so the rest of this callback still sees smoothScrolling
                    // as true.
                    productContainer.post() {
                        smoothScrolling = false
                        selectedIndex = -1
                    }
                }
            }

            if (!smoothScrolling) {
                // Selects the first card whose bottom lies below scrollY; with bottoms 400 and 900
                // and scrollY 500, tab 1 is chosen. Keys run 0 up to renderedCount - 1, so key i
                // matches position i.
                for (i in 0 until itemViews.size()) {
                    val view = itemViews[i]
                    if (view != null) {
                        if (scrollY < view.bottom) {
                            indicator.scrollTo(i)
                            break
                        }
                    }
                }
            }

            // Bottom reached with categories left: render the next batch
            if (viewModel.productData.value != null) {
                if (renderedCount < viewModel.productData.value!!.size) {
                    // True only when the scroll position plus the visible height equals the
                    // content height, e.g. 1200 + 800 = 2000.
                    if (productScrollView.scrollY + productScrollView.height -
                        productScrollView.paddingTop - productScrollView.paddingBottom ==
                        productScrollView.getChildAt(0).height){
                        loadNextPages(1)
                    }
                }
            }
        }
        banner.setOnBannerClickListener(object: KHomeBanner.OnBannerClickListener {
            override fun onItemClick(position: Int) {
                // A non-empty custom URL wins and opens as a product; otherwise the plain link
                // opens in the H5 page.
                val itemData = bannerItems[position]
                val extsBean = itemData?.exts
                val customUrl = extsBean?.customUrl
                if (customUrl?.value != null && !TextUtils.isEmpty(customUrl.value)) {
                    ProductRecord().apply {
                        url = customUrl.value
                    }.also {
                        ConsoleUtils.startProduct(this@KCloudProductActivity, it)
                    }
                } else if (itemData?.link != null) {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", itemData.link)
                        .navigation(this@KCloudProductActivity)
                }
                // Click tracking runs whether or not a target opened; a null name gives an empty
                // suffix.
                val spmd = String.format("42401932.%s", itemData?.name?: "")
                UTTrackerHelper.viewClickReporter(this@KCloudProductActivity, spmd, mapOf("index" to "$position"))
            }
        })
        banner.setOnScrollChangedListener(object: KHomeBanner.OnScrollChangedListener {
            // Reports an exposure for each banner item scrolled into view, with its position.
            override fun onItemScroll(position: Int, item: HomeTopData.DataBean.InfoListBean?) {
                item?.let {
                    val spmd = String.format("42401932.%s", item.title)
                    val spmc = "28218059"
                    UTTrackerHelper.viewExposureManualReporter(spmc, spmd, mapOf("index" to "$position"))
                }
            }
        })
    }

    /**
     * Pick from the pop-down list: moves the indicator, closes the list, then scrolls as for a
     * tab.
     */
    override fun onItemClick(index: Int) {
        val spmd = String.format("42401943.List_%s", if (titles.size > index) titles[index] else "")
        UTTrackerHelper.viewClickReporter(this, spmd, LinkedHashMap<String, String>())
        indicator.scrollTo(index)
        popDownView.dismiss()
        selectTab(index)
    }

    /**
     * Product, manage and buy callbacks from the card adapters all open their link the same way,
     * ignoring null or empty links.
     */
    override fun onItemClick(link: String?) {
        if (!link.isNullOrEmpty()) {
            openProductUrl(link)
        }
    }

    override fun onManager(link: String?) {
        if (!link.isNullOrEmpty()) {
            openProductUrl(link)
        }
    }

    override fun onBuy(link: String?) {
        if (!link.isNullOrEmpty()) {
            openProductUrl(link)
        }
    }

    private fun openProductUrl(url: String) {
        ProductRecord().apply {
            this.url = url
        }.also {
            ConsoleUtils.startProduct(this, it)
        }
    }

    /**
     * Renders pageCount more batches after renderedCount: with 20 categories, a batch of 2,
     * renderedCount 2 and pageCount 3, indices 2 to 7 are added and renderedCount becomes 8.
     */
    private fun loadNextPages(pageCount: Int) {
        val batchSize = viewModel.productData.value?.let { maxOf(1, it.size / columnCount) } ?: 1
        // The end is clamped to the list size, but renderedCount below grows by the unclamped
        // amount.
        val endIndex =
            minOf(renderedCount + batchSize * pageCount, viewModel.productData.value?.size ?: 0 )
        for (i in renderedCount until endIndex) {
            val pos = i
            viewModel.productData.value?.get(pos)?.let { node ->
                addProductView(node, pos)
            }
        }
        renderedCount += batchSize * pageCount
        productContainer.requestLayout()
    }

    private fun observeData() {
        // The cast keeps the same list object, so pcOnly entries removed in buildContentView also
        // vanish from productData.value, and later index lookups in loadNextPages and selectTab
        // match the built cards.
        viewModel.productData.observe(this) { productList ->
            buildContentView(productList as MutableList<KCloudProductViewModel.Node>)
        }

        viewModel.bannerData.observe(this) {
            // An empty list hides the banner and leaves bannerItems as it was.
            if (it.isEmpty()) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                banner.setImages(it)
                bannerItems.clear()
                bannerItems.addAll(it)
            }
        }
        // Links are read from the LiveData when product views are built
        viewModel.linksData.observe(this) {
        }
    }

    /**
     * Scrolls to a category, rendering enough batches first when its card does not exist yet.
     */
    private fun selectTab(index: Int) {
        smoothScrolling = true
        selectedIndex = index
        val spmd = String.format("42401943.%s", if (titles.size > index) titles[index] else "")
        UTTrackerHelper.viewClickReporter(
            this, spmd, mapOf()
        )
        itemViews[index]?.apply {
            productScrollView.smoothScrollTo(0, this.top)
        }?: apply {
            UiKitUtils.showDialogSafe(progressDialog)
            productContainer.post() {
                // Batches needed to reach the index: index 9, renderedCount 2 and a batch of 2
                // give ceil(8 / 2) = 4 pages, rendering up to index 9.
                val step = ceil((index + 1 - renderedCount) * 1.0 /
                        (viewModel.productData.value?.let { maxOf(1, it.size / columnCount) } ?: 1)).toInt()
                loadNextPages(step)
                // The inner post reads the new card's top in a later message, after the layout
                // requested by loadNextPages.
                productContainer.post() {
                    UiKitUtils.dismissDialogSafe(progressDialog)
                    // The card can still be missing if the index is beyond the list.
                    if (itemViews[index] != null) {
                        productScrollView.smoothScrollTo(0, itemViews[index].top)
                    }
                }
            }
        }
    }

    /**
     * Inflates one category card, flattens its two product levels into a single list and registers
     * the card under index.
     */
    private fun addProductView(productItem: KCloudProductViewModel.Node, index: Int) {
        val px5 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics)
            .toInt()
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.item_product_view, productContainer, false)
        val itemBg: TUrlImageView = view.findViewById<AliyunImageView>(R.id.item_bg)
        val backUrl = categoryBackgrounds[productItem.node.title]
        if (backUrl != null) {
            itemBg.setImageUrl(backUrl)
        }
        val itemList: RecyclerView = view.findViewById(R.id.item_list)
        sharedViewPool?.let {
            itemList.setRecycledViewPool(it)
        } ?: kotlin.run {
            sharedViewPool = itemList.recycledViewPool
        }
        // Lets the outer NestedScrollView do all scrolling; each list is laid out at full height.
        itemList.isNestedScrollingEnabled = false
        itemList.layoutManager = LinearLayoutManager(this)
        val productData = productItem.node.children
        val filter = mutableListOf<ChildrenBean>()
        // pcOnly entries are removed in place from the node's own child lists, so the node data
        // itself changes.
        productData.let {
            var level1 = it
            val level1Iter = level1.iterator()
            while (level1Iter.hasNext()) {
                val v = level1Iter.next()
                v?.exts?.pcOnly?.apply {
                    if ("true".equals(this.value, ignoreCase = true)) {
                        level1Iter.remove()
                    }
                }
            }
            // Each first-level entry (type2 1) is followed by the children of its own first child
            // (type2 2): A, whose first child holds x and y, gives A, x, y. Further children of A
            // are skipped.
            for (l in level1) {
                l.type2 = 1
                filter.add(l)
                var level2 = l.children.firstOrNull()?.children
                val level2Iter = level2?.listIterator()
                level2Iter?.let {
                    while (level2Iter.hasNext()) {
                        val v = level2Iter.next()
                        v?.exts?.pcOnly?.apply {
                            if ("true".equals(this.value, ignoreCase = true)) {
                                level2Iter.remove()
                            }
                        }
                    }
                }
                level2?.forEach {
                    it.type2 = 2
                    filter.add(it)
                }
            }
        }

        // Links are the LiveData value at build time; later link updates do not reach existing
        // adapters.
        val productItemAdapter = ProductItemAdapter(filter, this, viewModel.linksData.value)
        productAdapters.add(productItemAdapter)
        itemList.adapter = productItemAdapter

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, px5, 0, px5)
        productContainer.addView(view, layoutParams)
        // Stored last, so selectTab and the scroll listener see the card only once it is in the
        // container.
        itemViews.put(index, view)
    }

    /**
     * Rebuilds all content from a fresh product list, clearing earlier cards, adapters, views and
     * titles first.
     */
    private fun buildContentView(productData: MutableList<KCloudProductViewModel.Node>) {
        if (productData.isNotEmpty()) {
            val listIterator = productData.listIterator()
            while (listIterator.hasNext()) {
                val pcOnly = listIterator.next()?.node?.exts?.pcOnly?.value
                if ("true".equals(pcOnly, ignoreCase = true)) {
                    listIterator.remove()
                }
            }
            productAdapters.clear()
            productContainer.removeAllViews()
            itemViews.clear()
            titles.clear()
            val initialBatchCount = maxOf(1, productData.size / columnCount)
            for (i in productData.indices) {
                val item = productData[i]
                // An icon stored by an earlier build for this title replaces the node's icon
                // before this item's own category icon may update the map.
                categoryIcons[item.node.title]?.also {
                    item.node.icon = it
                }
                titles.add(item.node.title)
                if (item?.node?.exts?.appCategoryIcon?.value != null) {
                    categoryIcons[item.node.title] = item.node.exts.appCategoryIcon.value
                }
                if (item?.node?.exts?.appCategoryBackground?.value != null) {
                    categoryBackgrounds[item.node.title] = item.node.exts.appCategoryBackground.value
                }
                // Only the first batch is built here; the rest waits for loadNextPages.
                if (i < initialBatchCount) {
                    addProductView(item, i)
                }
            }

            // Matches the cards just built, since at least one category remains in this branch.
            renderedCount = initialBatchCount
            popDownView.setProductData(productData)
            indicator.setTitles(titles, categoryIcons)
            UTTrackerHelper.viewExposureReporter(
                indicator,
                "28218059",
                "42401943",
                "0",
                object : HashMap<String, String>() {})
            // The dialog opened in initData is dismissed here once a non-empty list has been
            // built, or below when the list is empty.
            UiKitUtils.dismissDialogSafe(progressDialog)
        } else {
            UiKitUtils.dismissDialogSafe(progressDialog)
        }
    }
}
