/*
 * Nested maps of event text: one plain string map, and detail items keyed by string.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

import java.util.ArrayList;
import java.util.Map;

public class SasAttributeEntity {
	public Map<String, String> eventDesc;
	public Map<String, DetailItem> eventDetail;
	/**
	 * Each detail item holds an ordered list of titles next to a key-value map.
	 */
	public static class DetailItem {
		public ArrayList<String> titles;
		public Map<String, String> kvMap;
	}
}
