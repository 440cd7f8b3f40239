/*
 * Binds the first page of instance details to the search screen. It replaces instanceAdapter's
 * list with the instances flattened from every region's DescribeInstances response. The last-page
 * answer is fixed at construction, and onException and onFail only pass through to the base
 * callback.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.MultiResponseUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class SearchRefreshCallback extends AliyunListActivity<EcsInstanceListAdapter>.RefreshCallback<CommonOneConsoleResult<String>> {
    private final EcsAllSearchResultActivity activity;
    private final boolean lastPage;

    public SearchRefreshCallback(EcsAllSearchResultActivity activity, boolean lastPage) {
        // RefreshCallback is an inner class of the list activity, so the activity must be passed
        // as its enclosing instance.
        activity.super();
        this.activity = activity;
        this.lastPage = lastPage;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
    }

    @Override
    public void onFail(Object errorResult) {
        super.onFail(errorResult);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<String> result) {
        // succ records whether result data existed. It is true even when parsing returns a null
        // list, and in that case the adapter keeps its previous rows.
        boolean succ = false;
        if (result != null && result.data != null) {
            List<DescribeInstancesResult> list = MultiResponseUtils.getResultObjectList(result.data, DescribeInstancesResult.class);
            if (list != null) {
                List<InstanceAttributes> resultList = new ArrayList<>();
                for (DescribeInstancesResult item : list) {
                    if (item != null && item.instances != null && item.instances.instance != null) {
                        resultList.addAll(item.instances.instance);
                    }
                }
                activity.instanceAdapter.setList(resultList);
            }
            succ = true;
        }
        // A null result or null data empties the list, so rows from an earlier keyword do not stay
        // on screen.
        if (!succ) {
            activity.instanceAdapter.setList(new ArrayList<InstanceAttributes>());
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<String> result) {
        // Returns the caller's decision; the response itself is not inspected.
        return lastPage;
    }
}
