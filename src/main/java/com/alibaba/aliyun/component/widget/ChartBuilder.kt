/*
 * Renders a cloud-monitor chart into a bitmap for the home-screen widget and falls back to the
 * last saved chart image whenever data is missing or a step fails. An overlay window hosts a
 * hidden layout of icon, title and chart canvas. The chart data is fetched once the app has
 * finished initializing. The response is parsed on a background dispatcher, then view updates and
 * bitmap capture run on the main thread before the image is pushed to the widget and saved to
 * disk. Every outcome that refreshes the widget also removes the overlay, which lives in companion
 * state shared by all instances.
 */
package com.alibaba.aliyun.component.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.biz.home.console.CommonConsoleRequest
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.HomeTemplateAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ListAllProductResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult
import com.alibaba.aliyun.launcher.AppContext
import com.alibaba.aliyun.launcher.AppServiceImpl
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.f2native.adapter.BasePieChartAdapter
import com.alibaba.aliyun.uikit.f2native.adapter.MultiAreasChartAdapter
import com.alibaba.aliyun.uikit.f2native.adapter.MultiLinesChartAdapter
import com.alibaba.aliyun.uikit.f2native.canvas.KCanvasView
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance owns its own icon, title, canvas and container views, but the overlay view, its
 * params and the window manager sit in the companion and are shared.
 */
class ChartBuilder(private val mContext: Context) {

    companion object {
        /**
         * Shared by every ChartBuilder, so a later instance can remove the overlay that an earlier
         * one added.
         */
        private var smallWindowView: View? = null
        var windowManager: WindowManager? = null
        /**
         * Built once and then reused, so the screen size read on the first overlay fixes the width
         * and position of all later overlays.
         */
        private var windowParams: WindowManager.LayoutParams? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Returns null when the file is missing, when decoding throws, or when BitmapFactory
         * cannot decode the file, so callers must accept a null chart.
         */
        fun getLastChart(): Bitmap? {
            val fileName = AppContext.getInstance().filesDir.absolutePath + "/widget/lastChart.png"
            val file = File(fileName)
            if (!file.exists()) {
                return null
            }
            var mBitmap: Bitmap? = null
            try {
                mBitmap = BitmapFactory.decodeFile(fileName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return mBitmap
        }
    }

    var mCanvasView: KCanvasView? = null
    var chartContainer: LinearLayout? = null
    private var titleView: TextView? = null
    var iconView: AliyunImageView? = null

    /**
     * Written by verifyInitialState and read by initView to decide between fetching now and
     * waiting for the account init callback; it stays false if verifyInitialState was never
     * called.
     */
    var appReady:Boolean = false
    set(value) {
        field = value
    }

    fun dpToPx(dpValue: Float): Int =
        UiKitUtils.dp2px(mContext, dpValue)


    fun spToPx(spValue: Float): Int =
        UiKitUtils.sp2px(mContext, spValue)


    /**
     * Returns false when overlay permission is missing or the privacy statement is still pending,
     * and only then is no overlay created; otherwise returns true, and if the app is not ready it
     * looks up InitService through ARouter first.
     */
    fun verifyInitialState(): Boolean {
        if (!Settings.canDrawOverlays(mContext)) {
            Logger.debug("aliyun_widget_log","verifyInitialState : no overlay permission")
            return false
        }

        val showPrivateStatement = AppUtils.isShowPrivateStatement()
        // appReady is refreshed before the privacy check, so it is updated even when this method
        // returns false.
        appReady = AppServiceImpl.getAppReady()
        if(showPrivateStatement) return false
        if (!appReady ) {
            ARouter.getInstance().navigation(InitService::class.java)
        }
        return true
    }

    /**
     * All views start INVISIBLE rather than GONE, so they still take part in measure and layout
     * while nothing shows on screen.
     */
    fun initView(context: Context, parentLinearLayout: LinearLayout? = null): View? {
        mCanvasView = KCanvasView(context)

        iconView = AliyunImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = View.INVISIBLE
            setImageResource(R.mipmap.ic_launcher)
        }

        titleView = TextView(context).apply {
            setPadding(dpToPx(25f), 0, 0, dpToPx(4f))
            setTextColor(ContextCompat.getColor(context, R.color.text))
            // 5sp is converted to pixels here and set with COMPLEX_UNIT_PX, so the size is scaled
            // only once.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(5f).toFloat())
            visibility = View.INVISIBLE
        }

        // When a parent is passed in, the three children are appended to it and that same layout
        // is returned. Calling this twice on one parent adds the views twice.
        chartContainer = parentLinearLayout ?: LinearLayout(context)
        chartContainer!!.apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.INVISIBLE
            addView(iconView, LinearLayout.LayoutParams(dpToPx(18f), dpToPx(18f)))
            addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(mCanvasView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(180f)))
            mCanvasView?.visibility = View.INVISIBLE
        }

