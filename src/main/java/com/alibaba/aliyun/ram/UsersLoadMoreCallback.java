package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

/**
 * Load-more callback for the full user list. It appends pages and forwards errors to the
 * GetDataResult.
 */
public class UsersLoadMoreCallback extends
        AliyunListActivity<RamEditEntitiesAdapter>.GetMoreCallback<CommonOneConsoleResult<ListUsersResult>> {
	private final RamEditEntitiesActivity.GetDataResult callback;
	private final RamEditUserInGroupActivity activity;

	public UsersLoadMoreCallback(RamEditUserInGroupActivity activity, RamEditEntitiesActivity.GetDataResult result) {
		activity.super();
		this.activity = activity;
		this.callback = result;
	}

	@Override
	public void onException(HandlerException e) {
		super.onException(e);
		callback.onException(e.getMessage());
	}

	@Override
	public void onFail(Object o) {
		super.onFail(o);
		callback.onFail(null);
	}

	@Override
	public void bindAdapterData(CommonOneConsoleResult<ListUsersResult> data) {
		if (data == null || data.data == null || data.data.users == null
				|| data.data.users.user == null) {
			// no data
			return;
		}
		callback.onSuccess(data.data.users.user);
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<ListUsersResult> data) {
		if (data == null || data.data == null) {
			// The boolean returned here decides the end of paging for the base class. The callback
			// gets true only for a final, non-truncated page and receives the marker only when the
			// response is truncated.
			callback.isLastPage(false, null);
			return true;
		}
		if (data.data.isTruncated == null || !data.data.isTruncated) {
			callback.isLastPage(true, null);
			return true;
		} else {
			callback.isLastPage(false, data.data.marker);
			return false;
		}
	}
}
