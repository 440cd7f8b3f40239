/*
 * Shows the article results tab of the global search. It reuses the document results screen and
 * changes only what a click does and how visibility is reported to analytics.
 */
package com.alibaba.aliyun.biz.search

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult
import com.alibaba.android.arouter.launcher.ARouter
import com.ut.mini.UTAnalytics

/**
 * 全局搜索的文章搜索结果
 */
@SPM("a2c3c.SearchResultArticle.0.0")
class KAllSearchArticleFragment : KAllSearchDocumentFragment() {


    /**
     * Rows with no item or an empty url are ignored. A valid click reports "Article" with the
     * item's uk and scm, then opens the url through the "/h5/windvane" route under "url_". It also
     * logs the search key, search type, url and title to the current SLS session.
     */
    override fun onContentItemClick(parent: AdapterView<*>, view: View, position: Int) {
        val item = parent.getItemAtPosition(position) as AppSearchDataResult.SearchItem?
        if (item != null && !TextUtils.isEmpty(item.url)) {
            UTTrackerHelper.viewClickReporter(this, "Article", object : HashMap<String?, String?>() {
                init {
                    put("uk", item.uk)
                    put("container", "app_appitem")
                    put("scm", item.scm)
                }
            })
            ARouter.getInstance().build("/h5/windvane").withString("url_", item.url).navigation()
            SLSLogUtils.sendLog(SLSLogUtils.buildTarget(SLSLogUtils.getCurrentSession(), searchKey, searchType, item.url, item.title))
        }
    }

    /**
     * Left empty, so the parent's view setup is replaced with nothing.
     */
    override fun initView() {}

    /**
     * Tracking is skipped while the fragment has no activity; the parent's hint is set only after
     * the page event is sent.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (activity != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(activity)
            } else {
                UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }
}
