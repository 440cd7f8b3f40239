// Stand-in for the slide config SDK's argument checks (com.taobao.slide.util.Precondition).
package com.taobao.slide.util;

public final class Precondition {
    private Precondition() {
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("empty value");
        }
        return value;
    }
}
