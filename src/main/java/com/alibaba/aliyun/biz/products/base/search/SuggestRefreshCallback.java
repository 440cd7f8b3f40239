/*
 * Refresh callback for buy-search suggestions: it turns the returned names into rows, moves any
 * exact keyword match to the front, and stores the full list in the activity's domainResults. It
 * shows only the first page; getMoreResultList slices the remaining pages from the same list.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class SuggestRefreshCallback extends AliyunListActivity<CommonSearchAdapter>.RefreshCallback<CommonMobileResult<List<String>>> {
    private final CommonSearchActivity searchActivity;

    public SuggestRefreshCallback(CommonSearchActivity commonSearchActivity) {
        // Binds this inner-class callback to the activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }


    @Override
    public boolean isLastPage(CommonMobileResult<List<String>> result) {
        // Unlike the other callbacks this uses >=, so 15 or more names with pageSize 15 keep
        // paging open.
        if (result != null && result.result != null
                && result.result.size() >= CommonSearchActivity.getSuggestPageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void onException(HandlerException ex) {
        super.onException(ex);
        // A failed request still shows the result area.
        searchActivity.showResult();
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<String>> data) {
        if (data != null && data.result != null && data.result.size() > 0) {
            // A fresh list replaces the old results, so rows from a previous keyword never mix in.
            CommonSearchActivity.setDomainResults(searchActivity, new ArrayList<>());
            boolean exactMatch = false;
            for(String name: data.result) {
                // The comparison ignores case. Each exact match is inserted at index 0, so the
                // last match seen ends up first.
                if (name.toLowerCase().equals(CommonSearchActivity.getSearchKeyword(searchActivity).toLowerCase())) {
                    exactMatch = true;
                    CommonSearchActivity.getDomainResults(searchActivity).add(0, new MatchedSuggestResult(this, name));
                } else {
                    CommonSearchActivity.getDomainResults(searchActivity).add(new SuggestResult(this, name));
                }
            }
            final CommonSearchActivity searchActivity = this.searchActivity;
            List<CheckDomainResult> results = CommonSearchActivity.getDomainResults(searchActivity);
            // The first page is capped at the live pageSize, which refresh set to firstPageSize:
            // 40 names give rows 0 to 14, and later pages start from offset firstPageSize.
            List<CheckDomainResult> firstPageList = results.subList(0,
                    Math.min(results.size(), CommonSearchActivity.getSuggestDisplayLimit(searchActivity)));
            CommonSearchActivity.getSearchAdapter(searchActivity).setList(firstPageList);
            CommonSearchActivity.refreshSelectAllCheckBox(searchActivity);
            // With no exact match, setLight receives -1.
            if (!exactMatch) {
                CommonSearchActivity.getSearchAdapter(searchActivity).setLight(-1);
            }
            // A non-empty response returns here without calling showResult; only an empty or null
            // response reaches the call below.
            return;
        }
        searchActivity.showResult();
    }
}
