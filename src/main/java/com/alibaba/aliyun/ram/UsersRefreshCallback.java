/*
 * Adapts a ListUsers response to the base list activity's refresh flow and relays every outcome to
 * the GetDataResult callback. bindAdapterData forwards the user list, or an empty one when it is
 * missing. isLastPage reports truncation both to the callback and, as its return value, to the
 * base class.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class UsersRefreshCallback extends
		AliyunListActivity<RamEditEntitiesAdapter>.RefreshCallback<CommonOneConsoleResult<ListUsersResult>> {
	private final RamEditEntitiesActivity.GetDataResult callback;
	private final RamEditUserInGroupActivity activity;

	public UsersRefreshCallback(RamEditUserInGroupActivity activity, RamEditEntitiesActivity.GetDataResult result) {
		// RefreshCallback is an inner class of AliyunListActivity, so its constructor needs an
		// enclosing instance; the activity supplies it.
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
			callback.onSuccess(new ArrayList());
			return;
		}
		callback.onSuccess(data.data.users.user);
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<ListUsersResult> data) {
		// A missing response counts as the last page, so paging stops.
		if (data == null || data.data == null) {
			callback.isLastPage(true, null);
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
