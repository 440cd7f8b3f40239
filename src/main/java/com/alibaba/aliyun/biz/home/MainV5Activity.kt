/*
 * Runs the app's home screen: a ViewPager2 of tab pages switched only by a footer menu fragment.
 * onCreate reads the tab layout from remote config (loadTabConfig, then buildTabMenuList) into the
 * shared FooterMenuManager.menuList. It registers event bus receivers, then runs initView and
 * initData once the app service reports that initialisation has finished. buildPageFragments
 * creates exactly one page per menuList entry in the same order, so FooterMenuManager.getMenuIndex
 * doubles as the pager index and both must be rebuilt together. Pure mode hides the discovery tab;
 * it and the selected tab are persisted in ACache and restored on the next start.
 */
package com.alibaba.aliyun.biz.home

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.ali.user.mobile.base.ui.StatusBarHelper
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.ai.AIAssistantFragment
import com.alibaba.aliyun.biz.home.aliyun.discovery.DiscoveryFragment
import com.alibaba.aliyun.biz.home.console.CommonConsoleRequest
import com.alibaba.aliyun.biz.home.console.ConsoleFragment
import com.alibaba.aliyun.biz.home.mine.activity.MineFragment
import com.alibaba.aliyun.biz.home.video.AgreementRecordNative
import com.alibaba.aliyun.biz.home.video.EnableAgreementNative
import com.alibaba.aliyun.biz.login.PrivatePolicyManager
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.ChannelCookieUtils
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.component.widget.ChartUtils
import com.alibaba.aliyun.launcher.AppServiceImpl
import com.alibaba.aliyun.module.account.service.AccountParams
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.utils.NotificationsUtils
import com.alibaba.aliyun.widget.AgreementRecordDialog
import com.alibaba.aliyun.widget.footer.FooterMenu
import com.alibaba.aliyun.widget.footer.FooterMenuClickListener
import com.alibaba.aliyun.widget.footer.FooterMenuFragment
import com.alibaba.aliyun.widget.footer.FooterMenuManager
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.AppTools
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.viper.ViperConfigUtils
import com.alibaba.android.utils.viper.ViperUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.motu.crashreporter.MotuCrashReporter
import com.taobao.orange.OrangeConfig
import com.ut.mini.UTAnalytics
import com.ut.mini.internal.UTTeamWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * initView must not run before setContentView and loadTabConfig, because it looks up views and
 * builds its pages from FooterMenuManager.menuList; onCreate keeps that order and defers initView
 * through runDelayedInit.
 */
@SPM("a2c3c.Main.0.0")
@Route(path = "/app/home")
class MainV5Activity : AliyunBaseActivity() {

