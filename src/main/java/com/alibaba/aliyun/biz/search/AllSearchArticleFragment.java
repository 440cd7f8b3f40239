/*
 * Article tab of the search results, reusing the document search fragment and changing only
 * visibility tracking, item clicks and the screening bar. Showing or hiding the tab reports a page
 * appear or disappear to UT analytics. Tapping an item with a URL reports the click, opens the URL
 * through the web view route and logs it to the current search session.
 */
package com.alibaba.aliyun.biz.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;

@SPM("a2c3c.SearchResultArticle.0.0")
public class AllSearchArticleFragment extends AllSearchDocumentFragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Nothing is reported while the fragment has no activity; the base class is told of the
        // change in either case.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        final AppSearchDataResult.SearchItem item = (AppSearchDataResult.SearchItem) parent.getItemAtPosition(position);
        if (item != null && !TextUtils.isEmpty(item.url)) {
            ViewReporter.viewClickReporter(this, "Article", new HashMap<String, String>() {
                {
                    // The item's uk and scm go with the click report under the container
                    // "app_appitem".
                    put("uk", item.uk);
                    put("container", "app_appitem");
                    put("scm", item.scm);
                }
            });
            ARouter.getInstance()
                    .build( "/h5/windvane" )
                    .withString( "url_", item.url )
                    .navigation();

            SearchLogger.sendLog(SearchLogger.buildTarget(SearchLogger.getCurrentSession(), getSearchKey(), getSearchType(), item.url, item.title));
        }
    }

    /**
     * Left empty, so this tab builds no screening bar data.
     */
    @Override
    protected void getScreeningBarData() {

    }
}
