/*
 * Handles the response to a load-more request for the group catalog in RamEditGroupInUserActivity.
 * Groups found are converted with APIUtils.transferGroup and passed to the GetDataResult. The
 * truncation flag decides whether another page follows and which marker goes with it. Once data is
 * bound, the activity shows its result. Errors reach the GetDataResult after the base class has
 * handled them.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIUtils;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

public class ListLoadMoreCallback extends AliyunListActivity<RamEditEntitiesAdapter>.GetMoreCallback<CommonOneConsoleResult<ListGroupsResult>> {

    public final RamEditGroupInUserActivity activity;
    public final RamEditEntitiesActivity.GetDataResult result;

    public ListLoadMoreCallback(RamEditGroupInUserActivity activity, RamEditEntitiesActivity.GetDataResult result){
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
        // A response with no group list sends nothing to result, so rows already loaded stay as
        // they are; the activity is still told to show its result.
        if (listUsersResult != null && listUsersResult.data != null && listUsersResult.data.groups != null
                && listUsersResult.data.groups.group != null) {
            result.onSuccess(APIUtils.transferGroup(listUsersResult.data.groups.group));
        }
        RamEditGroupInUserActivity.onLoadMoreLoaded(activity);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListGroupsResult> listUsersResult) {
        // A null isTruncated counts as false, so the page is treated as the last one and no marker
        // is passed on.
        if (listUsersResult != null && listUsersResult.data != null && listUsersResult.data.isTruncated != null && listUsersResult.data.isTruncated) {
            result.isLastPage(false, listUsersResult.data.marker);
            return false;
        } else{
            result.isLastPage(true, null);
            return true;
        }
    }
}
