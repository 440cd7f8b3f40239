// Stand-in for the style kit's resource resolver (com.tmall.stylekit): "#rrggbb" colours, "@type/name" resources
// (from the loaded skin first, then the app), and plain numbers as sizes through StyleKitDimenUtils.
package com.tmall.stylekit.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tmall.stylekit.manager.HackResourceManager;

public class HackResourceUtils {

    private static int identifier(Resources res, String pkg, String value, String type) {
        if (res == null || value == null) {
            return 0;
        }
        String prefix = "@" + type + "/";
        if (!value.startsWith(prefix)) {
            return 0;
        }
        String key = pkg + ":" + value;
        HackResourceManager manager = HackResourceManager.getInstance();
        int id = manager.getIdentifierCache(key);
        if (id == 0) {
            id = res.getIdentifier(value.substring(prefix.length()), type, pkg);
            if (id != 0) {
                manager.putIdentifierCache(key, id);
            }
        }
        return id;
    }

    private static Resources resources(String value, String type, int[] idOut) {
        HackResourceManager manager = HackResourceManager.getInstance();
        if (manager.isExternalSkin()) {
            int id = identifier(manager.getmResources(), manager.getSkinPackageName(), value, type);
            if (id != 0) {
                idOut[0] = id;
                return manager.getmResources();
            }
        }
        Resources res = manager.getmDefaultResource();
        idOut[0] = identifier(res, manager.getDefaultPackageName(), value, type);
        return idOut[0] == 0 ? null : res;
    }

    public static int getColor(String value) {
        if (value.startsWith("#")) {
            return Color.parseColor(value);
        }
        int[] id = new int[1];
        Resources res = resources(value, "color", id);
        if (res == null) {
            throw new IllegalArgumentException("no colour " + value);
        }
        return res.getColor(id[0]);
    }

    public static Drawable getDrawable(String value) {
        int[] id = new int[1];
        Resources res = resources(value, "drawable", id);
        return res == null ? null : res.getDrawable(id[0]);
    }

    public static int getDrawableResourceId(String value) {
        HackResourceManager manager = HackResourceManager.getInstance();
        return identifier(manager.getmDefaultResource(), manager.getDefaultPackageName(), value, "drawable");
    }

    public static float getDimension(String value) {
        if (value.startsWith("@")) {
            int[] id = new int[1];
            Resources res = resources(value, "dimen", id);
            if (res == null) {
                throw new IllegalArgumentException("no dimension " + value);
            }
            return res.getDimension(id[0]);
        }
        return StyleKitDimenUtils.getSize(Float.parseFloat(value.replace("px", "").replace("dp", "").trim()));
    }

    public static int getDimensionPixelSize(String value) {
        return (int) getDimension(value);
    }

    public static String getString(String value) {
        if (value != null && value.startsWith("@string/")) {
            int[] id = new int[1];
            Resources res = resources(value, "string", id);
            if (res != null) {
                return res.getString(id[0]);
            }
        }
        return value;
    }
}
