// Stand-in for the mini-app resource layer's utilities: dotted version comparison.
package com.alibaba.ariver.resource.api;

public final class RVResourceUtils {
    private RVResourceUtils() {
    }

    /**
     * Compares two dotted versions part by part as numbers (a missing or non-numeric part counts
     * as 0): negative, zero or positive as {@code v1} is older, equal or newer. A null version is
     * the oldest.
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? part(a[i]) : 0;
            long y = i < b.length ? part(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
