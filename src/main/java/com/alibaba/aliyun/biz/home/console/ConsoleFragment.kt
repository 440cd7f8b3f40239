/*
 * Drives the console home screen: a collapsing header list of DinamicX cards above a ViewPager2 of
 * tab pages, both fed from ConsoleDXViewModel. onViewCreated gets the view models and calls
 * initView, which wires the views, widgets and Bus receivers. Once the app reports it is
 * initialised, initDXHome observes dxHomeReady and calls loadHome, which either loads the
 * logged-in templates or shows a single no-login card. Card taps arrive through one DinamicX event
 * handler that parses a TemplateCallbackModel and dispatches on its handler name to navigation,
 * load-more, toggle, region and segment methods, which write back through updateDXData. Login
 * events, app-bar collapse, resume timing and template-deletion notifications lead to full reloads
 * or partial refreshes.
 */
package com.alibaba.aliyun.biz.home.console

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.home.MainHeaderView
import com.alibaba.aliyun.biz.home.MainSearchView
import com.alibaba.aliyun.biz.home.MainViewModel
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.biz.home.OperationsWork
import com.alibaba.aliyun.cache.bean.TemplateCallbackModel
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.HomeTemplateAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.GetConsoleBgStyle
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.GetConsoleBgStyleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.UnreadCountIgnoreBlocked
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.KAliyunBaseFragment
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.widget.AppBarStateChangeListener
import com.alibaba.aliyun.widget.DXALYChartViewWidgetNode
import com.alibaba.aliyun.widget.DXALYFlowLayoutWidgetNode
import com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode
import com.alibaba.aliyun.widget.HomeIndicator
import com.alibaba.aliyun.widget.KHomeBanner
import com.alibaba.aliyun.widget.PullToRefreshCoordinatorLayout
import com.alibaba.aliyun.widget.RecyclerViewIndicator
import com.alibaba.aliyun.widget.customdx.DXALYRegionListWidgetNode
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.network.CommonUriUtils
import com.alibaba.android.utils.router.RouterHelper
import com.alibaba.android.utils.slsLog.Inspector
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.viper.ViperUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.taobao.android.dinamic.tempate.DTemplateManager
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dinamicx.monitor.DXAppMonitor
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.template.utils.DXHashUtil
import com.ut.mini.UTAnalytics
import com.ut.mini.internal.UTTeamWork
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for the console tab, tagged for page tracking; the views it looks up and the DinamicX
 * engine it uses are only valid after onViewCreated has set dxViewModel.
 */
@SPM("a2c3c.Console.0.0")
class ConsoleFragment : KAliyunBaseFragment() {
    private val tag: String = "ConsoleFragment"
    /**
     * Built on first use from the shared engine, so it must not be touched before dxViewModel
     * exists; the same instance backs the header RecyclerView and receives no-login and header
     * template data.
     */
    val headerAdapter: ConsoleAdapter by lazy { ConsoleAdapter(requireActivity(), dinamicXEngine) }
    private lateinit var mainViewModel: MainViewModel
    /**
     * Reused across every logged-out load so the no-login view is inspected by one Inspector; the
     * logged-in path creates a fresh one each time.
     */
    private var noLoginInspector: Inspector? = null
    private var cacheStrategy: DTemplateManager.CacheStrategy? = null
    private lateinit var accountService: AccountService
    internal lateinit var dxViewModel: ConsoleDXViewModel
    /**
     * Set when a tap navigates to a recharge page, so that the next resume refreshes the cost card
     * even if a full reload is not yet due.
     */
    private var rechargeReturn = false
    /**
     * Locale-keyed text for the templates, from the app cache or the network; buildNoLoginTemplate
     * and onHeaderDataChanged read it, and it stays null until loadLanguage succeeds.
     */
    private var languageData: JSONObject? = null
    /**
     * Time in milliseconds of the last loadHome call; onResume compares against it to decide
     * whether a full reload is due.
     */
    private var lastLoadTime = 0L

    /**
     * Starts with no pages; updateTabs fills it once the view model reports which page templates
     * exist.
     */
    val tabAdapter: DXTabPageAdapter by lazy { DXTabPageAdapter(this, dinamicXEngine, listOf()) }

    /**
     * Owned by the view model, so it survives view re-creation; reading it before onViewCreated
     * assigns dxViewModel throws because dxViewModel is lateinit.
     */
    val dinamicXEngine: DinamicXEngine by lazy {
        dxViewModel.dinamicXEngine
    }

    private val appService: AppService =
        ARouter.getInstance().navigation(AppService::class.java)

    private val gson: Gson = Gson()

