// Stand-in for the APM memory monitor's grouping helpers (absent): the most frequent parent folder of a
// list of paths, or the most frequent entry of a list of descriptions; null for an empty list.
package com.alipay.android.phone.mobilesdk.apm.memory.base;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataUtil {
    public enum COMMON_TYPE {
        sameChars
    }

    private DataUtil() {
    }

    private static String mostFrequent(Iterable<String> items) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String item : items) {
            counts.merge(item, 1, Integer::sum);
        }
        String best = null;
        int bestCount = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        return best;
    }

    public static String getMostPathPrefix(List<String> paths) {
        java.util.List<String> parents = new java.util.ArrayList<>();
        for (String path : paths) {
            int slash = path.lastIndexOf('/');
            parents.add(slash > 0 ? path.substring(0, slash) : path);
        }
        return mostFrequent(parents);
    }

    public static String getMostCommonDesc(List<String> descs, double simRate, COMMON_TYPE type) {
        return mostFrequent(descs);
    }
}
