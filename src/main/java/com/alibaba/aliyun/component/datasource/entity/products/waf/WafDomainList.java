/*
 * A page of domain entities. PageInfo gives total, page size and current page, and the entities
 * sit at Domains.Domain.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import java.util.List;

public class WafDomainList {
	public PageInfo PageInfo;
	public Domain Domains;

	public static class PageInfo {
		public int Total;
		public int PageSize;
		public int CurrentPage;
	}

	public static class Domain {
		public List<WafDomainEntity> Domain;
	}
}
