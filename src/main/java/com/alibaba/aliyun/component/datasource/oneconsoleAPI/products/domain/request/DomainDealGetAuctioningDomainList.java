/*
 * Requests a page of the domains currently at auction. It takes a filter map serialised to JSON
 * with a page number and page size, and reports needEcode as true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetAuctioningDomainList extends MtopParamSet{


	public String param;
	public int curPage;
	public int pageSize;
	public DomainDealGetAuctioningDomainList(HashMap<String,Object> map, int curPage, int pageSize){
		this.curPage = curPage;
		this.pageSize = pageSize;
		this.param = JsonUtils.map2JsonStr(map);
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getauctioningdomainlist";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// curPage and pageSize are concatenated as decimal text without a separator, so page 3
		// with size 15 adds 315 after the JSON.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() +param+curPage+pageSize;
	}

}
