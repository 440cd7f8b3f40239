/*
 * Parameter set for the instance-list request, carrying region, paging, group and plugin values.
 * getId builds its key from the current user's uid followed by the API name and every request
 * field, so changing any of them changes the key.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class EcsListRequest extends MtopParamSet {
	public String regionId;
	public Long pageNum;
	public Long pageSize;
	public String groupId;
	public String pluginId;

	public EcsListRequest(String pluginId, String regionId, Long pageNum,
			Long pageSize) {
		this.regionId = regionId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.pluginId = pluginId;
		// Only plugin id "1" switches the API version to 1.1; for any other value, VERSION keeps
		// whatever the base class set.
		if ("1".equals(pluginId)) {
			VERSION = "1.1";
		}
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.ecs.listInstance";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	@Override
	public String getId() {
		String id = "";
		try {
			AccountService accountService = ARouter.getInstance()
					.navigation(AccountService.class);
			String uid = accountService.getCurrentUid();
			// groupId is not set by the constructor, so unless it is assigned later it appears as
			// the text "null" in the id.
			id = uid
					+ getApiName() + regionId + pageNum + pageSize + groupId + pluginId;
		} catch (Exception e) {
			// If resolving the account service or its uid throws, the id falls back to the same
			// string without the uid prefix.
			id = getApiName() + regionId + pageNum + pageSize + groupId + pluginId;
		}
		return id;
	}
}
