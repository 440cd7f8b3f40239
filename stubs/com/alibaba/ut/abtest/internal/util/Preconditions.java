// Stand-in for the A/B-test SDK's argument checks (missing from the tree).
package com.alibaba.ut.abtest.internal.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
