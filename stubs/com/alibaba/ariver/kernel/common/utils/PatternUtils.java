// Stand-in for the mini-app kernel's regex helper: compiled patterns kept by their source text.
package com.alibaba.ariver.kernel.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class PatternUtils {
    private static final Map<String, Pattern> CACHE = new ConcurrentHashMap<>();

    private PatternUtils() {
    }

    public static Pattern compile(String regex) {
        Pattern p = CACHE.get(regex);
        if (p == null) {
            p = Pattern.compile(regex);
            CACHE.put(regex, p);
        }
        return p;
    }
}
