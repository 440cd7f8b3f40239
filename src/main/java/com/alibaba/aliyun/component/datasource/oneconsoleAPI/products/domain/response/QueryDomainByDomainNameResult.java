/*
 * Holds one domain's registration details: registrant names including zh variants, lock and
 * verification statuses, proxy and premium flags, the DNS server list nested in dnsList, and
 * dates.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class QueryDomainByDomainNameResult {

    public String requestId;
    public String domainName;
    public String registrantName;
    public String registrantOrganization;
    public String transferOutStatus;
    public String domainNameVerificationStatus;
    public String realNameStatus;
    public String email;
    /**
     * An int, unlike the other statuses, which are strings.
     */
    public int emailVerificationStatus;
    public String registrantType;
    public boolean domainNameProxyService;
    public boolean premium;
    public String transferProhibitionLock;
    public String registrationDate;
    public String registrantUpdatingStatus;
    public String updateProhibitionLock;
    /**
     * Dates appear twice, as strings here and as long values below; nothing here keeps the two in
     * step.
     */
    public String expirationDate;
    public String zhRegistrantName;
    public String zhRegistrantOrganization;
    public boolean emailVerificationClientHold;
    public String userId;
    public DnsList dnsList;
    public String instanceId;
    public long registrationDateLong;
    public long expirationDateLong;

    public static class DnsList {

        public List<String> dns;
    }

}
