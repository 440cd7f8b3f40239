/*
 * Wraps the list of region entries under the key Region.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import java.util.List;

public class WafRegionsList {
	public List<WafRegionEntity> Region; 
}
