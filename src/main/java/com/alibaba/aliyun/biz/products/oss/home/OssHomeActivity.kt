/*
 * Shows the OSS console home screen. On create it sets up the header, builds an OSS client that
 * gets each request signature from a server call, and asks the server whether the user's OSS
 * service is enabled. An enabled result shows a four-tab slide view (overview, buckets, packages,
 * monitor) whose fragments are created on demand and cached in fields. Any other outcome shows a
 * placeholder layout with guide and open links. The current tab index is shared by the tab
 * listener, the header's right button and back handling, and decides what the add button opens and
 * where a back press goes.
 */
package com.alibaba.aliyun.biz.products.oss.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.biz.products.base.monitor.SubscribeMonitorFragment
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener
import com.alibaba.aliyun.biz.products.oss.instance.list.OssInstanceListFragment
import com.alibaba.aliyun.biz.products.oss.resource.OssPackageFragment
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.common.Products
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.GetUserBusinessStatus
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.GetUserBusinessStatusResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.uikit.widget.KTabSlideView
import com.alibaba.aliyun.utils.viper.ViperConsts
import com.alibaba.aliyun.windvane.activity.WindvaneActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider

/**
 * OSS控制台主页面
 */
@Route(path = "/oss/home", extras = -2147483647)
@SPM("a2c3c.10418682")
class OssHomeActivity : AliyunBaseActivity() {
    /**
     * Assigned in checkOssStatus before the status request is sent, so it is already set when
     * showServiceContent hands it to the bucket list fragment.
     */
    lateinit var ossClient: OSSClient

    /**
     * The tab indices here and below must match the positions in tabTitles, because the slide view
     * uses the same index for titles and for buildFragment.
     */
    var overviewTab = 0
    /**
     * Each fragment is cached here when it is first built, so later buildFragment calls for the
     * same index return the same instance; onBackPressed also reads monitorFragment.
     */
    var overviewFragment: OssOverviewFragment? = null
    var instanceListFragment: OssInstanceListFragment? = null
    var packageFragment: OssPackageFragment? = null
    var monitorFragment: SubscribeMonitorFragment? = null

