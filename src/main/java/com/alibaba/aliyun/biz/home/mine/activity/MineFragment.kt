/*
 * Builds the account tab of the home screen: a profile header, a two-column grid of entries and
 * grouped function rows, all driven by a Config from the remote namespace app_mine_tab_cfg_v2 or,
 * on failure, from a bundled JSON asset. onViewCreated binds the activity-scoped MainViewModel,
 * starts the load inspector, requests the config, registers event-bus receivers and runs initView.
 * The config callback then parses the config, updates the order and expense URLs and renders.
 * Login changes from the bus, pull-to-refresh, onResume and the timed onReload all go through
 * onLoginStateChanged, which toggles the layouts and reloads account data.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.base.service.MessageService
import com.alibaba.aliyun.biz.home.MainHeaderView
import com.alibaba.aliyun.biz.home.MainViewModel
import com.alibaba.aliyun.biz.home.OperationsWork
import com.alibaba.aliyun.biz.home.console.ConsoleUtils
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.biz.home.mine.adapter.KMineSecondPartAdapter
import com.alibaba.aliyun.biz.home.mine.bean.Config
import com.alibaba.aliyun.biz.home.mine.bean.ItemConfig
import com.alibaba.aliyun.biz.home.mine.bean.RedDotWrap
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.CertificationResultCallback
import com.alibaba.aliyun.module.account.service.model.AccountData
import com.alibaba.aliyun.module.account.service.model.CertificationInfo
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.uikit.activity.KAliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.utils.viper.ViperConsts
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.facade.ICallback
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.io.FileUtil
import com.alibaba.android.utils.slsLog.Inspector
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.text.CheckUtils
import com.alibaba.android.utils.viper.ViperConfigUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.ut.mini.UTAnalytics

/**
 * Serves as click listener for the profile and test views through onClick, and for the grid
 * adapter's items through onItemClick, which forwards to onItemClicked.
 */
@SPM("a2c3c.Mine.0.0")
class MineFragment : KAliyunBaseFragment(), View.OnClickListener, KMineSecondPartAdapter.OnItemClickListener {

    //<editor-fold desc="View lz 加载">

    private val scrollView: NestedScrollView
        get() = scrollViewLazy.value

