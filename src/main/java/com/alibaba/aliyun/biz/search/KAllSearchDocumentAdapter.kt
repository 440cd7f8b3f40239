/*
 * Binds search results into reusable list rows, filling each row's title, content, label, update
 * time and link, and reports each row's exposure for tracking. getView builds a row through
 * createItemView only when no view is recycled, then rebinds every field on each call so that
 * reused rows do not keep old data. The label and tracking ids depend on the searchType fixed at
 * construction. Call setSearchKey before rows are built, because the key is passed only into newly
 * created views.
 */
package com.alibaba.aliyun.biz.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.android.utils.text.DateUtil

class KAllSearchDocumentAdapter(context: Activity, private val searchType: String) : AliyunArrayListAdapter<AppSearchDataResult.SearchItem>(context) {

    /**
     * Stays null until setSearchKey runs, and rows that were built earlier keep the key they got
     * then.
     */
    private var searchKey: String? = null

    private fun createItemView(context: Context, item: AppSearchDataResult.SearchItem): View {
        val view = KAllSearchDocumentView(context, searchKey)
        view.type = searchType
        view.name = item.title
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        val item = mList[position]
        var convertView = view
        if (null == convertView) {
            convertView = createItemView(activity, item)
        }
        // Only KAllSearchDocumentView rows get their fields bound. Any other recycled view is
        // returned as it is, though its exposure is still reported.
        if (convertView is KAllSearchDocumentView) {
            val searchView = convertView
            searchView.type = searchType
            searchView.name = item.title
            // setContent skips empty text, so a reused row is cleared first.
            searchView.title.text = ""
            searchView.content.text = ""
            searchView.setContent(searchView.title, item.title)
            searchView.setContent(searchView.content, item.content)

            // For other search types the read count is shown only when it is above 1: a count of 5
            // shows the page-view label followed by 5, and a count of 1 leaves the label empty.
            if (SearchType.DOCUMENT.type == searchType) {
                searchView.label.text = item.productName
            } else if (SearchType.ARTICLE.type == searchType) {
                searchView.label.text = item.subBizType
            } else {
                if (item.readCount > 1L) {
                    searchView.label.text = "${mContext.resources.getString(R.string.search_pv)}: ${item.readCount}"
                } else {
                    searchView.label.text = ""
                }
            }

            // A timestamp of 0 or less shows the unknown text instead of a date.
            if (item.gmtModifiedOriginTime > 0L) {
                val updateTime = DateUtil.format2FullYear(item.gmtModifiedOriginTime)
                searchView.time.text = "${mContext.resources.getString(R.string.search_update_time)}: $updateTime"
            } else {
                searchView.time.text = "${mContext.resources.getString(R.string.search_update_time)}: ${mContext.resources.getString(R.string.search_unknown)}"
            }
            searchView.url = item.url
        }
        val exposureName: String
        val uid: String
        var containerName = ""
        // For example, DOCUMENT with uk "abc" gives uid "Document_abc" and container "app_help".
        // Other types leave the uid, exposure name and container empty.
        if (searchType == SearchType.DOCUMENT.type) {
            uid = String.format("Document_%s", item.uk)
            exposureName = "SearchResultDocument"
            containerName = "app_help"
        } else if (searchType == SearchType.ARTICLE.type) {
            uid = String.format("Article_%s", item.uk)
            exposureName = "SearchResultArticle"
            containerName = "app_appitem"
        } else {
            exposureName = ""
            uid = ""
        }
        // The uid is also used as the open identity.
        val openIdentity = uid
        UTTrackerHelper.viewExposureReporter(convertView, exposureName, uid, openIdentity, object : HashMap<String, String>() {
            init {
                put("uk", item.uk)
                put("container", containerName)
                put("scm", item.scm)
            }
        })
        return convertView
    }

    fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }
}
