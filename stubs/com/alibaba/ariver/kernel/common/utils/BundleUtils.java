// Stand-in for the mini-app kernel's Bundle helpers: typed reads with defaults that tolerate bad parcels.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleUtils {
    private BundleUtils() {
    }

    /** Unparcels the bundle now; false when its content cannot be read. */
    public static boolean tryUnparcel(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            bundle.size();
            return true;
        } catch (RuntimeException e) {
            RVLogger.w("BundleUtils", "tryUnparcel", e);
            return false;
        }
    }

    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && bundle.containsKey(key);
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String def) {
        if (bundle == null) {
            return def;
        }
        Object v = bundle.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        if (bundle == null) {
            return def;
        }
        Object v = bundle.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof String ? Boolean.parseBoolean((String) v) : def;
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int def) {
        if (bundle == null) {
            return def;
        }
        Object v = bundle.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(Bundle bundle, String key, long def) {
        if (bundle == null) {
            return def;
        }
        Object v = bundle.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        try {
            return (T) bundle.getParcelable(key);
        } catch (RuntimeException e) {
            RVLogger.w("BundleUtils", "getParcelable", e);
            return null;
        }
    }

    public static long getLong(Bundle bundle, String key) {
        return getLong(bundle, key, 0L);
    }
}
