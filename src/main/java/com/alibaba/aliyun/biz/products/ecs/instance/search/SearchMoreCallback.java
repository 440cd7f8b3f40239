/*
 * Appends a later page of instance details to the search screen. The multi-action response is
 * parsed into one DescribeInstancesResult per region action, their instances are flattened into
 * one list, and the list is appended with instanceAdapter.setMoreList. The last-page answer is
 * fixed when the callback is built and is not read from the response.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.MultiResponseUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreCallback extends AliyunListActivity<EcsInstanceListAdapter>.GetMoreCallback<CommonOneConsoleResult<String>> {
    private final EcsAllSearchResultActivity activity;
    /**
     * Chosen by EcsAllSearchResultActivity from the last-page flags of both search feeds.
     */
    private final boolean lastPage;

    @Override
    public void bindAdapterData(CommonOneConsoleResult<String> result) {
        // A null result or null data appends nothing.
        if (result != null && result.data != null) {
            List<DescribeInstancesResult> list = MultiResponseUtils.getResultObjectList(result.data, DescribeInstancesResult.class);
            if (list != null) {
                List<InstanceAttributes> resultList = new ArrayList<>();
                for (DescribeInstancesResult item : list) {
                    // A region whose response or instance list is missing is skipped, so the other
                    // regions' instances still appear.
                    if (item != null && item.instances != null && item.instances.instance != null) {
                        resultList.addAll(item.instances.instance);
                    }
                }
                activity.instanceAdapter.setMoreList(resultList);
            }
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<String> result) {
        return lastPage;
    }

    public SearchMoreCallback(EcsAllSearchResultActivity activity,boolean lastPage) {
        // Qualified superclass constructor call: GetMoreCallback is an inner class of the list
        // activity, so it needs the activity as its enclosing instance.
        activity.super();
        this.activity = activity;
        this.lastPage = lastPage;
    }

}
