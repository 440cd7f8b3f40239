/*
 * Loads ranking filter options and ranking entries through MercuryClient and publishes each result
 * into its own LiveData with postValue. The environment code is read once at construction and
 * decides which filter endpoint is used. The two load methods are independent, so callers supply
 * the category keys for the ranking request themselves. A failed or empty response leaves the
 * previously posted value in place.
 */
package com.alibaba.aliyun.biz.home.community

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityRankListRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KCommunityRankResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.RankBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KCommunityFilterBean
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.FacadeFactory
import com.alibaba.android.galaxy.facade.RequestCallback
import com.alibaba.android.mercury.core.MercuryClient
import com.alibaba.android.mercury.facade.IParamSet

class KRankingViewModel : ViewModel() {
    /**
     * Only updated when the response carries a non-null rankFilter list, so observers keep the
     * last list otherwise.
     */
    var rankFilter = MutableLiveData<List<KRankFilterEntity>>()
    var rankBeans = MutableLiveData<List<RankBean>>()
    /**
     * An environment code of 0 selects the production filter URL, and every other value selects
     * the pre-release one.
     */
    private var currentEnv: Int

    companion object {
        private const val URL_RANK_FILTER =
                "https://query.company.example/rest/developer-company-example.app-mobile.index_rank_filter"
        private const val URL_RANK_FILTER_PRE =
                "https://query.company.example/rest/developer-company-example.app-mobile.pre_index_rank_filter"
    }

    /**
     * A missing "env_code" falls back to "-1", so by default the pre-release filter endpoint is
     * used.
     */
    init {
        // 初始化当前环境
        currentEnv = MercuryClient.getInstance().fetchString("env_code", "-1").toInt()
    }

    fun loadRankFilterData() {
        // Any non-zero environment code uses the pre-release endpoint
        val request = CommonJsonAPI((if (currentEnv != 0) URL_RANK_FILTER_PRE else URL_RANK_FILTER))
        MercuryClient.getInstance().fetchData(request as IParamSet, FacadeFactory.make(true, true, false),
            object : RequestCallback<KCommunityFilterBean>() {
                override fun onSuccess(response: KCommunityFilterBean?) {
                    // A null response, data or rankFilter at any step skips posting entirely.
                    response?.data?.rankFilter?.let { it ->
                        rankFilter.postValue(it)
                    }
                }

                // Unlike the ranking request, a failure here only runs the base handling, with no
                // toast.
                override fun onException(e: HandlerException) {
                    super.onException(e)
                }
            }
        )
    }

    /**
     * firstKey becomes the request's Category and secondKey its TypeFilter.
     */
    fun loadRankingListData(firstKey: String, secondKey: String) {
        val params = GetCommunityRankListRequest().apply {
            this.Category = firstKey
            this.TypeFilter = secondKey
        }
        val requestNew = CommonOneConsoleRequest(
            params.product(),
            params.apiName(),
            null, params.buildJsonParams()
        )
        MercuryClient.getInstance().fetchData(requestNew as IParamSet, object : RequestCallback<CommonOneConsoleResult<KCommunityRankResult>>() {
            override fun onSuccess(t: CommonOneConsoleResult<KCommunityRankResult>?) {
                // Posts only when the success flag is true and models is non-empty, so a
                // successful reply with zero models leaves rankBeans unchanged.
                if (t?.data?.success == true && t.data?.models.isNullOrEmpty().not()) {
                    rankBeans.postValue(t.data?.models)
                }
            }

            override fun onException(e: HandlerException) {
                super.onException(e)
                // Surfaces the exception message to the user as a toast.
                ToastUtils.showToast(e.message)
            }

            override fun onFail(t: Any) {
                super.onFail(t)
            }
        })
    }

}
