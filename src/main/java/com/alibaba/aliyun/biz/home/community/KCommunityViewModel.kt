/*
 * Loads community home data (base info, channel buttons, a page of tasks and the question list)
 * and publishes each result in its own LiveData for observers. Each load method builds a request,
 * passes it to Mercury.getInstance().fetchData with an anonymous GenericsCallback, and that
 * callback writes the outcome with postValue. The two URL-based loads choose between the normal
 * and pre URLs using envCode, which is read once when the view model is created. The loaders share
 * no state except envCode and need no call order.
 */
package com.alibaba.aliyun.biz.home.community

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityBaseInfo
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTaskResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTopEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.QuestionResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityQuestionRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityTaskListRequest
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury

@StabilityInferred(parameters = 0)
class KCommunityViewModel : ViewModel() {

    /**
     * Latest community base info; becomes null when the request throws, fails, or returns no data,
     * so observers must handle null.
     */
    var baseInfo: MutableLiveData<CommunityBaseInfo> = MutableLiveData<CommunityBaseInfo>()
    /**
     * Channel button list; written only on success, so a failed load leaves the previous list in
     * place.
     */
    var topListBeans: MutableLiveData<List<CommunityTopEntity.DataBean>> =
        MutableLiveData<List<CommunityTopEntity.DataBean>>()
    /**
     * Latest task page; null also covers a response whose isSuccess() is false.
     */
    var taskBeans: MutableLiveData<CommunityTaskResult> = MutableLiveData<CommunityTaskResult>()
    /**
     * Latest question list; null covers exceptions, failures, missing data and an isSuccess() of
     * false.
     */
    var questionResult: MutableLiveData<QuestionResult> = MutableLiveData<QuestionResult>()
    /**
     * Any value other than 0 selects the pre URLs; a missing key falls back to "-1", which becomes
     * -1 and therefore selects PRE_INDEX_BASE_URL and PRE_INDEX_CHANNELS_URL.
     */
    private var envCode: Int = Mercury.getInstance().fetchString("env_code", "-1").toInt()

    // 获取社区基本信息
    fun loadBaseInfo() {
        // With envCode 0 this uses INDEX_BASE_URL, and with -1 it uses PRE_INDEX_BASE_URL.
        val api = CommonJsonAPI(
            if (envCode != 0) PRE_INDEX_BASE_URL else INDEX_BASE_URL
        )
        Mercury.getInstance()
            .fetchData(
                api,
                Conditions.make(true, true, false),
                object :
                    GenericsCallback<CommonOneConsoleResult<CommunityBaseInfo>>() {

                    override fun onException(ex: HandlerException) {
                        super.onException(ex)
                        // postValue is used throughout because the callbacks are not guaranteed to
                        // run on the main thread.
                        baseInfo.postValue(null)

                    }

                    override fun onFail(why: Any) {
                        super.onFail(why)
                        baseInfo.postValue(null)

                    }

                    override fun onSuccess(rsp: CommonOneConsoleResult<CommunityBaseInfo>?) {
                        // A null response and a response with null data both end in the same null
                        // post.
                        if (rsp?.data != null) {
                            baseInfo.postValue(rsp?.data)
                        } else {
                            baseInfo.postValue(null)
                        }
                    }

                })
    }

    /**
     * Each call replaces taskBeans with just the requested page, so any merging of pages is left
     * to the observer.
     */
    fun loadCommunityTaskList(pageNum: Int, pageSize: Int) {
        val commonApiRequest = GetCommunityTaskListRequest()
        // The page fields must be set before buildJsonParams() is called below, because that call
        // reads them into the request body.
        commonApiRequest.PageNum = pageNum
        commonApiRequest.PageSize = pageSize

        Mercury.getInstance()
            .fetchData(
                CommonOneConsoleRequest(
                    commonApiRequest.product(),
                    commonApiRequest.apiName(),
                    null,
                    commonApiRequest.buildJsonParams()
                ),
                object :
                    GenericsCallback<CommonOneConsoleResult<CommunityTaskResult>>() {

                    override fun onException(ex: HandlerException) {
                        super.onException(ex)
                        taskBeans.postValue(null)

                    }

                    override fun onFail(obj: Any) {
                        super.onFail(obj)
                        taskBeans.postValue(null)

                    }

                    override fun onSuccess(rsp: CommonOneConsoleResult<CommunityTaskResult>?) {
                        if (rsp?.data != null) {
                            // A response with data but isSuccess() false is treated like a
                            // failure, so observers cannot tell the two apart.
                            taskBeans.postValue(if (!rsp.data.isSuccess()) null else rsp.data)
                        } else {
                            taskBeans.postValue(null)
                        }
                    }

                })
    }

    fun loadQuestionListData() {
        val commonApiRequest = GetCommunityQuestionRequest()

        Mercury.getInstance().fetchData(
            CommonOneConsoleRequest(
                commonApiRequest.product(),
                commonApiRequest.apiName(),
                null,
                commonApiRequest.buildJsonParams()
            ),
            object : GenericsCallback<CommonOneConsoleResult<QuestionResult>>() {
                override fun onException(ex: HandlerException) {
                    super.onException(ex)
                    // Only this loader prints the exception; the other loaders just post null.
                    ex.printStackTrace()
                    questionResult.postValue(null)
                }

                override fun onFail(why: Any) {
                    super.onFail(why)
                    questionResult.postValue(null)
                }

                override fun onSuccess(rsp: CommonOneConsoleResult<QuestionResult>?) {
                    if (rsp?.data != null) {
                        // The same success gate as the task list applies: data is published only
                        // when isSuccess() is true.
                        questionResult.postValue(if (!rsp.data.isSuccess()) null else rsp.data)
                    } else {
                        questionResult.postValue(null)
                    }
                }

            })
    }

    fun loadTopListData() {
        val api = CommonJsonAPI(
            if (envCode != 0) PRE_INDEX_CHANNELS_URL else INDEX_CHANNELS_URL
        )
        Mercury.getInstance()
            .fetchData(
                api,
                Conditions.make(true, true, false),
                object :
                    GenericsCallback<CommonOneConsoleResult<CommunityTopEntity>>() {
                    // Unlike the other loaders, errors here post nothing, so observers of
                    // topListBeans get no signal that the load failed.
                    override fun onException(ex: HandlerException) {
                        super.onException(ex)
                    }

                    override fun onFail(why: Any) {
                        super.onFail(why)
                    }

                    override fun onSuccess(rsp: CommonOneConsoleResult<CommunityTopEntity>?) {
                        // If either the response or its data is null, nothing is posted and the
                        // previous channel list remains.
                        rsp?.data?.let {
                            topListBeans.postValue(it.getChannelBtnList())
                        }
                    }
                })
    }


    /**
     * Each pre URL is the pair of its normal URL, and the loaders choose one of each pair through
     * envCode.
     */
    companion object {
        const val INDEX_CHANNELS_URL =
            "https://query.example/rest/dev-portal.app-mobile.index_channels"
        const val PRE_INDEX_CHANNELS_URL =
            "https://query.example/rest/dev-portal.app-mobile.pre_index_channels"
        const val INDEX_BASE_URL =
            "https://query.example/rest/dev-portal.app-mobile.index_base"
        const val PRE_INDEX_BASE_URL =
            "https://query.example/rest/dev-portal.app-mobile.pre_index_base"
    }
}
