/*
 * Turns color strings into Android color ints, falling back to a default for empty or malformed
 * input, and builds left-to-right GradientDrawables from lists or arrays of such strings. The
 * gradient methods route every entry through parseColor with default 0, so bad entries become
 * fully transparent stops instead of failing.
 */
package com.taobao.android.dinamicx.widget.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DXColorTools {
    public static int parseColor(String colorString, int defaultColor) {
        if (colorString == null || colorString.length() <= 0) {
            return defaultColor;
        } else {
            // Lowercasing lets the hex check below accept upper-case digits.
            colorString = colorString.toLowerCase(Locale.SIMPLIFIED_CHINESE);
            StringBuilder sb = new StringBuilder();
            sb.append('#');

            // Scanning starts at index 1, so the first character is skipped whatever it is, and at
            // most eight characters after it are examined; any that are not hex digits are
            // dropped.
            for(int i = 1; i < 9 && i < colorString.length(); ++i) {
                char ch = colorString.charAt(i);
                if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'f') {
                    sb.append(ch);
                }
            }

            colorString = sb.toString();
            // Only six or eight hex digits are accepted: "#FF00AA" becomes "#ff00aa" (length 7)
            // and parses, while "#FFF" gives "#fff" (length 4) and returns defaultColor.
            return !colorString.equals("") && colorString.length() == 7 || colorString.length() == 9 ? Color.parseColor(colorString) : defaultColor;
        }
    }

    public static GradientDrawable getGradientDrawable(List<String> list) {
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                // Appends the single entry again to the caller's own list, so the list is changed
                // in place and the gradient gets two equal stops.
                list.add(list.get(0));
            }

            String[] colorString = list.toArray(new String[list.size()]);
            return getGradientDrawable(colorString);
        } else {
            return null;
        }
    }

    public static GradientDrawable getGradientDrawable(String[] gradientColorStrings) {
        if (gradientColorStrings != null && gradientColorStrings.length > 0) {
            GradientDrawable gradientDrawable = null;
            if (gradientColorStrings.length == 1) {
                // A single color is doubled into a new array, giving a solid fill.
                gradientColorStrings = new String[]{gradientColorStrings[0], gradientColorStrings[0]};
            }

            List<Integer> gradientList = new ArrayList();
            String[] colorStrings = gradientColorStrings;
            int colorCount = gradientColorStrings.length;

            for(int index = 0; index < colorCount; ++index) {
                String color = colorStrings[index];
                // Null entries take the null branch and so map to 0.
                gradientList.add(parseColor(color instanceof String ? color : null, 0));
            }

            int[] gradientColors = new int[gradientList.size()];

            for(int i = 0; i < gradientColors.length; ++i) {
                gradientColors[i] = gradientList.get(i);
            }

            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            return gradientDrawable;
        } else {
            return null;
        }
    }
}
