/*
 * Describes a paged task list call to ListIndexTaskByPage; the page number and size start at zero
 * unless set, and the language defaults to zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCommunityTaskListRequest extends CommonOneConsoleInterface {
	
	public String Lang = "zh";
	public int PageNum;
	public int PageSize;

	@Override
	public String apiName() {
		return "ListIndexTaskByPage";
	}

	@Override
	public String product() {
		return "developer-aliyun-app";
	}
}
