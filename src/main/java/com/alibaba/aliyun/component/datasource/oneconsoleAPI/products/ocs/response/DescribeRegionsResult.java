/*
 * Response shape of the ocs DescribeRegions call. regionIds wraps an ocsRegion list, and each
 * OcsRegion entry gives a local name, a region id and a single zoneIds string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.response;

import java.util.List;

public class DescribeRegionsResult {
	public String requestId;

	public Regions regionIds;

	public static class Regions {
		public List<OcsRegion> ocsRegion;
	}

	public static class OcsRegion {

		/**
		 * 中文名称
		 */
		public String localName;

		/**
		 * 地域ID
		 */
		public String regionId;

		/**
		 * 区ID
		 */
		public String zoneIds;

	}
}
