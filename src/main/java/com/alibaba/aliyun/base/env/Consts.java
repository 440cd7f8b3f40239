/*
 * Looks up display values in a string cache (CacheUtils.app), using keys that are lowercased and
 * often joined as prefix:key. Stored color entries have the form text&color; splitting on '&'
 * gives the display text first and the color string second. On a cache miss the methods return the
 * key, a lowercased or composed form of it, or null in the case of getColor. The class also holds
 * a fixed color palette and cache key prefixes.
 */
package com.alibaba.aliyun.base.env;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.utils.io.CacheUtils;

public class Consts {
    /**
     * Ten colors. The orange and pink at indexes 3 and 4 repeat at indexes 8 and 9.
     */
    public final static int[] COLORSARRAY = {
            Color.parseColor("#4d8cd6"),
            Color.parseColor("#63d057"),
            Color.parseColor("#9463de"),
            Color.parseColor("#f8b551"),//orange
            Color.parseColor("#d469eb"),//pink
            Color.parseColor("#f897d2"),//pink
            Color.parseColor("#8cdf83"),//green
            Color.parseColor("#97c0f1"),//blue
            Color.parseColor("#f8b551"),//orange
            Color.parseColor("#d469eb"),//pink
    };

    public static final String USER_PROFILE  = "user.profile";

    public static final String INSTANCE_ID_KEY = "instanceId_";
    public static final String INSTANCE_NAME_KEY = "instanceName_";
    public static final String REGION_ID_KEY = "regionId_";
    public static final String PLUGIN_ID_KEY = "pluginId_";


    public static Integer getColor(@NonNull String prefix, @NonNull String key){
        // Any exception, such as a color part that is not hex, is swallowed and the method returns
        // null. Null also comes back when the entry is missing or does not split into exactly two
        // parts.
        try {
            if (key != null) {
                //string匹配加前缀匹配
                String colorValStr = CacheUtils.app.getString(prefix.toLowerCase() + ":" + key.toLowerCase(), null);
                if (!TextUtils.isEmpty(colorValStr)) {
                    String[] colorValarray = colorValStr.split("&");
                    if (colorValarray.length == 2) {
                        // Drops the first character of the color part, turning "#4d8cd6" into
                        // "4d8cd6", then parses the rest as hex.
                        String color = colorValarray[1].substring(1);
                        int colorInt = Integer.parseInt(color, 16);
                        // Subtracting 0x1000000 from a 24-bit value fills the alpha byte in two's
                        // complement. For example, 0x4d8cd6 - 0x1000000 = 0xFF4D8CD6, an opaque
                        // color int.
                        return colorInt - 0x1000000;
                    }
                }
            }
        }catch (Exception ex){}

        return null;
    }

    public static String getColorValue(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            // The default is the lowercased key itself. A miss therefore usually splits into one
            // part, and the original key is returned.
            String colorValStr = CacheUtils.app.getString(key.toLowerCase(), key.toLowerCase());
            String[] colorValarray = colorValStr.split("&");
            if (colorValarray.length == 2) {
                // For a stored value Running&#4d8cd6 this yields <font color="#4d8cd6">Running.
                return "<font color=\""+ colorValarray[1]+"\">"+colorValarray[0];
            }
        }
        return key;
    }

    /**
     * 根据不同前缀匹配对应key的配置
     */

    public static String[] getColorValueArrayWithPrefix(@NonNull String prefix,@NonNull String key) {
        // Element 1 stays null when the stored value has no '&'. On a miss the stored default is
        // the lowercased key, so element 0 becomes that lowercased key.
        String[] string = new String[2];
        if (!TextUtils.isEmpty(key)) {
            String colorValStr = CacheUtils.app.getString(prefix.toLowerCase() + ":" + key.toLowerCase(), key.toLowerCase());
            String[] colorValarray = colorValStr.split("&");
            string[0] = colorValarray[0];
            if (colorValarray.length >= 2) {
                string[1]=colorValarray[1];
            }
        }else {
            // For an empty or null key, element 0 is the key as given and element 1 is null.
            string = new String[2];
            string[0] = key;
        }
        return string ;
    }


    public static String getColorValueWithPrefix(@NonNull String prefix,@NonNull String key) {
        // A miss, or a value not in text&color form, returns key unchanged. Null is returned only
        // for a null key.
        if (key != null) {
            //string匹配加前缀匹配
            String colorValStr = CacheUtils.app.getString(prefix.toLowerCase() + ":" + key.toLowerCase(), null);
            if (!TextUtils.isEmpty(colorValStr)) {
                String[] colorValarray = colorValStr.split("&");
                if (colorValarray.length == 2) {
                    return "<font color=\""+ colorValarray[1]+"\">"+colorValarray[0];
                }
            }
            return key;
        }

        return null;
    }

    public static String getImgValue(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            // On a miss this returns the lookup key itself; for example, Logo gives img:logo.
            String icon = CacheUtils.app.getString("img:" + key.toLowerCase(), "img:" + key.toLowerCase());
            return icon;
        }
        return key;
    }

    public static String getNormalValue(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            // On a miss this returns the lowercased key, not the key as passed.
            String icon = CacheUtils.app.getString(key.toLowerCase(), key.toLowerCase());
            return icon;
        }
        return key;
    }


    public static String getValeByPrefix(@NonNull String prefix, @NonNull String key) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(key)) {
            // On a miss this returns the composed lookup key; for example, Status and Running give
            // status:running. An empty prefix or key returns key as given.
            String value = CacheUtils.app.getString(prefix.toLowerCase() + ":" + key.toLowerCase(), prefix.toLowerCase()+":"+key.toLowerCase());
            return value;
        }
        return key;
    }
}