    /**
     * These lazy lookups have no synchronization, and they work only after setContentView in
     * onCreate and on the main thread.
     */
    private val header: KAliyunHeader2 by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader2>(R.id.header) }
    private val container: FrameLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<FrameLayout>(R.id.container) }
    private val nullLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.null_layout) }
    private val nullTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.null_oss_title) }
    private val ossIcon: AliyunImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<AliyunImageView>(R.id.oss_icon) }
    private val detail: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.detail) }
    private val open: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.open) }

    private val tabSlideView: KTabSlideView by lazy(LazyThreadSafetyMode.NONE) { findViewById<KTabSlideView>(R.id.tab_slide_view) }

    val pluginId: Int = Products.OSS.id
    private val instanceListTab = 1
    private val packageTab = 2
    private val monitorTab = 3
    /**
     * Starts at -1 and is set when the service content is shown, then follows the tab change
     * listener; the header's right button and onBackPressed branch on it.
     */
    var currentTab = -1

    val tabTitles = listOf(
            R.string.oss_tab_overview,
            R.string.oss_tab_bucket,
            R.string.oss_tab_package,
            R.string.oss_tab_monitor
    )


    private fun setupHeader() {
        header.setTitle(getString(R.string.oss_console_name))
        header.setLeftEnable(true)
        header.setRightViewRes(R.drawable.ic_add_black)
        header.setRightEnable(false) //默认不展示
        header.setLeftButtonClickListener { v -> finish() }
        // The tab change listener turns the right button on only for the bucket and package tabs,
        // so only those two branches act; on any other tab a click does nothing.
        header.setRightButtonClickListener { v ->
            when (currentTab) {
                instanceListTab -> {
                    ARouter.getInstance().build("/oss/createbucket").navigation(this@OssHomeActivity)
                    TrackUtils.count("OSS_Con", "AddBucket")
                }
                packageTab -> {
                    // The buy page URL comes from the app cache under this key, and the literal
                    // default is used when nothing is stored there.
                    val url = CacheUtils.app.getString("package:buyurl", "https://common-buy.aliyun.com/?commodityCode=ossbag")
                    WindvaneActivity.launch(this@OssHomeActivity, url, getString(R.string.oss_buy_package), false, false)
                    TrackUtils.count("OSS_Con", "BuyResourcePackage")
                }
            }
        }

    }

    private fun checkOssStatus() {
        //向服务端问询OSS状态
        ossClient = OSSClient(this, object : OSSCustomSignerCredentialProvider() {
            // The OSS SDK calls this to sign request content. The content is sent to the server,
            // and the value that fetchData returns is used; the callback only forwards to super.
            override fun signContent(content: String?): String? {
                try {
                    val result = Mercury.getInstance().fetchData(GetSignature(content), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, object : GenericsCallback<CommonMobileResult<String>>() {
                        override fun onSuccess(response: CommonMobileResult<String>?) {
                            super.onSuccess(response)
                        }
                    })
                    // The result string is JSON, and its sigResult field is the signature. A null
                    // result, an empty string or any exception gives null instead of throwing into
                    // the SDK.
                    return if (result != null) {
                        val extensionStr = result.result as String?
                        if (extensionStr != null && extensionStr.isNotEmpty()) JSON.parseObject(extensionStr).getString("sigResult") else null
                    } else null
                } catch (e: Exception) {
                    return null
                }
            }
        }, null)

        // serviceCode selects the product the server reports on. The request is wrapped in a
        // container request built from its app name, action and JSON params.
        val request = GetUserBusinessStatus()
        request.serviceCode = "oss"
        Mercury.getInstance().fetchData(OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), object : GenericsCallback<GetUserBusinessStatusResult>() {
            override fun onException(exception: HandlerException?) {
                super.onException(exception)

            }

            override fun onSuccess(response: GetUserBusinessStatusResult?) {
                super.onSuccess(response)
                // A missing model and a disabled service are handled the same way: a toast, then
                // the placeholder layout.
                if (response?.model != null) {
                    if (response.model.enabled) {
                        //如果开通了，就直接显示列表
                        showServiceContent()
                    } else {
                        AliyunUI.showToast(getString(R.string.oss_service_check_error))
                        showServiceUnavailable()
                    }
                } else {
                    AliyunUI.showToast(getString(R.string.oss_service_check_error))
                    showServiceUnavailable()
                }
            }
        })
    }

    private fun showServiceContent() {
        tabSlideView.visibility = View.VISIBLE

        nullLayout.visibility = View.GONE

        // Defaults to the overview tab, and the tab_ extra can override it. For example,
        // tab_="monitor" gives currentTab 3, and an unknown value falls back to 0.
        currentTab = overviewTab

        intent?.apply {
            var tabFlag = getStringExtra("tab_")

            if (!tabFlag.isNullOrEmpty()) {
                currentTab = when (tabFlag) {
                    "list" -> instanceListTab
                    "oss" -> packageTab
                    "monitor" -> monitorTab
                    else -> overviewTab
                }
            }
        }

        if (currentTab < 0) {
            currentTab = overviewTab
        }

        // The builder maps each index to a fragment. A fresh args Bundle carrying pluginId_ is
        // made on every call, but it is attached only when a new fragment is created; a cached
        // fragment keeps its earlier arguments.
        tabSlideView.setTabBuilder(this, object : KTabSlideView.TabBuilder {
            override fun buildFragment(index: Int): Fragment {
                var fragment: Fragment
                val args = Bundle()
                args.putString("pluginId_", pluginId.toString())
                when (index) {
                    instanceListTab -> {
                        // The bucket list gets the OSS client built in checkOssStatus, which is
                        // why that client must be initialized before this tab is built.
                        fragment = instanceListFragment ?: OssInstanceListFragment().apply {
                            setOssClient(this@OssHomeActivity.ossClient)
                            arguments = args
                        }
                        this@OssHomeActivity.instanceListFragment = fragment as OssInstanceListFragment
                    }
                    packageTab -> {
                        fragment = packageFragment ?: OssPackageFragment().apply {
                            args.putString("type_", "")

                            arguments = args
                        }
                        this@OssHomeActivity.packageFragment = fragment as OssPackageFragment
                    }
                    monitorTab -> {
                        fragment = monitorFragment ?: SubscribeMonitorFragment().apply {
                            args.putString("module_name", "OSS_Con")
                            arguments = args
                        }
                        this@OssHomeActivity.monitorFragment = fragment as SubscribeMonitorFragment
                    }
                    else -> {
                        // Unlike the other three tabs, the overview fragment is created with no
                        // arguments.
                        fragment = overviewFragment ?: OssOverviewFragment()
                        this@OssHomeActivity.overviewFragment = fragment as OssOverviewFragment
                    }
                }

                return fragment
            }

            // There are four titles, so the view has four tabs with indices 0 to 3.
            override val tabCount: Int
                get() = tabTitles.size

            override fun getTabTitle(index: Int): String {
                return getString(tabTitles[index])
            }

        })

        tabSlideView.setTabChangeEventListener(object : KTabSlideView.TabChangeListener {
            override fun tabChangeEvent(position: Int) {
                // A fragment that implements TabSlideChangeEventListener is told it is shown
                // before the header and currentTab are updated.
                val fragment: Fragment? = tabSlideView.getFragment(position)
                if (fragment is TabSlideChangeEventListener) {
                    fragment.onEvent("show", null)
                }
                when (position) {
                    instanceListTab -> {
                        TrackUtils.count("OSS_Con", "InstanceList")
                        header.setRightEnable(true)
                    }
                    packageTab -> {
                        TrackUtils.count("OSS_Con", "ResourcePackage")
                        header.setRightEnable(true)
                    }
                    monitorTab -> {
                        TrackUtils.count("OSS_Con", "MyFollow")
                        header.setRightEnable(false)
                    }
                    else -> {
                        TrackUtils.count("OSS_Con", "Overview")
                        header.setRightEnable(false)
                    }
                }

                // Because this is recorded last, the right button and back handling see the new
                // tab only after the event has been handled.
                currentTab = position
            }

        })

        // The builder and the listener are both registered before the initial page is selected
        // here.
        tabSlideView.setCurrentPage(currentTab)
    }

    private fun showServiceUnavailable() {
        nullLayout.visibility = View.VISIBLE
        tabSlideView.visibility = View.GONE

        nullTitle.text = getString(R.string.oss_null_title)
        // Both URLs are read once, when the placeholder is shown, and the click listeners capture
        // them.
        val ossGuideUrl = ViperConsts.getOssDetailUrl()
        val ossOpenUrl = ViperConsts.getOssOpenUrl()
        detail.setOnClickListener { v ->
            if (ossGuideUrl.isNullOrEmpty()) {
                // When no guide URL is configured, the detail link opens the public OSS product
                // page instead.
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://www.aliyun.com/product/oss").navigation(this@OssHomeActivity)
            } else {
                ARouter.getInstance().build("/h5/windvane").withString("url_", ossGuideUrl).navigation(this@OssHomeActivity)
            }
        }

        // The open link does nothing when no open URL is configured.
        open.setOnClickListener { v ->
            if (!ossOpenUrl.isNullOrEmpty()) {
                ARouter.getInstance().build("/h5/windvane").withString("url_", ossOpenUrl).navigation(this@OssHomeActivity)
            }
        }
    }

    override fun onBackPressed() {
        // On the monitor tab with a built fragment, only that fragment handles the back press. It
        // can call superOnBackPressed to get the normal behaviour.
        if (currentTab == monitorTab) {
            if (monitorFragment != null) {
                monitorFragment?.onBackPressed()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Skips this class's override, for the older follow tab that hands the back press on.
     */
    fun superOnBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before setupHeader, whose header lookup is lazy. checkOssStatus
        // runs after both so that its status callback can switch the views.
        setContentView(R.layout.activity_oss_home)
        setupHeader()
        checkOssStatus()
    }
}
