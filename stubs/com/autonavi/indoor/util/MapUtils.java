// Stand-in for the indoor-location SDK's array helper (com.autonavi.indoor.util.MapUtils).
package com.autonavi.indoor.util;

import java.util.Arrays;

public final class MapUtils {
    private MapUtils() {
    }

    public static byte[] copyOf(byte[] original, int newLength) {
        return Arrays.copyOf(original, newLength);
    }
}
