/*
 * One letter group of country codes, as listed in CountryCodeContextResult; unlike most models
 * here, it does not implement IMTOPDataObject.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import java.util.List;

/**
 * 按照拼音的首字母进行分组的国家码列表
 */
public class NameGroupedCountryCode {

    /** 名称首字母 */
    public String index;
    /** 国家码列表 */
    public List<CountryCode> countryCodeList;

    /**
     * index and countryCodeList start null until filled.
     */
    public NameGroupedCountryCode() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
