/*
 * Describes the RankList call, carrying a type filter and a category, both null until set, and a
 * language that defaults to zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCommunityRankListRequest extends CommonOneConsoleInterface {

	public String TypeFilter;
	public String Category;
	public String Lang = "zh";

	@Override
	public String apiName() {
		return "RankList";
	}

	@Override
	public String product() {
		return "developer-aliyun-app";
	}
}