    /**
     * View lookups here go through getRootView() and are cached by lazy, so they must not be read
     * before the root view exists. LazyThreadSafetyMode.NONE skips locking, so reads must stay on
     * one thread, and each lookup runs once per fragment instance.
     */
    private val pullToRefreshScrollView by lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<NestedPullToRefreshScrollView>(R.id.scroll_view)
    }

    /**
     * Set in onViewCreated before initView runs; initView and initHeader observe its LiveData, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mainViewModel: MainViewModel

    val secondPart by lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<RecyclerView>(R.id.secondPart)
    }

    val thirdPart by lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<LinearLayout>(R.id.thirdPart)
    }

    val unlogin by lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<View>(R.id.unlogin_layout)
    }

    //</editor-fold>


    //<editor-fold desc="变量">

    /**
     * 我的页配置
     */
    private var config: Config? = null

    /**
     * The pull-to-refresh widget wraps the real scroller; the cast assumes its refreshable view is
     * a NestedScrollView and throws otherwise.
     */
    private val scrollViewLazy = lazy(LazyThreadSafetyMode.NONE) {
        pullToRefreshScrollView.refreshableView as NestedScrollView
    }

    private val avatarLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<AliyunImageView>(R.id.avatar)
    }

    //用户名
    private val nameLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<TextView>(R.id.name)
    }

    //描述 个性签名
    private val descriptionLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<TextView>(R.id.description)
    }

    private val loginLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<View>(R.id.login_layout)
    }

    // 点击眼睛
    private val showHideLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<ImageView>(R.id.show_hide)
    }

    /**
     * 测试入口
     */
    private val testLauncherLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<View>(R.id.testLauncher)
    }

    /**
     * The tag value matches an entry of trackingPageNames, as do the tags that renderConfig and
     * addThirdPartItem set on the grid and on the third-part rows.
     */
    private val profileLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<View>(R.id.profile).apply {
            setTag(R.id.goc_star_tag_key, "initMineProfileView")
        }
    }

    /**
     * 资料中心的红点View
     */
    private val redDotTVLazy = lazy(LazyThreadSafetyMode.NONE) {
        getRootView().findViewById<TextView>(R.id.red_dot)
    }

    /**
     * 跟页面加载相关的日志Tracker
     */
    private val trackingPageNames = listOf(
        "initMineProfileView",
        "initMineSecondPartView",
        "initMineThirdPartView")
    /**
     * 页面加载检测
     */
    private var inspector = Inspector(LogParams().apply {
        // Started in onViewCreated with trackingPageNames; renderConfig reports flags 1, 2 and 3
        // once the profile part, the grid and the function groups are rendered.
        bizName = "Mine"
        className = "MineFragment"
        methodName = "initMineView"
    })
    /**
     * Last certification status from checkCertificationStatus. It stays null until a callback sets
     * it, and onClick sends it, or an empty string, to the account page.
     */
    private var certifyStatus: String? = null

    /**
     * 卡片圆角
     */
    private val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
        // Clips to a rounded rectangle the size of the view, with the radius read from
        // card_level_1_radius on each call; a null view gives a 0 by 0 outline.
        override fun getOutline(view: View?, outline: Outline?) {
            val radius = resources.getDimensionPixelSize(R.dimen.card_level_1_radius)
            outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, radius.toFloat())
        }
    }

    @Autowired
    @JvmField
    var accountService: AccountService? = null

    @Autowired
    @JvmField
    var securityService: SecurityService? = null

    @Autowired
    @JvmField
    var appService: AppService? = null

    @Autowired
    @JvmField
    var messageService: MessageService? = null

    val outLineRadius: ViewOutlineProvider
        get() = outlineProvider

    val avatar: AliyunImageView
        get() = avatarLazy.value

    val description: TextView
        get() = descriptionLazy.value

    val loginLayout: View
        get() = loginLazy.value

    val nameView: TextView
        get() = nameLazy.value

    val showHide: ImageView
        get() = showHideLazy.value

    val testLauncher: View
        get() = testLauncherLazy.value

    val profileView: View
        get() = profileLazy.value

    val redDotView: TextView
        get() = redDotTVLazy.value

