/*
 * Helpers that turn a Base64 image string into a Bitmap and resolve drawable names to resource
 * ids, using a name-to-id cache seeded with plus and back.
 */
package com.alibaba.aliyun.weex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.aliyun.weex.R;

import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

    public static final String PLUS_KEY = "plus";
    public static final String BACK_KEY = "back";

    public static Map<String, Integer> NATIVE_DRAWABLES = new HashMap<String, Integer>();

    static {
        NATIVE_DRAWABLES.put(PLUS_KEY, R.drawable.ic_add_black);
        NATIVE_DRAWABLES.put(BACK_KEY, R.drawable.ic_black_back);
    }

    public static String extractSource(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Splitting on commas drops a leading header: "abc" stays "abc", "head,xyz" gives "xyz",
        // and "a,b,c" gives an empty string.
        String[] split = src.split(",");
        if (split.length > 2) {
            return "";
        }
        String finalSrc = src;

        if (split.length == 1) {
            finalSrc = split[0];
        }

        if (split.length == 2) {
            finalSrc = split[1];
        }
        return finalSrc;
    }

    public static Bitmap convertBase64ToBitmap(String param) {

        // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
        // returns null when the bytes are not a decodable image.
        byte[] decoded = Base64.decode(extractSource(param), Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    public static int getNativeDrawable(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (NATIVE_DRAWABLES.containsKey(name)) {
            return NATIVE_DRAWABLES.get(name);
        }
        // A name outside the map is looked up as a drawable in the app package. A found id is
        // cached; a miss returns 0 and is looked up again next time.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            NATIVE_DRAWABLES.put(name, resId);
        }
        return resId;
    }

}
