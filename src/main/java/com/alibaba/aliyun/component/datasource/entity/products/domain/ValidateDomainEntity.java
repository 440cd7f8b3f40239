/*
 * Holds notes for a domain check plus a per-domain status list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;

public class ValidateDomainEntity {
	/**
	 * Status codes are Strings, so compare with equals, e.g.
	 * STATUS_BLACKLIST.equals(result.validateStatus), not ==.
	 */
	public static final String STATUS_NORMAL = "0";  // 可以转入
	public static final String STATUS_BLACKLIST = "1";  // 被拉黑
	public static final String STATUS_PERSENTED = "2";  // 域名已被赠送

	public String submitOrderConfirmNote;
	public String unregistrableNote;
	public String filingNumberExistNote;
	public List<ValidateResult> validateResults;
	public static class ValidateResult{
		public String domainName;
		public String validateStatus;  //0 可以转入 1不可以被转入 2域名已被赠送

	}
}