//</editor-fold>


    //<editor-fold desc="初始化与启动">

    /**
     * 初始化视图
     */
    private fun initView() {
        initHeader()
        // The observer is bound to the view's lifecycle. Zero or negative
        // values keep the layout's own padding.
        mainViewModel.mainPaddingTop.observe(viewLifecycleOwner) { paddingTop ->
            if (paddingTop > 0) {
                getRootView().setPadding(0, paddingTop, 0, 0)
            }
        }

        //顶部
        scrollView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        // The view is scrolled back to the top each time it is built.
        scrollView.smoothScrollTo(0, 0)

        profileView.setOnClickListener(this)

        // A pull re-runs the login flow with isRefresh set, which asks the account service to
        // refresh instead of redrawing cached data. The spinner is closed at once and does not
        // wait for that refresh.
        pullToRefreshScrollView.setOnRefreshListener { refreshView ->
            onLoginStateChanged(accountService?.isLogin() == true, isRefresh = true)
            refreshView.onRefreshComplete()
        }

        // If the remote config has not arrived yet, config is null here, so only the red dot is
        // hidden and the third-part clipping set; the Viper callback renders again once config is
        // set.
        renderConfig()
        // The test launcher stays hidden unless the app service reports a debug build; onClick
        // sends its tap to the /test/launcher route.
        if (appService?.isDebug() == true) testLauncher.apply {
            setVisibility(View.VISIBLE)
            setOnClickListener(this@MineFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * 公共头部
     */
    private val header: MainHeaderView by lazy {
        getRootView().findViewById<MainHeaderView>(R.id.mine_header)
    }

    /**
     * 初始化自定义头部标题栏
     */
    private fun initHeader() {
        header.apply {
            setTabTag("Mineutral_1ne")
            getMessage().setVisibility(View.VISIBLE)
            getScan().setVisibility(View.VISIBLE)
            getMfa().setVisibility(View.VISIBLE)
        }
        header.setTitle(getString(R.string.home_mine_4_tab))
        // Unblocked messages show a count. When there are none but the total is positive, only a
        // dot is shown: unblocked 0 and total 3 gives the dot. Otherwise the count is cleared to
        // 0.
        mainViewModel.unReadMessageCount.observe(viewLifecycleOwner) { unReadModel ->
            if (unReadModel.unblockedTotalCount > 0) {
                header.setMessageCount(unReadModel.unblockedTotalCount)
            } else if (unReadModel.totalCount > 0) {
                header.showMessagePoint()
            } else {
                header.setMessageCount(0L)
            }
        }
    }

    //</editor-fold>

    /**
     * 注册账号状态相关的事件
     */
    private fun registerBusReceivers() {
        // Each receiver is keyed by the fragment's hashCode string, the same key onDestroyView
        // passes to unregist. Logins, account-info updates and user switches render the logged-in
        // state, logout renders the logged-out state, and a failed login re-reads the real state.
        Bus.getInstance().regist(activity, "update_account_info", object : Receiver(hashCode().toString()) {
            override fun onReceiver(msg: Map<String, Any>?, extras: Bundle?) {
                onLoginStateChanged(true)
            }
        })

        Bus.getInstance().regist(activity, "login_failed_finish", object : Receiver(hashCode().toString()) {
            override fun onReceiver(msg: Map<String?, Any?>?, extras: Bundle?) {
                val logined = accountService?.isLogin() == true
                onLoginStateChanged(logined)
            }
        })

        Bus.getInstance().regist(activity, "login_success_finish", object : Receiver(hashCode().toString()) {
            override fun onReceiver(params: Map<String, Any?>?, extras: Bundle?) {
                onLoginStateChanged(true)
            }
        })

        // 退出
        Bus.getInstance().regist(activity, "logout_app_user", object : Receiver(hashCode().toString()) {
            override fun onReceiver(params: Map<String, Any?>?, extras: Bundle?) {
                onLoginStateChanged(false)
            }
        })

        // 切换账号
        Bus.getInstance().regist(activity, "login_change_user", object : Receiver(hashCode().toString()) {
            override fun onReceiver(params: Map<String, Any?>?, extras: Bundle?) {
                onLoginStateChanged(true)
            }
        })
    }

    //<editor-fold desc="跳转类 实名认证检查 用户点击事件">

    /**
     *  checkCertification 验证
     */
    private fun checkCertificationStatus() {
        // Runs only when logged in; the callback just stores certifyStatus, which the profile
        // click reads later.
        accountService?.let {
            if (it.isLogin()) {
                it.checkCertification(object : CertificationResultCallback {

                    override fun waiting(info: CertificationInfo?) {
                        certifyStatus = info?.certifyStatus
                    }

                    override fun success(info: CertificationInfo?) {
                        certifyStatus = info?.certifyStatus
                    }

                    override fun failed(errorMessage: String?, info: CertificationInfo?) {
                        certifyStatus = info?.certifyStatus
                    }

                    override fun uncertified(info: CertificationInfo?) {
                        certifyStatus = info?.certifyStatus
                    }

                    // A failed check leaves the previous certifyStatus unchanged.
                    override fun checkFailed(errorMessage: String?) {
                    }

                    override fun auditFail(errorMessage: String?, info: CertificationInfo?) {
                        certifyStatus = info?.certifyStatus
                    }
                })
            }
        }
    }

    /**
     * 跳转登录
     */
    private fun navigateToLogin() {
        // The account service is looked up directly, not through the injected field. Any exception
        // from the lookup or the login call is logged and swallowed, and both callbacks ignore the
        // result.
        try {
            ARouter.getInstance().navigation(AccountService::class.java).login(object : ICallback {
                override fun onSuccess(o: Any?) {}
                override fun onFail(o: Any?) {}
            })
        } catch (e: Exception) {
            Logger.error("actions_", "我的Tab跳转登陆失败！")
        }
    }

    //</editor-fold>


    // <editor-fold desc="各类公共组件加载">

    /**
     * 配置化信息加载
     */
    fun renderConfig() {
        // Each section is rendered only when its part of config is non-null. The method can run
        // more than once, so each section first clears what an earlier call added.
        redDotView.visibility = View.GONE
        if (config?.peppleInfo != null) {
            val peppleInfo = config?.peppleInfo
            val redDot = peppleInfo!!.redDot
            if (redDot != null) {
                redDotView.visibility = View.VISIBLE
                redDot.render(redDotView, peppleInfo.hintId, context)
            }
            // Flag 1 marks the profile part as rendered even when it has no red dot.
            inspector.setFlagReached(1)
        }
        if (config?.entries != null) {
            val entries = config?.entries
            // Two columns, so entries fill rows of two: five entries take three rows.
            secondPart.layoutManager = GridLayoutManager(context, 2)
            val divider = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.grid_vertical_divider
            )
            val dividerGridItemDecoration =
                DividerGridItemDecoration(context, divider)
            dividerGridItemDecoration.setDividerTopBottomMargin(40, 40)
            dividerGridItemDecoration.setDividerBackground(R.color.list_item_white_bg)
            // Removes decorations left by an earlier render so that dividers are not drawn twice.
            while (secondPart.itemDecorationCount > 0) secondPart.removeItemDecorationAt(0)
            secondPart.addItemDecoration(dividerGridItemDecoration)
            secondPart.setTag(R.id.goc_star_tag_key, "initMineSecondPartView")
            // A new adapter is built on each render, with this fragment as its click listener.
            val adapter = KMineSecondPartAdapter(entries!!)
            adapter.setOnItemClickListener(this)
            secondPart.setAdapter(adapter)
            secondPart.setOutlineProvider(outlineProvider)
            secondPart.setClipToOutline(true)
            inspector.setFlagReached(2)
        }
        thirdPart.setOutlineProvider(outlineProvider)
        thirdPart.setClipToOutline(true)
        if (config?.functions != null) {
            val functions = config?.functions
            // Each inner list of functions becomes one vertical group card; clearing first keeps
            // repeated renders from duplicating groups.
            thirdPart.removeAllViews()
            for (itemConfigs in functions!!) {
                val llGroup: LinearLayout = LinearLayout(context)
                llGroup.setOrientation(LinearLayout.VERTICAL)
                llGroup.setOutlineProvider(outlineProvider)
                llGroup.setClipToOutline(true)
                for (i in itemConfigs.indices) {
                    val itemConfig: ItemConfig = itemConfigs[i]
                    addThirdPartItem(llGroup, itemConfig, false)
                    // Dividers go only between rows, so a group of three items gets two dividers.
                    if (i < itemConfigs.size - 1) {
                        addDivider(llGroup)
                    }
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each group card gets a 10dp top margin, converted to pixels with the display
                // density.
                params.setMargins(
                    0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10F, resources.displayMetrics
                    ).toInt(), 0, 0
                )
                thirdPart.addView(llGroup, params)
            }
            inspector.setFlagReached(3)
        }
    }

    /**
     * 加载用户登录的情况下，需要展示的信息
     * 接受已登录的AccountData
     */
    fun loadAccountInfo(userData: AccountData?) {
        // Any exception in this block is caught and ignored, so the header can be left partly
        // updated.
        try {
            // With a null argument the current user's account from AccountService is used; if that
            // is also null, the default avatar is shown.
            val data = userData ?: ARouter.getInstance().navigation(AccountService::class.java).currentUser?.account
            data?.let {
                //加载头像
                if (TextUtils.isEmpty(it.aliyunAvatar)) avatar.setImageResource(R.drawable.ic_default_login_avatar)
                else {
                    avatar.setImageUrl(it.aliyunAvatar)
                    avatar.reload()
                }

                val myName = maskLoginName(it.aliyunId)

                // The aBoolean flag in the userinfo preferences stores whether the full login name
                // is shown. It defaults to true, so when nothing is stored the name appears
                // unmasked.
                val sharedPreferences = requireActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                val edit = sharedPreferences.edit()
                if (sharedPreferences.getBoolean("aBoolean", true)) {
                    nameView.setText(it.aliyunId) //可见显示全部
                    showHide.setImageResource(R.drawable.view_line)
                } else {
                    nameView.setText(myName) //不可见不显示
                    showHide.setImageResource(R.drawable.view_off_line)
                }
                nameView.requestLayout()

                description.setText(it.slogan)

                // Each tap flips the stored flag and swaps the name and eye icon. commit writes
                // synchronously, and the listener keeps the name and masked name captured in this
                // call.
                showHide.setOnClickListener { _ ->
                    if (sharedPreferences.getBoolean("aBoolean", true)) {
                        showHide.setImageResource(R.drawable.view_off_line)
                        nameView.setText(myName)
                        edit.putBoolean("aBoolean", false)
                        edit.commit()
                    } else {
                        showHide.setImageResource(R.drawable.view_line)
                        nameView.setText(it.aliyunId)
                        edit.putBoolean("aBoolean", true)
                        edit.commit()
                    }
                    nameView.requestLayout()
                }
            } ?: run {
                avatar.setImageResource(R.drawable.ic_default_login_avatar)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 隐藏手机号、邮箱或账号名的部分内容
     */
    fun maskLoginName(aliyunLoginName: String): String {
        // Splitting on an empty regex yields an empty string, then each character, then an empty
        // string, so slot i holds character i-1: "ab" gives ["", "a", "b", ""].
        val slideSplit: Array<String> = aliyunLoginName.split(Regex("")).toTypedArray()
        var maskLoginName: StringBuilder = StringBuilder()
        if (CheckUtils.isPhone(aliyunLoginName)) {
            var i = 1
            val length: Int = slideSplit.size
            // For an 11-digit phone, slots 1 to 11 hold the digits. Digits 1 to 3 and 10 to 11 are
            // kept and slot 4 adds six asterisks, so 12345678901 becomes 123******01.
            while (i < length) {
                if (i == 1 || i == 2 || i == 3) {
                    maskLoginName.append(slideSplit[i])
                } else if (i == 4) {
                    maskLoginName.append("******")
                } else if (i == 10 || i == 11) {
                    maskLoginName.append(slideSplit[i])
                }
                i++
            }
        } else if (CheckUtils.isEmail(aliyunLoginName)) {
            var emailSplitPosition = 0
            // 先找到邮箱@ 的位置
            var i = 0
            val length: Int = slideSplit.size
            while (i < length) {
                // The loop keeps overwriting, so it ends with the slot of the last @.
                if (slideSplit[i] == "@") emailSplitPosition = i
                i++
            }
            // @ 的位置大于5 ，中间用***
            if (emailSplitPosition > 5) {
                var i = 0
                val length: Int = slideSplit.size
                while (i < length) {
                    if (i < 3) maskLoginName.append(slideSplit[i])
                    else if (i == 3) {
                        maskLoginName.append(slideSplit[i])
                        maskLoginName.append("***")
                    } else if (i >= emailSplitPosition) maskLoginName.append(slideSplit[i])
                    i++
                }
            } else {
                var i = 0
                val length: Int = slideSplit.size
                while (i < length) {
                    if (i == 1) {
                        maskLoginName.append(slideSplit[i])
                        maskLoginName.append("***")
                    } else if (i >= emailSplitPosition) maskLoginName.append(slideSplit[i])
                    i++
                }
            }
        } else {
            // A size above 3 means at least two characters: first char + "***" + last char.
            // The last char sits just before the trailing empty slot, so "abc" gives
            // "a***c". A one-character name gives that character + "***".
            if (slideSplit.size > 3) {
                maskLoginName.append(slideSplit[1])
                maskLoginName.append("***")
                maskLoginName.append(slideSplit[slideSplit.size - 2])
            } else {
                maskLoginName.append(slideSplit[1])
                maskLoginName.append("***")
            }
        }
        return maskLoginName.toString()
    }

    /**
     * 登录状态变化
     */
    fun onLoginStateChanged(isLogin: Boolean, isRefresh: Boolean = false) {
        // Visibility is switched first, so both branches start from the right layout; the
        // logged-out state does nothing else.
        updateLoginVisibility(isLogin)
        if (isLogin) {
            checkCertificationStatus()
            // A refresh asks the account service to reload the account instead of redrawing the
            // cached account through loadAccountInfo.
            if (isRefresh) {
                ARouter.getInstance().navigation(AccountService::class.java).refreshAccount(null)
            } else loadAccountInfo(null)
            // Comparing with true sends the new_message event for non-sub-users and also when
            // accountService is null.
            if (true != accountService?.isSubuser()) {
                val message = Message("new_message", null /*通知更新消息数*/)
                Bus.getInstance().send(activity, message)
            }
        }
    }

    /**
     * 更新订单、费用中心地址
     */
    fun updateViperUrls() {
        // Copies the targetUrl of entries whose id is order or expense, matched
        // case-insensitively, into ViperConsts; with duplicate ids the last entry wins.
        config?.let {
            val entries = it.entries
            if (entries != null) {
                for (itemConfig in entries) {
                    when (itemConfig.id.lowercase()) {
                        "order" -> {
                            ViperConsts.orderUrl = itemConfig.targetUrl
                        }

                        "expense" -> {
                            ViperConsts.expenseUrl = itemConfig.targetUrl
                        }
                    }
                }
            }
        }
    }

    /**
     * A null item does nothing. Tracking is counted before the login checks, so blocked taps are
     * counted too when spmC and spmD are set.
     */
    fun onItemClicked(itemConfig: ItemConfig?, consumeRedDotView: TextView?) {
        if (itemConfig != null) {
            if (!TextUtils.isEmpty(itemConfig.spmC) && !TextUtils.isEmpty(itemConfig.spmD)) {
                TrackUtils.count(itemConfig.spmC, itemConfig.spmD)
            }

            // A login-only item opened while logged out goes to login instead of the product. A
            // sub-user gets a toast for a login-only item that does not support sub-users.
            if (itemConfig.needLogin && accountService?.isSubuser() == true && !itemConfig.supportSubuser) {
                AliyunUI.showNewToast(
                    getString(R.string.msg_ram_not_supported),
                    2
                )
                return
            }
            if (itemConfig.needLogin && (accountService?.isLogin() != true)) {
                //需要登录的功能先跳转登录
                navigateToLogin()
                return
            }

            // The product record takes its URL from targetUrl and uses the title as both name and
            // product.
            val product = ProductRecord().apply {
                this.url = itemConfig.targetUrl
                this.name = itemConfig.title
                this.product = this.name
            }

            // The red dot is consumed after launch, both in the cache and on the passed view, so
            // it disappears without a re-render.
            ConsoleUtils.startProduct(activity, product)
            //消费红点
            consumeRedDot(itemConfig.hintId)
            if (consumeRedDotView != null) {
                consumeRedDotView.visibility = View.GONE
            }

            // 费用中心或服务中心需要推送提醒时检查系统通知
            if (
                (getString(R.string.mine_fee_center) == itemConfig.title || getString(R.string.mine_service_center) == itemConfig.title) &&
                itemConfig.pushAlert
             )
                    // Only fee-center or service-center items, matched by their localized title
                    // and with pushAlert set, trigger the system notice check.
                    OperationsWork.systemNoticeCheck(activity, 1000)
        }
    }


    /* 操作登录 显示的视图 ====================================== */
    fun updateLoginVisibility(isLogin: Boolean) {
        // Only the logged-out branch resets the avatar; loadAccountInfo sets the logged-in avatar.
        if (isLogin) {
            loginLayout.visibility = View.VISIBLE
            unlogin.visibility = View.GONE
        } else {
            avatar.setImageResource(R.drawable.ic_default_unlogin_avatar)
            loginLayout.visibility = View.GONE
            unlogin.visibility = View.VISIBLE
        }
    }

    /**
     * 将指定红点标记为已读
     *
     * @param hintId 提醒id
     */
    fun consumeRedDot(hintId: String?) {
        // Empty or null ids are ignored; otherwise a per-id key prefixed mine_reddot_ is written
        // to the user cache.
        if (TextUtils.isEmpty(hintId)) return
        CacheUtils.user.saveString("mine_reddot_" + hintId, "nn")
    }

    /**
     * 第三模块
     * @see #renderConfig()
     */
    fun addThirdPartItem(group: LinearLayout?, itemConfig: ItemConfig, hasMarginTop: Boolean) {
        // 初始化各个小视图
        val itemView: View = LayoutInflater.from(
            context
        ).inflate(R.layout.item_mine_third_part, group, false)
        // The layout's icon is an AliyunImageView, used here through its TUrlImageView type for
        // setImageUrl.
        val icon: TUrlImageView = itemView.findViewById<AliyunImageView>(R.id.icon)
        val tvTitle = itemView.findViewById<TextView>(R.id.title)
        val tvDetailText = itemView.findViewById<TextView>(R.id.tipContent)
        val itemRedView = itemView.findViewById<TextView>(R.id.red_dot)
        //添加统计tag
        itemView.setTag(R.id.goc_star_tag_key, "initMineThirdPartView")

        //图标
        icon.setImageUrl(itemConfig.icon)
        DarkModeUtil.imageViewAdaptUIStyle(icon, Color.WHITE)
        tvTitle.text = itemConfig.title
        tvDetailText.text = itemConfig.detailText
        //设置视图的红点
        val redDot = itemConfig.redDot
        // Rows without a red-dot config hide the dot explicitly; rows with one let the red-dot
        // object render it with the item's hintId.
        if (redDot != null) {
            itemRedView.visibility = View.VISIBLE
            redDot.render(itemRedView, itemConfig.hintId, context)
        } else {
            itemRedView.visibility = View.GONE
        }
        // The row passes its own red-dot view, so onItemClicked can hide it after a tap.
        itemView.setOnClickListener { onItemClicked(itemConfig, itemRedView) }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics)
                .toInt()
        )
        // Rows are a fixed 56dp tall; renderConfig passes hasMarginTop as false, so that path
        // never adds this 10dp margin.
        if (hasMarginTop) layoutParams.setMargins(
            0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F,
                resources.displayMetrics
            ).toInt(), 0, 0
        )
        group?.addView(itemView, layoutParams)
    }

    /**
     * 给个分割线
     */
    fun addDivider(group: LinearLayout?) {
        // With no context, no divider is added. The divider is 1 pixel high, not 1dp.
        context?.let {
            val dividerView = View(it)
            val color = ContextCompat.getColor(it, R.color.border_bold)
            dividerView.setBackgroundColor(color)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
            )
            dividerView.layoutParams = layoutParams
            group?.addView(dividerView)
        }
    }

    //</editor-fold>

    override fun onClick(v: View) {
        // Profile taps need login. When logged in, they open /mine/accountMgr with the
        // certification status and consume the profile red dot; when logged out, they start login.
        when (v.getId()) {
            R.id.testLauncher -> ARouter.getInstance().build("/test/launcher").navigation(activity)
            R.id.profile -> {
                if (true == accountService?.isLogin()) {
                    val postcard = ARouter.getInstance().build("/mine/accountMgr")
                    postcard.withString("status", certifyStatus ?: "").navigation(activity)
                    val hintId = config?.peppleInfo?.hintId
                    consumeRedDot(hintId)
                    redDotView.visibility = View.GONE
                    //点击profile 单独埋点
                    TrackUtils.count("Mine", "Profile")
                } else navigateToLogin()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * 生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 3 * 60 * 1000 = 180000 ms, i.e. a 3-minute interval; onReload() recomputes the login
        // state.
        setAutoFreshInterval(3 * 60 * 1000L)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every receiver registered under the fragment's hashCode key, matching
        // registerBusReceivers, which runs again on each onViewCreated.
        Bus.getInstance().unregist(activity, hashCode().toString())
    }

    override fun onItemClick(itemConfig: ItemConfig?, redDotView: TextView?) {
        onItemClicked(itemConfig, redDotView)
    }

    override fun onPause() {
        super.onPause()
        activity?.let { UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(it) }
    }

    override fun onResume() {
        // The page-appear event is sent before super.onResume; onPause sends the matching
        // disappear event.
        activity?.let { UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(it) }
        super.onResume()
        accountService?.let {
            // Re-runs the login flow only when the visible layout disagrees with the real login
            // state, so a change made while paused is picked up without reloading on every resume.
            if ((loginLayout.visibility == View.VISIBLE) != it.isLogin()) {
                onLoginStateChanged(it.isLogin())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so padding and unread counts come from the instance shared
        // across that activity.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        //开始采样
        inspector.startInspect(this, trackingPageNames)

        // Both callbacks end with updateViperUrls and then renderConfig, so the URLs are set
        // before the grid is rebuilt.
        ViperConfigUtils.getViperV2ItemByNamespace("app_mine_tab_cfg_v2", object : ViperConfigUtils.ViperNamespaceListener {
            override fun onSuccess(namespace: String?, itemCfgString: String?) {
                // A null parse result or any exception, including one thrown by parseConfig, falls
                // back to the bundled default config.
                config = try {
                    val itemCfgObject = JSON.parseObject(itemCfgString)
                    if (itemCfgObject != null) parseConfig(itemCfgObject)
                    else loadDefaultConfig()
                } catch (e: Exception) {
                    loadDefaultConfig()
                }
                updateViperUrls()
                renderConfig()
            }

            override fun onFail(errorMessage: String?) {
                config = loadDefaultConfig()
                updateViperUrls()
                renderConfig()
            }
        })
        // Receivers are registered before initView, and initView runs only when a root view
        // exists.
        registerBusReceivers()
        if (rootView != null) initView()
    }

    fun onViewCreatedPlaceholder() {}

    /* =======================
         * 逻辑方法
         */
    fun parseConfig(mineCofnigJsonObject: JSONObject): Config {
        // Reads peppleInfo, entries and functions. functions is an array of arrays, and each inner
        // array is parsed into one list that renderConfig shows as a group.
        val config = Config()
        config.peppleInfo = (
            mineCofnigJsonObject.getObject(
                "peppleInfo",
                RedDotWrap::class.java
            )
        )
        config.entries = (
            JSON.parseArray(
                mineCofnigJsonObject.getJSONArray("entries").toString(),
                ItemConfig::class.java
            )
        )
        val functionGroupsArray: JSONArray = mineCofnigJsonObject.getJSONArray("functions")
        val functionGroupsList = ArrayList<List<ItemConfig>?>()
        for (i in 0 until functionGroupsArray.size) {
            val groupArray = functionGroupsArray.getJSONArray(i)
            val groupList = JSON.parseArray(groupArray.toString(), ItemConfig::class.java)
            functionGroupsList.add(groupList)
        }
        // Null group lists are dropped, so renderConfig sees only parsed groups.
        config.functions = functionGroupsList.filterNotNull()
        return config
    }

    /* 动态刷新 */
    override fun onReload() {
        this.onLoginStateChanged(accountService?.isLogin() == true)
    }

    fun loadDefaultConfig(): Config {
        val rv: Config
        try {
            // Reads mine_default_config.json from assets and maps it with Gson; any failure
            // returns an empty Config.
            val defaultConfigString: String = FileUtil.readAssetsFile(context, "mine_default_config.json")
            rv = Gson().fromJson(defaultConfigString, Config::class.java)
        } catch (e: Exception) {
            return Config()
        }
        return rv
    }

    companion object {
        const val TAG = "MineFragment"
        const val LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time"
    }
}
