/*
 * Fetches the two-level rank filter and the ranking list from remote APIs and publishes them
 * through two LiveData fields. Every successful fetch is also saved with CacheUtils under a fixed
 * key. Exceptions and failures fall back to reading that key. Each cache slot holds only the
 * latest successful result, whatever filter keys produced it.
 */
package com.alibaba.aliyun.biz.home.community

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KCommunityFilterBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KCommunityRankResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.RankBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityRankListRequest
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.TypeReference

class RankingViewModel : ViewModel() {

    /**
     * Read once from the Mercury string "env_code" with default "-1". Only 0 selects
     * rankFilterUrl, and a non-numeric value makes toInt throw during construction.
     */
    private var envCode: Int


    init {
        val envCodeString = Mercury.getInstance().fetchString("env_code", "-1")
        envCode = envCodeString.toInt()
    }

    /**
     * Both are written with postValue, which may be called from any thread and delivers on the
     * main thread.
     */
    var rankFilter = MutableLiveData<List<KRankFilterEntity>>()
    var rankBeans = MutableLiveData<List<RankBean>>()


    /**
     * 从本地缓存 加载 最近一次成功拉取的数据
     */
    fun loadRankFilterFromCache() {
        // 从缓存中拿出KRankFilterEntity list
        val rankFilterList = CacheUtils.app.getObject("cache_rank_filter_list", object : TypeReference<List<KRankFilterEntity>>() {}.type) as List<KRankFilterEntity>?
        if (rankFilterList != null) {
            // On a cache miss nothing is posted, so observers keep their last value.
            rankFilter.postValue(rankFilterList)
        }

    }

    /**
     * Reads the whole KCommunityRankResult saved by loadRankingListData and posts only its models.
     */
    fun loadRankListFromCache() {
        // get rankBeans from cache
        val collectionBeans = CacheUtils.app.getObject("cache_rank_data_list", object : TypeReference<KCommunityRankResult>() {}.type) as KCommunityRankResult?

        if (collectionBeans != null) {
            rankBeans.postValue(collectionBeans.models)
        }
    }

    /**
     * 加载社区 页面 二级筛选 数据
     */
    fun loadRankFilterData() {

        val rankFilterApi = CommonJsonAPI(if (envCode == 0) rankFilterUrl else preRankFilterUrl);
        // Both failure paths fall back to the list last saved under cache_rank_filter_list.
        Mercury.getInstance().fetchData(rankFilterApi, Conditions.make(true, true, false), object : GenericsCallback<KCommunityFilterBean?>() {
            override fun onException(e: HandlerException) {
                super.onException(e)
                // 尝试从本地缓存过去
                loadRankFilterFromCache()
            }

            override fun onFail(why: Any?) {
                super.onFail(why)
                loadRankFilterFromCache()

            }

            override fun onSuccess(response: KCommunityFilterBean?) {
                //获取到数据，存储一份内存 也是存储一份 本地文件
                if (response?.data?.rankFilter != null) {
                    // The list is saved before it is posted. The reload from cache afterwards
                    // posts the stored copy again, so observers may get two updates. A response
                    // without rankFilter posts nothing and skips the cache.
                    CacheUtils.app.saveObject("cache_rank_filter_list", response?.data?.rankFilter)
                    rankFilter.postValue(response?.data?.rankFilter)
                    loadRankFilterFromCache()
                }
            }
        })
    }

    /**
     * 加载排行榜
     */
    fun loadRankingListData(firstKey: String, secondKey: String) {
        // Inside with(), Category, TypeFilter, product(), apiName() and buildJsonParams() all
        // belong to this one request.
        with(GetCommunityRankListRequest()) {
            Category = firstKey
            TypeFilter = secondKey

            Mercury.getInstance().fetchData(CommonOneConsoleRequest(product(), apiName(), null, buildJsonParams()),
                    object : GenericsCallback<CommonOneConsoleResult<KCommunityRankResult>?>() {
                        override fun onException(e: HandlerException) {
                            super.onException(e)
                            loadRankListFromCache()
                            // Shows the exception message as a toast after the cache fallback.
                            AliyunUI.showToast(e.message)
                        }

                        override fun onFail(obj: Any) {
                            super.onFail(obj)
                            loadRankListFromCache()

                        }

                        override fun onSuccess(response: CommonOneConsoleResult<KCommunityRankResult>?) {
                            // 获取到 model 列表
                            if (response?.data?.success == true) {
                                // Only a result with success == true and at least one model is
                                // cached and posted. Otherwise rankBeans keeps its value and no
                                // cache fallback runs.
                                val modelList = response?.data?.models
                                if (!modelList.isNullOrEmpty()) {
                                    CacheUtils.app.saveObject("cache_rank_data_list", response?.data)
                                    rankBeans.postValue(modelList)
                                }
                            }
                        }
                    })
        }

    }

    companion object {
        /**
         * Chosen by envCode in loadRankFilterData; preRankFilterUrl is used for every other value.
         */
        const val rankFilterUrl = "https://query.example/rest/developer-portal.app-mobile.index_rank_filter"
        const val preRankFilterUrl = "https://query.example/rest/developer-portal.app-mobile.pre_index_rank_filter"
    }
}
