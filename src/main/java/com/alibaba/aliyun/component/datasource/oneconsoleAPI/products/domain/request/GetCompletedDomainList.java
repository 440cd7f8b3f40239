/*
 * Builds the paged request for getcompleteddomainlist. Both constructors merge paging values into
 * a map and store it as one JSON string, while the API name, the id and the needEcode flag are
 * fixed.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCompletedDomainList extends MtopParamSet {

	public String param;
	public GetCompletedDomainList(String sellerId, int currentPage, int pageSize){
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("sellerId", sellerId);
		map.put("currentPage", currentPage);
		map.put("pageSize", pageSize);
		this.param = JsonUtils.map2JsonStr(map);
	}
	
	public GetCompletedDomainList(HashMap<String, Object> map, int currentPage, int pageSize) {
		// Entries are copied into a new map, so adding the paging keys never modifies the caller's
		// map.
		HashMap<String, Object> newMap = new HashMap<String, Object>();
		if(map != null){
			for(Map.Entry<String, Object> m : map.entrySet()){
				newMap.put(m.getKey(), m.getValue());
			}
		}
		// These are put after the copy, so they replace any currentPage or pageSize already in
		// map.
		newMap.put("currentPage", currentPage);
		newMap.put("pageSize", pageSize);
		this.param = JsonUtils.map2JsonStr(newMap);
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getcompleteddomainlist";
	}

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

	@Override
	public boolean needEcode() {
		return true;
	}

}
