/*
 * Holds domain registration details in two shapes: Cn with a short set of formatted fields and
 * list values, and En with a flat set of registrant, admin, tech and registrar strings. Every
 * value, times included, stays a String here, so no date parsing happens in this class.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;

public class DomainWhoisEntity {
	public Cn cn;
	public En en;

	/**
	 * Non-static inner class, so each instance keeps a reference to a DomainWhoisEntity, and
	 * creating one in code needs an enclosing instance, as in whois.new Cn().
	 */
	public class Cn {
		public String registrar;
		public String formatCreateTime;
		public String registrantName;
		public String formatExpireTime;
		public String formatUpdateTime;
		public String creditDesc;
		/**
		 * One entry per status string, held as a list rather than a single field.
		 */
		public List<String> domainStatus;
		public String registrantEmail;
		public List<String> dnsServers;
	}

	/**
	 * Also a non-static inner class with the same enclosing-instance rule; all its fields are
	 * plain Strings with times left unparsed.
	 */
	public class En {
		public String domainName;
		public String registryDomainId;
		public String registrar;
		public String registrantEmail;
		public String registrantStateProvince;
		public String registrantCountry;
		public String registrantPhone;
		public String registrantPhoneExt;
		public String registrantStreet;
		public String registrarIANAId;
		public String registrantName;
		public String registryRegistrantId;
		public String registrantFax;
		public String registrantFaxExt;
		public String registrantOrganization;
		public String adminEmail;
		public String registrantCity;
		public String registrantPostalCode;
		public String adminCity;
		public String updateTime;
		public String creditDesc;
		public String adminOrganization;
		public String adminStreet;
		public String adminStatProvince;
		public String adminCountry;
		public String createTime;
		public String adminPhone;
		public String adminPostalCode;
		public String adminPhoneExt;
		public String adminName;
		public String adminFax;
		public String registryTechId;
		public String adminFaxExt;
		public String cacheUpdateTime;
		public String expireTime;
		public String techEmail;
		public String techCity;
		public String techStreet;
		public String techStateProvince;
		public String techCountry;
		public String techPhone;
		public String techPhoneExt;
		public String techName;
		public String techOrganization;
		public String techPostalCode;
		public String techFax;
		public String techFaxExt;
		public String registrarAbuseContactEmail;
		public String registrarAbuseContactPhone;
		public String registrarWhoisServer;
		public String registrarURL;
		public String registryAdminId;
		public String originalInfo;
	}
}
