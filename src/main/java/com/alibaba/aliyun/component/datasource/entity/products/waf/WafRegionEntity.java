/*
 * A region name with a flag for whether it is shown.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

public class WafRegionEntity {
	public String region;
	public boolean display;
}
