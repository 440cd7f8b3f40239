/*
 * Holds a WHOIS lookup in two shapes: En keeps the full record as flat strings for registrant,
 * admin, tech and registrar details, and Cn keeps a shorter summary with formatted times and lists
 * of DNS servers and statuses.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class WhoisResult {

    /**
     * Either part may be null when the response leaves it out, so callers should check en and cn
     * separately.
     */
    public En en;
    public Cn cn;

    /**
     * En is a non-static inner class, so every instance is tied to an enclosing WhoisResult and
     * cannot be created without one. Every value here is a String, including times and phone
     * extensions, so any parsing is left to the caller.
     */
    public class En {
        public String registrarAbuseContactEmail;
        public String registrarAbuseContactPhone;
        public String registrarWhoisServer;
        public String techStateProvince;
        public String updateTime;
        /**
         * Takes the record as one string, apart from the parsed fields around it.
         */
        public String originalInfo;
        public String adminCity;
        public String registrantStateProvince;
        public String adminPhone;
        public String techEmail;
        public String creditDesc;
        public String registrantPostalCode;
        public String registryAdminId;
        public String createTime;
        public String adminStatProvince;
        public String registrantFaxExt;
        public String registrantCity;
        public String registrantOrganization;
        public String registryTechId;
        public String domainName;
        public String registrantName;
        public String techStreet;
        public String adminOrganization;
        public String registrarURL;
        public String registrantPhone;
        public String techCountry;
        public String registryRegistrantId;
        public String techPhoneExt;
        public String techOrganization;
        public String adminFaxExt;
        public String techPostalCode;
        public String adminName;
        public String adminStreet;
        public String expireTime;
        public String cacheUpdateTime;
        public String registrarIANAId;
        public String techPhone;
        public String adminFax;
        public String registrantStreet;
        public String adminPostalCode;
        public String registrar;
        public String registrantCountry;
        public String adminCountry;
        public String adminEmail;
        public String adminPhoneExt;
        public String techFaxExt;
        public String techFax;
        public String registryDomainId;
        public String techCity;
        public String techName;
        public String registrantFax;
        public String registrantPhoneExt;
        public String registrantEmail;
    }

    /**
     * Cn is also a non-static inner class bound to its outer WhoisResult. Its times are the
     * already formatted strings, while dnsServers and domainStatus come as lists that may be null.
     */
    public class Cn {
        public List<String> dnsServers;
        public List<String> domainStatus;
        public String formatCreateTime;
        public String formatUpdateTime;
        public String registrantEmail;
        public String formatExpireTime;
        public String registrantName;
        public String registrar;
        public String creditDesc;
    }

}