    // 页面资源初始化
    private fun initView() {
        // footerMenuFragment is lateinit and is first assigned here, so selectTab with isSyncTab
        // true and syncFooterMenu can only run after initView.
        footerMenuFragment = supportFragmentManager.findFragmentById(R.id.fragment_footer_menu) as FooterMenuFragment

        footerMenuFragment.setFooterMenuClickListener(object : FooterMenuClickListener {

            override fun onRefreshClick(category: FooterMenu?) {
            }

            // Passes false so selectTab does not call syncTab back on the footer that raised the
            // click.
            override fun onClick(category: FooterMenu?) {
                category?.let {
                    selectTab(it, false)
                }
            }
        })
        // Restores the last tab from the id stored by selectTab. A cached id that is not a number
        // throws inside Int parsing and falls back to discovery, as does an id unknown to
        // FooterMenu. In pure mode a restored discovery becomes console, because the discovery
        // page is removed there.
        currentTab = try {
            val tabId = ACache.getInstance().get("current_tab_index", FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY.id.toString())
            var menu = FooterMenu.getMenuCategoryById(tabId.toInt()) ?: FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
            if (pureMode && menu == FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY) {
                menu = FooterMenu.DYNAMIC_MENU_TAB_CONSOLE
            }
            menu
        } catch (e: Exception) {
            FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
        }
        // currentTab is resolved first because buildPageFragments writes currentTab.id into each
        // page's arguments.
        pageAdapter = HomeFragmentPageAdapter(this, buildPageFragments())
        viewPager.apply {
            adapter = pageAdapter
            // Saved state is off and swiping is off, so only selectTab moves the pager. A limit of
            // 3 pages on each side keeps all four default pages alive once created.
            isSaveEnabled = false
            isUserInputEnabled = false
            offscreenPageLimit = 3
        }
        // isSyncTab is true here so the footer highlight matches the restored tab rather than its
        // own default.
        selectTab(currentTab, true)
        // Companion flag that is cleared again in onDestroy.
        isMainPageStarted = true
        // On API 30 and above, window insets drive both the AI page's layout (with the footer
        // height passed in pixels) and the top padding that the view model publishes. Returning
        // ViewCompat.onApplyWindowInsets lets the decor view still apply the insets itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                getAIFragment()?.onApplyWindowInsets(insets, resources.getDimension(R.dimen.main_footer_menu_fragment_height).toInt())
                mainViewModel.setMainPaddingTop(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                } else {
                    insets.systemWindowInsetTop
                })
                ViewCompat.onApplyWindowInsets(v, insets)
            }
        } else {
            mainViewModel.setMainPaddingTop(StatusBarTool.getStatusBarHeight(this))
            // On older APIs the status bar height is fixed once, and the keyboard height is
            // inferred on every layout pass. For example, a decor view 2400 px tall with a visible
            // frame ending at 1500 px gives 900 px, which is sent to the AI page.
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = window.decorView.height
                val keyboardHeight = screenHeight - rect.bottom
                getAIFragment()?.onWindowVisibleChanged(keyboardHeight, resources.getDimension(R.dimen.main_footer_menu_fragment_height).toInt())
            }
        }
    }

    // 数据初始化
    private fun initData() {
        // Hot keys load for everyone; the product list, unread count, analytics properties and
        // crash user nick are only set up for a logged-in account.
        mainViewModel.loadHotKey()
        if (accountService.isLogin()) {
            // Requests the full product list with no callback; the request itself uses the result,
            // which this class never reads.
            CommonConsoleRequest.ListAllProductRequest(this@MainV5Activity, null)
            mainViewModel.getUnreadMessageCount()
            setAnalyticsUserProperties()

            // 为 crash 上报添加用户标识
            accountService.getCurrentUser()?.account?.let {
                MotuCrashReporter.getInstance().setUserNick(it.aliyunId)
            }
        }
    }

    /**
     * The first access must come after setContentView, since lazy caches whatever findViewById
     * returns. NONE mode is used because only the main thread touches it.
     */
    private val viewPager by lazy(LazyThreadSafetyMode.NONE) { findViewById<ViewPager2>(R.id.view_pager) }
    private lateinit var footerMenuFragment: FooterMenuFragment
    private var pageAdapter: HomeFragmentPageAdapter? = null
    private val root by lazy(mode = LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.root) }
    /**
     * Time of the last back press that showed the exit toast; a second press within 1500 ms of it
     * leaves the screen.
     */
    private var lastBackPressTime: Long = 0L
    private var currentTab = FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
    /**
     * Reloaded from the "app_pure_mode" cache entry on each loadTabConfig and updated by the
     * "pure_mode" bus event.
     */
    private var pureMode = false   // 是否处于易操作模式
    /**
     * Limits onBackToFront page reloads to at most one per 10 seconds.
     */
    private var lastBackToFrontTime: Long = 0L

    /**
     * 应用是否已初始化；未初始化时在 onRestoreInstanceState 中启动 InitService
     */
    private var appInit: Boolean = false
    /**
     * Both services are resolved through ARouter on first use and cached by lazy.
     */
    private val accountService by lazy { ARouter.getInstance().navigation(AccountService::class.java) }
    private val appService by lazy { ARouter.getInstance().navigation(AppService::class.java) }

    class MoreMenuConfigBean {
        var configId: String = ""       // 配置ID
        var configTitle: String = ""    // 标题
        var configIcon: String = ""     // 图标
        var drawable: Drawable? = null  // 图标 Drawable
        var configUrl: String = ""      // 链接地址
    }

    /**
     * Assigned first in onCreate because the bus receivers, initData and the insets listener all
     * call into it.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Order matters here. The view model and tab config come before anything that reads them,
     * receivers are registered before setContentView, and appInit is set before
     * onRestoreInstanceState, which the framework calls after onCreate and onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        loadTabConfig()

        // The process-wide launch flag is only flipped once; later creations of this activity skip
        // the block.
        if (!AppServiceImpl.hasLaunch) {
            AppServiceImpl.hasLaunch = true

        }
        // Automatic page tracking is turned off and this activity is excluded from page tracking,
        // while exposure tracking is started for it.
        UTAnalytics.getInstance().turnOffAutoPageTrack()
        UTAnalytics.getInstance().defaultTracker.skipPage(this)
        UTTeamWork.getInstance().startExpoTrack(this)
        AppUtils.checkOsVersion(this)
        registerBusReceivers()
        logoutIfFlagged()
        appService.appReady()
        ChannelCookieUtils.updateAppTtidCookie()
        AppUtils.jumpToChannelIDBiz(this@MainV5Activity, "10008134", "/domain/home", true)
        trackNotificationStatus()
        // Views exist only from here on, and the status bar style is applied against them using
        // the base class's isDark.
        setContentView(R.layout.activity_main_v5)
        StatusBarTool.initStatusBarStyle(this, isDark)

        // isAppInit returns the current state and also reports through the callback. If the
        // callback reports false, initialisation is deferred until the "message_init_finished" bus
        // event. A true return starts initView and initData right away.
        appInit = appService.isAppInit(object : GenericsCallback<Boolean>() {
            override fun onSuccess(response: Boolean?) {
                super.onSuccess(response)
                response?.let {
                    if (!response) {
                        // Uses the same class-name tag as the other receivers, so the single
                        // unregist in onDestroy removes this one too.
                        Bus.getInstance().regist(this@MainV5Activity, "message_init_finished", object : Receiver(MainV5Activity::class.java.name) {
                            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                                runDelayedInit()
                            }
                        })
                    }
                }
            }
        })
        if (appInit) {
            runDelayedInit()
        }
        // Runs asynchronously; the whole window may turn grey once the config arrives.
        checkGrayscaleConfig()
        PrivatePolicyManager.updatePrivatePolicy(this@MainV5Activity)
        if (accountService.isLogin()) {
            fetchAgreementRecord()
        }
        StatusBarHelper.setDarkMode(isDark)
        StatusBarHelper.initStatusBarType(StatusBarTool.mStatuBarType)
    }

    /**
     * Every receiver is registered under the tag MainV5Activity::class.java.name, which is what
     * onDestroy unregisters.
     */
    private fun registerBusReceivers() {
        Bus.getInstance().regist(this, "new_message", object : Receiver(MainV5Activity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                if (accountService.isLogin()) {
                    mainViewModel.getUnreadMessageCount()
                }
            }
        })
        // After login, refreshUnreadMessageCount clears the badge for sub-users instead of
        // fetching it. The login event's params then decide whether the long-login dialog appears.
        Bus.getInstance().regist(this, "login_success_finish", object : Receiver(MainV5Activity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                if (accountService.isLogin()) {
                    refreshUnreadMessageCount()
                    CommonConsoleRequest.ListAllProductRequest(this@MainV5Activity, null)
                    OperationsWork.reportChannelData(baseContext, "login")
                    setAnalyticsUserProperties()
                    checkSubUserLongLogin(params)
                }
            }
        })
        // Removes the two global analytics properties that setAnalyticsUserProperties adds.
        Bus.getInstance().regist(this, "logout_app_user", object : Receiver(MainV5Activity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                mainViewModel.clearUnreadMessageCount()
                UTAnalytics.getInstance().defaultTracker.removeGlobalProperty("yunpk")
                UTAnalytics.getInstance().defaultTracker.removeGlobalProperty("yunnick")
            }
        })
        Bus.getInstance().regist(this, "login_change_user", object : Receiver(MainV5Activity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                setAnalyticsUserProperties()
                refreshUnreadMessageCount()
                checkSubUserLongLogin(params)
            }
        })
        Bus.getInstance().regist(this, "message_refresh_home", object : Receiver(MainV5Activity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                refreshHotKey()
            }
        })
        // RequiresApi N is there because Map.getOrDefault is a Java 8 API. The "pure_mode" value
        // must be a Boolean, or the cast throws.
        Bus.getInstance().regist(this, "pure_mode", object : Receiver(MainV5Activity::class.java.name) {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onReceiver(params: MutableMap<String, Any>?, extra: Bundle?) {
                params?.let {
                    pureMode = it.getOrDefault("pure_mode", false) as Boolean
                    // The flag is persisted before loadTabConfig, because loadTabConfig re-reads
                    // pureMode from this cache entry; reversing the two would restore the old
                    // mode.
                    ACache.getInstance().set("app_pure_mode", pureMode.toString())
                    loadTabConfig()
                    // The adapter gets a fresh page list built from the rebuilt menu list, keeping
                    // page indexes aligned with menu indexes.
                    pageAdapter?.let {
                        it.setPageList(buildPageFragments())
                        it.notifyDataSetChanged()
                    }
                    syncFooterMenu(pureMode)
                }
            }
        })

        // The chart bus is initialised at most once per process, and only when the widget flag is
        // cached as "true".
        val isWidgetOn = ACache.getInstance().get("aly_widget_is_on", "false")?.toBoolean() ?: false
        if (isWidgetOn) {
            if (!ChartUtils.busInitialized) {
                ChartUtils.initBus(this@MainV5Activity)
            }
        }
    }

    /**
     * Expects the config value to be a JSON object with "status", "startTime" and "endTime". The
     * grey filter applies only while status is "on" and the current time lies strictly between the
     * two times. Parse or field errors are swallowed, and a failed fetch changes nothing.
     */
    private fun checkGrayscaleConfig() {
        ViperConfigUtils.getViperV2ItemByNamespace("app_grayscale_mode_cfg", object : ViperConfigUtils.ViperNamespaceListener {
            override fun onSuccess(key: String?, value: String?) {
                if (key != null && value != null) {
                    try {
                        JSON.parseObject(value).apply {
                            this?.let {
                                val status = getString("status")
                                if (!status.isNullOrEmpty() && "on" == status) {
                                    val startTime = getLong("startTime")
                                    val endTime = getLong("endTime")
                                    val now = System.currentTimeMillis()
                                    // The range (startTime + 1)..<endTime means startTime < now <
                                    // endTime. With startTime 1000 and endTime 2000, a now of 1500
                                    // applies the filter, while 1000 or 2000 do not.
                                    if (now in (startTime + 1L)..<endTime) {
                                        applyGrayscale()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFail(message: String?) {
            }
        })
    }

    /**
     * Runs on the Default dispatcher so the notification check stays off the main thread. pureMode
     * has already been loaded by loadTabConfig at this point in onCreate.
     */
    private fun trackNotificationStatus() {
        lifecycleScope.launch(Dispatchers.Default) {
            TrackUtils.count("MessagePush", if (NotificationsUtils.isNotificationEnabled(this@MainV5Activity)) "Opened" else "Closed")
            TrackUtils.count("EasyOp", if (pureMode) "Opened" else "Closed")
        }
    }

    /**
     * Process-wide holder of the parsed tab configs. loadTabConfig clears and refills it, and
     * buildTabMenuList reads it.
     */
    object DynamicTabConfigBean {
        val tabBar: MutableList<TabItemConfigBean> = mutableListOf<TabItemConfigBean>()
    }

    /**
     * Round-trips the object through its JSON string into a TabItemConfigBean; a null input or any
     * parse failure yields null.
     */
    private fun parseTabConfig(jsonObject: JSONObject?): TabItemConfigBean? {
        var tabBean: TabItemConfigBean? = null
        try {
            jsonObject?.let {
                tabBean = JSON.parseObject(it.toString(), TabItemConfigBean::class.java)
            }
        } catch (e: Exception) {
        }
        return tabBean
    }

    /**
     * Reads the "home_v5" config, whose "tab_index" array lists further config keys, one per tab,
     * in display order. For example, ["tab_a", "tab_b"] looks up "tab_a" and then "tab_b". Each
     * object found is parsed and appended, and missing or unparseable keys are skipped. An
     * exception leaves whatever was parsed so far, and the menu list is still rebuilt from it.
     */
    private fun loadTabConfig() {
        pureMode = ACache.getInstance().get("app_pure_mode", "false")?.toBoolean() ?: false
        DynamicTabConfigBean.tabBar.clear()
        val homeV5Value: JSONObject? = ViperUtils.getValueJSONObject("home_v5")
        try {
            val tabList = mutableListOf<String>()
            homeV5Value?.let {
                val tabIndex: JSONArray? = it.getJSONArray("tab_index")
                tabIndex?.let { jsonArray ->
                    var i = 0
                    while (i < jsonArray.size) {
                        tabList.add(jsonArray.getString(i))
                        i++
                    }
                }
            }
            if (tabList.isNotEmpty()) {
                for (key in tabList) {
                    val keyValue = ViperUtils.getValueJSONObject(key)
                    keyValue?.let {
                        val tabBean = parseTabConfig(it)
                        tabBean?.let {
                            DynamicTabConfigBean.tabBar.add(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Rebuilding the menu list is all this does to the pages; callers that already have an
        // adapter must rebuild its fragments themselves.
        buildTabMenuList()
    }

    // 同步底部菜单的选中项并切换到对应页面
    private fun syncFooterMenu(pureMode: Boolean) {
        var activeMenu = footerMenuFragment.currentActiveMenu
        if (pureMode) {
            activeMenu = resolvePureModeMenu(activeMenu)
        }
        footerMenuFragment.currentActiveMenu = activeMenu
        selectTab(activeMenu, true)
    }

    private fun resolvePureModeMenu(activeMenu: FooterMenu?): FooterMenu {
        return when (activeMenu) {
            FooterMenu.DYNAMIC_MENU_TAB_MINE, FooterMenu.DYNAMIC_MENU_TAB_AI -> activeMenu
            else -> FooterMenu.DYNAMIC_MENU_TAB_CONSOLE
        }
    }

    private fun refreshHotKey() {
        mainViewModel.loadHotKey()
    }

    /**
     * Only AliyunBaseFragment instances receive the force-reload flag.
     */
    private fun setFragmentForceReload(fragment: Fragment?, isForceReload: Boolean) {
        if (fragment is AliyunBaseFragment) {
            (fragment as AliyunBaseFragment).setForceReload(isForceReload)
        } else if (fragment is WindvaneALYFragment) {
        }
    }

    /**
     * A saturation of 0 turns every colour grey. Setting a hardware layer with this paint on the
     * decor view makes the whole window draw through the filter.
     */
    private fun applyGrayscale() {
        val grayscaleMatrix = ColorMatrix().apply { setSaturation(0f) }  // 设置为灰度矩阵
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(grayscaleMatrix)
        }
        // 应用到整个 Activity
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Confirming sends an enable request for the listed agreements on behalf of the current
     * account; its callbacks only defer to the base implementations. Cancelling finishes the home
     * activity.
     */
    private fun showUserAgreementDialog(agreementList: List<AgreementRecordBean.AgreementBean>) {
        val dialog = AgreementRecordDialog(this, agreementList, object : AgreementRecordDialog.DialogListener {
            override fun ok() {
                val native = EnableAgreementNative(accountService.getCurrentAliyunID())
                native.setAgreementUrlList(agreementList)
                Mercury.getInstance().fetchData(
                    CommonOneConsoleRequest(native.product(), native.apiName(), null, native.buildJsonParams()),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    object : GenericsCallback<CommonOneConsoleResult<String>?>() {
                        override fun onException(exception: HandlerException?) {
                            super.onException(exception)
                        }

                        override fun onFail(why: Any?) {
                            super.onFail(why)
                        }

                        override fun onSuccess(response: CommonOneConsoleResult<String>?) {
                            super.onSuccess(response)
                        }
                    }
                )
            }

            override fun cancel() {
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Returns a plain empty Fragment for any menu it does not know, so each menu entry still gets
     * a page and pager indexes stay aligned with menu indexes.
     */
    private fun createFragmentForMenu(category: FooterMenu?): Fragment {
        return when (category) {
            FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY -> DiscoveryFragment()
            FooterMenu.DYNAMIC_MENU_TAB_MINE -> MineFragment()
            FooterMenu.DYNAMIC_MENU_TAB_AI -> AIAssistantFragment()
            FooterMenu.DYNAMIC_MENU_TAB_CONSOLE -> ConsoleFragment()
            else -> Fragment()
        }
    }

    /**
     * Returns null when the config gives no page type, an unknown type, missing fields, or a class
     * that fails to instantiate; buildPageFragments then falls back to the built-in page.
     */
    private fun createFragmentFromConfig(tabConfig: TabItemConfigBean): Fragment? {
        if (tabConfig.pageType.isEmpty()) {
            return null
        }
        var filgment: Fragment? = null
        when (tabConfig.pageType) {
            "native" -> if (tabConfig.packageName.isNotEmpty() && tabConfig.clazzName.isNotEmpty()) {
                // The full class name joins the two fields with a dot. For example, package
                // "com.example.tab" and class "HomeFragment" give "com.example.tab.HomeFragment",
                // which the fragment factory loads reflectively.
                var className = tabConfig.packageName + '.' + tabConfig.clazzName
                try {
                    filgment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
                } catch (e: Exception) {

                }
            }

            "h5" if tabConfig.pageLoadUrl.isNotEmpty() -> {
                // The h5 branch only matches when pageLoadUrl is non-empty. The page receives the
                // URL and the pager's current measured size, which is 0 until the pager has been
                // laid out.
                filgment = WindvaneALYFragment()
                val bundle = Bundle().apply {
                    putString("url_", tabConfig.pageLoadUrl)
                    putInt("containerWidth", viewPager.measuredWidth)
                    putInt("containerHeight", viewPager.measuredHeight)
                }
                filgment.arguments = bundle
            }
        }
        return filgment
    }

    /**
     * Produces exactly one fragment per FooterMenuManager.menuList entry in list order, because
     * createFragmentForMenu never returns null. This keeps fragments.size equal to the menu count.
     */
    private fun buildPageFragments(): MutableList<Fragment> {
        val fragments = mutableListOf<Fragment>()
        for (category in FooterMenuManager.menuList) {
            val tabConfig = category.tabItemConfig
            var fragment: Fragment? = null
            if (tabConfig != null) {
                fragment = createFragmentFromConfig(tabConfig)
            }
            if (fragment == null) {
                fragment = createFragmentForMenu(category)
            }

            // Adds "tab_current_" to any existing arguments instead of replacing them, so the h5
            // URL and container size survive.
            val args = (fragment?.arguments ?: Bundle()).apply {
                putInt("tab_current_", currentTab.id)
            }
            fragment?.let {
                it.arguments = args
                fragments.add(it)
            }
        }
        return fragments
    }

    /**
     * Maps each tab config to a footer menu by matching clazzName against the simple name of one
     * of the four built-in fragments; any other class name is dropped. FooterMenu is an enum, so
     * two configs naming the same class add the same constant twice, and the later config's
     * tabItemConfig wins.
     */
    private fun buildTabMenuList() {
        FooterMenuManager.menuList.clear()
        if (DynamicTabConfigBean.tabBar.isNotEmpty()) {
            val tabCount = DynamicTabConfigBean.tabBar.size
            for (i in 0 until tabCount) {
                val tabConfig = DynamicTabConfigBean.tabBar[i]
                var footerMenu: FooterMenu? = null
                when (tabConfig.clazzName) {
                    ConsoleFragment::class.java.getSimpleName() -> {
                        footerMenu = FooterMenu.DYNAMIC_MENU_TAB_CONSOLE
                    }

                    DiscoveryFragment::class.java.simpleName -> {
                        footerMenu = FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
                    }

                    AIAssistantFragment::class.java.simpleName -> {
                        footerMenu = FooterMenu.DYNAMIC_MENU_TAB_AI
                    }

                    MineFragment::class.java.simpleName -> {
                        footerMenu = FooterMenu.DYNAMIC_MENU_TAB_MINE
                    }
                }
                footerMenu?.let {
                    it.tabItemConfig = tabConfig
                    FooterMenuManager.menuList.add(it)
                }
            }
        }

        // Pure mode removes every discovery entry, whether it came from config or not.
        if (pureMode) {
            FooterMenuManager.menuList.removeAll { it == FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY }
        }

        // If config produced nothing, the default order is console, AI, discovery, mine; pure mode
        // leaves just console and mine.
        if (FooterMenuManager.menuList.isEmpty()) {
            FooterMenuManager.menuList.add(FooterMenu.DYNAMIC_MENU_TAB_CONSOLE)
            if (!pureMode) {
                FooterMenuManager.menuList.add(FooterMenu.DYNAMIC_MENU_TAB_AI)
                FooterMenuManager.menuList.add(FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY)
            }
            FooterMenuManager.menuList.add(FooterMenu.DYNAMIC_MENU_TAB_MINE)
        }
    }

    /**
     * A non-empty value under this cache key forces a logout. The key is removed afterwards so it
     * acts only once.
     */
    private fun logoutIfFlagged() {
        val flag = ACache.getInstance().get("hu4ifhueroaw", null as? String)
        if (!flag.isNullOrEmpty()) {
            accountService.logout()
            ACache.getInstance().remove("hu4ifhueroaw")
        }
    }

    /**
     * Null is ignored. Each branch records a tracking count, using the config's spmC as the page
     * name (default "App") and its spmD as the event, with a per-tab default name. It then moves
     * the pager to the menu's index and sets currentTab. Console and any other menu all land in
     * the last branch and record currentTab as console.
     */
    private fun selectTab(category: FooterMenu?, isSyncTab: Boolean) {
        if (category == null) {
            return
        }
        val tabConfig = category.tabItemConfig
        var pageName = "App"
        when (category) {
            FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY -> {
                // In pure mode, discovery only shows a toast; the pager and currentTab stay
                // unchanged, so the value cached below is the previous tab.
                if (pureMode) {
                    AliyunUI.showToast(getString(R.string.pure_mode_not_show_home))
                } else {
                    pageName = tabConfig?.spmC ?: pageName
                    TrackUtils.count(pageName, if (tabConfig?.spmD == null) "DiscoveryTab" else tabConfig.spmD)
                    viewPager.setCurrentItem(FooterMenuManager.getMenuIndex(category), false)
                    currentTab = FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
                }
                window.statusBarColor = Color.TRANSPARENT
            }

            FooterMenu.DYNAMIC_MENU_TAB_MINE -> {
                pageName = tabConfig?.spmC ?: pageName
                TrackUtils.count(pageName, if (tabConfig?.spmD == null) "MineTab" else tabConfig.spmD)
                viewPager.setCurrentItem(FooterMenuManager.getMenuIndex(category), false)
                currentTab = FooterMenu.DYNAMIC_MENU_TAB_MINE
                window.statusBarColor = Color.TRANSPARENT
            }

            FooterMenu.DYNAMIC_MENU_TAB_AI -> {
                pageName = tabConfig?.spmC ?: pageName
                TrackUtils.count(pageName, if (tabConfig?.spmD == null) "AgentTab" else tabConfig?.spmD)
                viewPager.setCurrentItem(FooterMenuManager.getMenuIndex(category), false)
                currentTab = FooterMenu.DYNAMIC_MENU_TAB_AI
                // The AI tab is the only one with a solid status bar colour; all other branches
                // make it transparent.
                window.statusBarColor = ContextCompat.getColor(this, R.color.bg_subtle)
            }

            else -> {
                pageName = tabConfig?.spmC ?: pageName
                TrackUtils.count(pageName, if (tabConfig?.spmD == null) "ConsoleTab" else tabConfig?.spmD)
                viewPager.setCurrentItem(FooterMenuManager.getMenuIndex(category), false)
                currentTab = FooterMenu.DYNAMIC_MENU_TAB_CONSOLE
                window.statusBarColor = Color.TRANSPARENT
            }
        }
        if (isSyncTab) {
            footerMenuFragment.syncTab(category)
        }
        // Persists the resulting tab id, which initView reads back on the next start.
        ACache.getInstance().set("current_tab_index", currentTab.id.toString())
    }

    /**
     * Only a logged-in main account (not a sub-user) gets the uid and name as global analytics
     * properties; a missing value is sent as an empty string. Any exception is swallowed.
     */
    private fun setAnalyticsUserProperties() {
        try {
            if (accountService.isLogin() && !accountService.isSubuser()) {
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("yunpk", if (accountService.getCurrentUser()?.account?.aliUid != null) accountService.getCurrentUser()?.account?.aliUid else "");
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("yunnick", if (accountService.getCurrentUser()?.account?.aliyunName != null) accountService.getCurrentUser()?.account?.aliyunName else "");
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sub-users get a cleared badge instead of a server count.
     */
    private fun refreshUnreadMessageCount() {
        if (accountService.isSubuser()) {
            mainViewModel.clearUnreadMessageCount()
        } else {
            mainViewModel.getUnreadMessageCount()
        }
    }

    /**
     * All three params must be present as Booleans, or the casts throw. The dialog appears only
     * when the login is new, by a sub-user, and the flag to show it is set.
     */
    private fun checkSubUserLongLogin(params: Map<String, Any>?) {
        params?.let {
            val isSubUser = it.get(AccountParams.PARAMS_IS_SUB_USR) as Boolean
            val isShowLongLoginDialog = it.get(AccountParams.PARAMS_IS_SHOW_LONG_LOGIN) as Boolean
            val isNewLogin = it.get(AccountParams.PARAMS_IS_NEW_LOGIN) as Boolean
            if (isShowLongLoginDialog && isSubUser && isNewLogin) {
                CommonDialog.create(this@MainV5Activity,
                    null,
                    getString(R.string.open_long_login_title),
                    getString(R.string.open_long_login_content),
                    null,
                    getString(R.string.action_get_it),
                    null,
                    object : CommonDialog.DialogListener() {
                        override fun buttonMClick() {
                            super.buttonMClick()
                        }

                    }).show()
            }
        }
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * A press more than 1500 ms after the last toast shows the toast again and restarts the
     * window; a quicker second press moves the task to the back instead of finishing. For example,
     * presses at 10000 and 11200 ms leave the screen, while presses at 10000 and 11600 ms just
     * show the toast again.
     */
    private fun handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 1500L) {
            AliyunUI.showToast(getString(R.string.home_tip_for_close_app))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            AliyunUI.cancelToast()
            AppTools.onMoveToBack(this@MainV5Activity)
        }
    }

    /**
     * Skips the request when there is no current account id. The agreement dialog opens only when
     * the server returns a non-empty agreement list.
     */
    private fun fetchAgreementRecord() {
        val aliyunId = accountService.getCurrentAliyunID()
        if (aliyunId.isNullOrEmpty()) {
            return
        }
        val request = AgreementRecordNative(aliyunId)
        Mercury.getInstance().fetchData(
            CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams()),
            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
            object : DefaultCallback<CommonOneConsoleResult<AgreementRecordBean>?>(this) {
                override fun onException(e: HandlerException?) {
                    super.onException(e)
                }

                override fun onFail(o: Any?) {
                    super.onFail(o)
                }

                override fun onSuccess(response: CommonOneConsoleResult<AgreementRecordBean>?) {
                    super.onSuccess(response)
                    response?.data?.let { agreementRecordBean ->
                        agreementRecordBean.AgreementDTOList?.let { agreementList ->
                            if (agreementList.isNotEmpty()) {
                                showUserAgreementDialog(agreementList)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Re-enters the remote config's foreground state, then at most once per 10 seconds marks the
     * current tab's page for forced reload and clears the flag on every other page. For example,
     * returns at 95000 and then 100000 ms reload only on the first one.
     */
    override fun onBackToFront() {
        super.onBackToFront()
        OrangeConfig.getInstance().enterForeground()
        pageAdapter?.let { adapter ->
            if (System.currentTimeMillis() - lastBackToFrontTime > 10000L) {
                for (i in 0 until adapter.itemCount) {
                    val fragment = adapter.getItem(i)
                    fragment?.let {
                        setFragmentForceReload(it, (FooterMenuManager.getMenuIndex(currentTab) == i))
                    }
                }
                lastBackToFrontTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Only acts when the app follows the system theme. When the system night flag disagrees with
     * the stored dark mode, the stored mode is updated, the activity is recreated and
     * "dark_mode_changed" is broadcast. For example, the system turning night on while the stored
     * mode is light stores dark and recreates.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val uiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (DarkModeUtil.getSystemMode()) {
            val isDarkMode = DarkModeUtil.getDarkMode()
            when (uiMode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    if (!isDarkMode) {
                        DarkModeUtil.setDarkMode(true)
                        recreate()
                        Bus.getInstance().send(this@MainV5Activity, Message("dark_mode_changed", null))
                    }
                }

                Configuration.UI_MODE_NIGHT_NO -> {
                    if (isDarkMode) {
                        DarkModeUtil.setDarkMode(false)
                        recreate()
                        Bus.getInstance().send(this@MainV5Activity, Message("dark_mode_changed", null))
                    }
                }
            }
        }
    }

    /**
     * One unregist with the shared class-name tag drops every receiver registered in this class.
     */
    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unregist(this@MainV5Activity, MainV5Activity::class.java.name)
        isMainPageStarted = false
    }

    /**
     * setIntent makes the later intent reads see the new extras.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        setIntent(newIntent)
        loadTabConfig()
        try {
            pageAdapter?.let { adapter ->
                var isClickAliyun = false
                var isClickConsole = false
                // "NEED_REFRESH" clears force reload on every page, switches to discovery and
                // skips the "tab_" handling.
                if (intent.getBooleanExtra("NEED_REFRESH", false)) {
                    for (i in 0 until adapter.itemCount) {
                        val fragment = adapter.getItem(i)
                        fragment?.let {
                            setFragmentForceReload(it, false)
                        }
                    }
                    if (adapter.itemCount >= FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY.ordinal) {
                        selectTab(FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY, true)
                    }
                    return
                }
                if (!intent.getStringExtra("tab_").isNullOrEmpty()) {
                    var tabChoiced: FooterMenu? = null

                    // Three aliases open discovery, "mine" opens mine, "agent" opens AI, and any
                    // other non-empty value opens console. Discovery and console then receive the
                    // intent through jumpToPosition, unless their tab is absent from the menu
                    // (index -1).
                    when (intent.getStringExtra("tab_")) {
                        "developer", "discovery", "aliyun" -> {
                            tabChoiced = FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY
                            isClickAliyun = true
                        }

                        "mine" -> {
                            tabChoiced = FooterMenu.DYNAMIC_MENU_TAB_MINE
                        }

                        "agent" -> {
                            tabChoiced = FooterMenu.DYNAMIC_MENU_TAB_AI
                        }

                        else -> {
                            tabChoiced = FooterMenu.DYNAMIC_MENU_TAB_CONSOLE
                            isClickConsole = true
                        }
                    }
                    selectTab(tabChoiced, true)
                    if (isClickAliyun) {
                        val index = FooterMenuManager.getMenuIndex(FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY)
                        if (index == -1) {
                            return
                        }
                        var fragment = pageAdapter?.getItem(index)
                        if (fragment is DiscoveryFragment) {
                            fragment.jumpToPosition(intent)
                        }
                    } else if (isClickConsole) {
                        val index = FooterMenuManager.getMenuIndex(FooterMenu.DYNAMIC_MENU_TAB_CONSOLE)
                        if (index == -1) {
                            return
                        }
                        var fragment = pageAdapter?.getItem(index)
                        if (fragment is ConsoleFragment) {
                            fragment.jumpToPosition(intent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * This persistable-bundle variant is overridden with an empty body, so nothing is written
     * through it and super is not called.
     */
    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    }

    /**
     * super is not called, so the framework's own state restore does not run here. When onCreate
     * found the app not yet initialised, InitService is resolved on a background thread. The AI
     * pages are reloaded 2 seconds later on the main looper.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (!appInit) {
            Thread { navigateToInitService() }.start()
        }
        MainLooper.getInstance().postDelayed({ reloadAIFragments(this@MainV5Activity) }, 2000)
    }

    /**
     * On the first entry (isFirstIn from the base class), activation data, the widget refresh
     * interval and dark mode use are reported. Later resumes only refresh the unread count for a
     * logged-in account.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            OperationsWork.reportChannelData(this, "activate")
            OperationsWork.getWidgetRefreshInterval()
            if (DarkModeUtil.isAppDarkMode(this)) {
                TrackUtils.count("UIStyle", "DarkMode")
            }
        } else {
            if (accountService.isLogin()) {
                mainViewModel.getUnreadMessageCount()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Bus.getInstance().send(this@MainV5Activity, Message("msg_mainactivity_started", null))
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Both steps run in one main-thread coroutine bound to the activity's lifecycle, so they never
     * run after destruction, and initView always runs before initData.
     */
    private fun runDelayedInit() {
        lifecycleScope.launch(Dispatchers.Main) {
            initView()
            initData()
        }
    }

    /**
     * isMainPageStarted is true from the end of initView until onDestroy. reloadAIFragments takes
     * the activity as a parameter because the companion has no instance of its own.
     */
    companion object {
        val TAG = "MainV5Activity-APP"
        var isMainPageStarted = false
        private fun navigateToInitService() {
            ARouter.getInstance().navigation(InitService::class.java)
        }

        /**
         * 重新加载所有 AIAssistantFragment
         */
        private fun reloadAIFragments(activity: MainV5Activity) {
            // Does nothing until initView has created the adapter, and reloads every
            // AIAssistantFragment page it finds.
            activity.pageAdapter?.let { adapter ->
                for (position in 0 until adapter.itemCount) {
                    val fragment = adapter.getItem(position)
                    if (fragment is AIAssistantFragment) {
                        fragment.reloadAI()
                    }
                }
            }
        }
    }

    // 获取AIAssistantFragment
    fun getAIFragment(): AIAssistantFragment? {
        // Returns the first AIAssistantFragment page found by a linear scan, or null before
        // initView has built the adapter. The insets and layout listeners rely on that null.
        val pageAdapter = pageAdapter // 捕获 pageAdapter
        pageAdapter?.let {
            for (i in 0..<it.getItemCount()) {
                if (it.getItem(i) is AIAssistantFragment) {
                    return it.getItem(i) as? AIAssistantFragment
                }
            }
        }
        return null
    }
}
