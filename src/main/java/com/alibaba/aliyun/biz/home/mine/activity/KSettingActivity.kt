/*
 * Builds the settings screen: it looks up its rows lazily, wires every clickable row to a single
 * click handler, and opens other screens through ARouter routes. onCreate runs in a fixed order:
 * set the layout, bind clicks and initial visibility, set up the header, optionally start logout,
 * then subscribe to bus events. onResume refreshes the parts that can change while the user is on
 * another screen. Logout reads the account counts from the account service and offers either a
 * one-choice confirmation or a choice between current and all accounts.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.listitem.ItemView
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.utils.NotificationsUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.TrackUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmField
import mtopsdk.mtop.domain.EnvModeEnum

@SPM("a2c3c.Settings")
@Route(path = "/mine/settings")
class KSettingActivity : AliyunBaseActivity(), View.OnClickListener {
    /**
     * When true, onCreate clicks the logout row right away, so the screen opens straight into the
     * logout flow. It defaults to false.
     */
    @JvmField
    @Autowired
    var autoExit = false

    /**
     * Every view below uses an unsynchronized lazy lookup. That is only valid on the main thread,
     * and only after setContentView. An earlier access would cache a null result, and later use of
     * that view would then fail.
     */
    private val header by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunHeader2>(R.id.common_header)
    }
    val multiAccountDivider by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.multiAccountDivider)
    }
    val moreUpgradeView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.moreUpgraView)
    }
    val moreAboutView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.moreAboutView)
    }
    val multiAccountView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.multiAccount)
    }
    val permissionSettingView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.permissionSetting)
    }
    val feedbackView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.feedback)
    }
    val messageSettingView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.messageSetting)
    }
    val darkModeView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.darkModeView)
    }
    val pureConsoleModeView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.pureConsoleModeView)
    }
    val widgetSettingView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.widgetSetting)
    }
    val collectionList by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.collection_list)
    }
    val shareList by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ItemView>(R.id.share_list)
    }
    val logoutView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.logout)
    }

    /**
     * This is resolved once, when the activity is constructed. Logout counts and visibility checks
     * read it, but several click paths fetch a new instance instead.
     */
    @JvmField
    @Autowired
    var accountService: AccountService = ARouter.getInstance().navigation(AccountService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This runs after setContentView so the lazy lookups find the inflated views. It also runs
        // before the autoExit click, so that click reaches the logout branch of onClick.
        bindClickListeners()
        setupHeader()
        if (autoExit) {
            logoutView.performClick()
        }
        // Receivers are registered last, after any autoExit logout has already started.
        registerBusReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every receiver registered under the class-name tag used in registerBusReceivers.
        Bus.getInstance().unregist(this, KSettingActivity::class.java.name)
    }

    override fun onResume() {
        super.onResume()
        //判断一下登录状态来决定采集清单的显隐
        if (accountService != null && accountService.isLogin && !accountService.isSubuser) {
            collectionList.setVisibility(View.VISIBLE)
        } else {
            collectionList.setVisibility(View.GONE)
        }
        // The hints are refreshed here so that changes made in the UI-style screen or in system
        // notification settings appear when the user returns.
        updateDarkModeHint()
        updateMessageHint()
    }

    fun bindClickListeners() {
        moreUpgradeView.setOnClickListener(this)
        messageSettingView.setOnClickListener(this)
        moreAboutView.setOnClickListener(this)
        pureConsoleModeView.setOnClickListener(this)
        darkModeView.setOnClickListener(this)
        widgetSettingView.setOnClickListener(this)
        permissionSettingView.setOnClickListener(this)
        multiAccountView.setOnClickListener(this)
        feedbackView.setOnClickListener(this)
        collectionList.setOnClickListener(this)
        shareList.setOnClickListener(this)
        logoutView.setOnClickListener(this)
        // Unlike the collection list, this visibility is decided only once, in onCreate, and is
        // not refreshed on resume.
        if (accountService.isLogin && !accountService.isSubuser) {
            multiAccountView.setVisibility(View.VISIBLE)
            multiAccountDivider.setVisibility(View.VISIBLE)
        } else {
            multiAccountView.setVisibility(View.GONE)
            multiAccountDivider.setVisibility(View.GONE)
        }
        // Fetches the service again. If the lookup or the login check throws, the logout button is
        // hidden, just as it is for a logged-out user.
        try {
            val accountService = ARouter.getInstance().navigation(AccountService::class.java)
            if (!accountService.isLogin) {
                logoutView.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            logoutView.setVisibility(View.GONE)
        }
    }

    private fun setupHeader() {
        header.setTitle(getString(R.string.mine_setting))
        header.showLeft()
        header.setLeftButtonClickListener { finishActivity(this, it) }
        // An extra "highLight_" equal to "update" flashes the upgrade row. Any other value, or no
        // extra, leaves the rows unchanged.
        val action = intent.getStringExtra("highLight_")
        if ("update" == action) moreUpgradeView.flash()
    }

    private fun registerBusReceivers() {
        Bus.getInstance()
            .regist(
                this,
                "login_success_finish",
                object : Receiver(KSettingActivity::class.java.getName()) {
                    override fun onReceiver(params: Map<String, Any>?, notification: Bundle?) {
                        // The callback may not come on the main thread, so the visibility change
                        // is posted there. It reverses the hiding done for logged-out users in
                        // bindClickListeners.
                        runOnUiThread { logoutView.setVisibility(View.VISIBLE) }
                    }
                })
        Bus.getInstance().regist(
            this,
            "logout_app_user",
            object : Receiver(KSettingActivity::class.java.getName()) {
                override fun onReceiver(params: Map<String, Any>?, notification: Bundle?) {
                    // When the app user logs out, this screen closes.
                    finish()
                }
            })
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.moreUpgraView -> {
                // Any exception from the service lookup or from checkUpdate is logged and shown as
                // a toast. The counter below is recorded in both cases.
                try {
                    val appService = ARouter.getInstance().navigation(AppService::class.java)
                    appService.checkUpdate(this)
                } catch (ex: Exception) {
                    Logger.error("actions_", "检查更新失败！")
                    AliyunUI.showToast(getString(R.string.msg_update_error))
                }
                TrackUtils.count("Setting", "checkUpdate")
            }

            R.id.moreAboutView -> {
                ARouter.getInstance().build("/mine/about").navigation(this)
                TrackUtils.count("Setting", "About")
            }

            R.id.pureConsoleModeView -> ARouter.getInstance().build("/mine/console").navigation(this)

            R.id.darkModeView -> {
                ARouter.getInstance().build("/settings/uiStyle").navigation(this)
                TrackUtils.count("Setting", "UIStyle")
            }

            R.id.widgetSetting -> {
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", "https://m.console.cloud.example/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false")
                    .navigation(this)
                UTTrackerHelper.viewClickReporter(this, "Widget.Click", HashMap<String, String?>())
            }

            R.id.messageSetting -> ARouter.getInstance().build("/mine/messageSetting").navigation(this)

            R.id.permissionSetting -> ARouter.getInstance().build("/mine/permission").navigation(this)

            R.id.collection_list -> {
                //个人信息收集清单
                val appService = ARouter.getInstance().navigation(AppService::class.java)
                // The PREPARE environment opens the pre-release address. Every other environment
                // uses COLLECTION_URL.
                if (appService.getMtopEnv() == EnvModeEnum.PREPARE) {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", PRE_COLLECTION_URL)
                        .navigation(this)
                } else {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", COLLECTION_URL)
                        .navigation(this)
                }
            }

            R.id.share_list -> {
                //第三方收集清单
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", SHARE_URL)
                    .navigation(this)
            }

            R.id.logout -> {
                TrackUtils.count("Setting", "Exit")
                // The total decides the dialog. For example, 2 main accounts and 0 OAuth accounts
                // give 2, which shows the two-choice sheet. A total of 1 shows a single
                // confirmation. A total of 0 shows nothing.
                val remainCount = accountService.multiAccountCount
                val remainOAuthCount = accountService.multiSubAccountCount
                val recordSize = remainCount + remainOAuthCount
                if (recordSize > 1) {
                    val titles = ArrayList<String>()
                    titles.add(getString(R.string.account_logout_current))
                    titles.add(getString(R.string.account_logout_all))

                    // Index 0 is the "current account" title added first. Any other index is
                    // treated as "all accounts".
                    val menu = AliyunUI.makeActionSheet(this, getString(R.string.account_logout_tip), titles) { which ->
                        if (which == 0) {
                            TrackUtils.count("Setting", "Exit_One")
                            val accountService = ARouter.getInstance().navigation(AccountService::class.java)
                            accountService.logoutCurrent()
                        } else { // 退出所有账号
                            TrackUtils.count("Setting", "Exit_All")
                            val accountService = ARouter.getInstance().navigation(AccountService::class.java)
                            // The order of the two calls and the flag depend on whether main
                            // accounts remain. For example, remainCount 0 with remainOAuthCount 2
                            // calls logoutAll first and then subLogoutAll(true).
                            if (remainCount > 0) {
                                accountService.subLogoutAll(false)
                                accountService.logoutAll()
                            } else {
                                accountService.logoutAll()
                                accountService.subLogoutAll(true)
                            }
                        }
                    }
                    menu.showMenu()
                } else if (recordSize == 1) {
                    val actions = arrayListOf(getString(R.string.action_ok))
                    // The sheet has one action, so any selection logs out the current account.
                    AliyunUI.makeActionSheet(this, getString(R.string.account_logout_confirm), actions) { _ ->
                        val accountService = ARouter.getInstance().navigation(AccountService::class.java)
                        accountService.logoutCurrent()
                    }.showMenu()
                }
            }

            // Opens the account manager with an empty string argument.
            R.id.multiAccount -> KAccountManagerActivity.launch(this, "")

            R.id.feedback -> {
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", "https://m.console.cloud.example/feedback/submit")
                    .navigation(this)
                TrackUtils.count("Setting", "Feedback")
            }
        }
    }

    fun updateDarkModeHint() {
        // Follow-system takes precedence over the dark flag. If both are true, the hint shows the
        // follow-system text.
        val isFollowSystem = DarkModeUtil.getSystemMode()
        val isDarkMode = DarkModeUtil.getDarkMode()
        var text: String? = null
        if (isFollowSystem) {
            text = getString(R.string.ui_mode_follow_sys)
        } else if (isDarkMode) {
            text = getString(R.string.ui_mode_dark)
        } else {
            text = getString(R.string.ui_mode_light)
        }
        darkModeView.setHint(text)
    }

    fun updateMessageHint() {
        // The hint shows on or off based on whether notifications are enabled for this app right
        // now.
        val text: String?
        if (NotificationsUtils.isNotificationEnabled(this)) text = getString(R.string.msg_notice_on)
        else text = getString(R.string.msg_notice_off)
        messageSettingView.setHint(text)
    }

    companion object {
        const val TAG: String = "SettingActivity"

        fun launch(activity: Activity) {
            ARouter.getInstance().build("/mine/settings").navigation(activity)
        }

        const val COLLECTION_URL: String =
            "https://app.cloud.example/app/dsp_orange_shield_front/privacy-center-h5/index.html?aliAppName=CloudApp#/pinfolist/home"


        const val SHARE_URL: String =
            "https://terms.cdn.example/legal-agreement/terms/privacy_policy_simple/20230607221746843/20230607221746843.html"

        const val PRE_COLLECTION_URL: String =
            "https://pre-app.cloud.example/app/dsp_orange_shield_front/privacy-center-h5/index.html?aliAppName=CloudApp#/pinfolist/home"

        /**
         * Used by the header's back button. It finishes the given activity, and the view argument
         * plays no part.
         */
        private fun finishActivity(activity: KSettingActivity, view: View) {
            activity.finish()
        }
    }
}
