// Stand-in for the H5 container's "inside" (container bundled in another host app) helper. This app hosts
// no inside container kind, so the type is none.
package com.alipay.mobile.nebula.util;

public final class InsideUtils {
    public enum InsideType {
        TINY_INSIDE
    }

    private InsideUtils() {
    }

    public static InsideType getInsideType() {
        return null;
    }

    /** Whether the container runs inside another app's SDK; it does not here. */
    public static boolean isInside() {
        return false;
    }
}
