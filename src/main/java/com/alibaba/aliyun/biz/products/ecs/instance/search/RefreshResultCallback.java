/*
 * Handles the page-one reply from getRefreshResultList, replaces the search list's contents with
 * its instances and shows the result through the activity's accessors. A reply with a null
 * anywhere from data down to instance binds nothing, and isLastPage reports true for it.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

public class RefreshResultCallback extends AliyunListActivity<EcsInstanceListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

    public final EcsSearchResultActivity resultActivity;

    public RefreshResultCallback(EcsSearchResultActivity activity) {
        // activity.super() ties this inner RefreshCallback to the given activity instance, as its
        // base class requires.
        activity.super();
        this.resultActivity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> cast) {
        if (cast != null
                && cast.data != null
                && cast.data.instances != null
                && cast.data.instances.instance != null) {

            // setList replaces the adapter's contents, unlike setMoreList in MoreResultCallback,
            // which receives the next page.
            EcsSearchResultActivity.getListAdapterOf(resultActivity).setList(cast.data.instances.instance);

            EcsSearchResultActivity.showRefreshResult(resultActivity);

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
            // Paging continues only while a page comes back full. For example, 20 items with a
            // pageSize of 20 gives false, and 19 items gives true.
            if (dataSize >= EcsSearchResultActivity.pageSizeOf(resultActivity)) {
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
