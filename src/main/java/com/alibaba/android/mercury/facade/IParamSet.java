/*
 * Base class for one request's parameter set: subclasses supply an id and may override the sync
 * mode, requester and parser ids, mock data and priority, whose defaults are false, 0, 0, null and
 * UNKNOWN. The instance also carries a mutable parameter map and an attached cache object.
 */
package com.alibaba.android.mercury.facade;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数集合接口。
 * 
 */
public abstract class IParamSet {
	public Object cache;

	public Map<String, String> paramInfoMap = new HashMap<String, String>();

	public IParamSet() {

	}

	public abstract String getId();

	public boolean getSyncMode() {
		return false;
	}

	public int getRequesterId() {
		return 0;
	}

	public int getParserId() {
		return 0;
	}

	public Map<String, String> getParamInfo() {
		return paramInfoMap;
	}
	
	/**
	 * Merges into the existing map instead of replacing it, so keys already present but absent
	 * from the argument survive; a null map is ignored.
	 */
	public void setParamInfo(Map<String, String> map) {
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				paramInfoMap.put(entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * 模拟返回的数据
	 */
	public Object getMockData() {
		return null;
	}
	
	public Object getCache() {
		return cache;
	}

	/**
	 * Returns this so the cache can be set in a chained call.
	 */
	public IParamSet setCache(Object cache) {
		this.cache = cache;

		return this;
	}

	/**
	 * 返回该请求集合的优先级
	 */
	public int getPriority() {
		// UNKNOWN is the last constant, so the default priority is 5, ranking after P0 to P4.
		return ApiPriority.UNKNOWN.ordinal();
	}

	public enum ApiPriority {
		P0, P1, P2, P3, P4, UNKNOWN
	}
}
