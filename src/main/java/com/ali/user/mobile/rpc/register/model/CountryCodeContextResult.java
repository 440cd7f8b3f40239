/*
 * Result of the country-code init call, carried by MtopRegisterInitcontextResponseData: country
 * codes grouped by initial letter, plus a session id.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 国家码列表接口
 */
public class CountryCodeContextResult implements IMTOPDataObject {
    /** 国家码 */
    public List<NameGroupedCountryCode> countrycodes;

    /**
     * Session id that comes back with the grouped country-code list.
     */
    public String sessionId;

    public CountryCodeContextResult() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
