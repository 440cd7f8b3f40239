/*
 * Abstract paged variant of the map-based request.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import java.util.HashMap;

public abstract class DomainTradeCommonListRequest extends DomainTradeCommonRequest {
	
	public int curPage;
	public int pageSize;
	
	public DomainTradeCommonListRequest(HashMap<String, Object> param, int curPage, int pageSize) {
		super(param);
		this.curPage = curPage;
		this.pageSize = pageSize;		
	}
	
	@Override
	public String getId() {
		// Appends curPage to the base key, so page 2 adds 2; pageSize is not included.
		return super.getId() + curPage;
	}
	
}
