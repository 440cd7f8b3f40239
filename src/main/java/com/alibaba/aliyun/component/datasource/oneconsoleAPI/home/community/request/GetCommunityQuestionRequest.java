/*
 * Describes the ListIndexAsk call under the same product as the other community requests, sending
 * only a language that defaults to zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCommunityQuestionRequest extends CommonOneConsoleInterface {
	public String Lang = "zh";

	@Override
	public String apiName() {
		return "ListIndexAsk";
	}

	@Override
	public String product() {
		return "developer-aliyun-app";
	}
}
