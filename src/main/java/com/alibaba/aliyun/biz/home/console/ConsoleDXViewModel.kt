/*
 * Drives a home page built from DinamicX templates: a JSON config (read from cache, then fetched
 * remotely) lists header and page templates, which are kept in a name-keyed map. Each template
 * also has one LiveData holding a pair of its name and its render JSON. loadDXHome rebuilds the
 * map and these LiveData when the remote config differs from the one held, then loads data for
 * each template through loadSingleTemplateData. That method either builds JSON locally or fills
 * request parameters and calls getDXDataFromServer, whose replies are cached under the template
 * name, merged with saved status and posted through updateDXDataList. Setters for fee trend index,
 * cloud monitor time range and resource region change shared state first and then reload only
 * their one template.
 */
package com.alibaba.aliyun.biz.home.console

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleCustomRequest
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product
import com.alibaba.aliyun.cache.bean.ProductData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetJsonConfig
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.GetJsonConfigResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DinamicXEngine
import java.util.Calendar
import java.util.Timer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConsoleDXViewModel(application: Application) : AndroidViewModel(application) {

    internal val application: Application = application
    private val bizName = "aliyun_home"
    /**
     * Built on first access only, configured with bizName and a fixed downgrade type.
     */
    val dinamicXEngine: DinamicXEngine by lazy {
        DinamicXEngine(
            DXEngineConfig.Builder(bizName).withDowngradeType(1).build()
        )
    }
    /**
     * One LiveData per template, found by the name inside its current pair. A name with no entry
     * here is silently dropped by updateDXDataList. initDxTemplateMap may swap these objects for
     * new ones, so observers should look them up again after dxHomeReady changes.
     */
    private val templateDataList: MutableList<MutableLiveData<Pair<String, JSONObject>>> = mutableListOf()
    /**
     * Header and page templates keyed by name. Entries are overwritten on each rebuild but never
     * removed.
     */
    private val templateMap: MutableMap<String, HomeResult> = mutableMapOf()
    /**
     * One pair per config page: its title (empty when null) and its template names in config
     * order.
     */
    private val pageTemplateNames: MutableList<Pair<String, List<String>>> = mutableListOf()
    private val headerTemplateNames: MutableList<String> = mutableListOf()
    /**
     * Raised by one after every rebuild that leaves template data in place. Observers react to the
     * change, not to the number itself.
     */
    private val readyCounter = MutableLiveData(0)
    var dxHomeReady: LiveData<Int> = readyCounter
    /**
     * Reset to 0 by stopRefreshTimer together with refreshTimer.
     */
    internal var timerCount = 0
    /**
     * Sent to the fee trend request as segIndex; changed only through setFeeTrendIndex.
     */
    private var feeTrendIndex = 0
    /**
     * Selects the cloud monitor window in computeTimeRange: 0, 1 and 2 mean the last 1, 6 and 12
     * hours, and any other value means 1 hour.
     */
    internal var cloudMonitorTimeDimension = 0
    /**
     * Config applied most recently. loadDXHome compares it with each remote result to choose
     * between a full rebuild and a data-only reload.
     */
    private var configResult: GetJsonConfigResult? = null
    private val dxLanguagesMutable = MutableLiveData<JSONObject?>(null)
    var dxLanguages: LiveData<JSONObject?> = dxLanguagesMutable

    private val accountService: AccountService by lazy {
        ARouter.getInstance().navigation(AccountService::class.java)
    }

    /**
     * first is the region id sent as regionId for the resource template; second is the expanded
     * product list written as expandProducts.
     */
    private var resourceOverview: Pair<String, List<String>> = Pair("", mutableListOf())
    var aiPrompt: String = ""

    companion object {
        const val TAG: String = "ConsoleDXViewModel"
        const val DX_HOME_COST_MONITOR = "aly_home_cost_monitor_v2"
        const val DX_HOME_CLOUD_MONITOR = "aly_home_cloud_monitor_v2"
        const val DX_HOME_MY_RESOURCE = "aly_home_my_resource_v3"
        const val DX_HOME_MY_SUBSCRIPTIONS = "aly_home_my_subscriptions"
        const val DX_HOME_TOOL = "aly_home_tools_v2"
        const val DX_HOME_RECENT_USE = "aly_home_recentuse_v2"
        const val DX_HOME_MATTER = "aly_home_matter_v2"
        const val DX_HOME_HEALTH = "aly_home_health_v2"
        const val DX_HOME_FEE_OVERVIEW = "aly_home_fee_overview"
        const val DX_HOME_FEE_DETAIL = "aly_home_fee_detail"
        const val DX_HOME_FEE_TREND = "aly_home_fee_trend"
        const val DX_HOME_HEALTH_DIAGNOSIS = "aly_home_health_diagnosis"
        const val DX_MY_PRODUCT = "aly_home_product_v3"
    }

    fun getHeaderTemplateNameList(): List<String> {
        return headerTemplateNames
    }

    fun getPageTemplateNameList(): List<Pair<String, List<String>>> {
        return pageTemplateNames
    }

    /**
     * Values come out in map insertion order, so on the first build header templates come before
     * page templates.
     */
    fun getAllTemplate(): List<HomeResult> {
        val templateList = mutableListOf<HomeResult>()
        templateMap.entries.forEach { templateList.add(it.value) }
        return templateList
    }

    /**
     * Null when no template of that name has been set up yet, for example before any config has
     * loaded.
     */
    fun getDXData(templateName: String): LiveData<Pair<String, JSONObject>>? {
        return templateDataList.firstOrNull { it.value?.first == templateName }
    }

    /**
     * The result has the same length and order as the input. A name without data gives an empty
     * JSONObject.
     */
    fun getTemplateDataByName(templateNameList: List<String>): List<JSONObject> {
        val dataList = mutableListOf<JSONObject>()
        for (name in templateNameList) {
            val templateData = templateDataList.firstOrNull { it.value?.first == name }
            dataList.add(templateData?.value?.second ?: JSONObject())
        }
        return dataList
    }

    /**
     * With configResult cleared, the next remote config always counts as changed, so it rebuilds
     * the map and reloads every template.
     */
    fun clear() {
        configResult = null
    }

    /**
     * 读取网络缓存配置数据
     */
    private fun loadDXHomeCache() {
        // Load the JSON configuration
        val result = CacheUtils.user.getObject(
            GetJsonConfig().action(),
            object : TypeToken<GetJsonConfigResult>() {}.type
        ) as GetJsonConfigResult?
        result?.let {
            // Rebuilding from the cached config restores each template's cached data before the
            // network answers. configResult is set afterwards so that an identical remote config
            // skips a second rebuild.
            initDxTemplateMap(it, true)
            configResult = it
        }
    }

    fun updateLanguage(langs: JSONObject?) {
        // A null argument keeps the last language set in place.
        if (langs != null) {
            dxLanguagesMutable.value = langs
        }
    }

    fun getTabName(index: Int): String {
        // An index outside the page list gives an empty title.
        val nameList = pageTemplateNames.getOrNull(index)
        if(nameList == null){
            return ""
        }else return nameList.first ?:""
    }

    /**
     * 获取网络配置，如果是初始化，读取缓存数据
     */
    fun loadDXHome(isInit: Boolean, refreshTemplateNames: List<String> = mutableListOf()) {
        // Only the first load shows cached content; later calls go straight to the network.
        if (isInit) {
            //load JSON configuration cache
            loadDXHomeCache()
        }
        viewModelScope.launch(Dispatchers.Default) {
            try {
                //load JSON configuration remote
                val result = suspendCoroutine<GetJsonConfigResult?> { continuation ->
                    val config = GetJsonConfig()
                    // Every callback path resumes the continuation exactly once, with the result
                    // or with null, so the coroutine never stays suspended on failure.
                    Mercury.getInstance().fetchData(
                        OneConsoleContainerRequest(config.appName(), config.action(), config.buildJsonParams()),
                        Conditions.make(false, false, false),
                        object : GenericsCallback<GetJsonConfigResult>() {
                            override fun onSuccess(result: GetJsonConfigResult?) {
                                continuation.resume(result)
                            }

                            override fun onException(exception: HandlerException?) {
                                super.onException(exception)
                                continuation.resume(null)
                            }

                            override fun onFail(reason: Any?) {
                                super.onFail(reason)
                                continuation.resume(null)
                            }
                        }
                    )
                }

                // A null result (exception or failure) changes nothing, and any cached content
                // stays on screen.
                result?.let {
                    //update ai assistant entry
                    Bus.getInstance().send(application, Message("message_load_ai_assistant", null))
                    // Save GetJsonConfigResult to cache
                    CacheUtils.user.saveObject(GetJsonConfig().action(), result)
                    // if cache version different will consume more time, but ensure the data is latest.
                    if (configResult != result) {
                        configResult = it
                        initDxTemplateMap(it, true)
                        loadEveryTemplateData()
                    } else {
                        if (isInit) {
                            loadEveryTemplateData()
                        } else {
                            loadEveryTemplateData(refreshTemplateNames)
                        }
                    }
                }
            } catch (exception: Exception) {
                // Errors are logged only, and the previous state is kept.
                Log.e("loadDXHome", exception.message ?: "loadDX exception")
            }
        }
    }

    /**
     * 同步数据
     */
    private fun initDxTemplateMap(
        configResult: GetJsonConfigResult, isCache: Boolean = false
    ) {
        val pages = configResult.pages
        val header = configResult.header

        // Each section is cleared and refilled only when the config provides it, so a config
        // without pages keeps the previous page names.
        if (header != null) {
            headerTemplateNames.clear()
            // Headers with a null name are skipped.
            for (mainHead in header) {
                mainHead.name?.let {
                    templateMap[it] = mainHead
                    headerTemplateNames.add(it)
                }
            }
        }

        if (pages != null) {
            pageTemplateNames.clear()
            for (page in pages) {
                val nameList = mutableListOf<String>()
                page.templates?.forEach {
                    templateMap[it.name] = it
                    nameList.add(it.name)
                }
                pageTemplateNames.add(
                    Pair(
                        page.title ?: "",
                        nameList
                    )
                )
            }
        }
        // With isCache true, every LiveData is recreated as an empty placeholder. It is then
        // filled from the JSON cached under the template name, the same key getDXDataFromServer
        // and loadSingleTemplateData save to. Cloud monitor always starts empty because its time
        // range is recomputed on every load.
        if (isCache) {
            templateDataList.clear()
            initTemplateDataIfEmpty()
            for ((templateName, mainHead) in templateMap) {
                //获取的是缓存的HomeResult，用来生成DX模板
                val homeDataJSON: JSONObject?
                if (templateName == DX_HOME_CLOUD_MONITOR) {
                    homeDataJSON = JSONObject()
                } else {
                    //HomeResult转换为JSONObject
                    homeDataJSON =
                        CacheUtils.user.getObject(
                            templateName,
                            JSONObject::class.java
                        )
                }
                if (homeDataJSON != null) {
                    // Always found here, because placeholders were just created for every key in
                    // templateMap.
                    val index = templateDataList.indexOfFirst { it.value?.first == templateName }
                    if (index >= 0) {
                        // The LiveData object itself is replaced rather than posted to, so earlier
                        // observers see nothing until readyCounter changes.
                        templateDataList[index] = MutableLiveData(Pair(templateName, homeDataJSON))
                    }
                } else {
                    val emptyTemplateData = {
                        templateDataList.add(
                            MutableLiveData(
                                Pair(
                                    templateName,
                                    JSONObject()
                                )
                            )
                        )
                    }
                }
            }
        } else {
            // Without the cache path, existing LiveData objects and their data are kept;
            // placeholders are added only when the list is empty.
            initTemplateDataIfEmpty()
        }

        // 如果配置修改则需要重新加载一遍
        if (templateDataList.isNotEmpty()) {
            // postValue is used because this runs on background coroutines as well as the caller's
            // thread. Example: a cache load takes the counter from 0 to 1, and a changed remote
            // config then takes it to 2.
            readyCounter.postValue((readyCounter.value ?: 0) + 1)
        }
    }

    /**
     * 初始化空的布局数据，用于显示loading
     */
    private fun initTemplateDataIfEmpty(): Boolean {
        // Returns true only when it created the placeholders, each holding an empty JSONObject so
        // the view can show loading.
        if (templateDataList.isEmpty()) {
            for ((name, mainHead) in templateMap) {
                templateDataList.add(MutableLiveData(Pair(name, JSONObject())))
            }
            return true
        }
        return false
    }

    /**
     * Unknown names are ignored. The request uses the template's current apiParams, so fee trend
     * or cloud monitor keep the last values filled in for them.
     */
    fun refreshDX(templateName: String, delayTime: Long = 0) {
        viewModelScope.launch {
            templateMap[templateName]?.let {
                withContext(Dispatchers.IO) {
                    delay(delayTime)
                    getDXDataFromServer(it, templateName)
                }
            }
        }
    }

    suspend fun loadEveryTemplateData(templateNames: List<String>) {
        // Names are handled in list order; names missing from templateMap are skipped.
        for (name in templateNames) {
            val result = templateMap[name]
            result?.let {
                loadSingleTemplateData(name, it)
            }
        }
    }

    /**
     * 进入首页之后刷新模板
     */
    suspend fun loadEveryTemplateData() {
        // Each template is handled in turn, in map order.
        for ((templateAction, result) in templateMap) {
            loadSingleTemplateData(templateAction, result)
        }
    }

    /**
     * process from jsonConfig
     */
    internal suspend fun loadSingleTemplateData(templateName: String, template: HomeResult?) {
        // When no template is passed in, the one from templateMap is used.
        var mTemplate = template
        val homeJSON = JSONObject()
        if (mTemplate == null) {
            mTemplate = templateMap[templateName]
        }
        when (templateName) {
            // 近期使用数据
            DX_HOME_RECENT_USE -> {
                // Recent use is built on the device from the account's recent products, cached,
                // merged with saved status and then posted.
                val templateInfo = JSONObject()
                templateInfo["name"] = mTemplate?.name
                templateInfo["url"] = mTemplate?.url
                templateInfo["version"] = mTemplate?.version
                homeJSON.put("template", templateInfo)
                homeJSON.put("recentuse", buildRecentUseArray())
                CacheUtils.user.saveObject(templateName, homeJSON)
                applyTemplateStatus(templateName, homeJSON)
                updateDXDataList(DX_HOME_RECENT_USE, homeJSON, "loadSingleTemplateData")
            }
            // Tools data is cached and given its status now, but posted after a 2 s delay in a
            // separate coroutine, so this method returns without waiting.
            DX_HOME_TOOL -> {
                val templateInfo = JSONObject()
                templateInfo["name"] = mTemplate?.name
                templateInfo["url"] = mTemplate?.url
                templateInfo["version"] = mTemplate?.version
                homeJSON.put("template", templateInfo)
                CacheUtils.user.saveObject(templateName, homeJSON)
                applyTemplateStatus(templateName, homeJSON)
                // 延迟更新常用工具数据
                viewModelScope.launch {
                    delay(2000L)
                    updateDXDataList(DX_HOME_TOOL, homeJSON, "loadSingleTemplateData")
                }
            }
            DX_HOME_MY_RESOURCE -> {
                // regionId is injected into the template's parameters before the request is made.
                fillResourceParams(mTemplate)?.let {
                    getDXDataFromServer(it, DX_HOME_MY_RESOURCE)
                }
            }
            DX_HOME_HEALTH_DIAGNOSIS -> {
                val templateInfo = JSONObject()
                templateInfo["name"] = mTemplate?.name
                templateInfo["url"] = mTemplate?.url
                templateInfo["version"] = mTemplate?.version
                homeJSON.put("template", templateInfo)
                CacheUtils.user.saveObject(templateName, homeJSON)
                applyTemplateStatus(templateName, homeJSON)
                updateDXDataList(DX_HOME_HEALTH_DIAGNOSIS, homeJSON, "loadSingleTemplateData")
            }
            DX_HOME_FEE_TREND -> {
                // The template's apiParams is replaced with the current segIndex before the
                // request is made.
                fillFeeTrendParams(mTemplate)?.let {
                    getDXDataFromServer(it, DX_HOME_FEE_TREND)
                }
            }
            DX_HOME_CLOUD_MONITOR -> {
                // The template's apiParams is replaced with a fresh start/end window taken from
                // cloudMonitorTimeDimension.
                fillCloudMonitorParams(mTemplate)?.let { getDXDataFromServer(it, DX_HOME_CLOUD_MONITOR) }
            }

            else -> {
                // A template absent from the map is not loaded. Map keys equal template names, so
                // the name passed on is also the cache key.
                if (mTemplate != null) {
                    getDXDataFromServer(mTemplate, mTemplate.name)

                }
            }
        }
    }

    fun makeErrorData(template: HomeResult?) {
        viewModelScope.launch(Dispatchers.Default) {
            // A null template posts nothing.
            if (template == null) {
                return@launch
            }
            val pareData = JSONObject()
            // errorData defaults to false when the template has none. The error JSON is posted but
            // not cached, so the next cache load still shows the last good data.
            pareData.put("errorData", template.errorData ?: false)
            val templateInfo = JSONObject()
            templateInfo["name"] = template.name
            templateInfo["url"] = template.url
            templateInfo["version"] = template.version
            val json = JSONObject()
            json.put("data", pareData)
            json.put("template", templateInfo)
            updateDXDataList(template.name ?: "", json, "makeErrorData")
        }
    }

    /**
     * 从服务端获取模板数据
     */
    internal fun getDXDataFromServer(template: HomeResult, templateName: String) {
        // Templates without apiAppName or apiAction make no request and post no error, so their
        // placeholder stays as it is.
        if (template.apiAppName.isNullOrEmpty() || template.apiAction.isNullOrEmpty()) {
            return
        }
        // A template with an apiName uses the custom request type; otherwise it uses the container
        // request.
        val request: MtopParamSet = if (template.apiName.isNullOrEmpty()) {
            OneConsoleContainerRequest(
                template.apiAppName, template.apiAction, template.apiParams
            )
        } else {
            OneConsoleCustomRequest(
                template.apiName, template.apiAppName, template.apiAction, template.apiParams
            )
        }

        val callback = object : GenericsCallback<String>() {
            override fun onSuccess(result: String?) {
                // An empty successful reply is ignored: nothing is cached or posted, and no error
                // is shown.
                if (result.isNullOrEmpty()) return
                viewModelScope.launch(Dispatchers.Default) {
                    // The raw product reply is also cached under a request id, for later use by
                    // updateMyProduct.
                    if (templateName == DX_MY_PRODUCT) {
                        saveMyProductCache(result)
                    }
                    val templateInfo = JSONObject()
                    templateInfo["name"] = template.name
                    templateInfo["url"] = template.url
                    templateInfo["version"] = template.version
                    val homeJSON = JSONObject()
                    homeJSON["template"] = templateInfo
                    homeJSON["data"] = JSON.parseObject(result)
                    // Cached under the template name, the key initDxTemplateMap reads on the next
                    // cached start.
                    CacheUtils.user.saveObject(templateName, homeJSON)
                    applyTemplateStatus(templateName, homeJSON)
                    updateDXDataList(templateName, homeJSON, "getDXDataFromServer")
                }
            }

            // Both failure paths post error data instead of leaving the placeholder.
            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                makeErrorData(template)
            }

            override fun onFail(reason: Any?) {
                super.onFail(reason)
                makeErrorData(template)
            }
        }

        Mercury.getInstance().fetchData(request, callback)
    }

    /**
     * 缓存我的产品列表
     */
    internal fun saveMyProductCache(response: String) {
        val product = ListMyProduct()
        // The default ListMyProduct request is built only for its id, which serves as the cache
        // key.
        val request = OneConsoleContainerRequest(product.appName(), product.action(), product.buildJsonParams())
        try {
            val data = JSON.parseObject(response, ProductData::class.java)
            // A missing or empty product list leaves the existing cache unchanged. Parse errors
            // are printed and swallowed.
            if (!data?.products.isNullOrEmpty()) {
                ACache.getInstance().set(request.id, data?.products, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateCloudMonitorChartData() {
        // Changes the currently held JSON in place: clearing model.datapoints resets the chart and
        // selectedIndex marks the new window. This is posted first, then the data for the new
        // range is requested. If no cloud monitor entry exists, nothing happens.
        templateDataList.firstOrNull { it.value?.first == DX_HOME_CLOUD_MONITOR }?.value?.second?.let {
            it["model"]?.let { model ->
                if (model is JSONObject) {
                    model["datapoints"] = null
                }
            }
            it["selectedIndex"] = cloudMonitorTimeDimension
            viewModelScope.launch(Dispatchers.Default) {
                updateDXDataList(DX_HOME_CLOUD_MONITOR, it, "updateCloudMonitorChartData")
                loadSingleTemplateData(DX_HOME_CLOUD_MONITOR, null)
            }
        }
    }

    private fun fillCloudMonitorParams(template: HomeResult?): HomeResult? {
        var targetTemplate = template
        if (targetTemplate == null) {
            targetTemplate = templateMap[DX_HOME_CLOUD_MONITOR]
            if (targetTemplate == null) {
                return null
            }
        }
        // The template's apiParams is overwritten entirely with startTime and endTime in
        // milliseconds. This changes the shared HomeResult in templateMap.
        val params: JSONObject = JSONObject()
        val timeRange = computeTimeRange()
        params["startTime"] = timeRange.first
        params["endTime"] = timeRange.second
        targetTemplate.apiParams = params.toJSONString()
        return targetTemplate
    }

    internal var refreshTimer: Timer? = null

    override fun onCleared() {
        super.onCleared()
        // Only cancels the timer; stopRefreshTimer also drops the reference and resets timerCount.
        refreshTimer?.cancel()
    }

    fun stopRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
        timerCount = 0
    }

    fun updateDXData(
        templateName: String, templateData: JSONObject, isSave: Boolean, updateData: JSONObject
    ) {
        // The saved status is stored under "<name>_status", which applyTemplateStatus merges into
        // later loads of that template. templateData itself is posted unchanged.
        if (isSave) {
            CacheUtils.user.saveObject("${templateName}_status", updateData)
        }
        viewModelScope.launch {
            updateDXDataList(templateName, templateData, "updateDXByAction")
        }
    }

    fun updateFeeTrendIndex() {
        // Reloads only when a fee trend entry exists and holds data.
        templateDataList.firstOrNull { it.value?.first == DX_HOME_FEE_TREND }?.let {
            it.value?.second?.let {
                viewModelScope.launch(Dispatchers.Default) {
                    loadSingleTemplateData(DX_HOME_FEE_TREND, null)
                }
            }
        }
    }

    private fun fillFeeTrendParams(template: HomeResult?): HomeResult? {
        var targetTemplate = template
        if (targetTemplate == null) {
            targetTemplate = templateMap[DX_HOME_FEE_TREND]
            if (targetTemplate == null) {
                return null
            }
        }
        // Replaces apiParams with segIndex alone, dropping any other parameters.
        val params: JSONObject = JSONObject()
        params["segIndex"] = feeTrendIndex
        targetTemplate.apiParams = params.toJSONString()
        return targetTemplate
    }

    private fun fillResourceParams(template: HomeResult?): HomeResult? {
        var targetTemplate = template
        if (targetTemplate == null) {
            targetTemplate = templateMap[DX_HOME_MY_RESOURCE]
            if (targetTemplate == null) {
                return null
            }
        }
        // Other parameters are kept and only regionId is set. Example: {"a":1} with region "r1"
        // becomes {"a":1,"regionId":"r1"}.
        val params = JSON.parseObject(targetTemplate.apiParams)
        params["regionId"] = resourceOverview.first
        targetTemplate.apiParams = params.toJSONString()
        return targetTemplate
    }


    suspend fun updateDXDataList(
        templateName: String, dataJSON: JSONObject, position: String = ""
    ) {
        // Switches to the main thread and posts to the first LiveData with this name. If no entry
        // matches, the data is dropped.
        withContext(Dispatchers.Main) {
            templateDataList.firstOrNull {
                it.value?.first == templateName
            }?.postValue(
                Pair(
                    templateName, dataJSON
                )
            )
        }
    }

    fun updateMyProduct() {
        val template = templateMap[DX_MY_PRODUCT]
        // Without a product template in the config, the default ListMyProduct request id is used,
        // the same key saveMyProductCache writes to.
        val request = if (template == null) {
            val product = ListMyProduct()
            OneConsoleContainerRequest(product.appName(), product.action(), product.buildJsonParams())
        } else {
            OneConsoleContainerRequest(template.apiAppName, template.apiAction, template.apiParams)
        }
        val productData = ProductData()
        try {
            val myProducts = ACache.getInstance().get(
                request.id,
                object : TypeToken<ArrayList<Product>>() {}.type
            ) as List<Product>?
            if (myProducts != null) {
                productData.productCount = myProducts.size
                productData.products = myProducts
            } else {
                productData.productCount = 0
                productData.products = ArrayList()
            }
            val myProductObj = JSON.toJSON(productData) as JSONObject?
            myProductObj?.let {
                viewModelScope.launch {
                    updateDXDataList(DX_MY_PRODUCT, it, "updateMyProduct")
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Mirrors the recent-use branch of loadSingleTemplateData but does not write the cache.
     * Nothing happens if the template is absent.
     */
    fun updateRecentUse() {
        templateMap[DX_HOME_RECENT_USE]?.let {
            val templateInfo = JSONObject()
            templateInfo["name"] = it.name
            templateInfo["url"] = it.url
            templateInfo["version"] = it.version
            val homeJSON = JSONObject()
            homeJSON.put("template", templateInfo)
            homeJSON.put("recentuse", buildRecentUseArray())
            applyTemplateStatus(DX_HOME_RECENT_USE, homeJSON)
            viewModelScope.launch {
                updateDXDataList(DX_HOME_RECENT_USE, homeJSON, "updateRecentUse")
            }
        }
    }

    fun setFeeTrendIndex(index: Int) {
        // Repeating the current index triggers no reload.
        if (feeTrendIndex == index) {
            return
        }
        feeTrendIndex = index
        updateFeeTrendIndex()
    }

    fun setCloudMonitorTimeDimension(timeDimension: Int) {
        // Repeating the current dimension triggers no reload or chart reset.
        if (cloudMonitorTimeDimension == timeDimension) {
            return
        }
        cloudMonitorTimeDimension = timeDimension
        updateCloudMonitorChartData()
    }

    private fun computeTimeRange(): Pair<Long, Long> {
        val calendar = Calendar.getInstance()
        // Example: with dimension 1 at 12:00, start is 06:00 and end is the current time.
        when (cloudMonitorTimeDimension) {
            0 -> {
                calendar.add(Calendar.HOUR_OF_DAY, -1) // 近1小时
            }
            1 -> {
                calendar.add(Calendar.HOUR_OF_DAY, -6) // 近6小时
            }
            2 -> {
                calendar.add(Calendar.HOUR_OF_DAY, -12) // 近12小时
            }
            else -> {
                calendar.add(Calendar.HOUR_OF_DAY, -1) // 近1小时
            }
        }
        // The end time is read separately from the calendar, so it is taken just after the start
        // was computed.
        return Pair(calendar.timeInMillis, System.currentTimeMillis())
    }

    /**
     * datapoints must be a JSON array string. Each timestamp is turned into a string and the array
     * is written back. The result counts distinct instanceId values, and a missing id counts as
     * the string "null". Example: ids a, a, b give 2. An empty array gives 0 and leaves the string
     * as it was.
     */
    fun countDistinctInstances(modelJson: JSONObject): Int {
        val datapoints =
            JSON.parse(modelJson["datapoints"] as String) as JSONArray? // Specify the return type as a JSONArray
        val instanceIds = mutableSetOf<String>() // Create a set to store distinct instanceIds
        datapoints?.let {
            if (it.size > 0) {
                for (i in 0 until it.size) {
                    val datapoint = it[i] as JSONObject
                    val instanceId = "${datapoint["instanceId"]}"
                    datapoint["timestamp"] = "${datapoint["timestamp"]}"
                    instanceIds.add(instanceId)
                }
                modelJson["datapoints"] = it.toJSONString()
            }
        }
        return instanceIds.size // Return the size of the set containing distinct instanceIds
    }

    private fun buildRecentUseArray(): JSONArray? {
        val products = ConsoleUtils.loadCurrentUseProduct(accountService.currentAliyunID)

        // Returns null when the current account has no product list. Entries with an empty product
        // are skipped.
        val collection = products ?: return null

        val results = JSONArray()

        collection.forEach {
            if (!TextUtils.isEmpty(it.product)) {
                results.add(it.jsonOBJ)
            }
        }

        return results
    }

    /**
     * Changing the region clears the expanded product list and reloads the resource template.
     */
    fun setResourceOverviewRegion(regionId: String) {
        val regions = Pair<String, List<String>>(regionId, mutableListOf<String>())
        this.resourceOverview = regions
        viewModelScope.launch(Dispatchers.Default) {
            loadSingleTemplateData(DX_HOME_MY_RESOURCE, null)
        }
    }

    /**
     * Only stored here; it takes effect the next time applyTemplateStatus runs for the resource
     * template.
     */
    fun setResourceOverviewExpand(expandList: List<String>) {
        val regions = Pair<String, List<String>>(resourceOverview.first, expandList)
        this.resourceOverview = regions
    }

    internal fun applyTemplateStatus(templateName: String, homeJSON: JSONObject?) {
        if (homeJSON == null) return
        // Only JSON that carries template info is changed.
        if (homeJSON.getJSONObject("template") == null) {
            return
        }
        if (DX_HOME_MY_RESOURCE == templateName) {
            // store expanded products
            homeJSON["expandProducts"] = JSONArray(resourceOverview.second)
        }
        if (DX_HOME_COST_MONITOR == templateName) {
            //默认不屏蔽
            if (!homeJSON.containsKey("secretCost")) {
                homeJSON["secretCost"] = true
            }
        }
        // apply the saved status of the template
        val status = CacheUtils.user.getObject<JSONObject>(
            "${templateName}_status", JSONObject::class.java
        ) ?: return

        // Saved status is applied last and overrides any key, including the defaults set above.
        // Example: a saved {"secretCost":false} gives false.
        status.entries.forEach {
            homeJSON[it.key] = it.value
        }
        return
    }


}
