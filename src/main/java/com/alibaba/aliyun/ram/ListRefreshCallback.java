/*
 * Handles the response to a refresh request for the group catalog in RamEditGroupInUserActivity.
 * It works like the load-more callback, with one difference: a response that has no group list is
 * reported as an empty list. Every bound response therefore ends in a success call on the
 * GetDataResult. After binding, it calls onRefreshLoaded so that the activity shows its result.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIUtils;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class ListRefreshCallback extends AliyunListActivity<RamEditEntitiesAdapter>.RefreshCallback<CommonOneConsoleResult<ListGroupsResult>> {
    public final RamEditGroupInUserActivity activity;
    public final RamEditEntitiesActivity.GetDataResult result;

    public ListRefreshCallback(RamEditGroupInUserActivity activity, RamEditEntitiesActivity.GetDataResult result){
        activity.super();
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        this.result.onException(e.getMessage());
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        this.result.onFail(null);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListGroupsResult> listUsersResult) {
        if (listUsersResult != null && listUsersResult.data != null && listUsersResult.data.groups != null
                && listUsersResult.data.groups.group != null) {
            result.onSuccess(APIUtils.transferGroup(listUsersResult.data.groups.group));
        } else{
            // Example: data present but groups null gives an empty list, rather than leaving
            // result untouched as the load-more path does.
            result.onSuccess(new ArrayList<RamGroup>());
        }
        RamEditGroupInUserActivity.onRefreshLoaded(activity);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListGroupsResult> listUsersResult) {
        // isTruncated true with marker M reports (false, M) to result and returns false. A null or
        // false isTruncated reports (true, null).
        if (listUsersResult != null && listUsersResult.data != null && listUsersResult.data.isTruncated != null && listUsersResult.data.isTruncated) {
            result.isLastPage(false, listUsersResult.data.marker);
            return false;
        } else{
            result.isLastPage(true, null);
            return true;
        }
    }
}
