/*
 * Backs the fee centre screen: it loads the account, the reseller tag, refund figures, card
 * configs and monthly bills, and publishes them through LiveData fields for observers. Monthly
 * bills arrive in MonthlyDataCallback. It runs buildData on a private single-thread dispatcher,
 * which groups line items under one head row per parentCommodityCode, and then sumTotal turns the
 * grouped rows into a TotalFee. The comma-separated complexPluginList is read from GeneralDao in
 * init, with a Consts default as fallback, and buildData extends it and writes it back whenever it
 * meets a new parent code. onCleared cancels running jobs, sets cleared and closes the dispatcher;
 * after that, non-empty bill responses are ignored.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.cache.bean.GeneralEntity as PluginListEntity
import com.alibaba.aliyun.cache.dao.base.GeneralDao as PluginConfigManager
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.response.GetRefundMoneyResult as UserProperty
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request.GetRefundMoney
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request.ListBillByPeriodAndMonth
import com.alibaba.aliyun.module.account.service.model.AccountData as AccountInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.galaxy.facade.FetchOptions
import com.alibaba.android.mercury.core.DataFetcher
import com.alibaba.fastjson.JSON
import java.math.BigDecimal
import java.util.concurrent.Executors
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking

class KFeeCenterViewModel : ViewModel() {

    companion object {
        /**
         * Posts the parsed card configs of the fee centre's config namespace; an empty or
         * unparsable result posts nothing.
         */
        @JvmStatic
        fun onViperConfigLoaded(viewModel: KFeeCenterViewModel, configParamName: String?, result: String?) {
                if (!result.isNullOrEmpty()) {
                    try {
                        val configs = JSON.parseArray(result, KFeeCenterActivity.CardBeanConfig::class.java)
                        viewModel.cardBeanConfigs.postValue(configs)
                    } catch (e: Exception) {

                    }
                }
        }
    }

    /**
     * Set only by loadUserProperty's success callback. It stays false until then and after any
     * failure, and since it is not LiveData, readers get no notice when it changes.
     */
    var isReseller: Boolean = false
    /**
     * Replaced by each bill response: the head rows keyed by parentCommodityCode in first-seen
     * order, or an empty map when the response has no result.
     */
    var monthData: Map<String, MonthlyConsumption> = LinkedHashMap()
    /**
     * The sorted bill items with a head row inserted before each parent code's first item; a
     * response with no result leaves the previous list in place.
     */
    var monthDataList: List<MonthlyConsumption> = listOf()
    var totalFee: MutableLiveData<TotalFee> = MutableLiveData()
    var refundMoney: MutableLiveData<UserProperty> = MutableLiveData()
    /**
     * Jobs started by MonthlyDataCallback, kept so onCleared can cancel any that are still active.
     */
    private val jobsList = mutableListOf<Job>()
    /**
     * A single thread, so buildData runs for one response at a time and its writes to
     * complexPluginList and the DAO never interleave.
     */
    private val coroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Set in onCleared before the dispatcher is closed; MonthlyDataCallback checks it so it sends
     * no new work to the closed dispatcher.
     */
    private var cleared = false

    var accountInfo: MutableLiveData<AccountInfo> = MutableLiveData()

    var cardBeanConfigs: MutableLiveData<List<KFeeCenterActivity.CardBeanConfig>> = MutableLiveData()

    /**
     * Comma-separated parent commodity codes stored under the plugin.with.multiple.commodities
     * key; init fills it and buildData appends to it.
     */
    private var complexPluginList: String = "";

    /**
     * Prefers the stored list. On first run the Consts default is used and saved so later runs
     * read it back; any DAO error falls back to the default without saving.
     */
    init {
        try {
            val pluginEntity = PluginConfigManager.query("plugin.with.multiple.commodities")
            if (pluginEntity == null) {
                complexPluginList = Consts.getNormalValue("plugin.with.multiple.commodities")
                val savePluginListEntity = PluginListEntity()
                savePluginListEntity.moduleId = "plugin.with.multiple.commodities"
                savePluginListEntity.moduleData = complexPluginList
                PluginConfigManager.merge(savePluginListEntity, true, false)
            } else {
                complexPluginList = pluginEntity.moduleData
            }
        } catch (e: Exception) {
            complexPluginList = Consts.getNormalValue("plugin.with.multiple.commodities")
        }
    }


    /**
     * Totals posted by sumTotal. The BigDecimal fields start at 0.00, so a month with no rows
     * still posts zeros; totalMoney is a Double summed separately from the list.
     */
    data class TotalFee(
        var totalMoney: Double = 0.0,
        var totalConsumption: BigDecimal = BigDecimal("0.00"),
        var totalOweMoney: BigDecimal = BigDecimal("0.00"),
        var totalRefundMoney: BigDecimal = BigDecimal("0.00"),
        var totalCashMoney: BigDecimal = BigDecimal("0.00"),
        var totalCardMoney: BigDecimal = BigDecimal("0.00"),
        var totalCouponMoney: BigDecimal = BigDecimal("0.00")
    )

    /**
     * Cancels active jobs before marking cleared and closing the dispatcher, so a bill response
     * that arrives later skips buildData instead of dispatching to a closed executor.
     */
    override fun onCleared() {
        super.onCleared()
        val count = jobsList.count()
        for (i in 0 until count) {
            if (jobsList[i].isActive) {
                jobsList[i].cancel()
            }
        }
        cleared = true
        coroutineDispatcher.close()
    }

    /**
     * Asks the account service to refresh the reseller tag. The result lands in isReseller
     * asynchronously, and failures in the lookup or the callback are swallowed, leaving the
     * previous value.
     */
    fun loadUserProperty() {
        try {
            ARouter.getInstance().navigation(com.alibaba.aliyun.module.account.service.AccountService::class.java).updateTag(com.alibaba.aliyun.module.account.service.model.AccountTag.TAG_RESELLER, object : com.alibaba.aliyun.module.account.service.TagUpdateListener {
                override fun onSuccess(accountTag: com.alibaba.aliyun.module.account.service.model.AccountTag?, enable: Boolean?) {

                    isReseller = (enable ?: false)
                }

                override fun onFail() {

                }
            })
        } catch (e: Exception) {

        }
    }

    /**
     * Posts the cached account at once when a current user exists. Otherwise it refreshes and
     * posts the fetched account, or null on failure, so observers must handle null.
     */
    fun loadUserAccount() {
        val defaultUser = ARouter.getInstance().navigation(com.alibaba.aliyun.module.account.service.AccountService::class.java).currentUser
        if (defaultUser == null) {
            ARouter.getInstance().navigation(com.alibaba.aliyun.module.account.service.AccountService::class.java).refreshAccount(object : com.alibaba.aliyun.module.account.service.AccountUpdateListener {
                override fun onSuccess(accountInfo: AccountInfo?) {
                    this@KFeeCenterViewModel.accountInfo.postValue(accountInfo)
                }

                override fun onFail() {
                    this@KFeeCenterViewModel.accountInfo.postValue(null)
                }
            })
        } else {
            this@KFeeCenterViewModel.accountInfo.postValue(defaultUser.account)
        }
    }

    /**
     * Fetches the fee centre namespace and hands the raw string to onViperConfigLoaded, which
     * parses it and posts the result.
     */
    fun loadDynamicList() {
        com.alibaba.aliyun.utils.viper.ViperConfigUtils.getViperV2ItemByNamespace("biz_fee_center_target_config", object : com.alibaba.aliyun.utils.viper.ViperConfigUtils.ViperNamespaceListener {
            override fun onSuccess(configParamName: String?, result: String?) {
                onViperConfigLoaded(this@KFeeCenterViewModel, configParamName, result)
            }
        })
    }

    /**
     * Posts the refund result for the start to end range. An empty result, an exception and a
     * failure all post null, so observers must treat null as no data.
     */
    fun loadRefundData(start: String, end: String) {
        DataFetcher.getInstance().fetchData(GetRefundMoney(start, end), FetchOptions.make(false, false, false),
                object : DataCallback<OneConsoleResponse<UserProperty>>() {
                    override fun onSuccess(response: OneConsoleResponse<UserProperty>?) {
                        super.onSuccess(response)
                        if (response?.result == null) {
                            refundMoney.postValue(null)
                        } else {
                            refundMoney.postValue(response.result)
                        }
                    }

                    override fun onException(exception: HandlerException?) {
                        super.onException(exception)
                        refundMoney.postValue(null)
                    }

                    override fun onFail(why: Any?) {
                        super.onFail(why)
                        refundMoney.postValue(null)
                    }

                })
    }

    /**
     * Results go to MonthlyDataCallback, which groups them and posts totalFee; failures post
     * nothing.
     */
    fun loadMonthData(start: String, end: String, period: String) {
        DataFetcher.getInstance().fetchData(ListBillByPeriodAndMonth(start, end, period), FetchOptions.make(false, false, false), MonthlyDataCallback())
    }

    /**
     * The six BigDecimal totals come only from the map's head rows, so each parent code counts
     * once; totalMoney instead walks the list. For example, heads with totalMoney 10.50 and 4.50
     * give totalConsumption 15.00.
     */
    private fun sumTotal(resultMap: Map<String, MonthlyConsumption>, resultList: List<MonthlyConsumption>) {
        val totalFee = TotalFee()
        if (resultMap.isNotEmpty()) {
            for( (key,value) in resultMap.entries ) {
                // Map values come from buildData, which replaced null amounts with 0.00 strings,
                // so each BigDecimal here is built from a string.
                totalFee.totalConsumption = totalFee.totalConsumption.add(BigDecimal(value.totalMoney))
                totalFee.totalOweMoney = totalFee.totalOweMoney.add(BigDecimal(value.oweMoney))
                totalFee.totalRefundMoney = totalFee.totalRefundMoney.add(BigDecimal(value.refundMoney))
                totalFee.totalCashMoney = totalFee.totalCashMoney.add(BigDecimal(value.cashMoney))
                totalFee.totalCardMoney = totalFee.totalCardMoney.add(BigDecimal(value.cardMoney))
                totalFee.totalCouponMoney = totalFee.totalCouponMoney.add(BigDecimal(value.couponMoney))
            }
        }
        if (resultList.isNotEmpty()) {
            try {
                for( i in 0 until resultList.size ) {
                    val monthlyConsumption = resultList[i]
                    if (monthlyConsumption != null) {
                        // Rows with an offsetAsHead of -1 add 0. Head rows built by buildData have
                        // offsets of 0 or more, so they always count. A parse error ends the loop
                        // in the catch below and keeps what was added so far.
                        totalFee.totalMoney = totalFee.totalMoney + if (monthlyConsumption.offsetAsHead != -1) {
                            monthlyConsumption.totalMoney.toDouble()
                        } else {
                            0.0
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
        // postValue lets this be called off the main thread, where the callback runs it.
        this.totalFee.postValue(totalFee)
    }

    /**
     * Handles ListBillByPeriodAndMonth responses. onException and onFail only call super, so after
     * an error totalFee and the month fields keep their previous values.
     */
    inner class MonthlyDataCallback : DataCallback<OneConsoleResponse<MutableList<MonthlyConsumption>>>() {
        override fun onSuccess(response: OneConsoleResponse<MutableList<MonthlyConsumption>>?) {
            super.onSuccess(response)
            // A missing result clears monthData only; monthDataList and totalFee are left as they
            // were.
            if (response?.result == null) {
                monthData = LinkedHashMap()
            } else if (!cleared) {
                // runBlocking holds the callback thread until buildData finishes on the
                // single-thread dispatcher, and then assigns the fields below on that thread.
                runBlocking {
                    val job = async(coroutineDispatcher) {

                            buildData(response.result, complexPluginList)

                    }
                    // Registered before awaiting so onCleared can cancel it. A cancelled job makes
                    // await throw CancellationException, so the assignments below don't run.
                    jobsList.add(job)
                    val data = job.await()
                    monthData = data.first
                    monthDataList = data.second
                    sumTotal(data.first, data.second)
                }
            }
        }

        override fun onException(exception: HandlerException?) {
            super.onException(exception)
        }

        override fun onFail(why: Any?) {
            super.onFail(why)
        }

    }

    /**
     * Mutates target in place. It sorts the list by key, builds one head row per
     * parentCommodityCode that sums that code's six amounts, then inserts each head before the
     * first item with its code. It returns the heads in insertion order, since mutableMapOf is a
     * LinkedHashMap, and the same list with the heads added.
     */
    private suspend fun buildData( target: MutableList<MonthlyConsumption>, pluginList: String): Pair<Map<String, MonthlyConsumption>, List<MonthlyConsumption>> {
        var pluginListString = pluginList
        // Sorting by key fixes the order in which parent codes are first met, which decides the
        // head order and the offsets.
        target.sortWith(Comparator { lhs, rhs -> lhs.key.compareTo(rhs.key) })
        //处理特殊的商品组合
        val pluginSplit = pluginListString.split(",")
        val map = mutableMapOf<String, MonthlyConsumption>()
        // Counts the heads created so far, that is, how many insertions will come before the
        // current index.
        var offsetAsHead = 0
        for (index in 0 until target.size) {
            // A repeated code folds its amounts into the existing head as BigDecimal strings,
            // treating null as 0.00; the item itself stays in the list unchanged.
            if (map.containsKey(target[index].parentCommodityCode)) {
                val existTagertItem = map.get(target[index].parentCommodityCode)
                val existItemTotalPayMoney = BigDecimal(if (existTagertItem?.totalMoney == null) "0.00" else existTagertItem.totalMoney!!)
                val existItemOweMoney = BigDecimal(if (existTagertItem?.oweMoney == null) "0.00" else existTagertItem.oweMoney!!)
                val existItemRefundMoney = BigDecimal(if (existTagertItem?.refundMoney == null) "0.00" else existTagertItem.refundMoney!!)
                val existItemCashMoney = BigDecimal(if (existTagertItem?.cashMoney == null) "0.00" else existTagertItem.cashMoney!!)
                val existItemCardMoney = BigDecimal(if (existTagertItem?.cardMoney == null) "0.00" else existTagertItem.cardMoney!!)
                val existItemCouponMoney = BigDecimal(if (existTagertItem?.couponMoney == null) "0.00" else existTagertItem.couponMoney!!)
                existTagertItem?.totalMoney = existItemTotalPayMoney.add(BigDecimal(if (target[index].totalMoney == null) "0.00" else target[index].totalMoney!!)).toString()
                existTagertItem?.oweMoney = existItemOweMoney.add(BigDecimal(if (target[index].oweMoney == null) "0.00" else target[index].oweMoney!!)).toString()
                existTagertItem?.refundMoney = existItemRefundMoney.add(BigDecimal(if (target[index].refundMoney == null) "0.00" else target[index].refundMoney!!)).toString()
                existTagertItem?.cashMoney = existItemCashMoney.add(BigDecimal(if (target[index].cashMoney == null) "0.00" else target[index].cashMoney!!)).toString()
                existTagertItem?.cardMoney = existItemCardMoney.add(BigDecimal(if (target[index].cardMoney == null) "0.00" else target[index].cardMoney!!)).toString()
                existTagertItem?.couponMoney = existItemCouponMoney.add(BigDecimal(if (target[index].couponMoney == null) "0.00" else target[index].couponMoney!!)).toString()
            } else {
                // Copies the code, the name and the amounts rather than reusing the item, so later
                // additions don't change the first detail row.
                val targetItem = MonthlyConsumption()
                targetItem.parentCommodityCode = target[index].parentCommodityCode
                targetItem.parentCommodityName = target[index].parentCommodityName
                targetItem.totalMoney = if (target[index].totalMoney == null) "0.00" else target[index].totalMoney
                targetItem.oweMoney = if (target[index].oweMoney == null) "0.00" else target[index].oweMoney
                targetItem.refundMoney = if (target[index].refundMoney == null) "0.00" else target[index].refundMoney
                targetItem.cardMoney = if (target[index].cardMoney == null) "0.00" else target[index].cardMoney
                targetItem.cashMoney = if (target[index].cashMoney == null) "0.00" else target[index].cashMoney
                targetItem.couponMoney = if (target[index].couponMoney == null) "0.00" else target[index].couponMoney
                // The position once earlier heads are inserted, since each earlier head shifts
                // this item right by one. Sorted codes A, A, B give head A offset 0 and head B
                // offset 2+1=3, so the final list is HA, A1, A2, HB, B1.
                targetItem.offsetAsHead = index + offsetAsHead
                map.put(targetItem.parentCommodityCode, targetItem)
                offsetAsHead += 1

                // pluginSplit is not updated here, but a code reaches this branch only once per
                // call, so each new code is appended and saved once; complexPluginList carries it
                // to the next load.
                if (!pluginSplit.contains(target[index].parentCommodityCode)) {
                    val savePluginListEntity = PluginListEntity()
                    savePluginListEntity.moduleId = "plugin.with.multiple.commodities"
                    pluginListString = pluginListString + "," + target[index].parentCommodityCode
                    savePluginListEntity.moduleData = pluginListString
                    PluginConfigManager.merge(savePluginListEntity, true, false)
                    complexPluginList = pluginListString
                }
            }
        }
        // Works only in ascending offset order, which the map's insertion order gives; each insert
        // uses an index that already counts the heads placed before it.
        for( (key,value) in map.entries ) {
            target.add(value.offsetAsHead, value)
        }
        return Pair<Map<String, MonthlyConsumption>, List<MonthlyConsumption>>(map, target)
    }

}