    private val header: MainHeaderView by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.header)
    }

    val pullToRefreshView: PullToRefreshCoordinatorLayout by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.pull_to_refresh)
    }

    private val appBarLayout: AppBarLayout by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.appBarLayout)
    }

    val collapsingLayout: CollapsingToolbarLayout by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.collapsingLayout)
    }

    val mainSearchView: MainSearchView by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.main_search)
    }

    /**
     * Attaches the header adapter the first time the list is fetched, so any code touching this
     * property gets a list already bound to headerAdapter.
     */
    val headerRecyclerview: RecyclerView by lazy(LazyThreadSafetyMode.NONE) {
        val recyclerview: RecyclerView = getContentView().findViewById(R.id.top_list)
        recyclerview.setAdapter(headerAdapter)
        recyclerview
    }

    val headerIndicator: RecyclerViewIndicator by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.topIndicator)
    }

    /**
     * The tag value matches the one used for the header list and lets the view be identified by
     * that key elsewhere.
     */
    val tabIndicator: HomeIndicator by lazy {
        val indicator = getContentView().findViewById<HomeIndicator>(R.id.home_indicator)
        indicator.setTag(R.id.goc_star_tag_key, "initIndicatorView")
        indicator
    }

    val tabViewPager: ViewPager2 by lazy(LazyThreadSafetyMode.NONE) {
        getContentView().findViewById(R.id.viper_pager_2)
    }

    /**
     * Relays each collapse or expand of the app bar to every tab page created so far; pages not
     * yet created are skipped because getTabFragment returns null for them.
     */
    private val appBarListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(
            appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?,
            offset: Int
        ) {
            for (i in 0 until tabAdapter.getItemCount()) {
                val tabFragment: OnPageEventListener? = tabAdapter.getTabFragment(i)
                if (tabFragment != null) {
                    tabFragment.onCollapsed(state == AppBarStateChangeListener.State.COLLAPSED)
                }
            }
        }
    }

    /**
     * Each receiver is registered with the fragment's hash code as its id, which is the id
     * onDestroyView passes when unregistering, so all of them go away with the view.
     */
    private fun registerBusReceivers() {
        // 注册云资源使用点击事件
        Bus.getInstance().regist(
            activity, "update_console_current_use_product", object : Receiver(
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    // Only the recently used section is refreshed, not the whole home.
                    dxViewModel.updateRecentUse()
                }
            }
        )
        Bus.getInstance().regist(
            activity, "login_success_finish", object : Receiver(
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    // A login-finished event can arrive without a logged-in account, in which case
                    // nothing is reloaded.
                    if (accountService.isLogin) {
                        loadHome(true, true)
                    }
                }
            }
        )
        Bus.getInstance().regist(
            activity, "login_failed_finish", object : Receiver(
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, bundle: Bundle?) {
                    // Reloads as not-initial with whatever login state the account now reports, so
                    // a failed login still shows either the logged-in content or the no-login
                    // card.
                    loadHome(accountService.isLogin, false)
                }
            }
        )
        Bus.getInstance().regist(
            activity, "logout_app_user", object : Receiver(
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    loadHome(false, false)
                }
            }
        )
        Bus.getInstance().regist(
            activity, "login_change_user", object : Receiver( //切换用户
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    // A user switch is treated as a first load so every template is fetched again
                    // for the new account.
                    loadHome(true, true)
                }
            }
        )
        Bus.getInstance().regist(
            activity, "update_followed_product_list", object : Receiver(
                this@ConsoleFragment.hashCode().toString()
            ) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    Log.e(tag, "onReceiver: 云产品列表刷新")
                    dxViewModel.updateMyProduct()
                }
            }
        )
    }


    private fun initHeader() {
        header.setTabTag("Console")
        header.getMessage().setVisibility(View.VISIBLE)
        header.getScan().setVisibility(View.VISIBLE)
        header.getMfa().setVisibility(View.VISIBLE)
        header.setTitle(getString(R.string.home_console_4_tab))


        // A positive unblocked count is shown as a number; otherwise any blocked-only messages
        // show a dot, and no messages at all clears the badge. Example: unblocked 0 and total 3
        // shows the dot.
        mainViewModel.unReadMessageCount.observe(
            viewLifecycleOwner
        ) { unreadCount2: UnreadCountIgnoreBlocked ->
            if (unreadCount2.unblockedTotalCount > 0) {
                header.setMessageCount(unreadCount2.unblockedTotalCount)
            } else if (unreadCount2.totalCount > 0) {
                header.showMessagePoint()
            } else {
                header.setMessageCount(0)
            }
        }
    }

    private fun initView() {
        initHeader()
        val banner: KHomeBanner = getContentView().findViewById(R.id.banner)
        // The banner from the shared layout is not used on this tab.
        banner.setVisibility(View.GONE)

        mainViewModel.curHotKey.observe(viewLifecycleOwner) { hotKey ->
            mainSearchView.setHotKey(hotKey)
            mainSearchView.hotKeyList.clear()
            // The search view's list is replaced wholesale with the view model's list each time
            // the current hot key changes.
            mainSearchView.hotKeyList.addAll(mainViewModel.hotKeyList)
        }
        mainViewModel.mainPaddingTop
            .observe(viewLifecycleOwner) { integer: Int ->
                if (integer > 0) {
                    // Only positive values are applied; a zero or negative top padding leaves the
                    // current padding untouched.
                    getContentView().setPadding(0, integer, 0, 0)
                }
            }

        // Widgets and the event handler must be registered on the engine before any template is
        // rendered, so this runs before the lists get data.
        registerDXWidgets()

        appBarLayout.addOnOffsetChangedListener(appBarListener)

        //init pull to refresh layout
        pullToRefreshView.setOnRefreshListener { refreshView ->
            if (isLogin()) {
                // A logged-out pull does nothing but end the refresh; logged in, it reloads the
                // header and the current tab only.
                loadHome(true, false)
            }
            // The spinner is closed at once, without waiting for the load started above.
            refreshView.onRefreshComplete()
        }

        //---设置顶部资源------
        headerRecyclerview.setLayoutManager(
            LinearLayoutManager(
                activity, RecyclerView.VERTICAL, false
            )
        )
        initHeaderRecyclerView()

        //---设置 产品tab	------
        tabIndicator.setVisibility(View.GONE)
        tabIndicator.setOnTabListener { i -> selectTab(this, i) }
        tabIndicator.setOnTabDoubleClickListener { scrollCurrentTabToTop(this) }
        tabViewPager.setVisibility(View.GONE)
        // Keeps up to four pages on each side alive, so their fragments stay in the adapter's
        // cache and keep receiving broadcasts such as collapse state and snapshots.
        tabViewPager.setOffscreenPageLimit(4)
        // State saving is off, so pages are rebuilt from the adapter rather than restored by the
        // pager.
        tabViewPager.setSaveEnabled(false)
        tabViewPager.setAdapter(tabAdapter)
        tabViewPager.setCurrentItem(0)

        // The first page is counted as shown here because registering the callback below does not
        // report the initial selection under this name.
        TrackUtils.count(
            "Console",
            "SubpageShow.0",
            mapOf("tabName" to dxViewModel.getTabName(0)))

        tabViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabIndicator.onPageSelected(position)
                TrackUtils.count(
                    "Console",
                    "SubpageShow.${position}",
                    mapOf("tabName" to dxViewModel.getTabName(position))
                )
            }
        })
        registerBusReceivers()

        // If the app is already initialised the home is built right away; otherwise the callback,
        // on a false answer, waits for the message-init event, whose receiver calls initDXHome.
        if (appService.isAppInit(object : GenericsCallback<Boolean>() {
                override fun onSuccess(response: Boolean?) {
                    super.onSuccess(response)
                    if (false == response) {
                        Bus.getInstance().regist(
                            activity,
                            "message_init_finished",
                            MessageInitFinishedReceiver(
                                this@ConsoleFragment,
                                this@ConsoleFragment.hashCode().toString()
                            )
                        )
                    }
                }
            })
        ) {
            initDXHome()
        }
    }

    /**
     * Flips each boolean named in the card's ext args. A key already in the template data is
     * negated in both the data and the ext-arg entry; a missing key is set to true in the data
     * only. The card is then re-rendered through the view model. Example: data {showAll:false},
     * args {showAll:…} gives data {showAll:true} and arg true.
     */
    fun toggleBoolExtArgs(extBizData: TemplateCallbackModel.ExtBizDataBean, templateData: JSONObject) {
        val tmp = templateData.getJSONObject("template")
        val templateName: String = tmp.getString("name")
        val extSaveInfo: JSONObject? = extBizData.getExtSaveInfo()
        // Whether this card's state is persisted is looked up by template name in the save info; a
        // missing map or key means not saved.
        val saved = extSaveInfo != null && extSaveInfo.getBooleanValue(templateName)
        val extArgs = extBizData.getExtArgs()
        if (extArgs == null) {
            // Without ext args there is nothing to toggle and the card is not re-rendered.
            return
        }
        val entrys = extArgs.entries
        for (entry in entrys) {
            val key = entry.key
            if (templateData.containsKey(key)) {
                val v = !templateData.getBooleanValue(key)
                templateData.put(key, v)
                entry.setValue(v)
            } else {
                templateData.put(key, true)
            }
        }
        dxViewModel.updateDXData(templateName, templateData, saved, extArgs)
    }

    fun onCloudMonitorTimeChanged(changeEvent: DXALYSegmentViewWidgetNode.ChangeEvent) {
        val selectIndex: Int = changeEvent.selectIndex
        dxViewModel.setCloudMonitorTimeDimension(selectIndex)
    }

    fun onFeeTrendChanged(changeEvent: DXALYSegmentViewWidgetNode.ChangeEvent) {
        dxViewModel.setFeeTrendIndex(changeEvent.selectIndex)
    }

    /**
     * Asks the card's own backend action for the next batch. The offset is the number of rows the
     * card already holds, so with 10 rows shown and a size of 5 the request asks for offset 10,
     * size 5. The card data is expected to carry a resources array. LoadMoreCallback appends the
     * answer to this same object, which makes the next offset grow.
     */
    fun loadMoreTemplate(extArgs: JSONObject, templateData: JSONObject) {
        val batchSize = extArgs.getIntValue("size")
        val secondArg = JSONObject()
        val resources = templateData.getJSONArray("resources")
        secondArg.put("offset", resources.size)
        secondArg.put("size", batchSize)

        // 调用ocmd的action
        val templateDescribe: JSONObject = templateData.getJSONObject("template")
        val apiAction: String? = templateDescribe.getString("apiAction")
        // A card whose template does not name both an action and an app cannot page, so the call
        // quietly stops.
        if (apiAction.isNullOrEmpty()) return
        val apiAppName: String? = templateDescribe.getString("apiAppName")
        if (apiAppName.isNullOrEmpty()) return
        val api: HomeTemplateAPI = HomeTemplateAPI(
            apiAppName,
            apiAction,
            gson.toJson(secondArg)
        )
        val request: OneConsoleContainerRequest =
            OneConsoleContainerRequest(api.appName, api.action, api.params)
        Mercury.getInstance()
            .fetchData(request, LoadMoreCallback(templateData, this))
    }

    /**
     * Adds or removes one product from the card's expandProducts list, creating the list on first
     * use, and sends the resulting list to the view model before re-rendering the card. Example:
     * [] with x gives [x], and a second tap on x gives [] again.
     */
    fun toggleExpandProduct(extBizData: TemplateCallbackModel.ExtBizDataBean, templateData: JSONObject) {
        val tmp = templateData.getJSONObject("template")
        val templateName: String = tmp.getString("name")
        val extSaveInfo: JSONObject? = extBizData.getExtSaveInfo()
        val saved = extSaveInfo != null && extSaveInfo.getBooleanValue(templateName)
        val extArgs = extBizData.getExtArgs()
        if (extArgs == null) {
            return
        }
        val expandString = extArgs.getString("expandProduct")

        // 选中的产品 to 请求参数
        var oldList = templateData.get("expandProducts")
        if (oldList == null) {
            oldList = JSONArray()
            templateData.put("expandProducts", oldList)
        }
        // If expandProducts exists but is not an array, only the re-render below happens.
        if (oldList is JSONArray) {
            val products = oldList
            if (products.contains(expandString)) {
                products.remove(expandString)
            } else {
                products.add(expandString)
            }
            try {
                val productList = products.toJavaList(String::class.java)
                dxViewModel.setResourceOverviewExpand(productList)
            } catch (e: Exception) {
                Log.e(tag, e.message ?: "")
            }
        }
        dxViewModel.updateDXData(templateName, templateData, saved, extArgs)
    }

    fun onRegionChanged(changeEvent: DXALYRegionListWidgetNode.ChangeEvent) {
        val selectIndex = changeEvent.selectIndex
        // An index outside the bean list or a null list yields an empty region id, which is passed
        // on as is.
        val regionId = changeEvent.beans?.getOrNull(selectIndex)?.regionId ?: ""
        dxViewModel.setResourceOverviewRegion(regionId)
    }

    /**
     * Picks the target from jumpUrl, or else decodes jumpBase64Url as Base64; a failed decode or
     * an empty result ends the call. Filing pages go to a dedicated opener, AI analysis links ask
     * the tabs for a monitor snapshot, and any other link goes through the router. Except for AI
     * analysis links, which return early, the tapped product is then recorded as recently used
     * when the callback names one.
     */
    fun handleJumpUrl(extBizData: TemplateCallbackModel) {
        val extArgs = extBizData.getExtBizData().getExtArgs() ?: return
        var jumpUrl = extArgs.getString("jumpUrl")
        val encode64url = extArgs.getString("jumpBase64Url")
        if (jumpUrl == null) {
            jumpUrl = try {
                String(Base64.decode(encode64url, Base64.DEFAULT), Charset.defaultCharset())
            } catch (e: Exception) {
                null
            }
        }
        if (jumpUrl == null || jumpUrl.isEmpty()) return
        if (jumpUrl.contains("/beian/home")) { // 备案单独处理
            ConsoleUtils.startBeiAn(activity, jumpUrl)
        } else if (jumpUrl.contains("/console/cloud_monitor_ai_analysis")) {
            try {
                val uri = Uri.parse(jumpUrl)
                val cachedPrompt = dxViewModel.aiPrompt
                // A prompt cached in the view model takes precedence; the link's prompt query
                // parameter is only used when that cache is empty.
                val prompt = cachedPrompt.ifEmpty { uri.getQueryParameter("prompt") }
                dispatchSnapshot(prompt)
            } catch (e: Exception) {
            }
            return
        } else {
            RouterHelper.commonNavigator(activity, jumpUrl, null)
            // Links that carry pushAlert=true also trigger the system notice check after
            // navigation.
            if (hasPushAlert(jumpUrl)) {
                OperationsWork.systemNoticeCheck(activity, 300)
            }
            if (jumpUrl.contains("/usercenter/recharge")) {
                // Marks the return from a recharge page so onResume refreshes the cost card.
                rechargeReturn = true
            }
        }
        val recentUse = extBizData.getExtBizData().getRecentUse()
        if (recentUse != null && !TextUtils.isEmpty(recentUse.getName())) {
            val recentName = recentUse.getName() ?: ""
            ProductRecord().apply {
                name = recentName
                product = recentName
                url = jumpUrl
                ConsoleUtils.updateCurrentUseProduct(activity, this)
            }
        }
    }

    /**
     * Registers the custom widget builders under their fixed ids, the notification listener and
     * one event handler for alyBaseEvent, then sets the template cache strategy and monitor level
     * for the module named after the app.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun registerDXWidgets() {
        dinamicXEngine.registerWidget(7272002211687825161L, DXALYFlowLayoutWidgetNode())
        dinamicXEngine.registerWidget(8342945285843968383L, DXALYChartViewWidgetNode.Builder())
        dinamicXEngine.registerWidget(1188821869287081058L, DXALYSegmentViewWidgetNode.Builder())
        dinamicXEngine.registerWidget(3678044384090141939L, DXALYRegionListWidgetNode.Builder())
        dinamicXEngine.registerNotificationListener { result -> dispatchNotification(this, result) }
        val eventHandler = object : DXAbsEventHandler() {
            // The first argument must be a JSON string of a TemplateCallbackModel; a missing
            // argument or a parse failure drops the event. The UT count is sent before the error
            // check, so failing callbacks are still counted.
            override fun handleEvent(event: DXEvent, args: Array<Any?>?, ctx: DXRuntimeContext) {
                if (args == null || args.isEmpty()) return
                val model: TemplateCallbackModel = try {
                    JSON.parseObject(args[0] as String, TemplateCallbackModel::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                trackUtMonitor(model)
                if (model.getExtBizData() == null) return
                if (model.getExtBizData().getError() != null) {
                    // A callback that carries an error shows its message and is not dispatched.
                    AliyunUI.showToast(model.getExtBizData().getError().getMessage())
                    return
                }
                // 按回调中的 handler 分发事件
                when (model.getExtBizData().getHandler()) {
                    "ALYDXTabChangeEventHandler" -> if (event is DXALYRegionListWidgetNode.ChangeEvent) {
                        onRegionChanged(event)
                    }
                    "ALYDXUnfollowTapEventHandler" -> {
                    }
                    "ALYDXSegmentChangeEventHandler" -> if (event is DXALYSegmentViewWidgetNode.ChangeEvent) {
                        // The same segment handler serves two cards; the rendering template's name
                        // decides which view-model setting changes, and other templates are
                        // ignored.
                        if (ctx.getDxTemplateItem().name == "aly_home_fee_trend") {
                            onFeeTrendChanged(event)
                        } else if (ctx.getDxTemplateItem().name == "aly_home_cloud_monitor_v2") {
                            onCloudMonitorTimeChanged(event)
                        }
                    }
                    "ALYDXTapEventHandler" -> handleJumpUrl(model)
                    "ALYDXLoadMoreEventHandler" -> if (args.size >= 2) {
                        val templateData = args[1] as? JSONObject
                        if (templateData != null) {
                            loadMoreTemplate(model.getExtBizData().getExtArgs(), templateData)
                        }
                    }
                    "ALYDXTapBoolEventHandler" -> if (args.size >= 2) {
                        val templateData = args[1] as? JSONObject
                        if (templateData != null) {
                            toggleBoolExtArgs(model.getExtBizData(), templateData)
                        }
                    }
                    "ALYDXExpandTapBoolEventHandler" -> if (args.size >= 2) {
                        val templateData = args[1] as? JSONObject
                        if (templateData != null) {
                            toggleExpandProduct(model.getExtBizData(), templateData)
                        }
                    }
                }
            }
        }
        dinamicXEngine.registerEventHandler(DXHashUtil.hash("alyBaseEvent"), eventHandler)
        cacheStrategy = DTemplateManager.CacheStrategy.STRATEGY_DEFAULT
        DTemplateManager.templateManagerWithModule(getString(R.string.app_name)).setCacheStrategy(cacheStrategy)
        DXAppMonitor.setMonitorLevel(1)
    }

    /**
     * Collects the header templates' data in header order, filters out anything that is not a
     * JSONObject off the main thread, then hands the list to the adapter on the main thread.
     */
    fun initHeaderDX() {
        val headerData = JSONArray()
        for (templateData in dxViewModel.getTemplateDataByName(dxViewModel.getHeaderTemplateNameList())) {
            headerData.add(templateData)
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val headerList = headerData.filterIsInstance<JSONObject>()
            withContext(Dispatchers.Main) {
                headerAdapter.setData(headerList)
            }
        }
    }

    /**
     * Titles come from the first element of each page pair and the page list goes to the pager
     * adapter. With no pages the adapter is emptied while the indicator keeps its earlier titles.
     */
    fun updateTabs() {
        if (dxViewModel.getPageTemplateNameList().size > 0) {
            val titles = ArrayList<String>()
            for (page in dxViewModel.getPageTemplateNameList()) {
                titles.add(page.first)
            }
            tabIndicator.setTitles(titles)
            tabAdapter.setPageList(dxViewModel.getPageTemplateNameList())
        } else {
            tabAdapter.setPageList(ArrayList())
        }
    }

    fun hasPushAlert(jumpUrl: String): Boolean {
        val params = CommonUriUtils.splitQueryParameters(Uri.parse(jumpUrl))
        // Only the exact string true counts, so pushAlert=1 or a missing parameter returns false.
        return params.containsKey("pushAlert") && "true" == params["pushAlert"]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_console
    }

    /**
     * Logged in, the tabs appear and the header collapses on scroll and re-enters on any downward
     * scroll; logged out, the tabs are hidden and the header does not scroll.
     */
    fun updateLoginLayout(login: Boolean) {
        if (login) {
            tabIndicator.setVisibility(View.VISIBLE)
            tabViewPager.setVisibility(View.VISIBLE)
            val params = collapsingLayout.layoutParams as? AppBarLayout.LayoutParams
            params?.setScrollFlags(
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            )
        } else {
            tabIndicator.setVisibility(View.GONE)
            tabViewPager.setVisibility(View.GONE)
            val params = collapsingLayout.layoutParams as? AppBarLayout.LayoutParams
            params?.setScrollFlags(0)
        }
    }

    /**
     * Entry point for every reload. It resets the engine and stamps lastLoadTime, then either
     * loads templates for a logged-in user or shows the no-login card. On a non-initial logged-in
     * load only the header templates plus the current tab's templates are refreshed; an initial
     * load passes an empty list. Example: with tab 1 selected, the names are the header list
     * followed by page 1's names.
     */
    fun loadHome(login: Boolean, isInit: Boolean) {
        dinamicXEngine.reset()
        lastLoadTime = System.currentTimeMillis()
        if (login) {
            // 非首次加载时只刷新头部与当前 tab 的模板
            val refreshNames: List<String> = try {
                if (!isInit) {
                    dxViewModel.getHeaderTemplateNameList() +
                        dxViewModel.getPageTemplateNameList()[tabViewPager.getCurrentItem()].second
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                emptyList()
            }
            dxViewModel.loadDXHome(isInit, refreshNames)
            loadConsoleBgStyle()
        } else {
            val noLoginData = buildNoLoginTemplate()
            if (noLoginData != null) {
                // No card is shown when buildNoLoginTemplate returns null, which happens when
                // language data lacks the preferred locale.
                headerAdapter.setData(listOf(noLoginData))
            }
            dxViewModel.clear()
            val inspector = getInspector(false)
            inspector.startInspect(this, listOf("initNoLoginView"))
            val adapter = headerRecyclerview.getAdapter()
            // The inspection is marked complete at once unless the header list is bound and still
            // empty.
            if (adapter == null || adapter.getItemCount() != 0) {
                inspector.setAllFlagReached()
            }
            setWarningBackground(false)
        }
        updateLoginLayout(login)
    }

    private fun observeHeaderTemplates() {
        for (templateName in dxViewModel.getHeaderTemplateNameList()) {
            dxViewModel.getDXData(templateName)?.observe(viewLifecycleOwner) { pair ->
                if (isLogin()) {
                    onHeaderDataChanged(templateName, pair.second)
                }
            }
        }
    }

    fun refreshCloudMonitorChart(isLogin: Boolean) {
        if (isLogin) {
            // 刷新云资源监控图表数据
            dxViewModel.updateCloudMonitorChartData()
        }
    }

    @MainThread
    fun onHeaderDataChanged(templateName: String, templateData: JSONObject) {
        // Applies the language data first, then starts a new logged-in inspection and updates the
        // matching header card.
        setLanguage(languageData, templateData)
        getInspector(true).startInspect(this, listOf("initHadLoginView"))
        headerAdapter.updateData(templateData, templateName)
    }

    fun dispatchSnapshot(prompt: String?) {
        // Offers the prompt to the created tab pages in order and stops at the first page that
        // reports it took the snapshot.
        for (i in 0 until tabAdapter.getItemCount()) {
            val tabFragment = tabAdapter.getTabFragment(i)
            if (tabFragment != null && tabFragment.snapshotCloudMonitor(prompt)) {
                break
            }
        }
    }

    fun trackUtMonitor(modelData: TemplateCallbackModel?) {
        if (modelData == null) return
        val utData = modelData.getUtData()
        // Counts are only sent while the fragment is visible.
        if (utData != null && isVisible) {
            TrackUtils.count(utData.getModule(), utData.getMonitorPoint())
        }
    }

    /**
     * 根据 intent 中的 tab 与 anchor 延迟跳转到对应位置
     */
    fun jumpToPosition(intent: Intent) {
        // Waits one second on the main looper before jumping, then jumpToTabPosition reads tab and
        // anchor as integers. Example: tab "2" and anchor "5" scroll page 2 to position 5.
        try {
            val link = intent.getStringExtra("anchor")
            val tab = intent.getStringExtra("tab")
            MainLooper.getInstance().postDelayed({ jumpToTabPosition(this, tab, link) }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountService =
            ARouter.getInstance().navigation(AccountService::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The engine is destroyed with the fragment, not with its view, since the engine is held
        // by the view model.
        dinamicXEngine.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every receiver registered under this fragment's id, including the one waiting
        // for message init.
        Bus.getInstance().unregist(activity, hashCode().toString())
    }

    override fun onPause() {
        super.onPause()
        val activity = activity
        if (activity != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity)
            // Header cards are excluded from exposure tracking while the page is paused and
            // included again in onResume.
            UTTeamWork.getInstance().setIgnoreTagForExposureView(headerRecyclerview)
        }
    }

    override fun onResume() {
        // Runs before resumed is set, so the first resume skips the update prompt and later
        // resumes show it.
        showHarmonyUpdate()
        val activity = activity
        if (activity != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity)
            UTTeamWork.getInstance().clearIgnoreTagForExposureView(headerRecyclerview)
            OperationsWork.popUpWidgetGuideDialogIfNeed(activity)
            resumed = true
        }
        super.onResume()
        dinamicXEngine.onResume()
        if (accountService.isLogin) {
            val now = System.currentTimeMillis()
            // A full non-initial reload happens if more than 120000 ms, two minutes, have passed
            // since the last load; otherwise only a pending recharge return refreshes the cost
            // card.
            if (now - lastLoadTime > 120000) {
                loadHome(true, false)
            } else if (rechargeReturn) {
                dxViewModel.refreshDX("aly_home_cost_monitor_v2", 2000)
                rechargeReturn = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        dinamicXEngine.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity())
            .get(MainViewModel::class.java)
        // Scoped to this fragment, unlike the activity-scoped MainViewModel, so each console
        // fragment gets its own template state.
        dxViewModel = ViewModelProvider(this).get(ConsoleDXViewModel::class.java)
        initView()
    }

    /**
     * Builds the no-login card from remote config, using built-in defaults when the config map is
     * empty. Only the name has its own fallback, so a non-empty config lacking version or url
     * leaves those null. When language data is loaded, the content for the preferred locale is
     * attached, with zh mapped to zh_CN and en to en_US.
     */
    fun buildNoLoginTemplate(): JSONObject? {
        val noLoginTemplateKey = "home_nologin_v3"
        val tmp = ViperUtils.getValueMap(noLoginTemplateKey)
        val defaultNoLoginTemplateName = "aly_home_guide_login_v2"
        val defaultNoLoginVersion = "1756963678353"
        val defaultNoLoginUrl = "https://templates.example/pub/aly_home_guide_login_v2/1756963678353/aly_home_guide_login_v2.zip"
        val templateMeta = if (tmp.isEmpty()) mutableMapOf<String, String>().also {
            it["name"] = defaultNoLoginTemplateName
            it["version"] = defaultNoLoginVersion
            it["url"] = defaultNoLoginUrl
        } else tmp
        val name = templateMeta["name"] ?: defaultNoLoginTemplateName
        val version = templateMeta["version"]
        val noLoginTemplateUrl = templateMeta["url"]
        val templateDescribe = JSONObject()
        templateDescribe.put("name", name)
        templateDescribe.put("version", version)
        templateDescribe.put("url", noLoginTemplateUrl)

        val noLoginData = JSONObject()
        noLoginData.put("template", templateDescribe)

        // load language
        val language = languageData
        if (language != null) {
            var preferLocale = ACache.getInstance().get("locale", "zh")
            if ("zh" == preferLocale) {
                preferLocale = "zh_CN"
            }
            if ("en" == preferLocale) {
                preferLocale = "en_US"
            }
            if (!language.containsKey(preferLocale)) {
                // A missing locale returns null and no card is built, rather than a card without
                // text.
                return null
            }
            val localeContent = language.getJSONObject(preferLocale)
            noLoginData.put("content", localeContent)
        }
        return noLoginData
    }

    /**
     * Chooses between the warning and normal console backgrounds; logging out always restores the
     * normal one.
     */
    fun setWarningBackground(isWarning: Boolean) {
        if (isWarning) {
            getContentView().setBackgroundResource(R.drawable.ic_warning_console_bg)
        } else {
            getContentView().setBackgroundResource(R.drawable.ic_normal_console_bg)
        }
    }

    fun showHarmonyUpdate() {
        if (resumed) {
            val activity = activity
            if (activity != null) {
                HomeUtils.showHarmonyUpdateForMFA(activity)
            }
        }
    }

    private var resumed = false

    /**
     * The observer may fire more than once: each time it downloads all known templates, rebuilds
     * the tabs, observes header data, fills the header and hands each created tab page its
     * template names. The language load and the first loadHome run right after the observer is set
     * up.
     */
    fun initDXHome() {
        dxViewModel.dxHomeReady.observe(viewLifecycleOwner) {
            val allTemplate = dxViewModel.getAllTemplate()
            if (allTemplate.isNotEmpty()) downLoadTemplate(dinamicXEngine, allTemplate)
            updateTabs()
            observeHeaderTemplates()
            initHeaderDX()
            // 更新tab的内容
            for (index in 0 until tabAdapter.getItemCount()) {
                val fragment = tabAdapter.getTabFragment(index)
                if (fragment != null) {
                    // Page i takes the names of page i; the adapter's count comes from the same
                    // list set by updateTabs just above, so the index stays in range.
                    fragment.setTemplateNameList(dxViewModel.getPageTemplateNameList()[index].second)
                    fragment.registerDXDataListener()
                }
            }
        }
        loadLanguage()
        loadHome(accountService.isLogin, true)
    }

    /**
     * Needs a language entry with a URL in remote config. Data cached under dx_languages is used
     * without any network request; otherwise the URL is fetched, parsed, cached and passed to the
     * view model. A parse failure leaves languageData unchanged.
     */
    fun loadLanguage() {
        val languageTemplate = ViperUtils.getValueJSONObject("language") ?: return

        val languageUrl = languageTemplate.getString("url")
        if (languageUrl == null || TextUtils.isEmpty(languageUrl)) return

        languageData =
            CacheUtils.app.getObject("dx_languages", JSONObject::class.java) as JSONObject?
        if (languageData != null) {
            dxViewModel.updateLanguage(languageData)
            return
        }
        val api = CommonJsonAPI(languageUrl)
        Mercury.getInstance().fetchData(
            api,
            Conditions.make(true, true, false),
            object : GenericsCallback<String>() {
                override fun onException(e: HandlerException) {
                    super.onException(e)
                }

                override fun onSuccess(response: String?) {
                    try {
                        languageData = JSON.parseObject(response)
                        CacheUtils.app.saveObject("dx_languages", languageData)
                        dxViewModel.updateLanguage(languageData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Asks the backend for the console background style; the red value selects the warning
     * background and any other value the normal one, while a null response or color leaves the
     * background as it is.
     */
    fun loadConsoleBgStyle() {
        val requestAPI = GetConsoleBgStyle()
        Mercury.getInstance().fetchData(
            OneConsoleContainerRequest(
                requestAPI.appName(),
                requestAPI.action(),
                requestAPI.buildJsonParams()
            ),
            Conditions.make(false, false, false),
            object : GenericsCallback<GetConsoleBgStyleResult>() {
                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                }

                override fun onSuccess(response: GetConsoleBgStyleResult?) {
                    super.onSuccess(response)
                    val backgroundColor = response?.backgroundColor ?: return
                    if (GetConsoleBgStyleResult.backgroundColor_red == backgroundColor) {
                        setWarningBackground(true)
                    } else {
                        setWarningBackground(false)
                    }
                }
            })
    }

    /**
     * Returns null if the current page has not been created yet.
     */
    fun getCurrentTab(): DXTabFragment? {
        return tabAdapter.getTabFragment(tabViewPager.getCurrentItem())
    }

    private fun initHeaderRecyclerView() {
        val headerRecyclerView = headerRecyclerview
        headerRecyclerView.setAdapter(headerAdapter)
        headerRecyclerView.setTag(R.id.goc_star_tag_key, "initHadLoginView")
        headerRecyclerView.addOnScrollListener(headerIndicator.onScrollListener)
        // Disabling the item animator keeps header card updates from animating.
        headerRecyclerView.setItemAnimator(null)
    }

    /**
     * Logged in, a new Inspector is built on every call; logged out, one Inspector is cached in
     * noLoginInspector and reused.
     */
    fun getInspector(isLogin: Boolean): Inspector {
        var inspector: Inspector? = null
        if (isLogin) {
            val params: LogParams = LogParams()
            params.bizName = "OM"
            params.className = "ConsoleFragment"
            params.methodName = "initHadLoginView"
            inspector = Inspector(params)
        } else {
            inspector = noLoginInspector
            if (inspector == null) {
                val params: LogParams = LogParams()
                params.bizName = "OM"
                params.className = "ConsoleFragment"
                params.methodName = "initNoLoginView"
                inspector = Inspector(params)
                noLoginInspector = inspector
            }
        }
        return inspector!!
    }

    /**
     * Pager adapter over a list of (title, template names) pairs. Each page is a DXTabFragment
     * built from its pair, and created fragments are kept by position so the host can reach live
     * pages.
     */
    class DXTabPageAdapter : FragmentStateAdapter {
        /**
         * Filled only in createFragment, so a page that was never created has no entry and lookups
         * return null.
         */
        val tabFragments: SparseArray<DXTabFragment> by lazy { SparseArray<DXTabFragment>() }
        private val pageList: MutableList<Pair<String, List<String>>> = mutableListOf()
        lateinit var dinamicXEngine: DinamicXEngine

        constructor(fm: FragmentManager, lifecycle: Lifecycle) : super(fm, lifecycle) {

        }

        constructor(
            fragment: Fragment,
            dinamicXEngine: DinamicXEngine,
            pageList: List<Pair<String, List<String>>>
        ) : super(fragment) {
            this.pageList.addAll(pageList)
            this.dinamicXEngine = dinamicXEngine
        }

        constructor(f: Fragment) : super(f) {}

        override fun createFragment(position: Int): Fragment {
            val fragment = DXTabFragment()
            // The page gets its names and title when it is created; pages created earlier are
            // updated by initDXHome instead.
            fragment.setTemplateNameList(pageList[position].second)
            fragment.pageTitle = pageList[position].first
            tabFragments.put(position, fragment)
            return fragment
        }

        override fun getItemCount(): Int {
            return pageList.size
        }

        fun getTabFragment(position: Int): DXTabFragment? {
            // Positions outside the current page list return null even if an older fragment is
            // still stored under that index.
            return if (position >= 0 && position < pageList.size) {
                tabFragments[position]
            } else null
        }

        fun setPageList(pageList: List<Pair<String, List<String>>>) {
            this.pageList.clear()
            this.pageList.addAll(pageList)
            // Replaces every page at once; with ViewPager2 this lets the adapter rebuild its pages
            // from the new list.
            notifyDataSetChanged()
        }


    }

    companion object {
        fun dispatchNotification(fragment: ConsoleFragment, result: DXNotificationResult) {
            // Engine notifications are handled on the UI thread, and are dropped if the fragment
            // has no activity.
            fragment.activity?.runOnUiThread { handleTemplateUpdate(result, fragment) }
        }

        /**
         * For each update request with the reason code checked below, the template is first
         * removed from the header. Only if the header did not hold it is every attached tab page
         * searched, and a page refreshes its list only when it actually removed the template.
         */
        fun handleTemplateUpdate(result: DXNotificationResult, fragment: ConsoleFragment) {
            val requestList = result.templateUpdateRequestList
            if (requestList.size > 0 || result.finishedTemplateItems.size > 0) {
                for (request in requestList) {
                    // 如果模板删除了
                    if (request.reason == 1000) {
                        // 首先在header中寻找这个模板
                        if (!fragment.headerAdapter.removeTemplate2Type(request.item.name)) {
                            // 接着，在tab里寻找这个模板
                            for (index in 0 until fragment.tabAdapter.getItemCount()) {
                                val fragment1 = fragment.tabAdapter.getTabFragment(index)
                                if (fragment1 != null && fragment1.getActivity() != null) {
                                    if (fragment1.consoleAdapter.removeTemplate2Type(request.item.name)) {
                                        fragment1.consoleAdapter.refreshData()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        fun selectTab(fragment: ConsoleFragment, position: Int) {
            fragment.tabViewPager.setCurrentItem(position)
        }

        fun scrollCurrentTabToTop(fragment: ConsoleFragment) {
            // The current tab is looked up up to three times; nothing happens when no page is
            // current or the page does not implement OnPageEventListener.
            if (fragment.getCurrentTab() != null && fragment.getCurrentTab() is OnPageEventListener) {
                val tabFragment = fragment.getCurrentTab() as? OnPageEventListener
                tabFragment?.onScrollTop()
            }
        }

        fun jumpToTabPosition(fragment: ConsoleFragment, newTab: String?, link: String?) {
            // Jumps are ignored while logged out, since the tabs are hidden then.
            if (!fragment.isLogin()) {
                return
            }
            try {
                val pageNames: List<Pair<String, List<String>>> = fragment.dxViewModel.getPageTemplateNameList()
                if (pageNames.isEmpty()) return
                // Missing values mean tab 0 and position 0; a non-numeric value throws, and the
                // exception is swallowed by the catch below.
                val tabIndex = newTab?.toInt() ?: 0
                val position = link?.toInt() ?: 0
                if (tabIndex >= 0) {
                    // A tab whose page has not been created yet returns null, so the jump is
                    // skipped.
                    val tab = fragment.tabAdapter.getTabFragment(tabIndex)
                    tab?.jumpToPosition(position)
                }
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * Waits for "message_init_finished" when the console tab came up before the app had finished its
 * start-up, then loads the console home once.
 */
class MessageInitFinishedReceiver(private val fragment: ConsoleFragment, id: String) : Receiver(id) {
    override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
        // The home is only built if the fragment is still attached to an activity when the event
        // arrives.
        if (fragment.activity != null) {
            fragment.initDXHome()
        }
    }
}

/**
 * The next batch of a card's resources: the rows of the answer are added after the rows the card
 * shows, and the card is rendered again. An answer without rows leaves the card as it is.
 */
class LoadMoreCallback(
    private val templateData: JSONObject,
    private val fragment: ConsoleFragment
) : GenericsCallback<String>() {
    override fun onSuccess(response: String?) {
        super.onSuccess(response)
        // A null response, unparsable JSON or a missing resources array ends the callback without
        // touching the card.
        val answer = try {
            JSON.parseObject(response ?: return)
        } catch (e: Exception) {
            null
        } ?: return
        val more = answer.getJSONArray("resources") ?: return
        if (more.isEmpty()) return
        val shown = templateData.getJSONArray("resources") ?: return
        // Rows are appended to the same data object that loadMoreTemplate read, so with 10 rows
        // and 5 more the card now holds 15 and the next request starts at offset 15.
        shown.addAll(more)
        val templateName = templateData.getJSONObject("template")?.getString("name") ?: return
        // The re-render is sent as not saved and with empty ext args, since only the row list
        // changed.
        fragment.dxViewModel.updateDXData(templateName, templateData, false, JSONObject())
    }
}
