/*
 * Shows a web page or an HTML string in a bottom-sheet dialog whose content area hosts a
 * BottomWebFragment. Construction inflates the layout and fixes the default height from the
 * display height. show() adds the dialog fragment, and setupDialog then sets window options,
 * attaches the web fragment and wires the views. onActivityCreated hands the URL or HTML to that
 * fragment as arguments. An optional pull handle resizes the content area by finger movement,
 * event-bus messages hide or restore the custom header around full-screen web content, and
 * dismissing forces the host back to portrait.
 */
package com.alibaba.aliyun.widget.bottomcontainer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.taobao.windvane.extra.uc.WVUCWebView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.ui.UiKitUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗H5
 *
 * @param mActivity          宿主的Activity
 * @param targetUrl          打开的URL，和html参数二选一
 * @param html               打开的Html内容，和url参数二选一
 * @param enablePull         是否支持拖动高度
 * @param targetHeightRatio  默认高度占屏幕比例
 * @param dimAmount          背景的颜色浓度，1.0是全黑色，0.0是全透明
 *
 *  接口使用步骤：
 *   创建BottomWebContainer对象，调用show()
 *
 *  window animation
 *  android:windowEnterAnimation
 *  android:windowExitAnimation
 */
open class BottomWebContainer(
    val mActivity: FragmentActivity,
    val targetUrl: String? = null,
    val html: String? = null,
    private val enablePull: Boolean = false,
    private val targetHeightRatio: Float = 0.7f,
    private val dimAmount: Float = 0.5f
) : BottomSheetDialogFragment() {

    companion object {

        /**
         * Opens a URL sheet without returning it; an empty URL, or a host that is not a
         * FragmentActivity, shows nothing.
         */
        fun launch(
                activity: Activity,
                targetUrl: String,
                pullEnable: Boolean = false,
                heightRatio: Float = 0.7f,
                dimAmount: Float = 0.5f)  {
            if (targetUrl.isEmpty()) return
            if(activity is FragmentActivity) {
                BottomWebContainer(activity, targetUrl = targetUrl,
                    enablePull = pullEnable, targetHeightRatio = heightRatio, dimAmount = dimAmount).show()
            }
        }

        /**
         * Opens an HTML sheet and returns it, so the caller can still call, for example,
         * setCustomHeader; null or empty HTML, or a host that is not a FragmentActivity, returns
         * null without showing anything.
         */
        fun launch(
                html: String?,
                activity: Activity,
                pullEnable: Boolean = false,
                heightRatio: Float = 0.7f,
                dimAmount: Float = 0.5f) : BottomWebContainer? {
            if (html.isNullOrEmpty()) return null

            if(activity is FragmentActivity) {
                val container = BottomWebContainer(activity, html = html,
                    enablePull = pullEnable, targetHeightRatio = heightRatio, dimAmount = dimAmount)
                container.show()
                return container
            }
            return null
        }
    }

    /**
     * Display height times targetHeightRatio, e.g. 2000 px × 0.7 gives 1400 px; it is set once in
     * init and handed to the sheet behavior as its peek height.
     */
    private val peekHeight: Int     //默认弹窗高度
    /**
     * Upper bound for drag resizing in onPullTouch; it is a val captured at construction, so it is
     * not updated if the display height changes later.
     */
    private val screenHeight: Int   //屏幕最大高度

    private var touchStartY = -1f   //手指第一次触摸的Y坐标
    /**
     * Container height at ACTION_DOWN; each move derives the new height from this and the total
     * finger travel, not from the previous move.
     */
    private var touchStartContainerHeight: Int = 0

    private val rotationAnimator by lazy {
        // Ends at 359 so the wrap back to 0 does not repeat a frame. It loops forever until
        // stopRotation.
        val rotationAnim = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0F, 359F)
        rotationAnim.duration = 2 * 1000
        rotationAnim.repeatCount = ValueAnimator.INFINITE
        rotationAnim
    }

    private val rootView: View

    /**
     * Runs at construction, before any fragment callback, so rootView and both heights are ready
     * when setupDialog uses them.
     */
    init {
        // Inflated without a parent; setupDialog later makes it the dialog's content view.
        rootView = LayoutInflater.from(mActivity).inflate(
            R.layout.view_bottom_web_container,
            null
        )

        //获取屏幕高度
        (UiKitUtils.getDisplayHeight(mActivity)).let {
            peekHeight = (it * targetHeightRatio).toInt()
            screenHeight = it
        }
    }



    /**
     * Window options come first, then the content view, and only then attachFragment and initView,
     * because initView reads rootView.parent, which exists only after setContentView.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        dialog.run {
            window?.run {
                setWindowAnimations(R.style.AnimBottom)
                setDimAmount(dimAmount)
                // Clearing the decor padding and using MATCH_PARENT width lets the sheet span the
                // full window width.
                decorView.setPadding(0, 0, 0, 0)
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        dialog.setContentView(rootView)
        attachFragment()
        initView()
    }

    fun show() {
        // The tag records the content type: "partHtml" when HTML is given, otherwise "url".
        val tag = if (html.isNullOrEmpty()) "url" else "partHtml"
        show(mActivity.supportFragmentManager, tag)
    }

    override fun dismiss() {
        // Every dismiss path, including mask and close clicks, comes through here, so the host
        // always ends in portrait.
        if(mActivity.requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        super.dismiss()
    }

    //初始化视图
    private fun initView() {
        // A tap on the root outside the content area dismisses the sheet.
        rootView.setOnClickListener { onMaskClick(it) }
        adjustContainerHeight()
        close.setOnClickListener { onCloseClick(it) }
        // The no-op listener makes the content area consume its own taps, so they do not fall
        // through to the dismissing root listener.
        containerLayout.setOnClickListener { onNoOpClick(it) }
        //获取BottomSheetBehavior
        (rootView.parent as View).run {
            (layoutParams as CoordinatorLayout.LayoutParams).run {
                // Configures the sheet only when the parent's CoordinatorLayout behavior is a
                // BottomSheetBehavior.
                if (behavior != null && behavior is BottomSheetBehavior<*>) {
                    mBehavior = behavior as BottomSheetBehavior<*>
                    //设置弹窗默认状态
                    mBehavior.isHideable = false
                    // Hiding and dragging the sheet itself are turned off, so its height changes
                    // only through the pull handle and it closes only through dismiss or cancel.
                    mBehavior.isDraggable = false
                    mBehavior.peekHeight = peekHeight
                    mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        setupPullView()
    }

    //调整容器的初始高度
    fun adjustContainerHeight() {
        val screenHeight = UiKitUtils.getDisplayHeight(context)
        containerLayout.layoutParams.run {
            height = (screenHeight * targetHeightRatio).toInt()
        }
        containerLayout.requestLayout()
    }

    /**
     * Without enablePull the handle is hidden and gets no touch listener.
     */
    fun setupPullView() {
        if (enablePull) {
            pullView.visibility = View.VISIBLE
            pullView.setOnTouchListener { v, event -> onPullTouch(v, event) }
        } else pullView.visibility = View.GONE
    }

    /**
     * Replaces any earlier header with headerView at full width and wrap-content height and shows
     * the header area; it only needs rootView, so it works any time after construction.
     */
    fun setCustomHeader(headerView: View) {
        if (headerLayout.childCount > 0) {
            headerLayout.removeAllViews()
        }
        headerLayout.addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (headerLayout.visibility != View.VISIBLE) {
            headerLayout.visibility = View.VISIBLE
        }
    }

    /***************************************View event listener*****************************/

    private fun onNoOpClick(view: View) {
        //nothing
    }

    //拖动调节弹窗高度
    private fun onPullTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = event.rawY
                touchStartContainerHeight = containerLayout.height
            }
            MotionEvent.ACTION_MOVE -> {
                val distance = (event.rawY - touchStartY).toInt()
                val layoutParams = containerLayout.layoutParams

                // Dragging up grows the area: start height minus travel, clamped to 50 dp and
                // screenHeight. Example: start 1400 px, finger up 300 px (distance -300) gives
                // 1700 px; with screenHeight 2000 px, a move of 800 px up clamps to 2000.
                val targetHeight = when {
                    touchStartContainerHeight - distance < UiKitUtils.dp2px(mActivity, 50f) ->
                        UiKitUtils.dp2px(mActivity, 50f)
                    touchStartContainerHeight - distance > screenHeight -> screenHeight
                    else -> touchStartContainerHeight - distance
                }

                layoutParams.height = targetHeight
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                containerLayout.requestLayout()
            }
            MotionEvent.ACTION_UP -> {
                //nothing
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this handle.
        return true
    }

    //点击遮罩形式关闭弹窗
    private fun onMaskClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**********************************自定义view方法************************************************/
    fun startRotation() {
        // Lazily builds the endless spin on loadingIcon; stopRotation cancels it, leaving the icon
        // at its current angle.
        rotationAnimator.start()
    }

    fun stopRotation() {
        rotationAnimator.cancel()
    }
    /***************************Fragment Method********************************/

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The URL wins when both are given; with neither, the web fragment gets no arguments.
        when {
            !targetUrl.isNullOrEmpty() -> loadUrlArgument(targetUrl)
            !html.isNullOrEmpty() -> loadHtmlArgument(html)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.CommonBottomSheetDialogTheme)
        registerBusReceivers()
    }

    /**
     * Both receivers share this class name as their key, which onDestroy passes to unregist for
     * this activity.
     */
    private fun registerBusReceivers() {
        //全屏了，H5头部顶部隐藏
        Bus.getInstance().regist(mActivity, "uc_web_fragment_show_custom_view", object : Receiver(BottomWebContainer::class.java.name) {
            override fun onReceiver(map: MutableMap<String, Any>?, bundle: Bundle?) {
                // Hides the header only when the message map has a "custom_view" entry, posted
                // with a 100 ms delay on the main looper.
                map?.let { map["custom_view"] }?.run {
                    MainLooper.getInstance().postDelayed({ headerLayout.visibility = View.GONE }, 100)
                }
            }
        })
        //取消全屏
        Bus.getInstance().regist(mActivity, "uc_web_fragment_hide_custom_view", object : Receiver(BottomWebContainer::class.java.name) {
            override fun onReceiver(map: MutableMap<String, Any>?, bundle: Bundle?) {
                // Restores the header whatever the message holds, also after a 100 ms main-looper
                // delay.
                MainLooper.getInstance().postDelayed({ headerLayout.visibility = View.VISIBLE }, 100)
            }
        })
    }

    override fun onDestroy() {
        Bus.getInstance().unregist(mActivity, BottomWebContainer::class.java.name)
        super.onDestroy()
    }

    private fun attachFragment() {
        // Adds the web fragment into fragment_container; commit only schedules the transaction, so
        // the fragment is created on a later pass.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(
            R.id.fragment_container,
            mFragment
        )
        transaction.commit()

        // MainV5Activity hosts get isCloseActivity = false. BottomWebFragment.onCreateView applies
        // the same rule.
        if (activity != null && activity is MainV5Activity) {
            mFragment.isCloseActivity = false
        }
    }

    /**
     * Replaces the fragment's whole arguments bundle with one holding only the URL, which
     * BottomWebFragment.initParams reads.
     */
    private fun loadUrlArgument(url: String) {
        val args = Bundle()
        args.putString(BottomWebFragment.PARAM_URL, url)
        mFragment.arguments = args
    }

    /**
     * Like loadUrlArgument, this replaces the whole arguments bundle, here with only the HTML.
     */
    fun loadHtmlArgument(html: String?) {
        val args = Bundle()
        args.putString(BottomWebFragment.PARAM_HTML, html)
        mFragment.arguments = args
    }

    /***************************lazy fields**************************************/

    val close: ImageView by lazy { rootView.findViewById<ImageView>(R.id.close) }
    val headerLayout: ViewGroup by lazy {
        rootView.findViewById<ViewGroup>(R.id.header_layout)
    }
    val loadingLayout: View by lazy {
        rootView.findViewById<View>(R.id.loading_layout)
    }
    val loadingIcon: View by lazy {
        rootView.findViewById<View>(R.id.common_left_view)
    }
    private val pullView: View by lazy {
        rootView.findViewById<View>(R.id.action_pull_layout)
    }

    private val containerLayout: View by lazy {
        rootView.findViewById<View>(R.id.main_layout)
    }

    /**
     * Created on first use and shared by attachFragment, both argument loaders and webView.
     */
    private val mFragment: WindvaneALYFragment by lazy { BottomWebFragment() }

    private val webView: WVUCWebView by lazy {
        mFragment.getAliyunWVWebView()
    }

    private lateinit var mBehavior: BottomSheetBehavior<*>


}
