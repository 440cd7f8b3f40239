package com.alipay.android.phone.falcon.falconlooks.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.falcon.falconlooks.falconLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** File helpers of the falcon renderer: material config files, resource bitmaps, number texts. */
public class fileUtil {
    /** The entries of a material's config file (a JSON array of objects); null when it is missing or unreadable. */
    public ArrayList<JSONObject> getArrayFromConfigfile(String path) {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8));
            ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getJSONObject(i));
            }
            return entries;
        } catch (IOException | JSONException e) {
            falconLog.error("config file " + path + ": " + e);
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The integer of a text, 0 when it is none. */
    public static int mParseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a recorded video is there to use: a file with content. */
    public static boolean isAvailable(String path) {
        return path != null && new File(path).length() > 0;
    }
}
