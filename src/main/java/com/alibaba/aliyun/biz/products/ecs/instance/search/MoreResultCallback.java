/*
 * Handles the reply to a next-page request from getMoreResultList and adds its instances to the
 * search list through the activity's static accessors. isLastPage compares the reply's size with
 * the activity's pageSize to tell the base class whether paging should stop.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

public class MoreResultCallback extends AliyunListActivity<EcsInstanceListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

    public final EcsSearchResultActivity resultActivity;

    public MoreResultCallback(EcsSearchResultActivity activity) {
        // activity.super() is required because GetMoreCallback is an inner class of the list
        // activity, so each callback must belong to an activity instance.
        activity.super();
        this.resultActivity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> cast) {
        // If any link from data down to instance is null, nothing is bound and the list is left
        // unchanged.
        if (cast != null
                && cast.data != null
                && cast.data.instances != null
                && cast.data.instances.instance != null) {

            EcsSearchResultActivity.getListAdapterOf(resultActivity).setMoreList(cast.data.instances.instance);

            EcsSearchResultActivity.showMoreResult(resultActivity);
            EcsSearchResultActivity.showSearchResultsOf(resultActivity);

        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> result) {
        boolean isLastPage = true;
        if (result != null
                && result.data != null
                && result.data.instances != null
                && result.data.instances.instance != null) {

            int dataSize = result.data.instances.instance.size();
            // A full page means more may follow. For example, 10 items with a pageSize of 10 gives
            // false, while 7 items, or a missing list, ends paging.
            if (dataSize >= EcsSearchResultActivity.morePageSizeOf(resultActivity)) {
                isLastPage = false;
            }

        }

        return isLastPage;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
    }
}
