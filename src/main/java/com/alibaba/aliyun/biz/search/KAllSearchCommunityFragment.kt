/*
 * Adds a horizontal bar of sub-business-type filters for the current query to the document search.
 * initView builds the bar and its adapter. loadSubBizTypes fetches the filters with
 * SearchAppitemFilters and marks the one whose id equals subBizType as checked. Tapping a filter
 * stores its id in subBizType and calls doRefresh, and a refreshing setSearchKey reloads the
 * filters for the new key.
 */
package com.alibaba.aliyun.biz.search

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchAppitemFilters
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchAppItemResult
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury

@SPM(value = "a2c3c.SearchResultDocument.0.0")
@SuppressLint("ValidFragment")
class KAllSearchCommunityFragment @JvmOverloads constructor(subBizType: String = ""): KAllSearchDocumentFragment() {
    init {
        this.subBizType = subBizType
    }

    override fun initView() {
        screeningBar?.visibility = View.VISIBLE
        line?.visibility = View.VISIBLE

        context?.let {
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            screeningBar?.layoutManager = linearLayoutManager
            // The adapter is created only when a context is present; otherwise adapter3 stays null
            // and the bar gets no adapter.
            adapter3 = KSearchCommunityAdapter(it,
                object : KSearchCommunityAdapter.ItemClick{
                    override fun onClick(subBizType: SearchAppItemResult.SubBizType) {
                        this@KAllSearchCommunityFragment.subBizType = subBizType.id
                        doRefresh()
                    }

                })

        }

        screeningBar?.adapter = adapter3

        loadSubBizTypes()
    }

    override fun setSearchKey(searchKey: String?, subTab: String, isRefresh: Boolean) {
        super.setSearchKey(searchKey, subTab, isRefresh)
        // The filters are fetched again for the new key only when the key change also refreshes
        // the results.
        if (isRefresh) {
            loadSubBizTypes()
        }
    }

    fun loadSubBizTypes() {
        val api = SearchAppitemFilters()
        api.query = searchKey

        Mercury.getInstance()
            .fetchData(
                OneConsoleContainerRequest(api.appName(), api.action(), api.buildJsonParams()),
                Conditions.make(true, true, true),
                object: GenericsCallback<SearchAppItemResult>(){
                    override fun onSuccess(response: SearchAppItemResult?) {
                        super.onSuccess(response)
                        response?.sub_biz_type?.let {
                            it.forEach {
                                // Every entry with the current id is checked; entries with other
                                // ids keep whatever checked value the response gave them.
                                if (subBizType == it.id) {
                                    it.checked = true
                                }
                            }
                            adapter3?.setItems(it)
                        }
                    }
                }
            )
    }

    private var adapter3: KSearchCommunityAdapter? = null

    private val tabs: MutableList<String> = ArrayList<String>()
}
