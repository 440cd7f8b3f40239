/*
 * Builds and refreshes the account page. It has a header with avatar, name and certification link,
 * a two-column grid of entries, and grouped function rows, all laid out from a remote JSON config
 * or a bundled default one. Lifecycle callbacks, pull-to-refresh and event-bus receivers all go
 * through refreshData. It switches the header between logged-in and logged-out layouts, fills it
 * from cached and then refreshed account data, and starts a certification query for accounts that
 * are not sub-users. Grid cells and function rows share toNext, which applies the login and
 * sub-user rules before launching an entry's URL and consuming its red dot. A consumed red dot is
 * remembered in the user cache under a prefixed hint id, so it stays hidden later.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.base.service.MessageService
import com.alibaba.aliyun.biz.home.OperationsWork as SystemNotice
import com.alibaba.aliyun.biz.home.console.ProductLauncher
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.biz.home.mine.adapter.KMineSecondPartAdapter
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifyStatus
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.AccountUpdateListener
import com.alibaba.aliyun.module.account.service.model.AccountData as AccountInfo
import com.alibaba.aliyun.biz.home.mine.bean.ItemConfig
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.uikit.toolkit.KDarkModeUtil as UIStyles
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.facade.FetchOptions as CallOptions
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.galaxy.facade.ICallback
import com.alibaba.android.mercury.core.DataFetcher
import com.alibaba.android.utils.app.AppLog
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.viper.ViperUtils as ConfigCenter
import com.alibaba.android.utils.display.DisplayUtils
import com.alibaba.android.utils.io.FileUtil as FileUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.text.CheckUtils as StringUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ut.mini.UTAnalytics

class KMineFragment : AliyunBaseFragment(), View.OnClickListener, KMineSecondPartAdapter.OnItemClickListener {

    /**
     * Each view here is found in mView on first access and then kept, so none may be touched
     * before the layout is inflated. The NONE mode does no locking, so access must stay on one
     * thread.
     */
    private val pullToRefreshScrollView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<NestedPullToRefreshScrollView>(R.id.scroll_view) }
    private val scrollView by lazy(LazyThreadSafetyMode.NONE) { pullToRefreshScrollView.refreshableView }
    private val avatar by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<com.alibaba.aliyun.uikit.imageview.AliyunImageView>(R.id.avatar) }
    private val name by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.name) }
    private val showHide by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<ImageView>(R.id.show_hide) }
    private val description by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.description) }
    private val gotoCertification by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.goto_certification) }
    private val login by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.login_layout) }
    private val unlogin by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.unlogin_layout) }
    private val accountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.page_cl) }
    private val profile by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.profile) }

    private val secondPart by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<RecyclerView>(R.id.secondPart) }
    private val thirdPart by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.thirdPart) }
    private val redDotTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.red_dot) }

    /**
     * Holds the latest certifyStatus from loadCertificationStatus. It stays null until a response
     * with a result arrives, and it is passed as the status extra when the profile is opened.
     */
    private var certificationStatus: String? = null

    private val testLauncher by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.testLauncher) }


    /**
     * Set in onActivityCreated from the remote config or the bundled default. It is null only if
     * both fail, and then initItemViews builds nothing.
     */
    private var mineConfig: MineConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1000 * 60 * 3 = 180,000 ms, which is a three-minute interval handed to the base
        // fragment.
        setAutoFreshInterval(1000 * 60 * 3)
        // Receivers are tagged with this fragment's hashCode string, and onDestroy removes
        // them by that same tag.
        initBus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            // The remote value under this key is kept only if it parses and has both entries and
            // functions. In any other case, or on an exception while parsing, the bundled default
            // replaces it.
            val config = ConfigCenter.getValueJSONObject("app_mine_v3")
            if (config != null) {
                mineConfig = getConfig(config)
                if (mineConfig?.entries == null) {
                    mineConfig = null
                } else if (mineConfig?.functions == null) {
                    mineConfig = null
                }
            } else {
                mineConfig = null
            }
            if (mineConfig == null) {
                mineConfig = getDefaultConfig()
            }

        } catch (e: Exception) {
            mineConfig = getDefaultConfig()
        }

        // initView runs only when isFirstCreateUI() is true. It adds an item decoration and
        // appends rows to thirdPart, and both would be repeated if it ran again.
        if (isFirstCreateUI()) {
            initView()
        }
    }

    /**
     * Reads mine_default_config.json from assets with Gson. Any read or parse error is swallowed
     * and yields null.
     */
    private fun getDefaultConfig(): MineConfig? {
        try {
            val config = Gson().fromJson<MineConfig>(FileUtils.readAssetsFile(context, "mine_default_config.json"), MineConfig::class.java)
            return config
        } catch (ex: Exception) {
        }

        return null
    }

    /**
     * The four services are filled by the ARouter injector. Most code below uses them with !!, so
     * they must be injected before a reload, refresh or click runs.
     */
    @Autowired
    @JvmField
    var securityService: SecurityService? = null

    @Autowired
    @JvmField
    var appService: AppService? = null

    @Autowired
    @JvmField
    var messageService: MessageService? = null

    @Autowired
    @JvmField
    var accountService: AccountService? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_new
    }

    override fun onReload() {
        val accountInfo = accountService!!.isLogin
        refreshData(accountInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onResume() {
        super.onResume()
        if (accountService != null) {
            // This parses as (login layout visible) == (not logged in). It is true exactly when
            // the header disagrees with the real state, for example when the login layout is still
            // shown after a logout. Only then is the page refreshed.
            if (login.visibility == View.VISIBLE == !accountService!!.isLogin) {
                val accountInfo = accountService!!.isLogin
                refreshData(accountInfo)
            }
        }
    }

    /**
     * When shown, reports a page appear to UT analytics. When hidden, renames the page to Mine and
     * then reports a disappear. Nothing is sent while there is no activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(activity)
            } else {
                UTAnalytics.getInstance().defaultTracker.updatePageName(activity, "Mine")
                UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Pause always reports a disappear for the Mine page, the same as the hidden branch of
     * setUserVisibleHint.
     */
    override fun onPause() {
        UTAnalytics.getInstance().defaultTracker.updatePageName(activity, "Mine")
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must use the same mActivity and hashCode tag that initBus registered the receivers with,
        // or they stay registered.
        EventBus.getInstance().unregist(mActivity, hashCode().toString())
    }

    private fun initView() {
        scrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.home_background))
        scrollView.smoothScrollTo(0, 0)


        profile.setOnClickListener(this)

        // Pull-to-refresh runs refreshData and ends the spinner at once. The account and
        // certification requests it starts finish later through their own callbacks.
        pullToRefreshScrollView.setOnRefreshListener(object :PullToRefreshBase.OnRefreshListener<NestedScrollView>{
            override fun onRefresh(refreshView: PullToRefreshBase<NestedScrollView>) {
                val accountInfo = accountService!!.isLogin
                refreshData(accountInfo)
                refreshView.onRefreshComplete();
            }

        })
        initItemViews()



        // The test launcher entry is shown and made clickable only when appService reports debug.
        if (appService!!.isDebug()) {
            testLauncher.visibility = View.VISIBLE
            testLauncher.setOnClickListener(this)
        }

    }

    /**
     * Builds the config-driven parts: the header red dot from peppleInfo, the two-column grid from
     * entries, and one block of rows for each functions group.
     */
    private fun initItemViews() {
        if (mineConfig == null) {
            return
        }

        // Starts hidden. It becomes visible only when peppleInfo has a redDot, and render may hide
        // it again.
        redDotTV.visibility = View.GONE

        //pepple info
        mineConfig?.peppleInfo?.let { peppleInfo ->
            peppleInfo.redDot?.let { redDot ->
                redDotTV.visibility = View.VISIBLE
                redDot.render(redDotTV, peppleInfo.hintId, context)
            }
        }


        // Each entry becomes one grid cell, and clicks come back through onItemClick to toNext.
        mineConfig?.entries?.let { entries ->
            secondPart.layoutManager = GridLayoutManager(context,2)
            val decoration = DividerGridItemDecoration(context, ContextCompat.getDrawable(requireContext(), R.drawable.grid_vertical_divider))
            secondPart.addItemDecoration(decoration)
            val secondAdapter = KMineSecondPartAdapter(entries)
            secondAdapter.setOnItemClickListener(this)
            secondPart.adapter = secondAdapter
        }

        // Rows in a group are separated by 1px lines, with none after the last row. Only the first
        // row of each group gets the top margin that sets groups apart. A group of 3 yields row,
        // line, row, line, row.
        mineConfig?.functions?.forEach { list ->
            for (i in 0 until list.size) {
                if (i == 0) {
                    addItemView(thirdPart, list[i], true)
                } else {
                    addItemView(thirdPart, list[i], false)
                }
                if (i < (list.size - 1)) {
                    addLine(thirdPart)
                }
            }
        }
    }

    /**
     * Appends a full-width divider that is 1 pixel tall (pixels, not dp), in the third_item_line
     * color.
     */
    private fun addLine(group: LinearLayout) {
        val view = View(context)
        view.setBackgroundColor(resources.getColor(R.color.third_item_line))
        var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        view.layoutParams = layoutParams
        group.addView(view)
    }

    /**
     * Inflates one function row without attaching it, fills its icon, title and detail text, and
     * renders its red dot. It then adds the row to layout with a fixed 56dp height, converted to
     * pixels, plus a 10dp top margin when first is true.
     */
    private fun addItemView(layout: LinearLayout, entry: ItemConfig, first: Boolean) {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_third_part, layout, false)
        val icon = itemView.findViewById<AliyunImageView>(R.id.icon)
        val title = itemView.findViewById<TextView>(R.id.title)
        val tipContent = itemView.findViewById<TextView>(R.id.tipContent)
        val redDotTV = itemView.findViewById<TextView>(R.id.red_dot)

        icon.setImageUrl(entry.icon)
        UIStyles.imageViewAdaptUIStyle(icon, -1)
        title.text = entry.title
        tipContent.text = entry.detailText


        // Without a redDot config, the row's badge is forced hidden.
        if (entry.redDot != null) {
            redDotTV.visibility = View.VISIBLE
            entry.redDot!!.render(redDotTV, entry.hintId, context)
        } else {
            redDotTV.visibility = View.GONE
        }


        // The row's own badge view goes to toNext, so a click hides exactly this dot.
        itemView.setOnClickListener { toNext(entry, redDotTV) }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f,
                        resources.displayMetrics).toInt())

        if (first) {
            //first margin
            val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
            layoutParams.setMargins(0, top, 0, 0)
        }

        layout.addView(itemView, layoutParams)


    }

    private fun toNext(entry: ItemConfig?, redDotTV: TextView?) {
        // Tracking fires only when both spm codes are non-empty. A null entry skips tracking, but
        // the !! on the next line then throws.
        if (entry != null && !TextUtils.isEmpty(entry.spmC) && !TextUtils.isEmpty(entry.spmD)) {
            TrackUtils.count(entry.spmC, entry.spmD)
        }
        entry!!
        // A login-only entry is not opened while logged out; the user is sent to login. A sub-user
        // on a login-only entry without supportSubuser gets a message.
        if (entry.needLogin && !accountService!!.isLogin) {
            login()
            return
        }
        if (entry.needLogin && accountService!!.isSubuser && !entry.supportSubuser) {
            ToastUtils.showNewToast(getString(R.string.msg_ram_not_supported), 2)
            return
        }

        // The entry is opened by its targetUrl through ProductLauncher, after both access checks
        // have passed.
        val product = ProductRecord()
        product.url = entry.targetUrl
        ProductLauncher.startProduct(mActivity, product)

        //减少红点数
        consumeRedDot(entry.hintId)
        // The hint was just marked consumed, so later renders hide this dot too. The visible badge
        // is hidden at once here.
        if (redDotTV != null) redDotTV.visibility = View.GONE


        // 费用中心 服务中心
        if (
                (getString(R.string.mine_fee_center) == entry.title || getString(R.string.mine_service_center) == entry.title)
                && entry.pushAlert
        ) {
            // Runs only for the fee center and service center entries, matched by their localized
            // titles, and only when pushAlert is set.
            SystemNotice.systemNoticeCheck(activity, 1000)
        }
    }

    /**
     * 更新顶部个人信息区域的登录状态
     */
    private fun updateLoginStatusView(isLogin: Boolean) {
        // A login shows only the login layout. A logout also resets the avatar to the logged-out
        // default and makes accountView visible.
        if (isLogin) {
            login.visibility = View.VISIBLE
            unlogin.visibility = View.GONE
        } else {
            avatar.setImageResource(R.drawable.ic_default_unlogin_avatar)
            login.visibility = View.GONE
            unlogin.visibility = View.VISIBLE
            accountView.visibility = View.VISIBLE
        }
    }

    private fun login() {
        try {
            // Starts the account service's login with a callback that ignores both outcomes. If
            // the service call itself throws, the failure is only logged.
            ARouter.getInstance()
                    .navigation(AccountService::class.java)
                    .login(LoginCallback())
        } catch (ex: java.lang.Exception) {
            AppLog.error("actions_", "我的Tab跳转登陆失败！")
        }

    }

    /**
     * 获取用户本地缓存数据
     */
    private fun loadLocalCache(account: AccountInfo?) {
        // With a null argument, the current user's account is read from the account service. Any
        // exception in the whole update is swallowed, which leaves the views as they were.
        try {
            var account = account
            if (account == null) {
                account = ARouter.getInstance().navigation(AccountService::class.java).currentUser.account
            }
            // Without an aliyunId, only the default avatar is set, and the name, description and
            // toggle are left unchanged.
            if (account != null && !TextUtils.isEmpty(account.aliyunId)) {
                if (TextUtils.isEmpty(account.aliyunAvatar)) {
                    avatar.setImageResource(R.drawable.ic_default_login_avatar)
                } else {
                    avatar.setImageUrl(account.aliyunAvatar)
                    avatar.reload()
                }

                val aliyunId = account.aliyunId
                val hiddenName = hideLoginName(aliyunId)
                // The private userinfo preference aBoolean, which defaults to true, chooses
                // between the full aliyunId and the masked name from hideLoginName. The toggle
                // flips it and commits synchronously, so the choice persists.
                val sb = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                val editor = sb.edit()
                if (sb.getBoolean("aBoolean", true)) {
                    name.text = account.aliyunId
                } else {
                    name.text = hiddenName
                }
                description.text = account.slogan
                showHide.setImageResource(if (sb.getBoolean("aBoolean", true)) R.drawable.view_line else R.drawable.view_off_line)
                // The listener reads the preference at click time, so repeated clicks alternate
                // between the full and the masked name.
                showHide.setOnClickListener { v ->
                    if (sb.getBoolean("aBoolean", true)) {
                        showHide.setImageResource(R.drawable.view_off_line)
                        name.text = hiddenName
                        editor.putBoolean("aBoolean", false)
                        editor.commit()

                    } else {
                        showHide.setImageResource(R.drawable.view_line)
                        name.text = account.aliyunId
                        editor.putBoolean("aBoolean", true)
                        editor.commit()

                    }
                }
            } else {
                avatar.setImageResource(R.drawable.ic_default_login_avatar)
            }
        } catch (ex: Exception) {
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.profile -> {
                val isLogin = accountService!!.isLogin
                if (isLogin) {
                    // certificationStatus may still be null here if the certification query has
                    // not answered yet.
                    ARouter.getInstance().build("/mine/accountMgr").withString("status", certificationStatus).navigation(mActivity)

                    // Without peppleInfo in the config there is no hint to consume.
                    val peppleInfo = mineConfig?.peppleInfo
                    consumeRedDot(peppleInfo?.hintId)
                    redDotTV.visibility = View.GONE

                    TrackUtils.count("Mine", "Profile")
                } else {
                    login()
                }
            }
            R.id.testLauncher -> {
                ARouter.getInstance().build("/test/launcher").navigation(mActivity)
            }
        }
    }

    /**
     * Receives the login result. Both outcomes are no-ops, so no refresh starts from here.
     */
    internal class LoginCallback : ICallback {
        override fun onSuccess(result: Any) {
        }

        override fun onFail(result: Any) {
        }
    }


    private fun initBus() {
        // Account update, login success and user change all refresh as logged in. Only the logout
        // event refreshes as logged out.
        EventBus.getInstance().regist(mActivity, "update_account_infoN", object : EventReceiver(this.hashCode().toString()) {
            public override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                refreshData(true)
            }
        })

        EventBus.getInstance().regist(mActivity, "login_success_finish", object : EventReceiver(this.hashCode().toString()) {
            public override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                refreshData(true)
            }
        })

        EventBus.getInstance().regist(mActivity, "logout_app_user", object : EventReceiver(this.hashCode().toString()) {
            public override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                refreshData(false)
            }
        })

        EventBus.getInstance().regist(mActivity, "login_change_user", object : EventReceiver(this.hashCode().toString()) {
            public override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                refreshData(true)
            }
        })
    }


    /**
     * Switches the header first. For a login it then shows the cached account at once and
     * re-renders when refreshAccount succeeds; a failed refresh keeps the cached view. Sub-users
     * skip the certification query and the new_message event. A logout only changes the header.
     */
    private fun refreshData(isLogin: Boolean) {
        updateLoginStatusView(isLogin)
        if (isLogin) {
            loadLocalCache(null)
            ARouter.getInstance().navigation(AccountService::class.java).refreshAccount(object : AccountUpdateListener {
                override fun onSuccess(accountEntity: AccountInfo) {
                    loadLocalCache(accountEntity)
                }

                override fun onFail() {

                }
            })
            if (!accountService!!.isSubuser) {
                loadCertificationStatus()

                EventBus.getInstance()
                        .send(mActivity, EventMessage("new_message", null))
            }
        }
    }

    private fun loadCertificationStatus() {
        // Returns without a request unless there is an account service and it reports a login.
        if (accountService == null || !accountService!!.isLogin) {
            return
        }

        val queryCertifyStatus = QueryCertifyStatus()
        DataFetcher.getInstance().fetchData(queryCertifyStatus, CallOptions.make(false, false, false), object : DataCallback<OneConsoleResponse<CertificationInfoEntity>>() {
            override fun onSuccess(listOneConsoleResponse: OneConsoleResponse<CertificationInfoEntity>?) {
                super.onSuccess(listOneConsoleResponse)
                // A null response or result leaves certificationStatus and the link as they were.
                // Only the exact status certified hides the link. Any other value shows it and
                // sends taps to /certification/center.
                if (listOneConsoleResponse != null && listOneConsoleResponse.result != null) {
                    certificationStatus = listOneConsoleResponse.result!!.certifyStatus
                    if (listOneConsoleResponse.result!!.certifyStatus == "certified") {
                        gotoCertification.visibility = View.GONE
                    } else {
                        gotoCertification.visibility = View.VISIBLE
                        gotoCertification.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ARouter.getInstance().build("/certification/center").navigation(activity)
                            }
                        })
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "MineFragment"
        const val LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time"
    }

    /**
     * 隐藏部分登录名用于展示
     */
    private fun hideLoginName(aliyunLoginName: String): String {
        // Splitting on an empty regex gives one piece per character plus an empty piece at each
        // end. So index 1 holds the first character and the last index holds an empty string; "ab"
        // gives "", "a", "b", "".
        val split = aliyunLoginName.split("".toRegex()).toTypedArray()
        val sb = StringBuilder()
        if (StringUtils.isPhone(aliyunLoginName)) {

            // For an 11-character phone value, indexes 1-3 keep the first three characters and
            // index 4 becomes six asterisks. Indexes 5-9 are dropped and 10-11 keep the last two,
            // so 12345678901 becomes 123******01.
            for (s in 1 until split.size) {
                if (s == 4) {
                    sb.append("******")
                } else if (s == 1 || s == 2 || s == 3) {
                    sb.append(split[s])
                } else if (s == 10 || s == 11) {
                    sb.append(split[s])
                }
            }
        } else if (StringUtils.isEmail(aliyunLoginName)) {

            // Ends as the piece index of the last @, which is the length of the part before it
            // plus one.
            var nameCount = 0
            for (s in split.indices) {
                if (split[s] == "@") {
                    nameCount = s
                }
            }
            if (nameCount > 5) {
                for (s in split.indices) {
                    if (s < 3) {
                        sb.append(split[s])
                    } else if (s == 3) {
                        sb.append(split[s]).append("***")
                    } else if (s < nameCount) {

                    } else {
                        sb.append(split[s])
                    }
                }
            } else {
                for (s in split.indices) {
                    if (s == 1) {
                        sb.append(split[s]).append("***")
                    } else if (s < nameCount) {

                    } else {
                        sb.append(split[s])
                    }
                }
            }

        } else {
            // Any other value keeps its first character followed by ***. split[split.size - 1] is
            // the empty end piece, so alice becomes a***.
            if (split.size > 3) {
                sb.append(split[1]).append("***").append(split[split.size - 1])
            } else {
                sb.append(split[1]).append("***")
            }
        }

        return sb.toString()
    }

    /**
     * Grid cells from KMineSecondPartAdapter take the same path as function rows.
     */
    override fun onItemClick(entry: ItemConfig?, redDot: TextView?) {
        toNext(entry, redDot)
    }

    /**
     * The parsed page config. The order of the functions groups becomes the order of the row
     * blocks, and onActivityCreated rejects a config whose entries or functions is null.
     */
    class MineConfig {
        var peppleInfo: PeopleInfo? = null
        var entries: List<ItemConfig>? = null
        var functions :List<List<ItemConfig>>? = null
    }

    /**
     * Header settings. Only redDot and hintId are read here, for the profile badge.
     */
    class PeopleInfo {
        @JvmField var id: String? = null
        var tips: String? = null
        @JvmField var redDot: RedDot? = null
        var hintId: String? = null
    }


    /**
     * Reparses each fastjson array's JSON text into ItemConfig lists. functions is an array of
     * arrays, and each inner array becomes one group. Exceptions from here are caught in
     * onActivityCreated, which then uses the default config.
     */
    private fun getConfig(config : JSONObject) : MineConfig{
        val mineConfig = MineConfig()
        mineConfig.peppleInfo = config.getObject("peppleInfo", PeopleInfo::class.java)
        mineConfig.entries = JSON.parseArray(config.getJSONArray("entries").toString(), ItemConfig::class.java)
        val functionsJo = config.getJSONArray("functions")
        val functions = ArrayList<List<ItemConfig>>()
        for (i in 0 until functionsJo.size) {
            val entries = JSON.parseArray(functionsJo.getJSONArray(i).toString(), ItemConfig::class.java)
            functions.add(entries)
        }

        mineConfig.functions = functions

        return mineConfig

    }

    /**
     * Holds per-entry settings: login and sub-user rules, tracking codes, target URL, red-dot
     * hint, push flag and display text.
     */
    class MineEntry {
        var id: String = ""
        var needLogin: Boolean = false
        var spmC: String? = null
        var spmD: String? = null
        var targetUrl: String? = null
        var supportSubuser: Boolean = false
        var isEnabled: Boolean = false
        @JvmField var redDot: RedDot? = null
        var pushAlert: Boolean = false
        @JvmField var hintId : String? = null

        @JvmField var title: String? = null
        var icon: String? = null
        @JvmField var detailText: String? = null

    }

    /**
     * A badge setting. render decides visibility from hintId and the consumed marker, then sizes
     * the badge by type.
     */
    class RedDot {
        var type: String = ""
        var value: String = ""

        fun render(redDot: TextView?, hintId: String?, context: Context?) {
            // An empty hintId hides the badge. So does a non-empty string stored under
            // mine_reddot_ plus the hintId, which is the marker consumeRedDot writes.
            if (TextUtils.isEmpty(hintId)) {
                redDot!!.visibility = View.GONE
                return
            } else {
                val s = CacheUtils.user.getString(PREFIX_REDDOT + hintId, null)
                if (!TextUtils.isEmpty(s)) {
                    redDot!!.visibility = View.GONE
                    return
                }
            }
            redDot!!.visibility = View.VISIBLE
            val layoutParams = redDot.layoutParams
            // string and number show value in a badge at least 15dp wide and exactly 15dp tall,
            // with 2dp side padding, and hide it if value is empty. dot makes a bare 5dp square.
            // Any other type hides the badge.
            when (type) {
                "string", "number" -> {
                    if (TextUtils.isEmpty(value)) {
                        redDot.visibility = View.GONE
                        return
                    }
                    val min = DisplayUtils.dp2px(context, 15.0f)
                    val padding = DisplayUtils.dp2px(context, 2.0f)
                    redDot.minWidth = min
                    redDot.gravity = Gravity.CENTER
                    layoutParams.height = min
                    redDot.setPadding(padding, 0, padding, 0)
                    redDot.text = value
                    redDot.layoutParams = layoutParams
                }
                "dot" -> {
                    val dp = DisplayUtils.dp2px(context, 5.0f)
                    layoutParams.height = dp
                    layoutParams.width = dp
                    redDot.layoutParams = layoutParams
                }
                else -> redDot.visibility = View.GONE
            }
        }

        companion object {
            const val PREFIX_REDDOT = "mine_reddot_"
        }
    }

    /**
     * Marks a hint consumed by storing a non-empty string under the prefixed key, so later render
     * calls for the same hintId hide the badge. An empty or null hintId is ignored.
     */
    fun consumeRedDot(hintId: String?) {
        if (TextUtils.isEmpty(hintId)) {
            return
        }
        CacheUtils.user.saveString(RedDot.PREFIX_REDDOT + hintId, "nn")
    }




}
