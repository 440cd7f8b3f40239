/*
 * Holds one country-code entry used in registration; NameGroupedCountryCode keeps lists of these,
 * and checkPattern holds the rule text given for that code.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 国家码列表对象
 */
public class CountryCode  implements IMTOPDataObject {

    /** 国家码id */
    public int id;
    /** 国家码 */
    public String code;
    /** 国家名称 */
    public String name;
    /** 国家名称的拼音 */
    public String pinyin;
    /** 国家码领域 */
    public String domain;
    /** 国家码校验规则 */
    public String checkPattern;

    /**
     * No field is set here, so id starts at 0 and every string starts null.
     */
    public CountryCode() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
