// Stand-in for the mini-app map kit's colour parser: a page colour (#RGB, #RRGGBB or #RRGGBBAA) to an Android ARGB int.
package com.alibaba.triver.triver.map;

import android.graphics.Color;

public final class ColorParser {
    private ColorParser() {
    }

    /** The ARGB value of the colour; 0 (transparent) for an empty or unreadable one. */
    public static int parse(String color) {
        if (color == null) {
            return 0;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            return 0;
        }
        String hex = c.substring(1);
        try {
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                int alpha = (int) (rgba & 0xFF);
                int rgb = (int) (rgba >>> 8);
                return Color.argb(alpha, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
