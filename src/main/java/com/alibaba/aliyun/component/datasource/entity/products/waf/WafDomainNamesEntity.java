/*
 * Holds only a list of domain name strings.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import java.util.List;

public class WafDomainNamesEntity {
	public List<String> DomainName;
}
