/*
 * Builds the combined search-results page for the current searchKey from two requests that run
 * side by side: one for general search results and, only for a logged-in account, one for matching
 * resources. Each answer is turned into a section view (product info, shortcuts, documents,
 * articles, recommendations, resources) and inserted into totalContainer, some at the top and some
 * appended, so the final order depends on which builders run and in what sequence. The fields
 * searchLoaded, resourceLoaded and loadRound are shared by both callbacks, so pull-to-refresh
 * completes and the empty text appears only once both sides have answered, and answers from a
 * superseded round are dropped. Item clicks open the "/h5/windvane" route with a URL, and each
 * click or exposure is reported through the tracking and log helpers.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.biz.search.view.AllSearchCardView
import com.alibaba.aliyun.biz.search.view.AllSearchDocumentView
import com.alibaba.aliyun.biz.search.view.AllSearchMoreView
import com.alibaba.aliyun.biz.search.view.AllSearchRecommendView
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchResourceOccAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AppSearchDataAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchCardResult
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.listview.DynamicLineContainer
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseCallback
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display
import com.google.gson.Gson
import com.taobao.phenix.intf.event.FailPhenixEvent
import com.ut.mini.UTAnalytics

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import kotlin.LazyThreadSafetyMode

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@SPM("a2c3c.SearchResultSummary.0.0")
class KAllSearchTotalFragment : AliyunBaseFragment() {
    /**
     * Last list delivered by a successful fetchSearchResults in the current round.
     * loadSearchData(true) replays it; it stays null until the first success.
     */
    private var searchResults: List<AppSearchDataResult>? = null
    /**
     * Last list delivered by a successful fetchResources. Only its first element is ever turned
     * into a view, by onResourcesLoaded.
     */
    private var resourceResults: List<AllSearchOccResult>? = null
    /**
     * The whole search list of the latest onSearchResultsLoaded call. renderPendingResults walks
     * it again to add the non-product sections after the answer cards.
     */
    private var pendingResults: List<AppSearchDataResult>? = null
    /**
     * True once the resource side of the current round is settled: on success, failure or
     * exception, or at once when nobody is logged in. loadSearchData resets it to false.
     */
    private var resourceLoaded = false
    /**
     * True once the search side of the current round has answered in any way. updateEmptyState and
     * the refresh completion wait until both this flag and resourceLoaded are true.
     */
    private var searchLoaded = false
    /**
     * Set from addProductSection's result, which is true only after a product section was put at
     * index 0. addResourceSection reads it to insert below that section instead of above it.
     */
    private var productExist = false
    /**
     * Incremented by every loadSearchData call. Each request captures the value when it starts and
     * its callbacks return early if the counter has moved, so only the newest round touches the
     * views and flags.
     */
    private var loadRound = 0
    /**
     * Given as the view id of the recommendation section. updateEmptyState uses it to treat a
     * container holding only that section as having no real results; the other top-level layouts
     * built here get no id.
     */
    private var recommendLayoutId = 0
    /**
     * A Long, compared against Int list sizes. Document and article sections show at most 5 rows
     * and a "view all" header only when more than 5 items came back; it is also the maxItems sent
     * with the resource request.
     */
    private val VIEW_ALL_LIMIT = 5L
    /**
     * Threshold for the resource section. More than 4 items adds the "view all" header, while the
     * row loop admits positions 0 to 4, so 7 items give the header plus 5 rows and 5 items also
     * give the header plus 5 rows.
     */
    private val kDefauleSearchCount = 4

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_search_total
    }

    /**
     * Created once and reused for every round. removeAllViews detaches it from totalContainer,
     * which lets updateEmptyState add the same instance again later. The 16dp left padding becomes
     * 32px at density 2.
     */
    private val emptyView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        TextView(activity).apply {
            setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
            gravity = Gravity.CENTER_VERTICAL
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                requireActivity().resources.displayMetrics
            ).toInt()
            setPadding(padding, 0, 0, 0)
            textSize = 14f
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_subtlest))
        }
    }
    /**
     * Because this property is lazy, the refresh listener is installed when the property is first
     * read, and every later read returns the same view.
     */
    private val pullToRefreshScrollView: NestedPullToRefreshScrollView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<NestedPullToRefreshScrollView>(R.id.scrollView).apply {
            // A pull resets productExist and the views, then reloads from the network, not from
            // the cached lists.
            setOnRefreshListener { refresh ->
                productExist = false
                totalContainer.removeAllViews()
                loadSearchData(false)
            }
        }
    }
    /**
     * An empty key makes loadSearchData do nothing. setSearchKey never stores a null or empty key.
     */
    var searchKey: String = ""
    /**
     * Vertical container that holds every section. Its child count and index order drive where
     * resources go and whether the empty text is shown.
     */
    private val totalContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById<LinearLayout>(R.id.totalContainer)
    }
    /**
     * Captured in onActivityCreated and used for all click target logs. The "view all" handlers
     * read the current session at click time instead.
     */
    private var sessionId = ""
    /**
     * Returns the first index of key in title, or -1 when it is absent. The only caller checks
     * contains first, so it always gets an index of 0 or more.
     */
    private fun findKeyIndex(title: String, key: String): Int {
        return title.indexOf(key)
    }

    /**
     * 添加资源发现Layout
     * */
    private fun createResourceLayout(): LinearLayout {
        return LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }
    }

    /**
     * Asks the host, over the event bus, to switch to the product tab, then logs a "find-more"
     * search event with the search key.
     */
    private fun onResourceMoreClick(view: View) {
        Bus.getInstance().send(requireActivity(), Message("message_all_search_change_tab_product", null))
        SLSLogUtils.sendLog(
            SLSLogUtils.buildSearch(
                SLSLogUtils.getCurrentSession(),
                searchKey,
                "find-more"
            )
        )
    }

    /**
     * 添加结果资源层
     * */
    private fun buildResourceItemView(
        inflater: LayoutInflater,
        resourceItem: AllSearchOccResult.SearchItem
    ): View {
        // Inflated without a parent, so the layout params of the XML root are ignored.
        // addResourceSection supplies MATCH_PARENT / WRAP_CONTENT params when it adds the row.
        val layout = inflater.inflate(R.layout.item_all_search_resource, null)
        val resourceTitleView = layout.findViewById<TextView>(R.id.resourceTitle)
        // The initial searchKey value is replaced in both branches: the title is the resource name
        // when present, otherwise the resource id.
        var key = searchKey
        if (!TextUtils.isEmpty(resourceItem.resourceName)) {
            key = resourceItem.resourceName
        } else {
            key = resourceItem.resourceId
        }
        var titleSpannable: CharSequence = key
        // Both strings are lowercased with Locale.ROOT, so the match ignores case without
        // locale-specific rules. For example, name "MyServer-01" and key "server" give index 2,
        // and span 2..8 colours "Server".
        val lowerCaseKey = key.lowercase(Locale.ROOT)
        val lowerCaseSearchKey = searchKey.lowercase(Locale.ROOT)
        if (lowerCaseKey.contains(lowerCaseSearchKey)) {//包含搜索关键字，做高亮处理
            val index = findKeyIndex(lowerCaseKey, lowerCaseSearchKey)
            val builder = SpannableStringBuilder(titleSpannable)
            // Colours the matched range in a fixed blue. The end of the span is index plus the
            // original key's length, and the original mixed-case characters keep their case.
            val foregroundSpan = ForegroundColorSpan(Color.rgb(0, 100, 200))
            builder.setSpan(
                foregroundSpan,
                index,
                index + searchKey.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            titleSpannable = builder
        }
        resourceTitleView.text = titleSpannable
        val matchKey = layout.findViewById<TextView>(R.id.matchKey)
        // Shows "attribute : value". A missing part becomes an empty string, so attribute "Name"
        // and value "web-1" give "Name : web-1", and two missing parts leave just " : ".
        var key1 = if (!TextUtils.isEmpty(resourceItem.matchedAttributeName)) {
            resourceItem.matchedAttributeName
        } else ""
        key1 += (" : " + if (!TextUtils.isEmpty(resourceItem.matchedAttributeValue)) {
            resourceItem.matchedAttributeValue
        } else "")
        matchKey.text = key1
        val productGroupView = layout.findViewById<TextView>(R.id.matchProduct)
        // Shows "product - type" in the same way. Missing parts still leave the " - " separator.
        var key2 = if (!TextUtils.isEmpty(resourceItem.product)) {
            resourceItem.product
        } else ""
        key2 += (" - " + if (!TextUtils.isEmpty(resourceItem.resourceType)) {
            resourceItem.resourceType
        } else "")
        productGroupView.text = key2
        layout.setOnClickListener { view ->
            onResourceItemClick(view, resourceItem)
        }
        //埋点曝光
        val SPM = String.format(
            "Resource_%s",
            resourceItem.resourceId
        )
        // Reports the row as exposed under "SearchResultSummary" with the id
        // "Resource_<resourceId>", used for both id arguments. The anonymous HashMap subclass
        // fills a single title entry in its init block.
        UTTrackerHelper.viewExposureReporter(
            layout,
            "SearchResultSummary",
            SPM,
            SPM,
            object : HashMap<String, String>() {
                init {
                    put("title", resourceItem.title)
                }
            }
        )
        return layout
    }

    /**
     * Three steps run in order: click tracking under "Resource", navigation to the web route with
     * the item's mobileUrl as "url_", then a target log that pairs the session and key with the
     * RESOURCES type, that URL and the title.
     */
    private fun onResourceItemClick(view: View, resourceItem: AllSearchOccResult.SearchItem) {
        //埋点
        UTTrackerHelper.viewClickReporter(this, "Resource", object : HashMap<String, String>() {
            init {
                put("title", resourceItem.title)
            }
        })
        //路由跳转
        ARouter.getInstance()
            .build("/h5/windvane")
            .withString("url_", resourceItem.mobileUrl)
            .navigation()
        //日志
        SLSLogUtils.sendLog(
            SLSLogUtils.buildTarget(
                sessionId,
                searchKey,
                SearchType.RESOURCES.getType(),
                resourceItem.mobileUrl,
                resourceItem.title
            )
        )
    }

    /**
     * Returns true only when a section was inserted. A null item, result or items list falls
     * through with false, and an empty list returns false at once; in every false case nothing is
     * added to totalContainer.
     */
    private fun addResourceSection(item: AllSearchOccResult?): Boolean {
        if (item != null && item.result != null && item.result.items != null && item.result.items.isEmpty()) {
            return false
        }
        var add = false
        var pos = 0
        if (item != null && item.result != null && item.result.items != null) {
            if (item.result.items.isEmpty()) {
                add = false
            } else {
                // 16dp is converted to pixels for the dividers' side margins; at density 2 that is
                // 32px on each side.
                val layoutPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics
                ).toInt()
                val resourceLayout = createResourceLayout()
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val dividerLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1
                ).apply {
                    setMargins(layoutPadding, 0, layoutPadding, 0)
                }
                //limit为结果量
                if (item.result.items.size > kDefauleSearchCount) {
                    // The header shows the related-resource title and a "view all" caption, and a
                    // tap on it switches tabs through onResourceMoreClick.
                    val allSearchMoreView = AllSearchMoreView(requireActivity()).apply {
                        title.text = getString(R.string.related_resource)
                        setTitle(getString(R.string.view_all_resource))
                        setOnClickListener(this@KAllSearchTotalFragment::onResourceMoreClick)
                    }
                    resourceLayout.addView(allSearchMoreView, params)
                }
                val resourceDivider = View(requireActivity()).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.border_bold
                        )
                    )
                }
                resourceLayout.addView(resourceDivider, dividerLayoutParams)
                // Each admitted item adds a row followed by a 1px divider, so the section reads:
                // optional header, divider, then row and divider pairs.
                for (i in item.result.items) {
                    // pos starts at 0 and increases only when a row is added, so at most 5 rows
                    // appear. Later items are still iterated but skipped.
                    if (pos <= kDefauleSearchCount) {
                        val inflater = LayoutInflater.from(requireActivity())
                        val resourceItemView = buildResourceItemView(inflater, i)
                        resourceLayout.addView(resourceItemView, params)
                        val itemDivider = View(requireActivity()).apply {
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    requireActivity(),
                                    R.color.border_bold
                                )
                            )
                        }
                        resourceLayout.addView(itemDivider, dividerLayoutParams)
                        pos++
                    }
                }
                // The section has a 10dp bottom margin; at density 3 that is 30px.
                val resourceParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                resourceParams.setMargins(
                    0, 0, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        resources.displayMetrics
                    ).toInt()
                )
                // With a product section at index 0, resources go to index 1 so products stay on
                // top; otherwise resources take the top slot.
                if (productExist) {
                    totalContainer.addView(resourceLayout, 1, resourceParams)//产品信息置顶、其他+资源发现
                } else {
                    totalContainer.addView(resourceLayout, 0, resourceParams)
                }
                add = true
            }
        }
        return add
    }

    /**
     * 添加产品功能Layout
     * */
    private fun createFunctionLayout(): LinearLayout {
        return LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }
    }

    /**
     * 产品功能
     * */
    private fun addFunctionSection(item: AppSearchDataResult): Boolean {
        // Null or empty input returns false and adds nothing. Null items inside the list are
        // skipped by the loop below.
        if (item.result == null || item.result.items == null || item.result.items.isEmpty()) {
            return false
        }
        if (item.result == null || item.result.items == null) {
            return false
        }
        val layout = createFunctionLayout()
        // The 16dp padding is used both for the title and divider margins and for narrowing each
        // shortcut line.
        val layoutPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val dividerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            1
        ).apply {
            // The divider's bottom margin of 20 is in raw pixels, not dp.
            setMargins(layoutPadding, 0, layoutPadding, 20)
        }
        //标题
        val titleView = TextView(requireActivity()).apply {
            // The title is 17sp bold with 30px vertical padding, and the same side padding as the
            // lines below.
            text = getString(R.string.quick_entrance)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.text))
            setPadding(layoutPadding, 30, layoutPadding, 30)
            gravity = Gravity.CENTER_VERTICAL
        }
        layout.addView(titleView, params)

        val divider = View(requireActivity()).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.border_bold
                )
            )
        }
        layout.addView(divider, dividerLayoutParams)
        val functionContainerParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        functionContainerParams.setMargins(0, 20, 0, 20)
        // The screen width in pixels is read into a fresh DisplayMetrics through
        // Display.getMetrics and getwidthPixels.
        val screenWidth = DisplayMetrics().apply {
            Display.getMetrics(
                requireActivity().windowManager.defaultDisplay,
                this
            )
        }.run {
            com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(this)
        }
        // Each line is as wide as the screen minus both side paddings. For example, 1080px at
        // density 3 gives 1080 - 2 x 48 = 984px.
        var containerWidth = screenWidth - 2 * layoutPadding
        var lineContainer = buildLineContainer(containerWidth, layoutPadding)
        layout.addView(lineContainer, functionContainerParams)
        // Shortcuts flow into the current line. When addFunctionItem returns false, a new line is
        // started and the item is added there; the result of that second add is not checked.
        for (functionItem in item.result.items) {
            functionItem?.let {
                if (!addFunctionItem(lineContainer, functionItem)) {
                    lineContainer = buildLineContainer(containerWidth, layoutPadding)
                    layout.addView(lineContainer, functionContainerParams)
                    addFunctionItem(lineContainer, functionItem)
                }
                val SPM =
                    String.format("Shortcut_%s", functionItem.uk)
                // Exposure is reported by hand for each non-null shortcut when the section is
                // built, with the id "Shortcut_<uk>", and not tied to any view.
                UTTrackerHelper.viewExposureManualReporter(
                    "SearchResultSummary",
                    SPM,
                    object : HashMap<String, String>() {
                        init {
                            put("title", functionItem.title)
                        }
                    }
                )
            }
        }
        val functionLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        functionLayoutParams.setMargins(
            0, 0, 0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()
        )
        // Inserted at index 0, so it sits above every section already in the container when this
        // runs.
        totalContainer.addView(layout, 0, functionLayoutParams)
        return true
    }

    /**
     * Returns whatever the line container's addItem reports. The item is kept in `object` so the
     * click listener can recover it later.
     */
    private fun addFunctionItem(
        lineContainer: DynamicLineContainer,
        functionItem: AppSearchDataResult.SearchItem
    ) = lineContainer.addItem(DynamicLineContainer.ContainerItem().apply {
        // toString keeps only the characters of the highlighted text, so any spans are dropped.
        // The search key is passed to addItem separately.
        title = KAllSearchUtils.getHighLightText(requireContext(), functionItem.title).toString()
        `object` = functionItem
    }, searchKey)

    /**
     * Each line gets 30dp item padding, 10dp item margins, the given side padding and width, and a
     * maximum item length of 15. At density 2 that is 60px padding and 20px margins.
     */
    private fun buildLineContainer(width: Int, layoutPadding: Int): DynamicLineContainer {
        val textViewHorizontalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f,
            resources.displayMetrics
        ).toInt()
        val textViewmargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            resources.displayMetrics
        ).toInt()
        return DynamicLineContainer(requireActivity()).apply {
            setItemPadding(textViewHorizontalPadding)
            setItemMargin(textViewmargin)
            setPadding(layoutPadding, 0, layoutPadding, 0)
            setWidth(width)
            setMaxItemLength(15)
            // Only items whose `object` is a search item react. A click reports "Shortcut", opens
            // the item's url in the web route and logs a FUNCTION target.
            setItemClickListener { containerItem ->
                if (containerItem.`object` is AppSearchDataResult.SearchItem) {
                    val functionItem: AppSearchDataResult.SearchItem =
                        (containerItem.`object`) as AppSearchDataResult.SearchItem
                    //埋点
                    UTTrackerHelper.viewClickReporter(
                        this@KAllSearchTotalFragment,
                        "Shortcut",
                        object : HashMap<String, String>() {
                            init {
                                put("title", functionItem.title)
                            }
                        }
                    )
                    val url = functionItem.url
                    ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString("url_", url)
                        .navigation()
                    SLSLogUtils.sendLog(
                        SLSLogUtils.buildTarget(
                            sessionId,
                            searchKey,
                            SearchType.FUNCTION.getType(),
                            url,
                            functionItem.title
                        )
                    )
                }
            }
        }
    }

    /**
     * 逐条加载回答卡片
     * */
    private fun addAnswerCardSection(item: AppSearchDataResult): Boolean {
        // Null items return false and do nothing. An empty list renders the pending results at
        // once. Otherwise the card chain starts at index 0 and true is returned before any card
        // has loaded.
        var add = false
        val items = item.result?.items
        if (items != null) {
            if (items.isEmpty()) {
                renderPendingResults()
            } else {
                val layout = createDocumentLayout()
                // Height of the dividers between cards, in raw pixels.
                val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50)
                fetchDocumentCard(0, items.size, item, layout, dividerParams)
                add = true
            }
        }
        return add
    }

    /**
     * ###########################文档及文章卡片################################
     * 获取回答
     * */
    private fun fetchDocumentCard(
        index: Int, size: Int, item: AppSearchDataResult, layout: LinearLayout,
        layoutParams: LinearLayout.LayoutParams
    ) {
        // A null item or link becomes an empty string before the request is built.
        val link = item.result.items?.get(index)?.link
        loadAnswerCard(item, layout, link ?: "", layoutParams, index, size)
    }

    /**
     * Loads one card and, on success, either chains to the next index or finishes the section. A
     * failed call or non-success response adds nothing and ends the chain, so the layout is never
     * attached and renderPendingResults is not reached from here.
     */
    private fun loadAnswerCard(
        item: AppSearchDataResult,
        layout: LinearLayout,
        link: String,
        layoutParams: LinearLayout.LayoutParams,
        index: Int,
        size: Int
    ) {
        // A new OkHttpClient is created for each card request, and enqueue runs the callbacks off
        // the main thread.
        val request = Request.Builder().url(link).build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                //解析
                if (response.isSuccessful) {
                    // A missing body is read as an empty string before Gson parses it into a
                    // SearchCardResult.
                    val content = response.body?.string() ?: ""
                    val searchCardResult =
                        Gson().fromJson<SearchCardResult>(content, SearchCardResult::class.java)
                    val answer = searchCardResult.answer//回答
                    val testLayout = AllSearchCardView(requireActivity())
                    // On API 24 and above the HTML answer is parsed in compact mode; older
                    // versions use the one-argument overload.
                    testLayout.content.text =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            Html.fromHtml(answer, Html.FROM_HTML_MODE_COMPACT)
                        else
                            Html.fromHtml(answer)
                    testLayout.resource.text = searchCardResult.source//来源
                    testLayout.setOnClickListener { ignoreViewClick(it) }
                    KAllSearchUtils.setHighLightText(
                        requireActivity(),
                        testLayout.title,
                        searchCardResult.question//标题
                    )
                    layout.addView(testLayout)
                    // The last index attaches the whole card layout with a 10dp bottom margin and
                    // then renders the pending sections. With size 3, indices 0 and 1 add dividers
                    // and index 2 attaches the layout.
                    if (index == size - 1) {//列表最后一项，设置底部间距
                        val imageHeight = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            resources.displayMetrics
                        ).toInt()
                        val contentParams  = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, 0, 0, imageHeight)
                        }
                        // Attaching and rendering are posted to the UI thread, so the pending
                        // sections are appended after the answer cards.
                        requireActivity().runOnUiThread(object : Runnable{
                            override fun run() {
                                totalContainer.addView(layout, contentParams)
                                renderPendingResults()
                            }
                        })
                    } else {
                        // For a middle index, a divider is added and the next card is requested
                        // only after that divider is posted, so cards arrive one by one in index
                        // order.
                        val dividerView = View(requireActivity()).apply {
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    requireActivity(), R.color.border_bold
                                )
                            )
                        }
                        requireActivity().runOnUiThread(object : Runnable{
                            override fun run() {
                                layout.addView(dividerView, layoutParams)
                                // The next request is started from a new thread inside the UI
                                // runnable.
                                val thread = Thread({
                                    fetchDocumentCard(index + 1, size, item, layout, layoutParams)
                                })
                                thread.start()
                            }
                        })
                    }
                }
            }

            fun ignoreViewClick(view: View) {

            }
        })
    }

    /**
     * Replays the stored search list for every type except product info, which only
     * onSearchResultsLoaded handles. Failed items or items with no result are skipped. Any
     * exception ends the loop quietly, leaving the sections added so far.
     */
    private fun renderPendingResults() {
        if (pendingResults != null && !pendingResults!!.isEmpty()) {
            try {
                for (item in pendingResults!!) {
                    if (item.result != null && item.success) {
                        when (item.result.resourceType.lowercase(Locale.ROOT)) {
                            SearchType.RESOURCES.getType().lowercase(Locale.ROOT) -> {//资源
                            }
                            SearchType.FUNCTION.getType().lowercase(Locale.ROOT) -> {//快捷
                                addFunctionSection(item)
                            }
                            SearchType.DOCUMENT.getType().lowercase(Locale.ROOT) -> {//文档
                                addDocumentSection(item)
                            }
                            SearchType.ARTICLE.getType().lowercase(Locale.ROOT) -> {//文章
                                addArticleSection(item)
                            }
                            SearchType.RELATE_RECOMMAND.getType()
                                .lowercase(Locale.ROOT) -> {//相关推荐
                                addRecommendSection(item)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Returns false for a null or empty list. Otherwise it appends a section to the end of the
     * container and returns true.
     */
    private fun addDocumentSection(item: AppSearchDataResult): Boolean {
        if (item.result == null || item.result.items == null) {
            return false
        }
        if (!item.result.items.isEmpty()) {
            var pos = -1
            val layoutPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            val resourceLayout = createDocumentLayout()
            val layoutParamsMargins = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val dividerLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
            ).apply {
                setMargins(layoutPadding, 0, layoutPadding, 0)
            }
            //limit为结果量
            if (item.result.items.size > VIEW_ALL_LIMIT) {
                // The "view all" header is added only when more than 5 documents came back; a tap
                // on it switches to the document tab.
                val allSearchMoreView = AllSearchMoreView(requireActivity()).apply {
                    title.text = getString(R.string.related_document)
                    setOnClickListener(this@KAllSearchTotalFragment::onDocumentMoreClick)
                }
                resourceLayout.addView(allSearchMoreView, layoutParamsMargins)
            }
            val resourceDivider = View(requireActivity()).apply {
                setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.border_bold
                    )
                )
            }
            resourceLayout.addView(resourceDivider, dividerLayoutParams)
            // pos starts at -1 and is incremented before the check, so indices 0 to 4 are shown
            // and the loop breaks at index 5. For example, 8 documents give the header plus 5
            // rows.
            for (i in item.result.items) {
                pos++
                if (pos >= VIEW_ALL_LIMIT) {
                    break
                }
                //文档内容信息
                val layoutDocument = AllSearchDocumentView(requireActivity(), searchKey)
                KAllSearchUtils.setHighLightText(
                    requireActivity(),
                    layoutDocument.title,
                    i.title
                )
                layoutDocument.setContent(
                    layoutDocument.content,
                    i.content
                )
                layoutDocument.label.text = i.productName
                // A modified time above 0 is formatted as a full date; 0 or negative shows the
                // "unknown" text after the same label.
                layoutDocument.time.text = if (i.gmtModifiedOriginTime > 0) {
                    getString(R.string.search_update_time) + ": " + DateUtil.format2FullYear(
                        i.gmtModifiedOriginTime
                    )
                } else {
                    getString(R.string.search_update_time) + ": " + getString(
                        R.string.search_unknown
                    )
                }
                // url, type and name are stored on the view. The document view was built with the
                // key current at that time, which the click log uses later.
                layoutDocument.url = i.url
                layoutDocument.type = SearchType.DOCUMENT.getType()
                layoutDocument.name = i.title
                layoutDocument.setOnClickListener(View.OnClickListener { view ->
                    onDocumentItemClick(view, i, layoutDocument)
                })
                resourceLayout.addView(layoutDocument, layoutParamsMargins)
                val dividerView = View(requireActivity()).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.border_bold
                        )
                    )
                }
                resourceLayout.addView(dividerView, dividerLayoutParams)
                //埋点曝光
                val SPM = String.format(
                    "Document_%s",
                    i.uk
                )
                UTTrackerHelper.viewExposureReporter(
                    layoutDocument,
                    "SearchResultSummary",
                    SPM,
                    SPM,
                    object : HashMap<String, String>() {
                        init {
                            put("title", i.title)
                        }
                    }
                )
            }
            val resourceParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            resourceParams.setMargins(
                0, 0, 0, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
                ).toInt()
            )
            totalContainer.addView(resourceLayout, resourceParams)
            return true
        } else {
            return false
        }
    }

    /**
     * 文档上部查看所有布局
     * */
    private fun createDocumentLayout(): LinearLayout {
        return LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }
    }


    /**
     * Asks the host over the event bus to switch to the document tab and logs a "find-more" event.
     */
    private fun onDocumentMoreClick(view: View?) {
        Bus.getInstance().send(requireActivity(), Message("message_all_search_change_tab_document", null))
        SLSLogUtils.sendLog(
            SLSLogUtils.buildSearch(
                SLSLogUtils.getCurrentSession(),
                searchKey,
                "find-more"
            )
        )
    }

    /**
     * Reports "Document", opens item.url in the web route and logs a DOCUMENT target. The logged
     * key is the one held by the document view, not the fragment's current searchKey.
     */
    private fun onDocumentItemClick(
        view: View?,
        item: AppSearchDataResult.SearchItem,
        layoutDocument: AllSearchDocumentView
    ) {
        //埋点
        UTTrackerHelper.viewClickReporter(
            this,
            "Document",
            object : HashMap<String, String>() {
                init {
                    put("title", item.title)
                }
            }
        )
        //路由跳转
        ARouter.getInstance()
            .build("/h5/windvane")
            .withString("url_", item.url)
            .navigation()
        //日志
        SLSLogUtils.sendLog(
            SLSLogUtils.buildTarget(
                sessionId,
                layoutDocument.searchKey,
                SearchType.DOCUMENT.getType(),
                item.url,
                item.title
            )
        )
    }

    /**
     * ###########################文章卡片开始################################
     * */
    private fun addArticleSection(item: AppSearchDataResult): Boolean {
        // Null or empty input returns false. Apart from the labels and ids, the layout matches
        // addDocumentSection: at most 5 rows, a header above 5, and the section appended at the
        // end.
        if (item.result == null || item.result.items == null || item.result.items.isEmpty()) {
            return false
        }
        if (item.result == null || item.result.items == null) {
            return false
        }
        if (!item.result.items.isEmpty()) {
            var pos = -1
            val layoutPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            val resourceLayout = createDocumentLayout()
            val layoutParamsMargins = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val dividerLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
            ).apply {
                setMargins(layoutPadding, 0, layoutPadding, 0)
            }
            //limit为结果量
            if (item.result.items.size > VIEW_ALL_LIMIT) {
                // The header shows the related-article title, and a tap on it switches to the info
                // tab.
                val allSearchMoreView = AllSearchMoreView(requireActivity()).apply {
                    title.text = getString(R.string.related_article)
                    setOnClickListener(this@KAllSearchTotalFragment::onArticleMoreClick)
                }
                resourceLayout.addView(allSearchMoreView, layoutParamsMargins)
            }
            val resourceDivider = View(requireActivity()).apply {
                setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.border_bold
                    )
                )
            }
            resourceLayout.addView(resourceDivider, dividerLayoutParams)
            // Like the document loop, pos runs from -1 and stops at index 5.
            for (i in item.result.items) {
                pos++
                if (pos >= VIEW_ALL_LIMIT) {
                    break
                }
                //文档内容信息
                val layoutDocument = AllSearchDocumentView(requireActivity(), searchKey)
                KAllSearchUtils.setHighLightText(
                    requireActivity(),
                    layoutDocument.title,
                    i.title
                )
                layoutDocument.setContent(
                    layoutDocument.content,
                    i.content
                )
                // The time label first gets the item id but is overwritten with the update time
                // further down, so the id is not what ends up shown.
                layoutDocument.time.text = i.id
                layoutDocument.url = i.url
                // A read count above 1 is shown as "label: count", for example "label: 120"; 0 or
                // 1 leaves the label blank.
                layoutDocument.label.text =
                    if (i.readCount > 1) {
                        getString(R.string.search_pv) + ": " + i.readCount
                    } else {
                        ""
                    }
                layoutDocument.type = SearchType.ARTICLE.getType()
                layoutDocument.name = i.title
                layoutDocument.time.text = if (i.gmtModifiedOriginTime > 0) {
                    getString(R.string.search_update_time) + ": " + DateUtil.format2FullYear(
                        i.gmtModifiedOriginTime
                    )
                } else {
                    getString(R.string.search_update_time) + ": " + getString(
                        R.string.search_unknown
                    )
                }
                layoutDocument.setOnClickListener(View.OnClickListener { view ->
                    onArticleItemClick(view, i, layoutDocument)
                })
                resourceLayout.addView(layoutDocument, layoutParamsMargins)
                val dividerView = View(requireActivity()).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.border_bold
                        )
                    )
                }
                resourceLayout.addView(dividerView, dividerLayoutParams)
                //埋点曝光
                val SPM = String.format(
                    "Article_%s",
                    i.uk
                )
                UTTrackerHelper.viewExposureReporter(
                    layoutDocument,
                    "SearchResultSummary",
                    SPM,
                    SPM,
                    object : HashMap<String, String>() {
                        init {
                            put("title", i.title)
                        }
                    }
                )
            }
            val resourceParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            resourceParams.setMargins(
                0, 0, 0, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
                ).toInt()
            )
            totalContainer.addView(resourceLayout, resourceParams)
            return true
        } else {
            return false
        }
    }

    /**
     * Asks the host over the event bus to switch to the info tab and logs a "find-more" event.
     */
    private fun onArticleMoreClick(view: View?) {
        Bus.getInstance().send(requireActivity(), Message("message_all_search_change_tab_info", null))
        SLSLogUtils.sendLog(
            SLSLogUtils.buildSearch(
                SLSLogUtils.getCurrentSession(),
                searchKey,
                "find-more"
            )
        )
    }

    /**
     * Reports "Article", opens item.url in the web route and logs an ARTICLE target with the key
     * held by the article view.
     */
    private fun onArticleItemClick(
        view: View?,
        item: AppSearchDataResult.SearchItem,
        layoutDocument: AllSearchDocumentView
    ) {
        //埋点
        UTTrackerHelper.viewClickReporter(
            this,
            "Article",
            object : HashMap<String, String>() {
                init {
                    put("title", item.title)
                }
            }
        )
        //路由跳转
        ARouter.getInstance()
            .build("/h5/windvane")
            .withString("url_", item.url)
            .navigation()
        SLSLogUtils.sendLog(
            SLSLogUtils.buildTarget(
                sessionId,
                layoutDocument.searchKey,
                SearchType.ARTICLE.getType(),
                item.url,
                item.title
            )
        )
    }

    /**============================相关推荐开始================================*/
    private fun addRecommendSection(item: AppSearchDataResult): Boolean {
        // Null or empty input returns false. Otherwise it appends a titled section of term pairs
        // to the end of the container and returns true.
        if (item.result == null || item.result.items == null || item.result.items.isEmpty()) {
            return false
        }
        if (item.result != null && item.result.items != null) {
            var pos = 0
            val layout = createDocumentLayout()
            // This id lets updateEmptyState spot a container whose only child is this section.
            layout.id = recommendLayoutId
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50)

            //标题
            val titleView = TextView(requireActivity()).apply {
                text = getString(R.string.related_recommend)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.text))
                setPadding(padding, 30, padding, 30)
                gravity = Gravity.CENTER_VERTICAL
            }
            layout.addView(titleView, params)
            // Items are shown two per row. For example, 5 items give size 3: (0,1), (2,3) and (4,
            // empty).
            val size = (item.result.items.size + 1) / 2
            for (i in 0 until size) {
                // pos caps the output at 3 rows, so at most 6 terms appear. For example, 9 items
                // give size 5, but only 3 rows are built.
                pos++
                if (pos > 3) {
                    break
                }
                val content1 = item.result.items[i * 2].id
                // An odd count leaves the last row's second term empty; that text is hidden below
                // but still keeps its space because it is INVISIBLE.
                val content2 = if (i * 2 + 1 < item.result.items.size) item.result.items[i * 2 + 1].id else ""
                // The cast requires the host to be a KAllSearchMainActivity; any other activity
                // throws here.
                val mainActivity = requireActivity() as KAllSearchMainActivity

                val recommendView = AllSearchRecommendView(requireActivity()).apply {
                    txt1.setOnClickListener { view ->
                        onRecommendFirstClick(
                            mainActivity,
                            content1,
                            view
                        )
                    }
                    txt2.setOnClickListener { view ->
                        onRecommendSecondClick(
                            mainActivity,
                            content2,
                            view
                        )
                    }
                    setContent(txt1, content1)
                    setContent(txt2, content2)
                    if (i * 2 + 1 >= item.result.items.size) txt2.visibility = View.INVISIBLE
                }
                layout.addView(recommendView)
            }
            val resourceDivider = View(requireActivity()).apply {
                setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.border_bold
                    )
                )
            }
            layout.addView(resourceDivider, dividerParams)
            totalContainer.addView(layout)
            return true
        }
        return false
    }

    /**
     * Puts the chosen term into the activity's search box and starts a new search for it through
     * the activity's result listener.
     */
    private fun onRecommendFirstClick(mainActivity: KAllSearchMainActivity, content1: String, view: View) {
        mainActivity.commonSearchView.setInput(content1, false)
        mainActivity.resultListener.search(content1, false)
    }

    /**
     * The same as onRecommendFirstClick, but for the second term of a row.
     */
    private fun onRecommendSecondClick(mainActivity: KAllSearchMainActivity, content2: String, view: View) {
        mainActivity.commonSearchView.setInput(content2, false)
        mainActivity.resultListener.search(content2, false)
    }

    /**===============================相关推荐结束============================*/
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The session id is captured before any loading, so the first round's click logs use it.
        super.onActivityCreated(savedInstanceState)
        sessionId = SLSLogUtils.getCurrentSession()
        emptyView.text = resources.getString(R.string.search_empty)
        // The first launch loads from the network. Later launches clear the container and rebuild
        // from the cached lists.
        if (isFirstLaunch()) {
            loadSearchData(false)
        } else {
            totalContainer.removeAllViews()
            loadSearchData(true)
        }
    }

    /**
     * Page-disappear tracking is reported before the base class pauses.
     */
    override fun onPause() {
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
        super.onPause()
    }


    /**
     * Starts one round. searchCache true replays the stored lists in the same call, and false
     * sends new requests. An empty key returns before anything is cleared, so the current views
     * and flags stay as they are.
     */
    private fun loadSearchData(searchCache: Boolean) {
        if (searchKey.length == 0) {
            return
        }
        // Clears old sections and resets the load flags and productExist before any request starts.
        // Callbacks from the new round then rebuild from empty, and updateEmptyState waits for both
        // new answers. loadRound moves on, so answers to an earlier round are dropped.
        totalContainer.removeAllViews()//加载之前，清掉所有view重新加载

        productExist = false
        resourceLoaded = false
        searchLoaded = false
        loadRound++

        val accountService = ARouter.getInstance().navigation(
            AccountService::class.java
        )
        // In the cache branch, the search side runs first while resourceLoaded is still false, so
        // its updateEmptyState does nothing and the resource step decides. A null cache still
        // marks its side as loaded.
        if (searchCache) {
            onSearchResultsLoaded(searchResults)
            if (accountService != null && accountService.isLogin) {
                onResourcesLoaded(resourceResults)
            } else {
                // Nobody is logged in, so no resource request is sent and this side counts as
                // done; only the search answer is then awaited.
                resourceLoaded = true
            }
        } else {
            fetchSearchResults()
            if (accountService != null && accountService.isLogin) {
                fetchResources()
            } else {
                resourceLoaded = true
            }
        }
    }

    /**
     * Requests at most 5 matching resources for searchKey. Failure and exception mark this side as
     * done, update the empty state, and finish the refresh if the search side is already done.
     */
    private fun fetchResources() {
        val resourcesRequest = AllSearchResourceOccAPI()
        val round = loadRound
        resourcesRequest.maxItems = VIEW_ALL_LIMIT
        resourcesRequest.query = searchKey
        var request = OneConsoleContainerRequest(
            resourcesRequest.appName(),
            resourcesRequest.action(),
            resourcesRequest.buildJsonParams()
        )
        Mercury.getInstance().fetchData(
            request,
            Conditions.make(true, true, true),
            object : GenericsCallback<List<AllSearchOccResult>>() {
                override fun onException(e: HandlerException?) {
                    super.onException(e)
                    // Answers from an older round are ignored, so they cannot set flags of the
                    // newer round.
                    if (round != loadRound) return
                    resourceLoaded = true
                    updateEmptyState()
                    if (searchLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    if (round != loadRound) return
                    resourceLoaded = true
                    updateEmptyState()
                    if (searchLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                }

                // Success stores the list, finishes the refresh if the search side is done, and
                // then builds the section. onResourcesLoaded sets the flag afterwards.
                override fun onSuccess(response: List<AllSearchOccResult>?) {
                    if (round != loadRound) return
                    resourceResults = response
                    if (searchLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                    onResourcesLoaded(resourceResults)
                }
            }
        )
    }

    /**
     * Requests all search types for searchKey with a page size of 10. The callbacks mirror
     * fetchResources with the roles of the two flags swapped.
     */
    private fun fetchSearchResults() {
        val request = AppSearchDataAPI()
        val round = loadRound
        request.searchType = SearchType.ALL.getType()
        request.query = searchKey
        request.pageSize = 10
        var oneConsoleContainerRequest = OneConsoleContainerRequest(
            request.appName(),
            request.action(),
            request.buildJsonParams()
        )
        Mercury.getInstance().fetchData(
            oneConsoleContainerRequest,
            Conditions.make(true, true, true),
            object : GenericsCallback<List<AppSearchDataResult>>() {
                // The refresh is completed before the sections are built when the resource side is
                // already done.
                override fun onSuccess(response: List<AppSearchDataResult>?) {
                    super.onSuccess(response)
                    if (round != loadRound) return
                    searchResults = response
                    if (resourceLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                    onSearchResultsLoaded(searchResults)
                }

                override fun onException(e: HandlerException?) {
                    super.onException(e)
                    if (round != loadRound) return
                    searchLoaded = true
                    updateEmptyState()
                    if (resourceLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    if (round != loadRound) return
                    searchLoaded = true
                    updateEmptyState()
                    if (resourceLoaded) {
                        pullToRefreshScrollView.onRefreshComplete()
                    }
                }
            }
        )
    }

    /**
     * Builds a section from the first result only; its return value is ignored. The flag is set
     * and the empty state checked even for null or empty data.
     */
    private fun onResourcesLoaded(resourceData: List<AllSearchOccResult>?) {
        if (resourceData != null && !resourceData.isEmpty()) {
            addResourceSection(resourceData[0])
        }
        resourceLoaded = true
        updateEmptyState()
    }

    /**
     * Stores the list as pending, then builds one section per successful item based on its
     * lowercased resourceType, ignoring unknown types. An exception ends the loop quietly, but
     * searchLoaded is still set after it.
     */
    private fun onSearchResultsLoaded(data: List<AppSearchDataResult>?) {
        pendingResults = data;
        if (data != null) {
            try {
                for (item in data!!) {
                    if (item != null && item!!.success && item!!.result != null) {
                        when (item.result.resourceType.lowercase()) {
                            SearchType.PRODUCTINFO.getType().lowercase() -> {//产品信息
                                // If several product entries arrive, the last one decides
                                // productExist.
                                productExist = addProductSection(item)
                            }

                            SearchType.RESOURCES.getType().lowercase() -> {//资源
                            }

                            SearchType.FUNCTION.getType().lowercase() -> {//快捷
                                addFunctionSection(item)
                            }

                            SearchType.DOCUMENT.getType().lowercase() -> {//文档
                                addDocumentSection(item)
                            }

                            SearchType.ARTICLE.getType().lowercase() -> {//文章
                                addArticleSection(item)
                            }

                            SearchType.RELATE_RECOMMAND.getType().lowercase() -> {//相关推荐
                                addRecommendSection(item)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        searchLoaded = true
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Runs only after both sides have answered, and inserts the empty text at the top with a
        // height of 150px.
        if (searchLoaded && resourceLoaded) {
            if (totalContainer.childCount == 0) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150)
                totalContainer.addView(emptyView, 0, params)
            } else if (totalContainer.childCount == 1 && totalContainer.getChildAt(0).id == recommendLayoutId) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150)
                totalContainer.addView(emptyView, 0, params)
            }
        }
    }

    /**
     * Lets the caller override the flag that addResourceSection reads to choose index 0 or 1.
     */
    fun setProductExist(productExist: Boolean) {
        this.productExist = productExist
    }

    /**
     * Null or empty keys are ignored. Otherwise the key is stored, and with needRefresh the
     * container is cleared and a network round starts at once.
     */
    fun setSearchKey(key: String?, needRefresh: Boolean) {
        if (key == null || key!!.length == 0) {
            return
        }
        searchKey = key
        if (needRefresh) {
            totalContainer.removeAllViews()
            loadSearchData(false)
        }
    }

    /**
     * Page appear or disappear is reported only while attached to an activity, and always before
     * the base call.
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

    /**
     * Shows the first product card in cardLayout and keeps the rest in cardMoreLayout, which stays
     * hidden until the cardMore row is tapped.
     */
    inner class ProductContainer(context: Context) : LinearLayout(context) {
        val cardLayout: LinearLayout
        val cardMoreLayout: LinearLayout
        val cardCount: TextView
        val cardMore: RelativeLayout

        /**
         * Returns the params the view was added with. Until then, each call builds new params with
         * 15dp side and 10dp vertical margins. At density 2 that is 30px and 20px.
         */
        override fun getLayoutParams(): LinearLayout.LayoutParams {
            (super.getLayoutParams() as? LinearLayout.LayoutParams)?.let { return it }
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            val leftMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                resources.displayMetrics
            ).toInt()
            val topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()
            params.setMargins(leftMargin, topMargin, leftMargin, topMargin)
            return params
        }

        /**
         * Builds new params on every read, with no side margins and a 10dp top and bottom margin;
         * at density 2 that is 20px. addProductSection uses these params.
         */
        val layoutParams2: LayoutParams
            get() {
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

                val leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    resources.displayMetrics
                ).toInt()
                val topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
                ).toInt()
                params.setMargins(leftMargin, topMargin, leftMargin, topMargin)
                return params
            }

        /**
         * The orientation is set before the layout is inflated into this view, and the children
         * are looked up only after inflation.
         */
        init {
            orientation = VERTICAL
            LayoutInflater.from(context).inflate(R.layout.view_all_search_product, this)
            cardLayout = findViewById<LinearLayout>(R.id.cardLayout)
            cardMoreLayout = findViewById<LinearLayout>(R.id.cardMoreLayout)
            cardCount = findViewById<TextView>(R.id.cardCount)
            cardMore = findViewById<RelativeLayout>(R.id.cardMore)
            cardMore.setOnClickListener { view -> expandCardMore(this@ProductContainer, view) }
        }

        /**
         * At animation start the hidden layout is made visible; at the end the "more" row is
         * hidden, so it can be tapped only once per container.
         */
        private fun expandCardMore(view: ProductContainer, view2: View) {
            ExpandCollapseAnimUtils.expand(cardMoreLayout, object : ExpandCollapseCallback() {
                override fun onAnimationStart() {
                    super.onAnimationStart()
                    view.cardMoreLayout.setVisibility(View.VISIBLE)
                }

                override fun onAnimationEnd() {
                    super.onAnimationEnd()
                    view.cardMore.setVisibility(View.GONE)
                }
            })
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it builds a card for every product, with
     * no cap, and inserts the container at index 0.
     */
    private fun addProductSection(item: AppSearchDataResult): Boolean {
        if (item.result != null && item.result.items != null && item.result.items.isEmpty()) {
            return false
        }
        if (item.result == null || item.result.items == null) {
            return false
        }
        val productContainer = ProductContainer(requireActivity())
        productContainer.cardMoreLayout.setVisibility(View.GONE)
        // The expand row appears only when there is more than one product.
        if (item.result.items.size > 1) {
            productContainer.cardMore.setVisibility(View.VISIBLE)
        } else {
            productContainer.cardMore.setVisibility(View.GONE)
        }
        val productViewList: MutableList<View> = ArrayList()
        // Exposure is reported for every card when it is built, including cards that start hidden,
        // with the id "Product_<uk>".
        for (i in item.result.items) {
            val inflater = LayoutInflater.from(requireActivity())
            val productCardView = buildProductCard(inflater, i)
            productViewList.add(productCardView)
            //埋点曝光
            val SPM = String.format(
                "Product_%s",
                i.uk
            )
            UTTrackerHelper.viewExposureReporter(
                productCardView,
                "SearchResultSummary",
                SPM,
                SPM,
                object : HashMap<String, String>() {
                    init {
                        put("title", i.title)
                    }
                }
            )
        }
        // The count text gets the number of cards built. For example, 3 products put "3" into the
        // count string.
        productContainer.cardCount.text = String.format(
            resources.getString(R.string.search_product_count),
            productViewList.size.toString()
        )

        //默认展示第一项
        val cardViewParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val topMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
                .toInt()
        cardViewParam.setMargins(0, topMargin, 0, 0)
        // Card 0 goes into the visible layout with no extra params. Each later card gets the gray
        // rounded background and an 8dp top margin inside the hidden layout.
        for (i in productViewList.indices) {
            if (i == 0) {
                productContainer.cardLayout.addView(productViewList[0], 0)
            } else {
                productViewList[i].setBackgroundResource(R.drawable.bg_gray_200_empty_white_full_round_2)
                productContainer.cardMoreLayout.addView(productViewList[i], cardViewParam)
            }
        }
        totalContainer.addView(productContainer, 0, productContainer.layoutParams2)
        return true
    }

    /*
     * 获取页面内容
     * */
    private fun buildProductCard(
        inflater: LayoutInflater,
        resourceItem: AppSearchDataResult.SearchItem
    ): View {
        val layout = inflater.inflate(R.layout.view_all_search_total_product_card, null)
        //logo
        val imageView = layout.findViewById<AliyunImageView>(R.id.productIcon).apply {
            // The icon URL comes from the product code. On failure the listener switches to the
            // icon URL for an empty code, unless that URL has just failed, which stops a reload
            // loop.
            setImageUrl(KAllSearchUtils.getIconUrl(resourceItem.productCode))
            //logo加载失败，加载默认logo
            failListener { event: FailPhenixEvent ->
                if (!KAllSearchUtils.getIconUrl("").equals(event.url, true)) {
                    setImageUrl(KAllSearchUtils.getIconUrl(""))
                }
                false
            }
        }

        //标题
        KAllSearchUtils.setHighLightText(
            context,
            layout.findViewById<TextView>(R.id.productTitle),
            resourceItem.title
        )
        //描述
        KAllSearchUtils.setHighLightText(
            context,
            layout.findViewById<TextView>(
                R.id.productContent
            ),
            resourceItem.description
        )
        //查看详情
        layout.findViewById<TextView>(R.id.productDetail).setOnClickListener {
            // An empty url makes the detail button do nothing. Otherwise it reports "GotoDetail",
            // opens the url and logs a PRODUCTINFO target.
            if (!TextUtils.isEmpty(resourceItem.url)) {
                //埋点
                UTTrackerHelper.viewClickReporter(
                    this,
                    "GotoDetail",
                    object : HashMap<String, String>() {
                        init {
                            put("title", resourceItem.title)
                        }
                    }
                )
                //路由跳转
                ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", resourceItem.url)
                    .navigation()
                //日志
                SLSLogUtils.sendLog(
                    SLSLogUtils.buildTarget(
                        sessionId,
                        searchKey,
                        SearchType.PRODUCTINFO.getType(),
                        resourceItem.url,
                        resourceItem.title
                    )
                )
            }
        }
        //Card 点击列表
        layout.setOnClickListener(View.OnClickListener { view ->
            if (TextUtils.isEmpty(
                    resourceItem.url
                )
            ) {
                // A tap on the card opens the same url and logs the same target as the detail
                // button, but reports no click event.
                return@OnClickListener
            }
            //路由跳转
            ARouter.getInstance()
                .build("/h5/windvane")
                .withString("url_", resourceItem.url)
                .navigation()
            //日志
            SLSLogUtils.sendLog(
                SLSLogUtils.buildTarget(
                    sessionId,
                    searchKey,
                    SearchType.PRODUCTINFO.getType(),
                    resourceItem.url,
                    resourceItem.title
                )
            )
        })
        val console = layout.findViewById<View>(R.id.console)
        // The console button is hidden when there is no console url. When one exists, a tap
        // reports "GotoConsole", opens it, and logs it under the PRODUCTINFO type.
        if (TextUtils.isEmpty(resourceItem.consoleUrl)) {
            console.visibility = View.GONE

        } else {
            console.visibility = View.VISIBLE
            console.setOnClickListener {
                //埋点
                UTTrackerHelper.viewClickReporter(
                    this,
                    "GotoConsole",
                    object : HashMap<String, String>() {
                        init {
                            put("title", resourceItem.title)
                        }
                    }
                )
                //路由跳转
                ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", resourceItem.consoleUrl)
                    .navigation()
                //日志
                SLSLogUtils.sendLog(
                    SLSLogUtils.buildTarget(
                        sessionId,
                        searchKey,
                        SearchType.PRODUCTINFO.getType(),
                        resourceItem.consoleUrl,
                        resourceItem.title
                    )
                )
            }
        }

        return layout
    }
}
