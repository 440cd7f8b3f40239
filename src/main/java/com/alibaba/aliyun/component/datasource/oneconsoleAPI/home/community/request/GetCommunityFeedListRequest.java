/*
 * Describes a paged community feed list call to ListIndexFeed; its public fields carry the
 * language, the category and the page settings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCommunityFeedListRequest extends CommonOneConsoleInterface {
	/**
	 * Defaults to zh; category starts as null and the page fields start at zero.
	 */
	public String Lang = "zh";
	public String category;
	public int PageNum;
	public int PageSize;

	@Override
	public String apiName() {
		return "ListIndexFeed";
	}

	@Override
	public String product() {
		return "developer-aliyun-app";
	}
}