        val accountService = ARouter.getInstance().navigation(AccountService::class.java)
        // 监听App初始化，网络请求必须在App初始化之后进行
        if (appReady) {
            fetchMonitorData()
        } else {
            // Until the callback fires, the views stay empty and the widget is not touched.
            accountService.registerInitCallback {
                fetchMonitorData()
            }
        }
        return chartContainer
    }

    /**
     * With showCache true, the saved PNG is pushed, or null if there is none or it fails to
     * decode. With false, null is always pushed. Either way the overlay is removed afterwards.
     */
    fun refreshWidget(showCache: Boolean) {
        if(showCache){
            val lastChart = getLastChart()
            AliyunAppWidget.refreshChart(mContext, lastChart)
        } else {
            AliyunAppWidget.refreshChart(mContext, null)
        }
        removeSmallWindow()
    }

    /**
     * Any overlay already shown is removed before a new one is built, so at most one overlay view
     * is tracked at a time.
     */
    fun createSmallWindow() {
        if (!verifyInitialState()) {
            return
        }
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Falls back to 0 when no window manager or display is available, which gives a zero-width
        // window with x and y computed from 0.
        val screenWidth = windowManager?.defaultDisplay?.width ?: 0
        val screenHeight = windowManager?.defaultDisplay?.height ?: 0

        if (smallWindowView != null) {
            try {
                windowManager?.removeView(smallWindowView)
            } catch (e: Exception) {

            }

            smallWindowView = null
        }
        if (smallWindowView == null) {
            smallWindowView = initView(mContext)
            if (windowParams == null) {
                windowParams = WindowManager.LayoutParams()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    windowParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    windowParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
                }
                windowParams!!.format = 1
                //默认可以相应外部事件，不可以拖动 FLAG_NOT_FOCUSABLE FLAG_NOT_TOUCH_MODAL
                windowParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                //可以放在屏幕中的任意位置
                windowParams!!.gravity = Gravity.LEFT or Gravity.TOP
                //设置挂件的宽高
                windowParams!!.width = screenWidth
                windowParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Places the left edge at three quarters of the screen width, e.g. 1080 px wide
                // gives 1080 - 270 = 810.
                windowParams!!.x = screenWidth - screenWidth / 4
                // height here is WRAP_CONTENT (-2), so y becomes half the screen height plus 2,
                // e.g. 2340 / 2 + 2 = 1172.
                windowParams!!.y = screenHeight / 2 - windowParams!!.height
            }
            try {
                windowManager?.addView(smallWindowView, windowParams)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * A null bitmap still clears the widget chart and removes the overlay, but it does not
     * overwrite the saved chart.
     */
    fun updateWidgetChart(bitmap: Bitmap?){
        AliyunAppWidget.refreshChart(mContext, bitmap)
        removeSmallWindow()
        if(bitmap !=null){
            ChartUtils.saveLastChart(mContext, bitmap)
        }
    }

    /**
     * Deletes the same PNG that getLastChart reads, so any later cache fallback pushes null until
     * a new chart is saved.
     */
    fun clearLastChart(){
        val fileName = mContext.filesDir.absolutePath + "/widget/lastChart.png"
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
    }


    /**
     * A missing cache entry or template falls back to the saved chart. Empty apiAppName or
     * apiAction removes the overlay and returns without touching the widget.
     */
    fun fetchMonitorData() {
        TrackUtils.count("Widget", "Desktop")
        val content: JSONObject? = CacheUtils.user.getObject("aly_home_cloud_monitor_v2", JSONObject::class.java)
        if (content == null) {
            refreshWidget(true)
            return
        }
        val template = content["template"] ?: run {
            refreshWidget(true)
            return
        }
        // template must be a fastjson JSON value; any other type makes this cast throw.
        val item = JSON.toJavaObject(template as JSON, HomeResult::class.java)
        if (TextUtils.isEmpty(item.apiAppName) || TextUtils.isEmpty(item.apiAction)) {
            removeSmallWindow()
            return
        }
        // api keeps the template's own params, but the request below sends item.apiParams, which
        // is replaced by the time window.
        val api = HomeTemplateAPI(item.apiAppName, item.apiAction, item.apiParams)
        val requestParam = JSONObject()
        // Requests the last hour: 60 * 60 * 1000 = 3,600,000 ms before now. Each bound calls
        // currentTimeMillis separately, so the window can be a few ms longer than an hour.
        requestParam["startTime"] = System.currentTimeMillis() - 60 * 60 * 1000
        requestParam["endTime"] = System.currentTimeMillis()
        item.apiParams = requestParam.toJSONString()
        // An exception, a failure or an empty body each fall back to the saved chart. Only a
        // non-empty body reaches parseMonitorDate.
        Mercury.getInstance().fetchData(
            OneConsoleContainerRequest(api.appName, api.action, item.apiParams),
            object : GenericsCallback<String>() {
                override fun onException(exception: HandlerException) {
                    super.onException(exception)
                    refreshWidget(true)
                }

                override fun onFail(why: Any) {
                    super.onFail(why)
                    refreshWidget(true)
                }

                override fun onSuccess(response: String?) {
                    if (TextUtils.isEmpty(response)) {
                        refreshWidget(true)
                        return
                    }
                    if (response != null) {
                        parseMonitorDate(response)
                    }
                }
            }
        )
    }

    /**
     * Does nothing when no overlay is tracked. If removeView throws, the exception is printed and
     * smallWindowView is left set.
     */
    fun removeSmallWindow() {
        try {
            if (smallWindowView != null) {
                windowManager?.removeView(smallWindowView)
                smallWindowView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * Parsing runs on Dispatchers.Default, so the JSON work stays off the main thread; the
      * fallbacks below switch to Main before touching the widget.
      */
     fun parseMonitorDate(response: String){
        CoroutineScope(Dispatchers.Default).launch {
            val responseData = JSON.parseObject(response)

            // success must equal the string "true"; any other value, or a body that parses to
            // null, falls back to the saved chart.
            if (responseData == null || responseData["success"] != "true") {
                withContext(Dispatchers.Main) { refreshWidget(true) }
                return@launch
            }

            // model must be a JSONObject or absent; absent falls back, while another type makes
            // the cast throw inside the coroutine.
            val model = responseData["model"] as JSONObject? ?: run {
                withContext(Dispatchers.Main) { refreshWidget(true) }
                return@launch
            }

            Logger.debug("aliyun_widget_log", "parseMonitorDate" )

            // For UNKNOWN and any unlisted status nothing is refreshed, so the widget keeps its
            // image and the overlay stays in place.
            when (model["status"] as String?) {
                ChartState.NOT_SET.state -> refreshWidget(false) //没设置大盘，展示默认icon
                ChartState.ERROR.state -> refreshWidget(true) //有错误，展示上次数据带提示
                ChartState.AVAILABLE.state -> handleAvailableState(model) //正常状态
                ChartState.UNKNOWN.state -> {
                }
                else -> {

                }
            }
        }
    }

     /**
      * Called from the Default-dispatcher coroutine. datapoints and chartType must both be
      * strings, and a missing one falls back to the saved chart before any view work.
      */
     suspend fun handleAvailableState(model: JSONObject){
        val datapoints = model["datapoints"] as String?
        if(datapoints == null){
            refreshWidget(true)
            return
        }
        val chartType = model["chartType"] as String?
        if (chartType == null) {
            refreshWidget(true)
            return
        }
        val isChartSupportShow = ChartUtils.isChartSupportShow(chartType)
        withContext(Dispatchers.Main) {
            try {
                // A supported chart type that matches none of the three branches keeps whatever
                // adapter the canvas already had.
                when {
                    !isChartSupportShow -> {
                        //去更新数据会有一次重绘动画，不支持展示的类型，需要置空adapter
                        mCanvasView?.setAdapter(null)
                    }
                    chartType == ChartType.LINE.type -> mCanvasView?.setAdapter(MultiLinesChartAdapter(datapoints, Consts.CHART_COLORS))
                    chartType == ChartType.PIE.type ->  mCanvasView?.setAdapter(BasePieChartAdapter(datapoints, Consts.CHART_COLORS))
                    chartType == ChartType.AREA.type ->   mCanvasView?.setAdapter(MultiAreasChartAdapter(datapoints, Consts.CHART_COLORS))
                }
                // getProductsInfo may start a network request, but its result only fills the
                // cache, so this render can still get a null product and the launcher icon.
                val (product,chartTitle) =  buildChartTitle(model)
                if (product != null) {
                    iconView?.setImageUrl(product.icon)
                } else {
                    iconView?.setImageResource(R.mipmap.ic_launcher)
                }
                titleView?.text = chartTitle

                // Unsupported type wins over empty data. Datapoints equal to "[]" (any case) count
                // as no data, and anything else is drawn as a normal chart.
                val bitmap = when {
                    !isChartSupportShow -> ChartUtils.getBitmapFromViewGroup(chartContainer, ChartTip.NOT_SUPPORT)
                    datapoints.equals("[]", true) -> ChartUtils.getBitmapFromViewGroup(chartContainer, ChartTip.NO_DATA)
                    else -> ChartUtils.getBitmapFromViewGroup(chartContainer, ChartTip.NORMAL)
                }
                updateWidgetChart(bitmap)
            } catch (e: Exception) {
                Logger.error("aliyun_widget_log", e.message)
                e.printStackTrace()
            }

        }
    }

    /**
     * Builds "title  |  chart", e.g. product "ECS", chart "CPU", unit "%" gives "ECS  |  CPU (%)".
     * A missing product uses 自定义大盘, and a null chartName with no unit appears as "null".
     */
    private fun buildChartTitle(model: JSONObject): Pair<Product?, String> {
        val productCode = model["productCode"] as String?
        val product = getProductsInfo(productCode)
        var chartName = model["chartName"] as String?
        val chartUnit = model["chartUnit"] as String?
        val title = if (product == null) "自定义大盘" else product.productName
        val chartTitle = if(!TextUtils.isEmpty(chartUnit)) String.format("%s (%s)", chartName, chartUnit)
        else chartName

        return  Pair(product, "$title  |  $chartTitle")
    }

     /**
      * Looks up the cached product map first, then the list from
      * CommonConsoleRequest.getListAllProduct, and finally starts a request whose success only
      * caches the map. On that last path this call always returns null.
      */
     fun getProductsInfo(productId: String?): Product? {
        val productMap =
            CacheUtils.app.getObject<HashMap<String, Product>>(
                CommonConsoleRequest.CACHE_ALL_PRODUCT_MAP,
                object :
                    TypeReference<HashMap<String?, Product?>?>() {}.type
            )

        if (productMap != null) {
            return  productMap[productId]
        }

        // A list that yields a null map returns null here without trying the network request.
        val listAllProduct = CommonConsoleRequest.getListAllProduct()
        if (listAllProduct != null) {
            val map = cacheProductMap(listAllProduct.productMap)
            if (map != null) {
                return map[productId]
            }
            return null
        }

        CommonConsoleRequest.ListAllProductRequest(
            mContext,
            object : GenericsCallback<List<ListAllProductResult.ProductCategory>>() {
                     override fun onException(exception: HandlerException) {
                        super.onException(exception)
                    }

                     override fun onFail(why: Any) {
                        super.onFail(why)
                    }

                     override fun onSuccess(response: List<ListAllProductResult.ProductCategory>?) {
                        super.onSuccess(response)
                        response?.let{
                            cacheProductMap(response)
                        }
                    }
                })
        return null
    }

    /**
     * Skips null or empty categories and null products. A repeated productId keeps the last
     * product seen, and the map is saved even when it ends up empty.
     */
    fun cacheProductMap(productCategories: List<ListAllProductResult.ProductCategory?>?): Map<String?, Product?> ?{
        if (productCategories == null) return null
        val map: MutableMap<String?, Product?> = HashMap()
        for (category in productCategories) {
            if (category?.productList == null || category.productList.size == 0) continue
            for (product in category.productList) {
                if (product == null) continue
                map[product.productId] = product
            }
        }
        //这里把获取到的所有的产品缓存到本地
        CacheUtils.app.saveObject(CommonConsoleRequest.CACHE_ALL_PRODUCT_MAP, map)
        return map
    }

}
