/*
 * Shows a tab of card templates in a RecyclerView, rendered through a DinamicX engine held by a
 * view model that is scoped to the parent fragment. The caller sets the ordered template names.
 * onViewCreated then wires the list, restores saved names, subscribes to the language config and
 * to each template's LiveData, and builds the initial list data. Later LiveData emissions patch
 * single items through the adapter, and registerDXDataListener drops and repeats those
 * subscriptions after the names change. The tab can also capture a visible cloud-monitor card as a
 * bitmap and open the AI page with it.
 */
package com.alibaba.aliyun.biz.home.console

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.OnPageEventListener
import com.alibaba.aliyun.biz.home.ai.AICacheUtils
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine

import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DXTabFragment : AliyunBaseFragment(), OnPageEventListener {

    lateinit var dxViewModel: ConsoleDXViewModel

    private var languageConfig: JSONObject? = null

    private lateinit var accountService: AccountService

    /**
     * Set only at the end of onViewCreated; registerDXDataListener does nothing until it is true.
     */
    private var viewCreated = false

    /**
     * Resolved from mView on first use, so it must not be touched before the view exists.
     */
    private val dxRecyclerview: RecyclerView by lazy(LazyThreadSafetyMode.NONE) {
        mView.findViewById(R.id.dx_recycle)
    }

    var pageTitle: String = ""

    /**
     * Starts true and is cleared after the first onResume, so account-dependent data is refreshed
     * once per fragment instance.
     */
    private var dataReady = true

    // The template data this tab observes, so a later registration can drop the earlier one.
    private val observedData = mutableListOf<LiveData<*>>()

    /**
     * Built lazily from dxEngine, which reads dxViewModel, so it must first be used after
     * dxViewModel is assigned in onViewCreated.
     */
    val consoleAdapter: ConsoleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ConsoleAdapter(requireActivity(), dxEngine)
    }

    private val dxEngine: DinamicXEngine by lazy(LazyThreadSafetyMode.NONE) {
        dxViewModel.dinamicXEngine
    }

    /**
     * Order of template names shown in this tab; jumpToPosition uses its size as the item count.
     */
    private val templateNames: MutableList<String> = mutableListOf()

    override fun getLayoutId() = R.layout.fragment_dx_tab_fragment

    /**
     * Clamps the target into range. With 5 names, index 7 scrolls to 4 and index -2 scrolls to 0.
     */
    fun jumpToPosition(index: Int) {
        if (index < templateNames.size && index >= 0) {
            dxRecyclerview.smoothScrollToPosition(index)
        } else if (index >= templateNames.size) {
            dxRecyclerview.smoothScrollToPosition(templateNames.size - 1)
        } else {
            dxRecyclerview.smoothScrollToPosition(0)
        }
    }

    /**
     * Template data is gathered on the calling thread and cloned on Dispatchers.Default; only the
     * adapter update runs on Main. The work is skipped when cloning yields null.
     */
    fun buildDXData() {
        val templateDataArray = JSONArray()
        val templateList = dxViewModel.getTemplateDataByName(templateNames)
        templateList.forEach {
            templateDataArray.add(it)
        }

        lifecycleScope.launch(Dispatchers.Default) {
            val array = cloneTemplateJsonArray(templateDataArray)
            array?.let { cloneArray ->
                withContext(Dispatchers.Main) {
                    consoleAdapter.setData(cloneArray, templateNames)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (dataReady) {
            refreshAccountDependentData()
            dataReady = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onViewCreated only when no names were set before the view was created.
        outState.putStringArrayList("templateNames", ArrayList(templateNames.toList()))
    }

    override fun onCollapsed(collapse: Boolean) {
    }

    override fun onPageRefresh() {
    }

    override fun onScrollTop() {
        dxRecyclerview.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the parent fragment, so this tab shares the same view model instance with the
        // parent.
        dxViewModel = ViewModelProvider(requireParentFragment()).get(ConsoleDXViewModel::class.java)
        accountService = ARouter.getInstance().navigation(AccountService::class.java)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        layoutManager.recycleChildrenOnDetach = true
        dxRecyclerview.layoutManager = layoutManager
        // This is the first use of consoleAdapter, which happens after dxViewModel is assigned on
        // the line above.
        dxRecyclerview.adapter = consoleAdapter

        // Names supplied by the caller take priority over the saved copy.
        if (savedInstanceState != null && templateNames.isEmpty()) {
            val savedNames = savedInstanceState.getStringArrayList("templateNames")
            if (!savedNames.isNullOrEmpty()) {
                setTemplateNameList(savedNames)
            }
        }

        observeDxLiveData()
        viewCreated = true
    }

    private fun observeDxLiveData() {
        // Each template update applies the most recently received language config, so this
        // observer is registered before the template observers.
        dxViewModel.dxLanguages.observe(viewLifecycleOwner) {
            languageConfig = it
        }

        // Subscribe to the data of every card template shown in this tab
        templateNames.forEach { name ->
            dxViewModel.getDXData(name)?.also { observedData.add(it) }?.observe(viewLifecycleOwner) { pair ->
                val data = pair.second
                // pair.first is passed to the adapter along with the data.
                setLanguage(languageConfig, data)
                consoleAdapter.updateData(data, pair.first)
            }
        }
        // Runs after the subscriptions are set up, so every call to observeDxLiveData also
        // rebuilds the full list.
        buildDXData()
    }

    private fun refreshAccountDependentData() {
        // Each refresh runs only when logged in and when its template is present in this tab.
        if (accountService.isLogin()) {
            val matchModule = templateNames.firstOrNull { it == "aly_home_fee_trend" }
            if (!matchModule.isNullOrEmpty()) {
                dxViewModel.updateFeeTrendIndex()
            }

            val matchCloudMonitorModule = templateNames.firstOrNull { it == "aly_home_cloud_monitor_v2" }
            if (!matchCloudMonitorModule.isNullOrEmpty()) {
                dxViewModel.updateCloudMonitorChartData()
            }
        }
    }

    fun captureView(view: View): Bitmap? {
        try {
            // createBitmap throws for a zero width or height, so a view that has not been laid out
            // yields null.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Removes the previous observers before subscribing again, so repeated calls do not stack
     * duplicate observers. Call this after setTemplateNameList on a created view, because the
     * names are only read while subscribing.
     */
    fun registerDXDataListener() {
        if (!viewCreated) {
            return
        }

        try {
            dxViewModel.dxLanguages.removeObservers(viewLifecycleOwner)
            observedData.forEach { it.removeObservers(viewLifecycleOwner) }
            observedData.clear()
            observeDxLiveData()
        } catch (ex: Exception) {
        }
    }

    /**
     * Replaces the names without touching the observers or the adapter.
     */
    fun setTemplateNameList(templateNameList: List<String>) {
        templateNames.clear()
        templateNames.addAll(templateNameList)
    }

    /**
     * Returns true only when a matching visible card was captured and the AI page was opened.
     */
    fun snapshotCloudMonitor(prompt: String?): Boolean {
        val layoutManager = dxRecyclerview.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            try {
                val imageList = mutableListOf<Bitmap>()
                for (index in firstVisibleItem..lastVisibleItem) {
                    val curChild = layoutManager.findViewByPosition(index)
                    if (curChild is DXRootView && "aly_home_cloud_monitor_v2" == curChild.dxTemplateItem?.name) {
                        val bitmap = captureView(curChild)
                        bitmap?.let {
                            imageList.add(it)
                        }
                        // Only the first matching card is captured.
                        break
                    }
                }

                if (imageList.isNotEmpty()) {
                    // The bitmaps are passed to the AI page through the cache by a session id
                    // rather than inside the route.
                    val imageBase64ListSessionID = AICacheUtils.setImageListToCache(imageList)
                    ARouter.getInstance().build("/app/ai")
                        .withString("bizScene", "AI_PANEL")
                        .withString("prompt", prompt ?: "")
                        .withLong("imageBase64ListSessionID", imageBase64ListSessionID)
                        .withBoolean("activeKeyboard", true)
                        .navigation(activity)
                    return true
                }
            } catch (ex: Exception) {
            }
        }
        return false
    }
}
