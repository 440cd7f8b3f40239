/*
 * Abstract base for map-driven requests: the map becomes JSON once, in the constructor, and
 * subclasses supply the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public abstract class DomainTradeCommonRequest extends MtopParamSet {
	public String param;
	
	public DomainTradeCommonRequest(HashMap<String, Object> param) {
		this.param = JsonUtils.map2JsonStr(param);
	}

	@Override
	public String getId() {
		// The getApiName call resolves to the subclass, so each subclass gets its own key.
		return AccountHolder.mProvider.getUserId() + getApiName() + param;
	}

}
