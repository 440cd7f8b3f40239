package com.alibaba.aliyun.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Country names (in Chinese) for the two-letter ISO codes that registrant profiles carry ("CN"), and back.
 */
public final class CountryNameUtils {
    private static final Map<String, String> NAME_BY_CODE = new HashMap<>();
    private static final Map<String, String> CODE_BY_NAME = new HashMap<>();

    /** Every country name, sorted as Chinese readers sort them. */
    public static final List<String> sCountryName;

    static {
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.SIMPLIFIED_CHINESE);
            if (name == null || name.isEmpty() || name.equals(code)) {
                continue;
            }
            NAME_BY_CODE.put(code, name);
            CODE_BY_NAME.put(name, code);
            names.add(name);
        }
        Collections.sort(names, Collator.getInstance(Locale.SIMPLIFIED_CHINESE));
        sCountryName = Collections.unmodifiableList(names);
    }

    private CountryNameUtils() {
    }

    /** The name of the country with this code (any case), or "" for an unknown or empty code. */
    public static String getCountryNameByCode(String code) {
        if (code == null) {
            return "";
        }
        String name = NAME_BY_CODE.get(code.trim().toUpperCase(Locale.ROOT));
        return name == null ? "" : name;
    }

    /** The code of the country with this name, or "" for an unknown or empty name. */
    public static String getCountryCodeByName(String name) {
        if (name == null) {
            return "";
        }
        String code = CODE_BY_NAME.get(name.trim());
        return code == null ? "" : code;
    }
}
